/*
 * Finds a saved server on the local network by listening for UDP packets and matching them either
 * by host address or by the MAC0 value. checkMACandUDP starts a QtsUdpControllPoint and posts a
 * 30-second timeout on the main looper. Each received packet is wrapped in a Message tagged with
 * the current MAC status and sent to a background HandlerThread. If no MAC is known, a packet
 * whose address equals the server's host supplies the MAC, which is saved. If a MAC is known, a
 * packet with that MAC supplies a new host address. Matches and timeouts are reported to the UI
 * handler with what set to the MAC status, arg1 set to a status code, and, on a match, obj set to
 * the server. Static helpers fetch MAC0 over HTTP as JSON.
 */
package com.zendavel.qremote.serverlogin;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.qdk.qtsudp.protocol.QtsUdpProtocols;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpControllPoint;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpPacketReceivedEvent;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpPacketReceivedEventParam;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class UDPSearchHandler 
{
	/**
	 * The two MAC values serve as Message.what for both parse and UI messages and select which
	 * matching rule the parse handler applies.
	 */
	public static final int MAC0_NONE = 1;
	public static final int MAC0_HAVE = 2;
	/**
	 * These status codes travel in arg1 of UI messages.
	 */
	public static int STATUS_SUCCESS = 3;
	public static int STATUS_FAIL = 4;
	public static int STATUS_UDP_TIMEOUT = 5;
	private Context mContext = null;
	private HandlerThread mParsePacketHandlerThread= null;
	private Handler mParsePacketHandler = null;
	/**
	 * Bound to the main looper and used only to post and cancel waitResultRunnable.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Handler mUpdateUIServerListHandler = null;
	private Server mSelServer = null;
	private QtsUdpControllPoint mUDPControllPoint = null;
	/**
	 * Read when each packet arrives, so setMac0Status has to be called before checkMACandUDP for
	 * the right rule to be used.
	 */
	private int mCurrentMacStatus = MAC0_NONE;
	public int mUDPResult = STATUS_FAIL;
	public UDPSearchHandler(Context ctx){
		DebugLog.log("[QNAP]---UDPSearchHandler constructor");
		mContext = ctx;
		// The parse thread is created at once, so packets can be handled as soon as a search
		// starts.
		checkLoginStatus();
	}
	
	public void setMac0Status(int status){
		mCurrentMacStatus = status;
	}
	
	private void checkLoginStatus(){
		DebugLog.log("[QNAP]---UDPSearchHandler call HandlerThread");
		// Creates the thread only when none exists; stopUDPthread nulls both fields, so the next
		// call builds a fresh thread.
		if(mParsePacketHandlerThread == null && mParsePacketHandler == null){
			mParsePacketHandlerThread = new HandlerThread("SearchLocalServerParsePacketHandlerThread");
			mParsePacketHandlerThread.start();
			mParsePacketHandler = new Handler(mParsePacketHandlerThread.getLooper()){
	        	@Override
	        	public void handleMessage(Message msg) {
					QtsUdpPacketReceivedEventParam eventParam = (QtsUdpPacketReceivedEventParam)msg.obj;
					if(eventParam == null)
						return;
					
					byte[] recvPacket = eventParam.getByteArrayData();
					if(recvPacket == null)
						return;
					
					String localAddress = eventParam.getLocalAddress();
					// strip everything up to and including the leading "/"
					localAddress = localAddress.substring(localAddress.indexOf("/")+1, localAddress.length());
					String preamble = QtsUdpProtocols.getCmdHeaderMacAddress(recvPacket);
					switch(msg.what){
					case MAC0_NONE:
						// Packets from other hosts fall through and are ignored, so waiting goes
						// on until a match or the timeout; the host comparison ignores case.
						if(mSelServer.getHost().compareToIgnoreCase(localAddress) == 0){
							if(mUDPControllPoint != null){
								mUDPControllPoint.asyncStop();
								mUDPControllPoint = null;
							}
							// Drops packets already queued behind this one, so a second match is
							// not reported after the control point has been stopped.
							removeMessages(msg.what);
							DebugLog.log("[QNAP]---UDPSearchHandler no mac case");
							DebugLog.log("[QNAP]---UDPSearchHandler localAddress:"+localAddress);
							DebugLog.log("[QNAP]---UDPSearchHandler preamble:"+preamble);
							mUDPResult = STATUS_SUCCESS;
							mSelServer.setMAC0(preamble);	
							// Writes to the database before the UI is told, so the stored row is
							// current by the time the message is received.
							updateServerInfo(mContext,mSelServer);
							if(mUpdateUIServerListHandler != null){
								Message message = Message.obtain();
								message.what = mCurrentMacStatus;
								message.arg1 = mUDPResult;
								message.obj = mSelServer;
								mUpdateUIServerListHandler.sendMessage(message);
							}
							// Cancelling the pending timeout keeps stopUDPthread(false) from later
							// sending STATUS_UDP_TIMEOUT after this success.
							removeTimeOutMessage();
						}
						break;
					case MAC0_HAVE:
						// A known MAC identifies the server; this branch does not write to the
						// database, and the host check below is case-sensitive, unlike the no-MAC
						// branch.
						if(mSelServer.getMAC0().compareToIgnoreCase(preamble) == 0){
							DebugLog.log("[QNAP]---UDPSearchHandler have mac case");
							if(mUDPControllPoint != null){
								mUDPControllPoint.asyncStop();
								mUDPControllPoint = null;
							}
							removeMessages(msg.what);
							if(mSelServer.getHost().equals(localAddress)){
								DebugLog.log("[QNAP]---UDPSearchHandler ip is the same");
								// The same MAC at the same address reports STATUS_FAIL, meaning no
								// new address was found; a different address is adopted and
								// reported as STATUS_SUCCESS.
								mUDPResult = STATUS_FAIL;
							}else{
								DebugLog.log("[QNAP]---UDPSearchHandler ip is a new");	
								mSelServer.setHost(localAddress);
								
								mUDPResult = STATUS_SUCCESS;
								DebugLog.log("[QNAP]---!!!!!! get new IP "+localAddress);
							}
							if(mUpdateUIServerListHandler != null){
								Message message = Message.obtain();
								message.what = mCurrentMacStatus;
								message.arg1 = mUDPResult;
								message.obj = mSelServer;
								mUpdateUIServerListHandler.sendMessage(message);
							}
							removeTimeOutMessage();
						}
						break;
					default:
						break;
					}
				}
			};
		}
	}
	
	/**
	 * Works only when the connectivity type equals 2; otherwise nothing starts and no timeout is
	 * posted, so no message reaches the UI.
	 */
	public void checkMACandUDP(Server server){
		DebugLog.log("[QNAP]---UDPSearchHandler checkMACandUDP");
		mSelServer = server;
		checkLoginStatus();
		try {
			DebugLog.log("[QNAP]---UDPSearchHandler checkMACandUDP check domain");
			DebugLog.log("[QNAP]---UDPSearchHandler checkMACandUDP network"+QCL_NetworkCheck.getConnectiveType());
			if(QCL_NetworkCheck.getConnectiveType() == 2){
				// The old control point, pending packets and timeout are cleared before
				// restarting, so repeated calls do not leave two listeners or stacked timeouts.
				if(mUDPControllPoint != null)
					mUDPControllPoint.asyncStop();
				if(mParsePacketHandler != null)
	        		mParsePacketHandler.removeCallbacksAndMessages(null);
				removeTimeOutMessage();
				mUDPControllPoint = new QtsUdpControllPoint(8097);
				mUDPControllPoint.asyncStart(mUDPPacketReceivedEvent);
				// If no matching packet arrives within 30,000 ms, waitResultRunnable reports a
				// timeout.
				mHandler.postDelayed(waitResultRunnable, 30*1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(mUDPControllPoint != null)
				mUDPControllPoint.asyncStop();
		}
	}
	
	/**
	 * A manual cancel (true) stops quietly; false, as used by the timeout, also sends what set to
	 * the MAC status and arg1 set to STATUS_UDP_TIMEOUT, with no server in obj.
	 */
	public void stopUDPthread(boolean isCancelManual){
		DebugLog.log("[QNAP]---UDPSearchHandler stopUDPthread");
		removeTimeOutMessage();
		if(mUDPControllPoint != null){
			mUDPControllPoint.asyncStop();
			mUDPControllPoint = null;
		}
		if(mParsePacketHandler != null && mParsePacketHandlerThread != null){
			mParsePacketHandler.removeCallbacks(mParsePacketHandlerThread);
			// The fields are nulled before the looper quits, so packets arriving later find
			// mParsePacketHandler null in fire() and are dropped.
			mParsePacketHandler = null;
			HandlerThread handlerThread = mParsePacketHandlerThread;
			mParsePacketHandlerThread = null;
			handlerThread.getLooper().quit();
		}
		if(!isCancelManual){
			DebugLog.log("[QNAP]---updateServerListHandler !cancelManual");
			if(mUpdateUIServerListHandler != null){
				Message message = Message.obtain();
				if(message == null)
					return;
				message.what = mCurrentMacStatus;
				message.arg1 = STATUS_UDP_TIMEOUT;
				mUpdateUIServerListHandler.sendMessage(message);
			}
		}
	} 

	public void removeTimeOutMessage(){
		if(mHandler != null)
			mHandler.removeCallbacks(waitResultRunnable);
	}
	
	public void setUpdateUIHandler(Handler updateHandler){
		mUpdateUIServerListHandler = updateHandler;
	}
	
	/**
	 * Moves each packet onto the parse thread by message; the MAC status is captured at arrival,
	 * so a later setMac0Status does not change how an already queued packet is matched.
	 */
	private QtsUdpPacketReceivedEvent mUDPPacketReceivedEvent = new QtsUdpPacketReceivedEvent() {
		public void fire(QtsUdpPacketReceivedEventParam eventParam) {
			
			if(eventParam == null)
				return;
			
			Message msg = Message.obtain();
			if(msg == null)
				return;
			
			msg.what = mCurrentMacStatus;
			msg.obj = eventParam;
			if(mParsePacketHandler != null){
				DebugLog.log("[QNAP]---mUDPPacketReceivedEvent.sendMessage()");
				mParsePacketHandler.sendMessage(msg);
			}
        }
	};
	
	/**
	 * Updates only name and host for the server's ID; the MAC set by the parse handler is not part
	 * of these values.
	 */
	public void updateServerInfo(Context context,Server server){
		DebugLog.log("[QNAP]---UDPSearchHandler updateServerInfo");
		ContentValues serverData = new ContentValues();
		serverData.put("name", server.getName());
		serverData.put("hostip", server.getHost());
		SQLiteServerDataBase db = new SQLiteServerDataBase(context);
		db.update(serverData, server.getID());	
		db.close();
	}
	
	/**
	 * Returns "" when the response is empty, lacks "MAC0", or any step throws; failures are
	 * logged.
	 */
	public static String getMAC0BeforeLogin(Server server){
		String mac0 = "";
			try {
				String destUrl = "http://" + server.getHost()+":"+server.getPort() + "/cgi-bin/filemanager/qsyncPrepare.cgi";
				DebugLog.log("[QNAP]---destUrl: " + destUrl);
				String xmlString = doGet(destUrl, false);
				DebugLog.log("xmlString: " + xmlString);
				if(!xmlString.equals("")){
					JSONObject myJson = new JSONObject(xmlString);
					// The raw-text check runs before getString, so a response without the key
					// returns "" instead of throwing from the JSON lookup.
					if(xmlString.contains("MAC0")){
						mac0 = myJson.getString("MAC0");
						return mac0;
					}
				}
	        } catch (Exception e) {
	        	DebugLog.log( e);
	        }
		return mac0;
	}
	
	/**
	 * Sends a GET with 30-second connect and read timeouts and returns the body with "\n" after
	 * each line, so lines "a" and "b" give "a\nb\n"; a failure before reading returns "", and a
	 * failure during reading returns the text read so far.
	 */
	public static String doGet(String destUrl , boolean useSsl){
		HttpURLConnection httpConnection = null;
	    HttpsURLConnection httpsConnection = null;	    
	    StringBuilder build = null;
	    URL url;
	    try {
	    	if (useSsl) {
	    		url = new URL(destUrl);
	    		httpsConnection = (HttpsURLConnection) url.openConnection();
	    	}
	    	else {
	    		url = new URL(destUrl);
	    		httpConnection = (HttpURLConnection) url.openConnection(); 
	    	}
	    	
			if(httpConnection != null){
				httpConnection.setUseCaches(false);
				httpConnection.setDoInput(true);
				httpConnection.setDoOutput(false);
				httpConnection.setRequestMethod("GET");
				httpConnection.setConnectTimeout(30000);
				httpConnection.setReadTimeout(30000);
				httpConnection.connect();
			}
			else if(httpsConnection != null){
				httpsConnection.setUseCaches(false);
				httpsConnection.setDoInput(true);
				httpsConnection.setDoOutput(false);
				httpsConnection.setRequestMethod("GET");
				httpsConnection.setConnectTimeout(30000);
				httpsConnection.setReadTimeout(30000);
				httpsConnection.connect();
			}
			BufferedReader read;
			if(httpConnection != null){
				read = new BufferedReader(new
						InputStreamReader(httpConnection.
								getInputStream()));
			}
			else{
				read = new BufferedReader(new
						InputStreamReader(httpsConnection.
								getInputStream()));
			}
			
			String line = null;
			try {
				build = new StringBuilder();
				while ((line = read.readLine()) != null) {
					build.append(line + "\n");
				}
				read.close();
			} finally {
				// The connection is closed right after reading; the outer finally disconnects
				// again on every path.
				if (httpConnection != null)
					httpConnection.disconnect();
				if (httpsConnection != null)
					httpsConnection.disconnect();
			}
			return build != null ? build.toString() : "";
	    } catch (Exception e) {
	    	DebugLog.log(e);
	    	if (httpConnection != null)
				httpConnection.disconnect();
			if (httpsConnection != null)
				httpsConnection.disconnect();
			// whatever was read before the failure is still returned
			return build != null ? build.toString() : "";
	    } finally {
		    if (httpConnection != null)
				httpConnection.disconnect();
			if (httpsConnection != null)
				httpsConnection.disconnect();
  	    }
	}

	/**
	 * Runs only if checkMACandUDP's 30-second wait ends with no match, since a match removes it
	 * through removeTimeOutMessage; stopUDPthread(false) then reports STATUS_UDP_TIMEOUT.
	 */
	private Runnable waitResultRunnable = new Runnable() {  
        @Override  
        public void run() {
			stopUDPthread(false);   
		} };
}
