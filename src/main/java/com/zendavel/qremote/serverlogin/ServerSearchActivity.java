/*
 * Scans the local network for servers, lists what it finds, and logs in to the one the user taps.
 * reScan resets the screen and runs searchServer on a worker thread; a SearchController then sends
 * found lists to updateServerListHandler, and a 10-second timeout ends the wait. A tap calls
 * startLoginServer, which connects through RemoteTVController on a second worker thread and passes
 * the outcome to loginHandler on the main thread. On success the server is written to the SQLite
 * store and QremoteActivity is opened. loginAuthResult, mCancelLogin and mLoginServer are shared
 * between the login thread, the handlers and the dialog buttons.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.deviceicon.imp.IDeviceIcon;
import com.zendavel.qremote.QremoteActivity;
import com.zendavel.qremote.R;
import com.zendavel.qremote.common.ResultValue;
import com.zendavel.qremote.common.SystemConfig;
import com.zendavel.qremote.common.uicomponent.SearchServerListAdapter;
import com.zendavel.qremote.common.uicomponent.TitleBar;
import com.zendavel.qremote.controller.RemoteTVController;
import com.zendavel.qremote.setting.SystemSettingActivity;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class ServerSearchActivity extends Activity implements AdapterView.OnItemClickListener
{
	public static final String ACTION_SERVERSEARCH = "serversearch";
	
	/**
	 * Request code for the manual-add screen. It has the same value as REQUEST_CODE_ADD_SERVER, so
	 * onActivityResult takes its first branch for both.
	 */
	public static final int REQUESTCODE_ADDSERVERFROMSERVERSEARCH = 0;
	public static final int RESULT_JUMP_TO_ADDMANUALLY = 2;
	
	private TitleBar mTitlebar;
    /**
     * Created while the activity is built on the main thread, so anything posted here, including
     * the search timeout, runs on the main thread.
     */
    private Handler handler = new Handler();
    
    /**
     * Stays null until the first non-empty search result arrives. After that it holds the latest
     * non-empty list, and reScan empties it for each new scan.
     */
    private ArrayList<Server> mServerList = null;
    private int mSearchMethod = SearchController.UDP_ASYNC_SEARCH;
	
    protected static final int REQUEST_CODE_ADD_SERVER = 0;
    protected static final int REQUEST_CODE_QID_LOGIN = 10;
    
	private ListView mListViewAutoSearchedServer;
	
	private Thread mLoginThread = null;
	private static final int PROGRESS_DIALOG_SHOW = 1;
	private static final int PROGRESS_DIALOG_DISMISS = 2;
	private ProgressDialog mLoginDialog = null;
    private boolean mCancelLogin = false;
    /**
     * Starts at -1, which matches none of the results that loginHandler tests. The login thread
     * writes it before it sends message 0, and loginHandler reads it on the main thread.
     */
    private int loginAuthResult=-1;
    
    private static final int DIALOG_CONFIRM_EXIT = 0;
    private static final int DIALOG_SERVERLOGIN_CONNECTION_FAIL = 1;
	private static final int DIALOG_NETWORK_DISCONNECTED = 2;
	private static final int DIALOG_NETWORK_USE_3G = 3;

	
	private String mCurrentServerHostIP = "";
	
	private String mCurrentServerNickName = "";
	
	private RemoteTVController mRemoteController = null;

	private ArrayList<Server> mHistoryServerList = new ArrayList<Server>();

	/**
	 * Set only when the back key finishes the activity, so that onPause leaves the search
	 * controller for onDestroy to release.
	 */
	private boolean isExitFromBackKey=false;

	protected SearchServerListAdapter mServerListAdapter = null;
	private SearchController mSearchController;

	private IDeviceIcon.DataChangeCallback nasIconCallback=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auto_search);
        // Neither Wi-Fi nor Ethernet counts as no network. The user only gets a toast, and the
        // scan below still starts.
        if(!QCL_NetworkCheck.isWifi(this)&&!RemoteTVController.isEthernet(this)){
        	Toast.makeText(this,R.string.no_network,Toast.LENGTH_LONG).show();
        }
        
		mTitlebar = (TitleBar)(findViewById(R.id.include_title_bar));
		mTitlebar.setTitleIMG(R.drawable.navi_logo);
		mTitlebar.setLeftBtnVisibility(View.VISIBLE);
		mTitlebar.setLeftBtnImg(this, R.drawable.ic_navigation_back);
		mTitlebar.setLeftBtnOnClickListener(new TitlebarLeftBtnOnClickListener());
		mTitlebar.setRightBtnVisibility(View.VISIBLE);
		mTitlebar.setRightBtnOnClickListener(searchServerEvent);
		mTitlebar.setRightBtnImg(this, R.drawable.qbu_ic_action_refresh);
		
		findViewById(R.id.addServer).setOnClickListener(new BtnServerAddManuallyListener());
	
	    mListViewAutoSearchedServer = (ListView)findViewById(R.id.listView_mainmenu_commonlist);
	    mListViewAutoSearchedServer.setOnItemClickListener(new ListViewAutoSearchedServerOnItemClickListener());
        // Blank footer view at the end of the list.
        TextView tv = new TextView(this);
        tv.setOnClickListener(null);
        tv.setText(" ");
        // The footer is selectable and takes the position just after the last server. With 3
        // servers it sits at position 3, which the bounds check in onItemClick ignores.
        mListViewAutoSearchedServer.addFooterView(tv, null, true);
        DebugLog.log("[QNAP]---searchResultTextViewHeight:"+(int)getResources().getDimension(R.dimen.search_result_title_height));
        // reScan shows only the progress bar and starts the search thread. updateView then loads
        // the saved servers from the database into mHistoryServerList.
        reScan();
        updateView();
       
        DebugLog.log("[QNAP]---onCreate auto_login:"+SystemConfig.AUTO_LOGIN);
    }

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		try
		{
			// Positions outside the server list, such as the footer, are ignored. Any exception,
			// such as a null mServerList, is logged instead of crashing the click.
			if(	position >= 0 &&
				position < mServerList.size()	)
			{
				Server server = mServerList.get(position);

				if(server!=null){
					startLoginServer(server);
				}
			}
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}

	}
    
    public void updateView()
    {
        mHistoryServerList = getServerList();
    }
    
    /**
     * Builds one Server per database row from its _id, name and hostip columns. It returns null
     * when the query gives no cursor, and an empty list when the table has no rows. A read error
     * keeps the rows read so far, and the finally block always closes the cursor.
     */
    private ArrayList<Server> getServerList()
    {
    	DebugLog.log("[QNAP]---Login getServerList");
        SQLiteServerDataBase db = new SQLiteServerDataBase(this);
        Cursor c = db.query();
        ArrayList<Server> serverlist = null;
        if (c != null)
        {
            serverlist = new ArrayList<Server>();
            try
            {
                if (c.moveToFirst())
                {
                    // A do-while loop is used because moveToFirst has already placed the cursor on
                    // the first row. Each pass reads a row and then advances, until the cursor is
                    // past the last row.
                    do
                    {
                        Server server = new Server(String.valueOf(c.getInt(c.getColumnIndex("_id"))),
                                c.getString(c.getColumnIndex("name")),
                                c.getString(c.getColumnIndex("hostip")));
                        serverlist.add(server);
                        c.moveToNext();
                    }
                    while (!c.isAfterLast());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                c.close();
            }
        }
        db.close();
        return serverlist;
    }

    @Override
    protected void onPause(){
    	super.onPause();
    	DebugLog.log("[QNAP]---onPause");

    	// A back-key exit skips this, and onDestroy destroys the controller instead. Any other
    	// pause stops the search and drops the controller, so the next reScan creates a new one.
    	if(!isExitFromBackKey) {
    		if(mSearchController != null) {
    			DebugLog.log("[QNAP]---mSearchController stop");
    			mSearchController.stop();
    			mSearchController= null;
			}

			System.gc();
		}
    }
    
    @Override
    protected void onResume(){
    	super.onResume();

    	SharedPreferences pref = getSharedPreferences("setting.xml", MODE_PRIVATE);

        // The screen is kept on unless the sleep-mode setting in setting.xml is enabled.
        if(!SystemSettingActivity.getSleepModeSettings(getApplicationContext(), pref)) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DebugLog.log("[QNAP]---onResume");

    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	DebugLog.log("[QNAP]---ServerSearch onDestroy");

    	if (handler != null)
    	{
    		// Pending timeout callbacks and queued list updates are removed, so neither can touch
    		// views after the activity is destroyed.
    		handler.removeCallbacks(waitResultRunnable);
    	}

    	if (updateServerListHandler != null)
    	{
    		updateServerListHandler.removeMessages(SearchController.SEARCH_UPDATE_UI_SERVER_LIST);
    	}

		if(mSearchController != null)
		{
			mSearchController.destroy();
		}
    }
    
    /**
     * Runs on the background thread started by reScan. The timeout uses `handler`, which was
     * created with the activity on the main thread, so waitResultRunnable runs on the main thread
     * 10000 ms (10 s) after the search starts. On any exception the search is stopped and the
     * exception is rethrown, so reScan posts the timeout at once.
     */
    public  void searchServer() throws Exception
    {
	    try
	    {
		    // A controller that an earlier refresh left running is released before it is replaced.
		    if(mSearchController != null)
		    {
		    	mSearchController.destroy();
		    }
		    // The UI handler is attached before start and search are called, so every list update
		    // the controller sends is handled by updateServerListHandler.
		    mSearchController = new SearchController(this, mSearchMethod);
        	mSearchController.setUpdateUIHandler(updateServerListHandler);
		    mSearchController.start();
		    mSearchController.search();

		    handler.postDelayed(waitResultRunnable, 10000);
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    	if(mSearchController != null)
	    	{
	    		mSearchController.stop();
	    	}
	    	throw e;
	    }
    }

	private Runnable waitResultRunnable = new Runnable()
	{
		// Runs when the search timeout has passed
		    public void run()
		    {
		    	DebugLog.log("[QNAP]---waitResultRunnable");
		    	// Once the timeout fires with no servers, the list is hidden and the search is
		    	// stopped. updateUI then hides the progress bar and shows the not-found view.
		    	if (mServerList == null ||
		    		mServerList.isEmpty())
		    	{
		    		mListViewAutoSearchedServer.setVisibility(View.GONE);
		    		if(mSearchController != null)
		    		{
		    			mSearchController.stop();
		    		}
		    	}
		    	updateUI();
		    }
	};

	/**
	 * The Handler is built on the main thread with the activity, so handleMessage runs there. A
	 * null or empty list in msg.obj leaves the current mServerList in place, so a later empty
	 * update does not wipe servers already shown.
	 */
	private Handler updateServerListHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg != null)
			{
				ArrayList<Server> serverList = (ArrayList<Server>) msg.obj;

				if(serverList != null &&
					serverList.size() > 0)
				{
					if(mServerList != null)
					{
						mServerList.clear();
					}
					
					mServerList = serverList;
				}
			}
			updateUI();
		}
	};

	/**
	 * The progress bar is always hidden. The list container and the not-found view swap: the
	 * container shows only when mServerList has entries, and the not-found view only when it is
	 * null or empty. Views missing from the layout are skipped.
	 */
	private void updateUI()
	{
		int[] itemIds = {R.id.include_AutoSearchNasList, R.id.IDLINEARLAYOUT_SERVER_NOT_FOUND, R.id.IDRELATIVELAYOUT_PROGRESS_BAR};

		for(int i = 0, count = itemIds.length; i < count; i++)
		{
			View view = findViewById(itemIds[i]);

			int visibility;

			if (view != null)
			{
				if (itemIds[i] == R.id.include_AutoSearchNasList)
				{
					visibility = (mServerList == null || mServerList.isEmpty()) ? View.GONE : View.VISIBLE;
				}
				else if (itemIds[i] == R.id.IDLINEARLAYOUT_SERVER_NOT_FOUND)
				{
					visibility = (mServerList == null || mServerList.isEmpty()) ? View.VISIBLE : View.GONE;
				}
				else
				{
					visibility = View.GONE;
				}

				view.setVisibility(visibility);
			}
		}
		if(mServerList != null &&
				mServerList.size() > 0)
		{
			mListViewAutoSearchedServer.setVisibility(View.VISIBLE);
			updateServerListView();
		}
	}

	private void updateServerListView()
    {
    	 // The adapter is created only once. The activity itself then becomes the item-click
    	 // listener, replacing the inner listener set in onCreate, so later taps go through the
    	 // bounds-checked onItemClick.
    	 if(mServerListAdapter == null)
    	 {
    		 mServerListAdapter = new SearchServerListAdapter(this, SearchServerListAdapter.MODE_AUTO_SCAN);
    		 mServerListAdapter.setNextFocusRightId(R.id.addServer);
        	 mListViewAutoSearchedServer.setAdapter(mServerListAdapter);
        	 mListViewAutoSearchedServer.setOnItemClickListener(this);
        	 mListViewAutoSearchedServer.setChoiceMode(ListView.CHOICE_MODE_NONE);
        	 
        	 mListViewAutoSearchedServer.setVisibility(View.VISIBLE);
    	 }
    	
    	 if(mServerList != null &&   mServerList.size() > 0)
         {
    		// The list is locked while the adapter takes it, the same lock reScan holds while
    		// clearing it.
    		synchronized(mServerList)
    		{				
    			mServerListAdapter.resetServerList(mServerList,true);    			
    		}				
         }

    }

	/**
	 * Resets the screen to show only the progress bar. It then stops any running search, drops the
	 * pending timeout and queued list updates, and empties the old results, so nothing from a
	 * previous scan can update the new one. If searchServer throws, the timeout runnable is posted
	 * at once, which moves the screen to its not-found state.
	 */
	private void reScan()
	{
		mListViewAutoSearchedServer.setVisibility(View.GONE);
		int[] itemIds = {R.id.include_AutoSearchNasList, R.id.IDLINEARLAYOUT_SERVER_NOT_FOUND, R.id.IDRELATIVELAYOUT_PROGRESS_BAR};

		for(int i = 0, count = itemIds.length; i < count; i++)
		{
			View view = findViewById(itemIds[i]);

			if (view != null)
			{
				view.setVisibility(itemIds[i] == R.id.IDRELATIVELAYOUT_PROGRESS_BAR ? View.VISIBLE : View.GONE);
			}
		}

		if(mSearchController != null)
		{
			mSearchController.stop();
		}

		if (handler != null)
		{
			handler.removeCallbacks(waitResultRunnable);
		}

		if (updateServerListHandler != null)
		{
			updateServerListHandler.removeMessages(SearchController.SEARCH_UPDATE_UI_SERVER_LIST);
		}

		//Clear Server List
		if (mServerList != null && mServerList.size() > 0)
		{
			synchronized (mServerList)
			{
				mServerList.clear();
			}
		}

			new Thread(new Runnable(){
				public void run(){					
					try
					{
			    		searchServer();
					}
					catch(Exception e)
					{
						e.printStackTrace();
			    		handler.post(waitResultRunnable);
					}
				}
			}).start();
	}
	
	class TitlebarLeftBtnOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			setResult(RESULT_CANCELED);
			finish();
		}

	}
	
	class BtnServerAddManuallyListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(ServerSearchActivity.this,ServerSettingActivity.class);
			intent.setAction("addservermanually");
			startActivityForResult(intent,REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
		}
	}
	
	class TitlebarRightBtnOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			reScan();
		}
	}

	class ListViewAutoSearchedServerOnItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view , int position, long id)
		{
			Server server = mServerList.get(position);

			startLoginServer(server);
		}
	}

    private View.OnClickListener infoEvent = new View.OnClickListener() {
    	@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(ServerSearchActivity.this,AboutQremoteActivity.class);
			startActivity(intent);
		}	
	}; 

    private View.OnClickListener addServerEvent = new View.OnClickListener() {
    	@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(ServerSearchActivity.this,ManualLogin.class);
			startActivity(intent);
		}	
	}; 
	

     private View.OnClickListener searchServerEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
                reScan();
        }
	};

    private View.OnClickListener systemSettingEvent = new View.OnClickListener() {
    	@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(ServerSearchActivity.this,SystemSettingActivity.class);
			startActivity(intent);
		}	
	}; 

	private void startLoginServer(Server server)
	{
		// The server is stored before the network check, so the retry buttons in onCreateDialog
		// always have a server to pass back in.
		mLoginServer = server;
		if(!QCL_NetworkCheck.isWifi(ServerSearchActivity.this)&&!RemoteTVController.isEthernet(ServerSearchActivity.this))
		{
			Toast.makeText(ServerSearchActivity.this,R.string.no_network,Toast.LENGTH_LONG).show();
		}
		else
		{
			mCurrentServerHostIP = server.getHost( );
			mCurrentServerNickName = server.getName();

			// The message goes through progressDialogHandler because that handler only creates
			// dialogs when it runs on the main looper.
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);


			mLoginThread = new Thread(new Runnable() {

				public void run() {
					try
					{
						// Reset at the start of each attempt. The cancel button or the back key
						// sets it again while this thread is running.
						mCancelLogin = false;
						mRemoteController = new RemoteTVController(mCurrentServerHostIP, ServerSearchActivity.this);
						// Only S_OK sends the login ack and closes the socket. Every result then
						// gets a short pause, 2500 ms after success and 1000 ms otherwise. An
						// interrupt from cancel ends the pause early and is only logged.
						loginAuthResult=mRemoteController.isSocketConnected();
						if(loginAuthResult == ResultValue.S_OK)
						{
							mRemoteController.sendLoginAck();
							mRemoteController.closeSocket();
							DebugLog.log("[QNAP]---loginAuthResult == ResultValue.S_OK");
							try{
							Thread.sleep(2500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}else{
							DebugLog.log("[QNAP]---loginAuthResult != ResultValue.S_OK");
							try{
							Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// No message is sent if the activity is finishing or the user cancelled,
						// so loginHandler never acts on an abandoned attempt.
						if (!ServerSearchActivity.this.isFinishing() && !mCancelLogin)
							loginHandler.sendEmptyMessage(0);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						// The worker thread cannot show dialogs, so dismissing the progress dialog
						// and showing the connection-failure dialog are moved to the UI thread.
						runOnUiThread(new Runnable()
						{
							public void run()
							{								
								progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
								showDialog(DIALOG_SERVERLOGIN_CONNECTION_FAIL);
							}
						});
					}
				}
			});
			mLoginThread.start();
		}
	}
	private Handler mProgressDialog = new Handler() {
		public void handleMessage(final Message  msg) {
			if(Thread.currentThread() != Looper.getMainLooper().getThread())
			{
			
			}else{
				int showMode = msg.what;
				switch(showMode){					
				
				default:
						break;
				}
			}
				
		}
	};

	private Handler progressDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// Messages handled off the main looper are ignored. Because the handler is built on
			// the main thread, its messages are normally handled on the main looper.
			if (Looper.myLooper() != Looper.getMainLooper())
			{

			}
			else
			{
				DebugLog.log("[QNAP]---show handleMessage msg.what: "+msg.what);
				switch(msg.what)
				{
					case PROGRESS_DIALOG_DISMISS:
					{
						if (mLoginDialog != null &&
							mLoginDialog.isShowing())
						{
							mLoginDialog.dismiss();
						}
						mLoginDialog = null;
						break;
					}

					case PROGRESS_DIALOG_SHOW:
					{
						// An open dialog is closed before a new one is made, so a repeated login
						// tap leaves only one progress dialog on screen.
						if (mLoginDialog != null &&
							mLoginDialog.isShowing())
						{
							mLoginDialog.dismiss();
							mLoginDialog = null;
						}

						String loadingName = getResources().getString(R.string.loading);
						mLoginDialog = new ProgressDialog(ServerSearchActivity.this);

						if (mLoginDialog != null)
						{
							DebugLog.log("[QNAP]---show login dialog");
							mLoginDialog.setButton(getResources().getString(R.string.cancel), loginCancelButtonListener);
							mLoginDialog.setMessage(loadingName);
							mLoginDialog.setCanceledOnTouchOutside(false);
							mLoginDialog.show();
						}

						break;
					}
				}
			}
		}
	};

	private DialogInterface.OnClickListener loginCancelButtonListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Cancelling sets the flag, interrupts the login thread's sleep, and removes any
			// queued result message. It then closes the socket, so a finished connection attempt
			// is not acted on.
			mCancelLogin = true;
			if(mLoginThread!= null)
			{
				mLoginThread.interrupt();
				mLoginThread = null;
			}
			loginHandler.removeMessages(0);
			DebugLog.log("[QNAP]---mLoginThread interrupt");
			if(mRemoteController != null)
				mRemoteController.closeSocket();
           
			if(mLoginDialog != null){
				mLoginDialog.dismiss();
				mLoginDialog = null;
			}
		}

	};


	private Server mLoginServer;
	public Handler loginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The progress dialog is always dismissed first. After that, S_OK leads to the remote
			// screen, three known error codes each open their own dialog, and any other value only
			// closes the progress dialog.
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			if(loginAuthResult == ResultValue.S_OK)
			{				
				getHostnameAndExternalIpAddress();
				if(!mCancelLogin)
				{
					if(mLoginDialog != null)
					{
						mLoginDialog.dismiss();
					}
					
					//update server data in DB
					writeServerDataIntoDB(mCurrentServerNickName,mCurrentServerHostIP);

					Intent intent = new Intent();
					// CLEAR_TOP lets QremoteActivity come to the top with the activities above it
					// cleared, and this screen then finishes itself.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(ServerSearchActivity.this, QremoteActivity.class);
					intent.putExtra("hostip", mCurrentServerHostIP);
					intent.putExtra("loginserver", mLoginServer);
					startActivity(intent);
					finish();
				}
			}
			else if(loginAuthResult == ResultValue.E_NETWORK_DISCONNECTED)
			{
				showDialog(DIALOG_NETWORK_DISCONNECTED);																
			}
			else if(loginAuthResult==ResultValue.E_CONNECTION_FAIL)
			{					
				DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
				showDialog(DIALOG_SERVERLOGIN_CONNECTION_FAIL);									
			}
			else if(loginAuthResult==ResultValue.E_NETWORK_USE_3G)
			{					
				showDialog(DIALOG_NETWORK_USE_3G);
			}
		}
	};

	/**
	 * Inserts a row with the given name and host. The three model-name columns are added only when
	 * a login server is set.
	 */
	private void writeServerDataIntoDB(String displayname,String hostip) {
		ContentValues cv = new ContentValues();
		cv.put("name", displayname);
		cv.put("hostip", hostip);
		if(mLoginServer!= null)
		{
			cv.put("model_name", mLoginServer.getModelName());
			cv.put("internal_model_name", mLoginServer.getInternalModelName());
			cv.put("display_model_name", mLoginServer.getDisplayModelName());
		}
		
		SQLiteServerDataBase db = new SQLiteServerDataBase(this);
		db.insert(cv);
		db.close();
	}
	
    /**
     * Updates the row whose ID matches the login server with its current name and host. This runs
     * on its own thread, so it can finish before or after the insert in writeServerDataIntoDB. Any
     * failure is only printed.
     */
    private void getHostnameAndExternalIpAddress(){
    	new Thread(new Runnable(){
			public void run()
			{
				// Update the stored name and host of the logged-in server
				try{
					ContentValues cv = new ContentValues();
					cv.put("name", mLoginServer.getName());
					cv.put("hostip", mLoginServer.getHost());
					SQLiteServerDataBase db = new SQLiteServerDataBase(ServerSearchActivity.this);
					db.update(cv, mLoginServer.getID());
					db.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
    }	
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUESTCODE_ADDSERVERFROMSERVERSEARCH)
		{
			// A successful manual add means a server is now set up, so this screen returns
			// RESULT_OK to its caller and closes.
			if(resultCode == RESULT_OK)
			{								
				setResult(RESULT_OK);
				finish();
			}
		}
		else if (requestCode == REQUEST_CODE_ADD_SERVER
				&& resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{		
		// While the login dialog is open, back cancels the attempt and other keys are swallowed.
		// With no dialog open, back marks the exit so onPause keeps the search for onDestroy, then
		// finishes.
		if (mLoginDialog != null &&
			mLoginDialog.isShowing())
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				DebugLog.log("[QNAP]---KEYCODE_BACK");
				mLoginDialog.dismiss();
				mCancelLogin = true;
				mLoginThread.interrupt();
				DebugLog.log("[QNAP]---interrupt");
				return true;
			}
			else
			{
				return true;
			}
		}
		else
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				isExitFromBackKey=true;
				finish();
				DebugLog.log("[QNAP]---showDialog");
				return true;
			}
			else
			{
				return super.onKeyUp(keyCode, event);
			}
		}
	}
	
	/**
	 * Builds the dialogs that showDialog asks for. Both retry buttons run startLoginServer again
	 * with the server stored in mLoginServer. The mobile-data dialog opens the system settings
	 * screen.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dlg = null;
		AlertDialog.Builder builder = null;

		switch(id)
		{
			case DIALOG_CONFIRM_EXIT:
				builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.confirm_to_exit)
				.setCancelable(false)
				.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						finish();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				
				dlg = builder.create();
				break;
			case DIALOG_SERVERLOGIN_CONNECTION_FAIL:
				builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.connection_error)
				.setCancelable(false)
				.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						startLoginServer(mLoginServer);
					}
				})
				.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				
				dlg = builder.create();
				break;
			case DIALOG_NETWORK_DISCONNECTED:
				builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.no_network)
				.setCancelable(false)
				.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						startLoginServer(mLoginServer);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				dlg = builder.create();
				break;
			case DIALOG_NETWORK_USE_3G:
				builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.connection_use_3G)
				.setCancelable(false)
				.setPositiveButton(R.string.jump_to_wifi_setting, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						Intent settingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
						startActivity(settingIntent);
					}
				})
				.setNegativeButton(R.string.str_skip, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				
				dlg = builder.create();
				break;
		}
		
		return dlg;
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
            // The callback is registered here and removed in onStop, so it only acts while the
            // activity is visible. Any exception from the icon library is printed and ignored.
            QnapDeviceIcon.addCallback(nasIconCallback=new IDeviceIcon.DataChangeCallback() {
                        @Override
                        public void onDeviceIconDataChanged() {
                            DebugLog.log("DeviceIcon DB changed!!");
                            // Removes from ImageLoader's memory cache the entries whose keys start
                            // with "DI_". The refresh is then posted to the main looper, because
                            // the callback's thread is not fixed and notifyDataSetChanged must run
                            // on the UI thread.
                            MemoryCacheUtils.removeFromCache("DI_", ImageLoader.getInstance().getMemoryCache());
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mServerListAdapter != null)
                                                mServerListAdapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                    });
        } catch (Exception e) { e.printStackTrace(); }
	}
	
	@Override
	protected void onStop() {
		DebugLog.log("onStop");
        try {
              QnapDeviceIcon.removeCallback(nasIconCallback);
              nasIconCallback=null;
        } catch (Exception e) { e.printStackTrace(); }

        super.onStop();
	}
}
