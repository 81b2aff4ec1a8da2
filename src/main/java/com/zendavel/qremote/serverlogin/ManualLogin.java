/*
 * Shows the servers saved in a local SQLite table as a list and logs in to the one the user taps.
 * The login runs on a background thread through RemoteTVController. The thread then posts to
 * loginHandler on the main thread, which either saves the server and opens QremoteActivity or
 * shows an error dialog. A long press opens a remove, edit or cancel menu for that row. The worker
 * and the handlers share mLoginServer, loginAuthResult, mCancelLogin and mLoginThread. The worker
 * writes them and the handlers read them after the worker posts.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qremote.QremoteActivity;
import com.zendavel.qremote.R;
import com.zendavel.qremote.common.ResultValue;
import com.zendavel.qremote.common.uicomponent.TitleBar;
import com.zendavel.qremote.controller.RemoteTVController;
import com.zendavel.qremote.setting.SystemSettingActivity;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ManualLogin extends Activity
{
	/**
	 * Rows for the SimpleAdapter, built from mArrayServerList in the same order, so a list
	 * position indexes both lists alike.
	 */
	private ArrayList<HashMap<String,Object>> arrayListServerData = new ArrayList<HashMap<String,Object>>(); //server list array
	/**
	 * Reloaded from the database by each updateView; the click listeners read servers from it by
	 * list position.
	 */
	private ArrayList<Server> mArrayServerList = new ArrayList<Server>();
	/**
	 * Volatile because the cancel listener clears it on the main thread while the worker compares
	 * it with Thread.currentThread() to learn whether it is still the current attempt.
	 */
	private volatile Thread mLoginThread = null;
	private ProgressDialog mLoginDialog = null;
	
	/**
	 * Set true by the cancel button and reset to false by each new worker at the start of its run.
	 */
	private volatile boolean mCancelLogin = false;
	/**
	 * Message codes for progressDialogHandler; they are a separate numbering space from the dialog
	 * IDs below, so sharing the value 1 causes no clash.
	 */
	private static final int PROGRESS_DIALOG_SHOW = 1;
	private static final int PROGRESS_DIALOG_DISMISS =2;
	/**
	 * Dialog IDs passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_SERVERLOGIN_CONNECTION_FAIL = 1;
	private static final int DIALOG_FUNCTION_CONFIRM = 2;
	private static final int DIALOG_SERVERREMOVE_CONFIRM = 3;
	private static final int DIALOG_NETWORK_DISCONNECTED = 4;
	private static final int DIALOG_NETWORK_USE_3G = 5;
	
	//remove, edit, cancel items
	public static final int ITEM_REMOVE = 0;
	/**
	 * These values match the positions of the remove, edit and cancel entries in the item array
	 * built for DIALOG_FUNCTION_CONFIRM: 0, 1 and 2.
	 */
	public static final int ITEM_EDIT = 1;
	public static final int ITEM_CANCEL = 2;	
	
	/**
	 * Request codes for ServerSettingActivity; onActivityResult only logs them, so the list picks
	 * up changes through onResume calling updateView.
	 */
	public static final int REQUESTCODE_EDITSERVER = 1;
	public static final int REQUESTCODE_ADDSERVERMANUALLY = 3;

	private TitleBar mTitlebar;
	private TextView serverNotFoundTextView;	
	private RelativeLayout btnAddServerManually;
	private ListView mListViewNasServer ;	
	
	/**
	 * Result code of the latest login attempt, written by the worker thread; it stays -1 until the
	 * first attempt finishes.
	 */
	private int loginAuthResult = -1;
	private Server mLoginServer;
	private Server mServerLongClick;
	/**
	 * Host of the current attempt, given to RemoteTVController and passed on to QremoteActivity as
	 * the "hostip" extra.
	 */
	private String mCurrentServerHostIP = "";
	private RemoteTVController mRemoteController = null;
	
    
	/**
	 * Acts only when the message is handled on the main looper. SHOW dismisses any dialog still
	 * showing before creating a new one, so no more than one progress dialog is open at a time.
	 */
	private Handler progressDialogHandler = new Handler() {
	    public void handleMessage(Message msg) {
	    	if (Looper.myLooper() == Looper.getMainLooper())
	    	{
		    	DebugLog.log("[QNAP]---show handleMessage msg.what: "+msg.what);		    	
				switch (msg.what)
				{
				case PROGRESS_DIALOG_SHOW:
					
					if (mLoginDialog != null && mLoginDialog.isShowing())
					{
						mLoginDialog.dismiss();
						mLoginDialog = null;
					}
					
					mLoginDialog = new ProgressDialog(ManualLogin.this);
					if (mLoginDialog != null)
					{
						DebugLog.log("[QNAP]---show login dialog");
						mLoginDialog.setButton(getResources().getString(R.string.cancel), loginCancelButtonListener);
						mLoginDialog.setMessage(getResources().getString(R.string.loading));
						mLoginDialog.setCanceledOnTouchOutside(false);
						mLoginDialog.show();
					}
					break;
				case PROGRESS_DIALOG_DISMISS:
					if (null != mLoginDialog)
					{
						if (mLoginDialog.isShowing())
						{
							mLoginDialog.dismiss();
						}
						mLoginDialog = null;
					}
					break;
				}
	    	}			
	    }	
	};
	
	/**
	 * Cancels a login in progress. Clearing mLoginThread makes the worker's identity check fail,
	 * so it posts no result. Interrupting the thread ends its sleep early. Removing message 0
	 * drops a result that was already queued. Closing the socket stops the controller's
	 * connection.
	 */
	private DialogInterface.OnClickListener loginCancelButtonListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            mCancelLogin = true;
        	if (mLoginThread != null)
        	{
        		mLoginThread.interrupt();
        		mLoginThread = null;
        	}           	
            loginHandler.removeMessages(0); 
        	DebugLog.log("[QNAP]---mLoginThread interrupt");  
        	if( mRemoteController != null) {
        		mRemoteController.closeSocket();
        	}
        	
        	if (null != mLoginDialog)
        	{
        		mLoginDialog.dismiss();      
        		mLoginDialog = null;
        	}
        }
    };
    
    
    
    /**
     * Runs on the main thread after the worker posts message 0. It reads loginAuthResult and maps
     * it to an action. S_OK saves the server and opens QremoteActivity unless the user cancelled.
     * The three error codes each show their dialog, and any other code shows nothing.
     */
    public Handler loginHandler = new Handler(){
    	@Override
		public void handleMessage(Message msg) 
    	{
			// log in server
			super.handleMessage(msg);
			// This only queues the dismissal, so the dialog would still be up while this method
			// runs; that is why the success path also dismisses it directly.
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			if( loginAuthResult == ResultValue.S_OK ){
				// Writes the server row back on its own thread; starting the next activity does
				// not wait for it.
				getHostnameAndExternalIpAddress();
				
	            if (!mCancelLogin)
	            {		  
		        	if (null != mLoginDialog)
		        	{
		        		mLoginDialog.dismiss();	
		        	}
		        	
					Intent intent = new Intent();
					// If QremoteActivity is already in the task, the activities above it are
					// cleared instead of a second copy being stacked.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(ManualLogin.this, QremoteActivity.class);
					intent.putExtra("hostip", mCurrentServerHostIP);
			        // The Server object travels in the intent extra, so it must be serializable or
			        // parcelable for putExtra to accept it.
			        intent.putExtra("loginserver", mLoginServer);				
					startActivity(intent);			
	            }					
			}
			else if( loginAuthResult == ResultValue.E_NETWORK_DISCONNECTED ){
				showDialog(DIALOG_NETWORK_DISCONNECTED);
			}
			else if( loginAuthResult == ResultValue.E_CONNECTION_FAIL ){
				DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
				showDialog(DIALOG_SERVERLOGIN_CONNECTION_FAIL);
			}
			else if( loginAuthResult == ResultValue.E_NETWORK_USE_3G ){
				showDialog(DIALOG_NETWORK_USE_3G);
			}
		}    	
    };
    
	/**
	 * Wires the title bar back button, the add-server row and the list click handlers, then fills
	 * the list once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_manual);
		
		mTitlebar = (TitleBar)findViewById(R.id.include_title_bar);
		mTitlebar.setTitleIMG(R.drawable.navi_logo);
		mTitlebar.setLeftBtnVisibility(View.VISIBLE);		
		mTitlebar.setLeftBtnImg(this, R.drawable.ic_navigation_back);
		mTitlebar.setLeftBtnOnClickListener(new TitlebarLeftBtnOnClickListener());
		
		btnAddServerManually = (RelativeLayout)findViewById(R.id.relativeLayout_AddServerManually);	
		btnAddServerManually.setOnClickListener(new BtnServerAddManuallyListener());	
		
		serverNotFoundTextView = (TextView) findViewById(R.id.textview_ServerNotFound); 
		serverNotFoundTextView.setVisibility(View.GONE);
		mListViewNasServer = (ListView) findViewById(R.id.realServerListView);
		mListViewNasServer.setOnItemClickListener(new ListViewNasServerOnItemClickListener());
		mListViewNasServer.setOnItemLongClickListener(new ListViewNasServerOnItemLongClickListener());
		
		updateView();		
	}	
	
	@Override
    protected void onDestroy() {        
        super.onDestroy();
        DebugLog.log("[QNAP]---onDestroy");
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() 
	{
		super.onStop();
		DebugLog.log("[QNAP]---onStop");		
	}	

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		DebugLog.log("[QNAP]---onPause");	
		
	}
	
	protected void onResume()
	{
		super.onResume();
		DebugLog.log("[QNAP]---onResume");
		// When the sleep-mode setting is off, the window keeps the screen on while this activity
		// is visible; otherwise the flag is cleared.
		SharedPreferences sharedPreferences = this.getSharedPreferences("setting.xml", MODE_PRIVATE);
		boolean autoSleepMode = SystemSettingActivity.getSleepModeSettings(getApplicationContext(), sharedPreferences);
		if ( autoSleepMode == false ){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// Reloading here is how servers added or edited in ServerSettingActivity appear after
		// returning.
		updateView();
	}
	
	/**
	 * With one or more saved servers the list is filled and shown. With none, the "not found" text
	 * is shown and the list is made invisible but still keeps its layout space.
	 */
	public void updateView()
	{
		mArrayServerList = getServerList();
		DebugLog.log("[QNAP]---getServerList mArrayServerData size:"+mArrayServerList.size());
		if( mArrayServerList!= null && mArrayServerList.size() != 0 ) {
			updateServerListView();
		    serverNotFoundTextView.setVisibility(View.GONE);
		    mListViewNasServer.setVisibility(View.VISIBLE);
	    }
	    else {
	    	serverNotFoundTextView.setVisibility(View.VISIBLE);
		    mListViewNasServer.setVisibility(View.INVISIBLE);
	    }  
	}
	
	private void updateServerListView()
	{
		// Cleared first so repeated refreshes do not append duplicate rows.
		arrayListServerData.clear();
		
		for (int i = 0; i < mArrayServerList.size(); i++)
		{
			HashMap<String, Object> hmapServer = new HashMap<String, Object>();
			Server server = mArrayServerList.get(i);
			hmapServer.put("_id", server.getID());			
			hmapServer.put("name", server.getName());
			hmapServer.put("hostip", server.getHost());		
			arrayListServerData.add(hmapServer);
		}
				
		// Only the "name" and "hostip" keys are bound, to the main and secondary text views of
		// each row; "_id" is stored in the row map but not displayed.
		SimpleAdapter arrayAdapterServerList = new SimpleAdapter(ManualLogin.this, arrayListServerData, 
                R.layout.widget_listitem_nasserver, new String[] {"name", "hostip"}, new int[]{R.id.textView_MainInfo, R.id.textView_SlaveInfo}); 
		
		mListViewNasServer.setAdapter(arrayAdapterServerList);
		mListViewNasServer.setChoiceMode(ListView.CHOICE_MODE_NONE);
		mListViewNasServer.setDivider(null);
		mListViewNasServer.setDividerHeight(0);
	}
	
	/**
	 * Returns one Server per table row in cursor order, with the integer _id turned into a string.
	 * It returns null when query gives no cursor and an empty list when the table has no rows. If
	 * an exception occurs partway, the rows read so far are kept.
	 */
	private ArrayList<Server> getServerList(){
    	DebugLog.log("[QNAP]---ManualLogin getServerList");
    	SQLiteServerDataBase sqLiteServerDataBase = new SQLiteServerDataBase(this);
    	Cursor cursor = sqLiteServerDataBase.query();
    	ArrayList<Server> mArrayServerData = null;
		if( cursor != null ) {
			mArrayServerData = new ArrayList<Server>();
			try
			{
				if( cursor.moveToFirst() )
				{		
					// A do-while is safe here because moveToFirst has just returned true, so at
					// least one row exists.
					do
					{
						String id = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
						String name = cursor.getString(cursor.getColumnIndex("name"));
						String hostip = cursor.getString(cursor.getColumnIndex("hostip"));
						mArrayServerData.add( new Server(id,name,hostip) );
												
						cursor.moveToNext();
					}while( cursor.isAfterLast() == false );
					
				}	
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The cursor is closed in finally even after an exception, and the database helper
				// is closed afterwards in every case.
				cursor.close();				
			}
		}
		sqLiteServerDataBase.close();
		return mArrayServerData;
	}
    
	/**
	 * Refuses to start unless Wi-Fi or Ethernet is active, and then shows only a toast. Otherwise
	 * it shows the progress dialog and starts a worker. The worker connects and, on success, sends
	 * the login acknowledgement. It then waits 2.5 s after success or 1 s after failure before
	 * reporting.
	 */
	private void startLoginServer(Server server) {
		this.mLoginServer = server;
		//only Wifi or Ethernet is accepted, otherwise a toast is shown
		if( !QCL_NetworkCheck.isWifi(this) && !RemoteTVController.isEthernet(this) ) {
			 Toast.makeText(ManualLogin.this, R.string.no_network, Toast.LENGTH_LONG).show();
			 return;
		}
			
		mCurrentServerHostIP = server.getHost();
			
		progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
        mLoginThread = new Thread(new Runnable() {
		    public void run()   
		    {
		    	try
		        {
		    		// If a cancel happened before this line ran, resetting the flag does not let a
		    		// result through, because the cancel also cleared mLoginThread and the check
		    		// below fails.
		    		mCancelLogin = false;
		    		mRemoteController = new RemoteTVController(mCurrentServerHostIP, ManualLogin.this);
		    		loginAuthResult =  mRemoteController.isSocketConnected();
		            if( loginAuthResult == ResultValue.S_OK ) {
		            	try {
		            		// The socket is closed in finally whether or not sending the
		            		// acknowledgement throws.
		            		mRemoteController.sendLoginAck();
		            	} finally {
		            		mRemoteController.closeSocket();
		            	}
		            	DebugLog.log("[QNAP]---loginAuthResult == ResultValue.S_OK") ;
		            	try{		                    
		                    // An interrupt from the cancel button ends this wait early; the
		                    // InterruptedException is caught and the method goes on to the checks
		                    // below.
		                    Thread.sleep(2500);
			            }
			            catch(InterruptedException e){
			            	e.printStackTrace();
			            }
		            }
		            else
		            {
		            	DebugLog.log("[QNAP]---loginAuthResult != ResultValue.S_OK") ;
		            	 try{		                    
		                    Thread.sleep(1000);
			            }
			            catch(InterruptedException e){
			            	e.printStackTrace();
			            }		            	
		            }	
		            
		            // Once the activity is finishing, no result is posted, so no dialog or
		            // activity is started from a closing screen.
		            if (isFinishing())
		            {
		            	return;
		            }
		            
		            // A worker that a cancel or a newer attempt replaced posts nothing.
		            if (!mCancelLogin && mLoginThread == Thread.currentThread())
		            {
		            	loginHandler.sendEmptyMessage(0);			            	
		            }
		        }
		        catch(Exception e)
		        {
		            e.printStackTrace();
		        	// Any exception in the attempt is reported the same way as a failed
		        	// connection, with the retry dialog shown on the main thread.
		        	ManualLogin.this.runOnUiThread(new Runnable() {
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
 
	//stores the login server's name and host in the database
	private void getHostnameAndExternalIpAddress()
	{
		// Updates the row whose ID matches mLoginServer with its current name and host. Errors are
		// only printed, so a failed write does not affect the login flow.
		new Thread(new Runnable() {
		    public void run()   
		    {
		    	try
                {                			
        			ContentValues contentValues = new ContentValues();
        			contentValues.put("name", mLoginServer.getName());
        			contentValues.put("hostip", mLoginServer.getHost());
        			SQLiteServerDataBase sqLiteServerDataBase = new SQLiteServerDataBase(ManualLogin.this);
        			sqLiteServerDataBase.update(contentValues, mLoginServer.getID());
        			sqLiteServerDataBase.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
		    }
		}).start();
	}
	
	/**
	 * Deletes the row of the last long-pressed server by its ID and then reloads the list from the
	 * database.
	 */
	public void removeServer() {
		SQLiteServerDataBase sqlserverDB = new SQLiteServerDataBase(this);
		sqlserverDB.delete(mServerLongClick.getID());
		sqlserverDB.close();
		updateView();
	}
	
	/**
	 * Sends the server to ServerSettingActivity as a Serializable under "server", with the action
	 * "editserver" to select edit mode.
	 */
	private void editServerInfo(Server serverInfo) {
		Intent intent = new Intent();
		intent.setClass(this, ServerSettingActivity.class);
		Bundle bundle = new Bundle();
        bundle.putSerializable("server", serverInfo);
        intent.putExtras(bundle);		
		intent.setAction("editserver");
		startActivityForResult(intent,REQUESTCODE_EDITSERVER);
	}
	
	/**
	 * Activity caches each dialog by its ID after the first creation. Dialogs whose title comes
	 * from mServerLongClick are therefore removed before they are shown again, so they are rebuilt
	 * for the current server. The retry buttons run startLoginServer again with mLoginServer.
	 * Unknown IDs return null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
    	final AlertDialog alert;
        switch(id)
        {            
           case DIALOG_SERVERLOGIN_CONNECTION_FAIL:
               {            	  
                   AlertDialog.Builder builder = new AlertDialog.Builder(this);                 
                   builder.setMessage(R.string.connection_error)
                         .setCancelable(false)
                       .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id)
                           {
                        	   startLoginServer(mLoginServer);                        	   
                           }
                       })
                       .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id)
                           {
                        	   dialog.cancel();
                           }
                       });
                   alert = builder.create();                   
                   return alert;
               }
           case DIALOG_FUNCTION_CONFIRM:
           {           
               final CharSequence[] items = {getResources().getString(R.string.menuRemove) , getResources().getString(R.string.edit) , getResources().getString(R.string.cancel)};
                              
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               
               // If the long-pressed server is missing or its name cannot be read, the activity
               // restarts itself and finishes this instance instead of building the menu.
               try {                     
            	   DebugLog.log("[QNAP]---Server name is done"+mServerLongClick.getName());
            	   builder.setTitle(mServerLongClick.getName());
            	   
               } catch(Exception e) {
                   Intent intent = new Intent();
		           intent.setClass(this, ManualLogin.class);
				   startActivity(intent);	
				   finish();				   
               }  

               builder.setItems(items, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int item) {
                       switch(item)
                       {
                           case ITEM_REMOVE:                        		
                        	    // Each branch removes the cached menu so the next long press
                        	    // rebuilds it with the new server's title.
                        	    removeDialog(DIALOG_FUNCTION_CONFIRM);
                        	    showDialog(DIALOG_SERVERREMOVE_CONFIRM);
                               break;
                           case ITEM_EDIT:                           
                        	   removeDialog(DIALOG_FUNCTION_CONFIRM);
                        	   editServerInfo(mServerLongClick);
                               break;
                           case ITEM_CANCEL:
                        	   removeDialog(DIALOG_FUNCTION_CONFIRM);
                               dialog.cancel();
                               break;
                       }
                   }
               });
               
               alert = builder.create();               
               return alert;
           }
           case DIALOG_SERVERREMOVE_CONFIRM:
           {           
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setTitle(mServerLongClick.getName())
                      .setMessage(R.string.remove_server)
                      .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int id) {   
                            	 removeDialog(DIALOG_SERVERREMOVE_CONFIRM);
                 				 removeServer();
                             }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int id) {
                            	 removeDialog(DIALOG_SERVERREMOVE_CONFIRM);
                                 dialog.cancel();
                             }
                    });
               
               alert = builder.create();              
               return alert;
           }
           case DIALOG_NETWORK_DISCONNECTED:
               {            	  
                   AlertDialog.Builder builder = new AlertDialog.Builder(this);                 
                   builder.setMessage(R.string.no_network)
                         .setCancelable(false)
                       .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id)
                           {
                        	   startLoginServer(mLoginServer);                        	   
                           }
                       })
                       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id)
                           {
                        	   dialog.cancel();
                           }
                       });
                   alert = builder.create();                   
                   return alert;
               }    
           case DIALOG_NETWORK_USE_3G:
           {            	  
               AlertDialog.Builder builder = new AlertDialog.Builder(this);                 
               builder.setMessage(R.string.connection_use_3G)
                     .setCancelable(false)
                   .setPositiveButton(R.string.jump_to_wifi_setting, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id)
                       {                       		   
                    	   // Opens the general system Settings screen, not a Wi-Fi page, and
                    	   // leaves this dialog to close by the button press.
                    	   ManualLogin.this.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                       }
                   })
                   .setNegativeButton(R.string.str_skip, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id)
                       {
                    	   dialog.cancel();
                       }
                   });
               alert = builder.create();                   
               return alert;
           }                   
           default:
           {
        	   alert = null;
           }
        }
        
        return alert;
    }
	
	/**
	 * Only logs the codes; the list is refreshed by onResume, not here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.log("[QNAP]---ManualLogin onActivityResult requestCode:"+requestCode);			
		DebugLog.log("[QNAP]---ManualLogin onActivityResult resultCode:"+resultCode);		
    } 
	
	//button listener of title bar
	class TitlebarLeftBtnOnClickListener implements View.OnClickListener 
	{
		/**
		 * Reports RESULT_CANCELED to the caller and closes the screen.
		 */
		public void onClick(View v) 
		{	 
			ManualLogin.this.setResult(RESULT_CANCELED);
			ManualLogin.this.finish();
		}
	}
	
	//add server listener
	class BtnServerAddManuallyListener implements View.OnClickListener
	{

		
		/**
		 * Opens ServerSettingActivity in add mode, selected by the "addservermanually" action.
		 */
		public void onClick(View arg0) 
		{
			Intent intent = new Intent();
			intent.setClass(ManualLogin.this, ServerSettingActivity.class);
			intent.setAction("addservermanually");
			startActivityForResult(intent,REQUESTCODE_ADDSERVERMANUALLY);	
		}
		
	}
	//server list view listener
	class ListViewNasServerOnItemClickListener implements AdapterView.OnItemClickListener
	{

		
		/**
		 * The position indexes mArrayServerList directly, which holds because the adapter rows
		 * were built from it in the same order.
		 */
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			mLoginServer = mArrayServerList.get(position);
			DebugLog.log("[QNAP]----NAS IP:"+mLoginServer.getHost());
			startLoginServer(mLoginServer);
		}
	}
	
	//server list view listener
	class ListViewNasServerOnItemLongClickListener implements AdapterView.OnItemLongClickListener
	{
		
		/**
		 * Returning true consumes the long press so a normal item click, and with it a login, does
		 * not also fire. The cached menu is removed first so it is rebuilt for this server.
		 */
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) 
		{
			mServerLongClick = mArrayServerList.get(position);
			removeDialog(DIALOG_FUNCTION_CONFIRM);
			showDialog(DIALOG_FUNCTION_CONFIRM);
			return true;
		}
	}
}
