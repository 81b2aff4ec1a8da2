package com.zendavel.qremote.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zendavel.qremote.R;
import com.zendavel.qremote.common.CommonFunctions;
import com.zendavel.qremote.common.ResultValue;
import com.zendavel.qremote.common.SystemConfig;
import com.zendavel.qremote.util.RemoteMenuIcon;
import com.zendavel.qremote.util.RemoteMenuUtil;
import com.zendavel.qremote.util.StringUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The remote screen's link to the NAS whose address the bind intent carries ("hostip"). Keys,
 * clicks, cursor moves and text go through the RemoteTVController's ordered queue on the control
 * port; app list, icons, Launch and KillAll go to the agent port. The controller's errors reach
 * the user as a toast.
 */
public class RemoteControlService extends Service {

	private static final String XML_START = "<?xml version='1.0' encoding='UTF-8'?><QDocRoot version='1.0'>";
	private static final String XML_END = "</QDocRoot>";

	private final IBinder mBinder = new LocalBinder();
	private RemoteTVController mRemoteTVController = null;

	public class LocalBinder extends Binder {
		public RemoteControlService getService() {
			return RemoteControlService.this;
		}
	}

	/**
	 * Called before each binding. The HD Station version of a NAS used before is dropped; the
	 * list reply of the NAS now bound sets it again.
	 */
	public static void initService(Context context) {
		SystemConfig.HD_Version = null;
	}

	/** Receives the controller's error codes; -2 is a failed connection. */
	private Handler mErrorHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			DebugLog.log("[QNAP]---RemoteControlService error: " + msg.what);
			if (msg.what == ResultValue.E_CONNECTION_FAIL)
				Toast.makeText(RemoteControlService.this, R.string.connection_error, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		String hostIP = intent.getStringExtra("hostip");
		DebugLog.log("[QNAP]---RemoteControlService onBind hostip:" + hostIP);
		mRemoteTVController = new RemoteTVController(hostIP, mErrorHandler, this);
		// The login closed its sockets; the control connection is opened again off the main thread.
		// The agent port is connected by each command.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mRemoteTVController.createQTVSocket(true);
			}
		}).start();
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.log("[QNAP]---RemoteControlService onDestroy");
		if (mRemoteTVController != null) {
			mRemoteTVController.stopControlMenuThread();
			mRemoteTVController.closeSocket();
		}
	}

	/** Sends (firstType, value) and then (secondType, value): a key is 2 then 1, a click 5 then 4. */
	public void handleCompoundCommand(int firstType, int secondType, int value) {
		mRemoteTVController.sendControlMenuCommand(RemoteMenuSetting.createPacket(firstType, value));
		mRemoteTVController.sendControlMenuCommand(RemoteMenuSetting.createPacket(secondType, value));
	}

	public void inputKeyMenu(int type, int value) {
		mRemoteTVController.sendControlMenuCommand(RemoteMenuSetting.createPacket(type, value));
	}

	/** Text as UTF-8 bytes. */
	public void inputKeyMenu(byte[] utf8Text) {
		mRemoteTVController.sendControlMenuCommand(RemoteMenuSetting.createTextPacket(utf8Text));
	}

	public void moveMouseCursor(int dx, int dy) {
		mRemoteTVController.sendControlMenuCommand(RemoteMenuSetting.createMovePacket(dx, dy));
	}

	/** A one-phase agent command such as Launch or KillAll. */
	public void chooseQPKGMenu(String xmlCommand) {
		mRemoteTVController.sendOnePhaseCommand(xmlCommand);
	}

	/**
	 * The NAS's TV apps, in its order; empty when it gives none or cannot be reached. The reply:
	 * <QDocRoot><hd_station_version>3.1.0</hd_station_version><model_name>..</model_name>
	 * <internal_model_name>..</internal_model_name><display_model_name>..</display_model_name>
	 * <qpkg name='..' display_name='..' uuid='..' icon_phone='yes' icon_pad='no'/>...</QDocRoot>
	 */
	public ArrayList<RemoteMenuIcon> getQPKGMenuList() {
		ArrayList<RemoteMenuIcon> iconList = new ArrayList<RemoteMenuIcon>();
		String reply = mRemoteTVController.sendTwoPhaseCommand(StringUtil.getString(XML_START, "<cmd>GetQPKGList</cmd>", XML_END));
		CommonFunctions parser = new CommonFunctions(reply);
		if (parser.getDoc() == null) {
			DebugLog.log("[QNAP]---getQPKGMenuList no list in reply: " + reply);
			return iconList;
		}

		SystemConfig.HD_Version = parser.getTagValue("hd_station_version");
		String modelName = parser.getTagValue("model_name");
		String internalModelName = parser.getTagValue("internal_model_name");
		String displayModelName = parser.getTagValue("display_model_name");

		NodeList nodes = parser.getDoc().getElementsByTagName("qpkg");
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			RemoteMenuIcon icon = new RemoteMenuIcon();
			icon.setIconName(parser.getAttributeFromNode(node, "name"));
			icon.setDisplayName(parser.getAttributeFromNode(node, "display_name"));
			icon.setUuid(parser.getAttributeFromNode(node, "uuid"));
			icon.setIconPhone(parser.getAttributeFromNode(node, "icon_phone"));
			icon.setIconPad(parser.getAttributeFromNode(node, "icon_pad"));
			icon.setModelName(modelName);
			icon.setInternalModelName(internalModelName);
			icon.setDisplayModelName(displayModelName);
			iconList.add(icon);
		}
		return iconList;
	}

	/** Fetches the app's icon of this device's type into its icon file. */
	public boolean downloadQPKGMenuIconList(RemoteMenuIcon icon) {
		String command = StringUtil.getString(XML_START, "<cmd>GetIcon</cmd><param>", icon.getIconName(), "</param><type>",
				RemoteMenuUtil.getDeviceScreenType(this), "</type>", XML_END);
		return mRemoteTVController.downloadQPKGMenuIcon(this, command, icon);
	}

	public void stopControlMenuThread() {
		mRemoteTVController.stopControlMenuThread();
	}
}
