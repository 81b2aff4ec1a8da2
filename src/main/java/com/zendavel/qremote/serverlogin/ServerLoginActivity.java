/*
 * Lists the servers stored in a local SQLite table, lets the user pick one, and checks the
 * connection on a background thread before opening QremoteActivity with the chosen host. A row
 * tap, an auto-login in onCreate, or an OK result from the add or search screen sets mLoginServer
 * and calls startLoginServer. That method shows the progress dialog through progressDialogHandler
 * and starts mLoginThread, which stores its outcome in loginAuthResult and posts to loginHandler.
 * loginHandler then navigates or shows one of the dialogs built in onCreateDialog. Cancelling sets
 * mCancelLogin and interrupts the thread, which checks the flag before posting; long-click menus
 * lead to deleting or editing a row and rebuilding the list.
 */
package com.zendavel.qremote.serverlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.deviceicon.imp.IDeviceIcon;
import com.zendavel.qremote.QremoteActivity;
import com.zendavel.qremote.R;
import com.zendavel.qremote.common.ResultValue;
import com.zendavel.qremote.common.SystemConfig;
import com.zendavel.qremote.common.uicomponent.ServerListAdapter;
import com.zendavel.qremote.common.uicomponent.TitleBar;
import com.zendavel.qremote.controller.RemoteTVController;
import com.zendavel.qremote.setting.SystemSettingActivity;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerLoginActivity extends Activity
{
	/**
	 * Written on the main thread by the cancel button and the back key, and read by the login
	 * thread, hence volatile; each attempt resets it to false when its thread starts.
	 */
	private volatile boolean					mCancelLogin = false;
	/**
	 * Starts at -1 before any attempt. The login thread writes the code returned by
	 * isSocketConnected here, and loginHandler reads it on the main thread to choose between
	 * navigating and one of the error dialogs.
	 */
	private int 					loginAuthResult = -1;

	/**
	 * Host of the current attempt, set in startLoginServer before the thread starts. The login
	 * thread connects to this field rather than to its Server argument, and it is passed on as the
	 * "hostip" extra.
	 */
	private String					mCurrentServerHostIP = "";

	/**
	 * Replaced by every attempt; the cancel button closes its socket.
	 */
	private RemoteTVController 		mRemoteController = null;
	private static final String		TAG 					= "QremoteLogin";

	private ListView 				mListViewNasServer = null;
	/**
	 * Thread of the latest attempt. A login thread compares itself with this field before posting,
	 * so replacing or nulling it silences an older thread.
	 */
	private volatile Thread 				mLoginThread 				= null;
	private ProgressDialog 			mLoginDialog 			= null;

	/**
	 * Ids passed to showDialog and removeDialog and built in onCreateDialog.
	 */
	private static final int		DIALOG_CONFIRM_EXIT 		= 0;
	private static final int		DIALOG_SERVERLOGIN_CONNECTION_FAIL	= 1;
	private static final int		DIALOG_FUNCTION_CONFIRM		= 2;
	private static final int		DIALOG_SERVERREMOVE_CONFIRM	= 3;
	private static final int		DIALOG_NETWORK_DISCONNECTED	= 4;
	private static final int		DIALOG_NETWORK_USE_3G	= 5;
	/**
	 * Request codes for startActivityForResult; onActivityResult handles only EDITSERVER,
	 * SERVERSEARCH and ADDSERVERMANUALLY.
	 */
	public static final int			REQUESTCODE_SYSTEMSETTING = 0;
	public static final int			REQUESTCODE_EDITSERVER = 1;
	public static final int			REQUESTCODE_SERVERSEARCH	= 2;
	public static final int 		REQUESTCODE_ADDSERVERMANUALLY = 3;

	public static final String 		ACTION_NAVIGATELOGIN = "navigatelogin";
	/**
	 * Positions in the long-click menu built for DIALOG_FUNCTION_CONFIRM, whose items are delete
	 * then edit.
	 */
	public static final int			ITEM_REMOVE				= 0;
	public static final int			ITEM_EDIT				= 1;
	public static final int			ITEM_CANCEL 			= 2;

	private TitleBar           		mTitleBar = null;
	/**
	 * Cleared and refilled with one key-value map per server on each list rebuild.
	 */
	private ArrayList<HashMap<String, Object>> arrayListServerData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Servers in database query order; row positions sent by the list handlers as arg1 index into
	 * this list.
	 */
	private ArrayList<Server>  		mArrayServerData = new ArrayList<Server>();
	/**
	 * Set from the launching intent and used in onCreate to decide on auto-login.
	 */
	boolean isFromWelcomeLogin 		= false;
	boolean isFromQremoteActitvy	= false;

	private Server          		mLoginServer;//Restore the Server which user click
	private Server          		mServerLongClick;//Server user long click

	/**
	 * Created in onCreate; the cancel button stops its UDP thread.
	 */
	private UDPSearchHandler		mUDPSearchHandler = null;//Use UDP to keep IP dynamically

	/**
	 * Values of msg.what for progressDialogHandler.
	 */
	private static final int		PROGRESS_DIALOG_SHOW		= 1;
	private static final int		PROGRESS_DIALOG_DISMISS		= 2;

	/**
	 * True only until the first updateView call, which is the only one that opens the search
	 * screen when no server is stored.
	 */
	private boolean 				mFirstTimeDisplay = true;
	/**
	 * Registered in onStart and removed in onStop, so icon updates rebuild the list only while the
	 * activity is visible.
	 */
	private IDeviceIcon.DataChangeCallback nasIconCallback = null;

	// Shows or dismisses the login progress dialog on the main thread
	private Handler progressDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages are acted on only when this handler runs on the main looper; the dialog is
			// created and shown here for that reason.
			if (Looper.myLooper() == Looper.getMainLooper()){

				DebugLog.log("[QNAP]---show handleMessage msg.what: " + msg.what);

				switch(msg.what){
					case PROGRESS_DIALOG_SHOW:
						// Dismisses a dialog left from an earlier attempt, for example on retry,
						// so dialogs do not stack and mLoginDialog refers only to the visible one.
						if(mLoginDialog != null && mLoginDialog.isShowing()){
							mLoginDialog.dismiss();
							mLoginDialog = null;
						}
						mLoginDialog = new ProgressDialog(ServerLoginActivity.this);
						if(mLoginDialog != null){
							DebugLog.log("[QNAP]---show login dialog");
							mLoginDialog.setButton(getResources().getString(R.string.cancel),loginCancelButtonListener);
							mLoginDialog.setMessage(getResources().getString(R.string.loading));
							// Touches outside do not close it; only the cancel button or the back
							// key in onKeyUp ends it early.
							mLoginDialog.setCanceledOnTouchOutside(false);
							mLoginDialog.show();
						}
						break;
					case PROGRESS_DIALOG_DISMISS:
						if(mLoginDialog != null && mLoginDialog.isShowing()){
							mLoginDialog.dismiss();
						}
						mLoginDialog = null;
						break;
				}
			}
		}
	};

	private DialogInterface.OnClickListener  loginCancelButtonListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			// The flag is set before the interrupt so that a login thread woken from its sleep
			// already sees the cancel when it reaches its posting check.
			mCancelLogin = true;
			if(mLoginThread != null){
				mLoginThread.interrupt();
				// Nulling the field also makes the thread's identity check fail, which is a second
				// guard against posting.
				mLoginThread = null;
			}
			// Drops a result the thread has already queued, so no dialog or navigation follows the
			// cancel.
			loginHandler.removeMessages(0);
			if(mUDPSearchHandler != null)
				mUDPSearchHandler.stopUDPthread(true);
			DebugLog.log("[QNAP]---mLoginThread interrupt");
			if(mRemoteController != null)
				mRemoteController.closeSocket();

			if(mLoginDialog != null){
				mLoginDialog.dismiss();
				mLoginDialog = null;
			}
		}
	};

	private class MethodOnClickListener implements DialogInterface.OnClickListener {
		/**
		 * Handles the list from createConnectionAlertDialog: index 0 starts a new login with
		 * mLoginServer, while 1 and 2 only close the list.
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			DebugLog.log("[QNAP]---MethodOnClickListener whichButton:" + whichButton);
			switch (whichButton) {
				case 0:
					startLoginServer(mLoginServer);
					break;
				case 1:
					break;
				case 2:
					break;
			}
		}
	}

	/**
	 * Sets up the title bar and buttons and loads the server list. If at least one server exists,
	 * it may log in to the first one at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_server_login);
		Intent intent = getIntent();
		if(intent != null){
			boolean isFromWelcome = intent.getBooleanExtra("Welcome", false);
			DebugLog.log("[QNAP]---Augo login flag from Welcome:" + isFromWelcome);
			if(isFromWelcome){
				isFromWelcomeLogin = true;
			}
			isFromQremoteActitvy = intent.getBooleanExtra("fromQremoteActivity", false);
		}

		mUDPSearchHandler = new UDPSearchHandler(ServerLoginActivity.this);

		//TitleBar
		mTitleBar = (TitleBar)findViewById(R.id.include_title_bar);
		mTitleBar.setTitleIMG(R.drawable.navi_logo);
		mTitleBar.setLeftBtnVisibility(View.VISIBLE);
		mTitleBar.setLeftBtnImg(this,R.drawable.ic_navigation_about);
		mTitleBar.setLeftBtnOnClickListener(infoEvent);
		mTitleBar.setRightBtnVisibility(View.INVISIBLE);

		findViewById(R.id.setting).setOnClickListener(systemSettingEvent);
		findViewById(R.id.addServer).setOnClickListener(searchServerEvent);

		mListViewNasServer = (ListView) findViewById(R.id.realServerListView);
		updateView();

		DebugLog.log("[QNAP]---onCreate auto_login:"+SystemConfig.AUTO_LOGIN);
		try{
			if(mArrayServerData.size() > 0){
				mLoginServer = mArrayServerData.get(0);
				// Opening from QremoteActivity never auto-logs in. Otherwise login starts if
				// AUTO_LOGIN is true or the Welcome extra is true; for example, AUTO_LOGIN false
				// with Welcome true gives false || (true && false) = false, so the else branch
				// logs in.
				if(isFromQremoteActitvy || (!SystemConfig.AUTO_LOGIN && !isFromWelcomeLogin)){
					DebugLog.log("[QNAP]---Not auto login");
				}else{
					startLoginServer(mLoginServer);
				}
			}
		}catch (NullPointerException ex){
			DebugLog.logE("Null point exception");
		}

	}

	/**
	 * Reapplies the keep-screen-on flag from the sleep-mode setting on every resume, then reloads
	 * the list so changes made in child screens appear.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.log("[QNAP]---onResume");
		SharedPreferences getprefs = getSharedPreferences("setting.xml",MODE_PRIVATE);
		boolean autoSleepMode = SystemSettingActivity.getSleepModeSettings(getApplicationContext(),getprefs);
		if(!autoSleepMode)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		updateView();
	}

	private View.OnClickListener    infoEvent = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass (ServerLoginActivity. this , AboutQremoteActivity. class);
			startActivity(intent);
		}
	};

	/**
	 * The result comes back in onActivityResult as REQUESTCODE_ADDSERVERMANUALLY, where RESULT_OK
	 * triggers a login to the first stored server.
	 */
	private View.OnClickListener    addServerEvent = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();

			intent.setClass(ServerLoginActivity. this , ServerSettingActivity. class);
			intent.setAction("addservermanually");
			ServerLoginActivity.this.startActivityForResult(intent, REQUESTCODE_ADDSERVERMANUALLY);
		}
	};

	/**
	 * With RESULT_OK the list is reloaded and login starts with the first stored server.
	 */
	private View.OnClickListener    searchServerEvent = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ServerLoginActivity. this , ServerSearchActivity. class);
			ServerLoginActivity.this.startActivityForResult(intent, REQUESTCODE_SERVERSEARCH);
		}
	};

	private View.OnClickListener    systemSettingEvent = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ServerLoginActivity. this , SystemSettingActivity. class);
			startActivity(intent);
		}
	};

	/**
	 * Sends the Server as a serializable extra under "server" with action "editserver". The result
	 * code is ignored, and the list is refreshed by onResume instead.
	 */
	private void editServerInfo(Server server) {
		Intent intent = new Intent();
		intent.setClass(this, ServerSettingActivity.class);
		Bundle e = new Bundle();
		e.putSerializable("server", server);
		intent.putExtras(e);
		intent.setAction("editserver");
		this.startActivityForResult(intent, ServerLoginActivity.REQUESTCODE_EDITSERVER);
	}

	/**
	 * Dialogs created here are kept by the activity and reused. The function and remove dialogs
	 * are therefore always removed before showDialog, so their titles are rebuilt from the current
	 * mServerLongClick.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog ad = null;

		switch (id) {
			case DIALOG_FUNCTION_CONFIRM:
			{
				CharSequence items[] = {getResources().getString(R.string.delete), getResources().getString(R.string.edit)};
				AlertDialog.Builder adb = new AlertDialog.Builder(this);

				// If mServerLongClick is null, getName throws and the catch starts a fresh
				// instance of this activity and finishes this one.
				try {
					DebugLog.log("[QNAP]---Server name is done" + mServerLongClick.getName());
					adb.setTitle(mServerLongClick.getName());
				} catch (Exception e) {
					Intent intent = new Intent();
					intent.setClass(this, ServerLoginActivity.class);
					startActivity(intent);
					finish();
				}
				adb.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
							case ITEM_REMOVE:
								// Removing both dialogs forces the confirm dialog to be rebuilt
								// with the current server name before it is shown.
								removeDialog(ServerLoginActivity.DIALOG_FUNCTION_CONFIRM);
								removeDialog(ServerLoginActivity.DIALOG_SERVERREMOVE_CONFIRM);
								showDialog(ServerLoginActivity.DIALOG_SERVERREMOVE_CONFIRM);
								break;
							case ITEM_EDIT:
								removeDialog(ServerLoginActivity.DIALOG_FUNCTION_CONFIRM);
								editServerInfo(mServerLongClick);
								break;
							case ITEM_CANCEL:
								removeDialog(ServerLoginActivity.DIALOG_FUNCTION_CONFIRM);
								dialog.cancel();
								break;
						}
					}
				});
				ad = adb.create();
			}
				break;
			case DIALOG_SERVERREMOVE_CONFIRM:{
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				// Not cancelable, so only OK, which deletes the row by its ID, or Cancel closes
				// it.
				adb.setTitle(mServerLongClick.getName())
						.setMessage( R.string. remove_server)
						.setCancelable(false )
						.setPositiveButton( R.string.ok , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog ,
												int whichButton) {
								removeServer();
							}
						})
						.setNegativeButton( R.string.cancel , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog ,
												int whichButton) {
								dialog.cancel();
							}
						});

				ad = adb.create();
			}break;

			case DIALOG_CONFIRM_EXIT:
				ad = new AlertDialog.Builder(this)
						.setMessage( R.string. confirm_to_exit )
						.setCancelable(false )
						.setPositiveButton( R.string. exit , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog ,
												int whichButton) {
								ServerLoginActivity. this .finish();
							}
						})
						.setNegativeButton( R.string. cancel , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog ,
												int whichButton) {
								dialog.cancel();
							}
						}).create();
				break ;
			// Retry repeats the full startLoginServer path, including the network check, with the
			// same mLoginServer.
			case DIALOG_SERVERLOGIN_CONNECTION_FAIL :
				ad = new AlertDialog.Builder(this)
						.setMessage( R.string. connection_error )
						.setCancelable(false )
						.setPositiveButton( R.string. retry , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog , int whichButton) {
								startLoginServer(mLoginServer);
							}
						})
						.setNegativeButton( R.string. exit , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog ,
												int whichButton) {
								dialog.cancel();
							}
						}).create();
				break;
			case DIALOG_NETWORK_DISCONNECTED:
				ad = new AlertDialog.Builder(this)
						.setMessage( R.string. no_network )
						.setCancelable(false )
						.setPositiveButton( R.string. retry , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog , int whichButton) {
								startLoginServer(mLoginServer);
							}
						})
						.setNegativeButton( R.string. cancel , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog ,
												int whichButton) {
								dialog.cancel();
							}
						}).create();
				break;
			// The positive button opens the system settings screen; the login is not retried
			// afterwards.
			case DIALOG_NETWORK_USE_3G:
				ad = new AlertDialog.Builder(this)
						.setMessage( R.string.connection_use_3G )
						.setCancelable(false)
						.setPositiveButton( R.string.jump_to_wifi_setting , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog , int whichButton) {
								Intent i = new Intent(Settings.ACTION_SETTINGS);
								startActivity(i);
							}
						})
						.setNegativeButton( R.string.str_skip , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog , int whichButton) {
								dialog.cancel();
							}
						})
						.create();
				break;
			default:
				break;
		}
		return ad;
	}

	/**
	 * After an add or search screen returns RESULT_OK, the list is reloaded and index 0 is logged
	 * in to. Which server that is depends on the database query order, not on which server was
	 * just added.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.log ("[QNAP]---onActivityResult requestCode:"+requestCode);
		switch (requestCode) {
			case REQUESTCODE_EDITSERVER:
				break;
			case REQUESTCODE_ADDSERVERMANUALLY:
			case REQUESTCODE_SERVERSEARCH:
				if(resultCode == Activity.RESULT_OK) {
					mArrayServerData = getServerList();
					mLoginServer = mArrayServerData.get(0);
					DebugLog.log ("[QNAP]---1226 -NAS IP:"+mLoginServer.getHost());
					startLoginServer(mLoginServer);
				}
				break;
		}

	}
	/**
	 * Writes mLoginServer's name, host and three model-name fields back to its row by ID on the
	 * calling thread; it is used after a UDP search reports a changed IP.
	 */
	private void updateServerInfo(){
		ContentValues cValues = new ContentValues();
		cValues.put("name", mLoginServer.getName());
		cValues.put("hostip", mLoginServer.getHost());
		cValues.put("model_name",mLoginServer.getModelName());
		cValues.put("internal_model_name",mLoginServer.getInternalModelName());
		cValues.put("display_model_name",mLoginServer.getDisplayModelName());

		SQLiteServerDataBase mDB = new SQLiteServerDataBase(this);
		mDB.update(cValues, mLoginServer.getID());
		mDB.close();
	}

	/*************************
	 * Login
	 *************************/

	private void startLoginServer(Server server){

		// An attempt needs Wi-Fi or Ethernet; otherwise only a toast is shown, and no dialog or
		// thread starts.
		if(!QCL_NetworkCheck.isWifi(ServerLoginActivity.this) && !RemoteTVController.isEthernet(ServerLoginActivity.this)){
			Toast.makeText(ServerLoginActivity.this,R.string.no_network,Toast.LENGTH_LONG).show();
		}else{
			// Stored before the thread starts because the login thread reads this field, not the
			// Server argument.
			mCurrentServerHostIP = server.getHost();
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
			loginWithNoMAC0(server);
		}
	}
	/**
	 * Each call starts a new thread and replaces mLoginThread, so only the latest thread passes
	 * the check before posting.
	 */
	private void loginWithNoMAC0(final Server server){
		mLoginThread = new Thread(new Runnable() {
			public void run() {
				try{
					// Cleared per attempt so that a cancel from an earlier attempt does not
					// suppress this one.
					mCancelLogin = false;
					mRemoteController = new RemoteTVController(mCurrentServerHostIP, ServerLoginActivity.this);
					loginAuthResult = mRemoteController.isSocketConnected();

					// 0 means the connection succeeded
					if(loginAuthResult == ResultValue.S_OK){
						// The socket is closed even if sending the acknowledgement throws; the
						// exception then reaches the outer catch, which shows the connection-fail
						// dialog.
						try {
							mRemoteController.sendLoginAck();
						} finally {
							mRemoteController.closeSocket();
						}
						DebugLog.log("[QNAP]---loginAuthResult == ResultValue.S_OK");

						try {
							// Waits 2.5 s after success or 1 s after failure before posting. An
							// interrupt from cancel ends the sleep early and is only printed, so
							// the flag check below then stops the post.
							Thread.sleep(2500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						DebugLog.log("[QNAP]---loginAuthResult != ResultValue.S_OK");
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// Nothing is posted if the activity is finishing, the user cancelled or a newer
					// attempt replaced this thread, so no dialog or navigation follows a cancel.
					if(!isFinishing() && !mCancelLogin && mLoginThread == Thread.currentThread()){
						loginHandler.sendEmptyMessage(0);
					}

				}catch(Exception e){
					// Dialog changes are moved to the UI thread because this catch runs on the
					// login thread.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
							showDialog(DIALOG_SERVERLOGIN_CONNECTION_FAIL);
						}
					});
				}
			}
		});
		mLoginThread.start();
	}

	/**
	 * Receives UDP search results for servers with MAC0_HAVE, with the status in arg1. On success
	 * the Server in msg.obj replaces mLoginServer and is saved before a new attempt; on failure a
	 * new attempt uses the stored server; on timeout the progress dialog closes and the
	 * connection-method list opens.
	 */
	private Handler					updateServerListHandler =new Handler(){
		public void handleMessage(Message msg)
		{
			DebugLog.log("[QNAP]---updateServerListHandler handleMessage msg.what:"+msg.what);

			if(msg.what == UDPSearchHandler.MAC0_HAVE){
				if(msg.arg1 == UDPSearchHandler.STATUS_SUCCESS){
					DebugLog.log("[QNAP]---HAVE MAC0 STATUS_SUCCESS, IP change");

					mLoginServer = (Server) msg.obj;
					DebugLog.log("[QNAP]---handleMessage serverName:"+mLoginServer.getName());
					DebugLog.log("[QNAP]---handleMessage host:"+mLoginServer.getHost());
					updateServerInfo();
					loginWithNoMAC0(mLoginServer);
				}else if(msg.arg1 == UDPSearchHandler.STATUS_FAIL){
					DebugLog.log("[QNAP]---HAVE MAC0 STATUS_FAIL, no IP change ");
					loginWithNoMAC0(mLoginServer);
				}else if(msg.arg1 == UDPSearchHandler.STATUS_UDP_TIMEOUT){
					progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
					createConnectionAlertDialog();
				}
			}
		}
	};
	/**
	 * Runs the MAC and UDP check on a thread stored in mLoginThread, and only when mLoginServer
	 * has a MAC0 value; results arrive at updateServerListHandler.
	 */
	private void beforeLoginCheck(){
		DebugLog.log("[QNAP]---beforeLoginCheck()");

		mLoginThread = new Thread(new Runnable (){

			public void run() {
				if(mLoginServer.getMAC0()!=null){
						mUDPSearchHandler.setMac0Status(UDPSearchHandler.MAC0_HAVE);
						mUDPSearchHandler.setUpdateUIHandler(updateServerListHandler);
						mUDPSearchHandler.checkMACandUDP(mLoginServer);
				}
			}
		 });
		mLoginThread.start();
	}

	/**
	 * Runs on the main thread once per posted attempt. The progress dialog is always dismissed
	 * first; result codes other than the four handled here produce no dialog.
	 */
	public Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
            super.handleMessage(msg);

			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			if (loginAuthResult == ResultValue.S_OK) {
				// Saves mLoginServer's current fields on a separate thread before leaving this
				// screen.
				getHostnameAndExternalIpAddress();
				if (!mCancelLogin) {
					if (mLoginDialog != null)
						mLoginDialog.dismiss();

					Intent intent = new Intent();
					// CLEAR_TOP reuses an existing QremoteActivity in the task instead of stacking
					// another one, and the host and Server are passed as extras.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(ServerLoginActivity.this, QremoteActivity.class);
					intent.putExtra("hostip", mCurrentServerHostIP);
					intent.putExtra("loginserver",mLoginServer);

					ServerLoginActivity.this.startActivity(intent);
				}
			} else if(loginAuthResult == ResultValue.E_NETWORK_DISCONNECTED){
				showDialog(DIALOG_NETWORK_DISCONNECTED);
			} else if(loginAuthResult == ResultValue.E_CONNECTION_FAIL) {
				DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
				showDialog(DIALOG_SERVERLOGIN_CONNECTION_FAIL);
			} else if(loginAuthResult == ResultValue.E_NETWORK_USE_3G){
				showDialog(DIALOG_NETWORK_USE_3G);
			}
		}
	};

	/**
	 * Lists the strings of R.array.connect_list; MethodOnClickListener handles the choice by
	 * index.
	 */
	private void createConnectionAlertDialog(){
		DebugLog.log("[QNAP]---ServerLogin createConnectionAlertDialog");
		String[] str_array = getResources().getStringArray(R.array.connect_list);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.connection_method);
		builder.setItems(str_array, new MethodOnClickListener());
		builder.show();
	}
	/**
	 * Shows the same method names as a custom list view, mapping each item's "method" value to the
	 * R.id.method text view; touching outside closes it.
	 */
	private void createConnectionDialog(){
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.widget_login_method_list, null);
		ArrayList<HashMap<String,Object>> listItems=initList();
		SimpleAdapter listItemadapter = new SimpleAdapter(this, listItems,
		 				R.layout.widget_login_status_content,
		 				new String[] { "method" },
		 				new int[] { R.id.method });

		ListView listView= (ListView)view.findViewById(R.id.connectListView);
		listView.setAdapter(listItemadapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.connection_method);
		builder.setView(view);
		AlertDialog newDialog=builder.create();
		newDialog.setCanceledOnTouchOutside(true);
		newDialog.show();


	}

	/**
	 * Builds one map per string in R.array.connect_list under the key "method"; for example, three
	 * strings give three maps in the same order.
	 */
	private ArrayList<HashMap<String, Object>> initList() {
		String[] str_array = getResources().getStringArray(R.array.connect_list);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < str_array.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("method", str_array[i]);
			listItem.add(map);
		}

		return listItem;
	}

	/**
	 * Writes the same five columns as updateServerInfo, but on a new thread so the main thread
	 * does not wait; any failure is only printed.
	 */
	private void getHostnameAndExternalIpAddress(){
		new Thread(new Runnable() {
			public void run() {
				try{
					ContentValues cValues = new ContentValues();
					cValues.put("name", mLoginServer.getName());
					cValues.put("hostip", mLoginServer.getHost());
					cValues.put("model_name",mLoginServer.getModelName());
					cValues.put("internal_model_name",mLoginServer.getInternalModelName());
					cValues.put("display_model_name",mLoginServer.getDisplayModelName());
					SQLiteServerDataBase mDB = new SQLiteServerDataBase(ServerLoginActivity.this);
					mDB.update(cValues, mLoginServer.getID());
					mDB.close();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reloads servers from the database. On the first call an empty list opens the search screen
	 * with startActivity, not for a result, so no login follows; the list is filled later by
	 * onResume.
	 */
	public void updateView(){
		mArrayServerData = getServerList();

		DebugLog.log("[QNAP]---getServerList mArrayServerData size:"+mArrayServerData.size());


		if(mFirstTimeDisplay == true){
			if(mArrayServerData == null || mArrayServerData.size() == 0){
				//Not Server, go to search
				Intent intent = new Intent();
				intent.setClass(ServerLoginActivity.this , ServerSearchActivity.class);
				startActivity(intent);
			}else{
				updateServerListView();
			}
		}else{
			updateServerListView();
		}
		mFirstTimeDisplay = false;
	}

	/**
	 * Returns null when the query gives no cursor, and an empty list when the table has no rows. A
	 * row that throws stops the loop, leaving the rows read so far, and the cursor is closed in
	 * finally before the database is closed.
	 */
	private ArrayList<Server> getServerList(){
		DebugLog.log("[QNAP]---Login getServerList");
		ArrayList<Server> temp = null;
		SQLiteServerDataBase mDB = new SQLiteServerDataBase(this);
		Cursor c = mDB.query();

		if(c != null){

			temp = new ArrayList<Server>();
			try{
				if(c.moveToFirst()){
					do{
						// The integer _id is turned into a String because Server keeps its ID as
						// text and updates and deletes look rows up by it.
						String ID = String.valueOf(c.getInt(c.getColumnIndex("_id")));
						String serverName = c.getString(c.getColumnIndex("name"));
						String host = c.getString(c.getColumnIndex("hostip"));
						String modelName = c.getString(c.getColumnIndex("model_name"));
						String internalModelName = c.getString(c.getColumnIndex("internal_model_name"));
						String displayModelName = c.getString(c.getColumnIndex("display_model_name"));
						Server mS = new Server(ID, serverName, host);
						mS.setModelName(modelName);
						mS.setInternalModelName(internalModelName);
						mS.setDisplayModelName(displayModelName);
						temp.add(mS);
						c.moveToNext();
					}while(!c.isAfterLast());
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}finally{
				c.close();
			}
		}

		mDB.close();
		return temp;
	}

	/**
	 * Gives each server missing a model, internal model or display model name the value
	 * "general_model", in both the map and the Server object, so the adapter sees non-empty names;
	 * for example, a null modelName becomes "general_model". The adapter gets the handlers that
	 * report tapped positions in arg1.
	 */
	private void updateServerListView(){

		arrayListServerData.clear();
		//turn to list
		for(int i = 0;i<mArrayServerData.size();i++){
			HashMap<String,Object> item = new HashMap<String, Object>();//Set key-value
			Server s = mArrayServerData.get(i);
			item.put("_id",s.getID());//key, value
			item.put("name", s.getName());
			item.put("hostip", s.getHost());
			if(s.getModelName() == null || s.getModelName().isEmpty()){
				item.put("model_name","general_model");
				s.setModelName("general_model");
			}
			if(s.getInternalModelName() == null || s.getInternalModelName().isEmpty()){
				item.put("internal_model_name","general_model");
				s.setInternalModelName("general_model");
			}
			if(s.getDisplayModelName() == null || s.getDisplayModelName().isEmpty()){
				item.put("display_model_name","general_model");
				s.setDisplayModelName("general_model");
			}
			arrayListServerData.add(item);//add ArrayList
			
		}	
		ServerListAdapter adapter = new ServerListAdapter(this, mArrayServerData);
		adapter.setServerMoreEditNotifyHandler(serverMoreEditHandler);
		adapter.setClickItemNotifyHandler(clickServerItemHandler);
		adapter.setLongClickItemNotifyHandler(longClickServerItemHandler);
		mListViewNasServer.setAdapter(adapter);
		mListViewNasServer.setChoiceMode(ListView.CHOICE_MODE_NONE);
	}

	/************************
	 *   Server Option
	 ***********************/
	
	private Handler clickServerItemHandler = new Handler(){
		// arg1 is the tapped position, used as an index into mArrayServerData to pick the server
		// to log in to.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int iSelectedItem = msg.arg1;
			mLoginServer = mArrayServerData.get(iSelectedItem);
			DebugLog.log("[QNAP]----NAS IP:"+mLoginServer.getHost());
			startLoginServer(mLoginServer);
		}
	};
	
	private Handler longClickServerItemHandler = new Handler(){
		// Stores the long-clicked server for the menu and the remove dialog, then rebuilds the
		// menu so its title matches that server.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int index = msg.arg1;
			DebugLog.log("QremoteLogin" + "position: " + index);
			mServerLongClick = mArrayServerData.get(index);
			removeDialog(DIALOG_FUNCTION_CONFIRM);
			showDialog(DIALOG_FUNCTION_CONFIRM);
		}
	};
	
	private Handler serverMoreEditHandler = new Handler(){
		// The index is checked against the list count before getItemAtPosition, whose result is
		// cast to Server; a null item opens no editor.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int index = msg.arg1;
			DebugLog.log("QremoteLogin"+"position: "+index);
			if(index < mListViewNasServer.getCount()){
				Server server = (Server)mListViewNasServer.getItemAtPosition(index);
				if(server != null){
					editServerInfo(server);
				}
			}
		}
	};
	
	/**
	 * Deletes the long-clicked row by its ID and reloads the list; after the first display, an
	 * empty result just shows an empty list.
	 */
	public void removeServer() {
		SQLiteServerDataBase mDB = new SQLiteServerDataBase(this);
		mDB.delete(mServerLongClick.getID());
		mDB.close();
		updateView();
	}


	/**
	 * Logs in to the tapped row's server, using the position as an index into mArrayServerData.
	 */
	class ListViewNasServerOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
			mLoginServer=mArrayServerData.get(position);
			DebugLog.log("[QNAP]----NAS IP:"+mLoginServer.getHost());
			startLoginServer(mLoginServer);
		}
	}

	class ListViewNasServerOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		/**
		 * Returns true so the long click is consumed and no normal click follows it.
		 */
		public boolean onItemLongClick(AdapterView<?> parent, View v,
									   int position, long id) {
			mServerLongClick=mArrayServerData.get(position);
			removeDialog(DIALOG_FUNCTION_CONFIRM);
			showDialog(DIALOG_FUNCTION_CONFIRM);
			return true;
		}
	}

	 /**
	  * While the progress dialog is showing, every key-up is consumed and back cancels the
	  * attempt. Unlike the cancel button, this path does not remove queued loginHandler messages,
	  * stop the UDP thread or close the socket.
	  */
	 @Override
     public boolean onKeyUp(int keyCoder, KeyEvent event){
         if(mLoginDialog != null && mLoginDialog.isShowing()){
             switch(keyCoder){
                 case KeyEvent.KEYCODE_BACK:
                     DebugLog.log("[QNAP]---KEYCODE_BACK");
                     mLoginDialog.dismiss();
                     mCancelLogin = true;
                     mLoginThread.interrupt();
                     DebugLog.log("[QNAP]---interrupt");
                     return true;
             }
             return true;
         }
         return super.onKeyUp(keyCoder, event);
     }

	 /**
	  * Registers a callback for device-icon data changes. On a change, memory-cache entries with
	  * the "DI_" prefix are dropped and the list is rebuilt so icons and names reload; any failure
	  * is only printed.
	  */
	 @Override
	 protected void onStart() {
		 super.onStart();
		 DebugLog.log ("onStart");
		 try {
			 nasIconCallback = new IDeviceIcon.DataChangeCallback() {
				 @Override
				 public void onDeviceIconDataChanged() {
					 DebugLog.log ("DeviceIcon DB changed!!");
					 // Need to update all ImageView (include background)
					 MemoryCacheUtils.removeFromCache("DI_", ImageLoader.getInstance().getMemoryCache());
					 // device icon image & device name
					 updateServerListView();
				 }
			 };
			 QnapDeviceIcon.checkUpdate(2);
			 QnapDeviceIcon.addCallback (nasIconCallback);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }

	/**
	 * The callback is removed before super.onStop so list rebuilds do not run while the activity
	 * is stopped.
	 */
	@Override
	protected void onStop() {
		DebugLog.log ("onStop");
		try {
			QnapDeviceIcon.removeCallback (nasIconCallback);
			nasIconCallback =null;
		} catch (Exception e) {
            e.printStackTrace();
		}
		super.onStop();
	}
}
