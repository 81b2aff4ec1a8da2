/*
 * Provides the screen for adding or editing one saved server as a name plus a host or IP address.
 * The intent action picks the mode: manual add starts blank, add-from-search prefills from the
 * passed Server, and edit prefills and also shows a delete button. Text watchers keep serverName
 * and hostIP in step with the two fields, and the Done button is shown only while both are
 * non-empty. Done re-reads and checks the fields, then inserts or updates the row through
 * SQLiteServerDataBase and finishes with RESULT_OK. Back finishes with RESULT_CANCELED, and delete
 * asks for confirmation before removing the row.
 */
package com.zendavel.qremote.serverlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zendavel.qremote.R;
import com.zendavel.qremote.common.uicomponent.TitleBar;
import com.zendavel.qremote.setting.SystemSettingActivity;
import com.lanmetro.debugtools.DebugLog;

public class ServerSettingActivity extends Activity {
	
	/**
	 * Edit and add-from-search both read the Server extra through this key; the two other key
	 * constants hold the same string, so an extra put under any of them is found here.
	 */
	public static final String	BUNDLE_KEY_SERVER					= "server";
	public static final String	ACTION_ADDSERVERFROMSERVERSEARCH	= "addserverfromserversearch";
	public static final String	ADDSERVERFROMSERVERSEARCH_BUNDLE_KEY_SERVER	= "server";
	
	public static final String	ACTION_ADDSERVERMANUALLY	= "addservermanually";
	public static final String	ACTION_EDITSERVER			= "editserver";
	public static final String	EDITSERVER_BUNDLE_KEY_SERVER	= "server";
	private static final String STRING_EMPTY = "";
	
	private TitleBar		titlebar;	

	private EditText		editTextServerName				= null;
	private EditText		editTextServerHostIp			= null;
	
	private String			serverName;
	private String			hostIP;
	private Server			serverEdit;
	private Server			serverFromServerSearch;
	/**
	 * Set only for ACTION_EDITSERVER; it decides whether the delete area is shown and its listener
	 * attached.
	 */
	private boolean			isEditMode						= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Starting empty means manual-add mode shows blank fields and keeps Done hidden.
		serverName = STRING_EMPTY;
		hostIP = STRING_EMPTY;
		
		setContentView(R.layout.layout_serverinfo_edit);

		titlebar = (TitleBar) this.findViewById(R.id.include_title_bar);
		titlebar.setLeftBtnVisibility(View.VISIBLE);
		titlebar.setLeftBtnImg(this, R.drawable.ic_navigation_back);
		titlebar.setLeftBtnOnClickListener(new TitlebarLeftBtnOnClickListener());
		titlebar.setRightBtnText(this, R.string.done);
		titlebar.setRightBtnOnClickListener(new TitlebarRightBtnOnClickListener());

		
		// A missing action makes getAction() return null, and a missing Server extra makes
		// getName() fail; either NullPointerException is caught here, so the screen still opens,
		// but the delete-area line below is skipped in that case.
		try{
			if (this.getIntent().getAction().equals(ACTION_ADDSERVERMANUALLY)) {
				titlebar.setTitle(R.string.app_name);
			}
			else if (this.getIntent().getAction().equals(ACTION_EDITSERVER)) {
				isEditMode = true;
				titlebar.setTitle(R.string.edit_server);
				serverEdit = (Server) this.getIntent().getSerializableExtra(BUNDLE_KEY_SERVER);
				serverName = serverEdit.getName();
				hostIP = serverEdit.getHost();
			}
			else if(this.getIntent().getAction().equals(ACTION_ADDSERVERFROMSERVERSEARCH))
			{
				titlebar.setTitle(R.string.app_name);
				serverFromServerSearch = (Server) this.getIntent()
						.getSerializableExtra(BUNDLE_KEY_SERVER);	
				serverName = serverFromServerSearch.getName();
				hostIP = serverFromServerSearch.getHost();
				DebugLog.log("[QNAP]---onCreate() serverName:"+serverName);
				DebugLog.log("[QNAP]---onCreate() hostIP:"+hostIP);
			}

			// Only edit mode shows the delete area; both add modes hide it with GONE so it takes
			// no space.
			findViewById(R.id.deleteBtn_area).setVisibility(isEditMode?View.VISIBLE:View.GONE);
			if(isEditMode){
				findViewById(R.id.button_DeleteServer).setOnClickListener(new DeleteServerListener());
			}
			
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}

		editTextServerName = (EditText) findViewById(R.id.edittext_server_name);
		editTextServerHostIp = (EditText) findViewById(R.id.edittext_server_hostip);
		editTextServerName.requestFocus();
		
		editTextServerName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//Do nothing
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				//Do nothing
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeping the field copy current lets updateDoneBtn judge the latest text on every
				// keystroke.
				serverName = s.toString();
				updateDoneBtn();
			}
		});
		
		editTextServerHostIp.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//Do nothing
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				//Do nothing
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hostIP = s.toString();
				updateDoneBtn();
				
			}
		});
		// The watchers are registered before the prefill below, so setText in updateServerName and
		// updateHostIP fires afterTextChanged and re-runs updateDoneBtn with the prefilled values.
		updateDoneBtn();
		updateServerName();
		updateHostIP();
	}
	
	private void updateDoneBtn(){
		if(serverName!=null&&!serverName.isEmpty()&&hostIP!=null&&!hostIP.isEmpty()){
			titlebar.setRightBtnVisibility(View.VISIBLE);
		}else{
			titlebar.setRightBtnVisibility(View.GONE);
		}
	
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// Keeps the screen on while the auto-sleep setting from "setting.xml" is off and clears
		// the flag when it is on; this runs on every resume, so a changed setting takes effect on
		// return.
		SharedPreferences sharedPrefs = getSharedPreferences("setting.xml", MODE_PRIVATE );
		boolean autoSleepMode = SystemSettingActivity.getSleepModeSettings(getApplicationContext(),sharedPrefs);
		if (!autoSleepMode)
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		else
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		DebugLog.log("[QNAP]---onResume");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Null or empty becomes an empty field; otherwise the field shows serverName.
	 */
	private void updateServerName() {
		if (serverName == null || serverName.length() == 0) {
			editTextServerName.setText(STRING_EMPTY);
		}else{
			editTextServerName.setText(serverName);
		}
	}

	private void updateHostIP() {
		if (hostIP == null || hostIP.length() == 0) {
			editTextServerHostIp.setText(STRING_EMPTY);
		}
		else {
			editTextServerHostIp.setText(hostIP);
		}
	}
	
	/**
	 * Back hides the keyboard and finishes with RESULT_CANCELED, so nothing typed is saved.
	 */
	class TitlebarLeftBtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			hideSoftKeyboard(v);
			ServerSettingActivity.this.setResult(RESULT_CANCELED);
			finish();
		}
	}
	/**
	 * Saves and finishes only when getServerEditText passes; otherwise its alert is shown and the
	 * screen stays open with the entered text.
	 */
	class TitlebarRightBtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(getServerEditText()){
				writeServerDataIntoDB();
				hideSoftKeyboard(v);
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	/**
	 * Asks before deleting, in a non-cancelable dialog titled with the edited server's name; only
	 * OK reaches removeServer, and any exception while building the dialog is printed and ignored.
	 */
	class DeleteServerListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			hideSoftKeyboard(view);
			try{
				AlertDialog.Builder builder = new AlertDialog.Builder(ServerSettingActivity.this);
				builder.setTitle(serverEdit.getName())
				       .setMessage(R.string.remove_server)
				       .setCancelable(false)
				       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   removeServer();
				           }
				       })
				       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Uses serverName and hostIP as just set by getServerEditText, so the host saved here has its
	 * whitespace already removed.
	 */
	private void writeServerDataIntoDB() {
		ContentValues newServer = new ContentValues();
		newServer.put("name", serverName);
		newServer.put("hostip", hostIP);
		SQLiteServerDataBase db = new SQLiteServerDataBase(this);

		// Both add actions insert a new row with "general_model" in the three model columns; edit
		// updates only name and host of the row with serverEdit's ID.
		if (getIntent().getAction().equals(ACTION_ADDSERVERMANUALLY) || getIntent().getAction().equals(ACTION_ADDSERVERFROMSERVERSEARCH)) {
			newServer.put("model_name", "general_model");
			newServer.put("internal_model_name", "general_model");
			newServer.put("display_model_name", "general_model");
			db.insert(newServer);
		} 
		else if (getIntent().getAction().equals(ACTION_EDITSERVER)) {
			db.update(newServer, serverEdit.getID());	
		}
		db.close();
	}
	
	/**
	 * Does nothing unless a server is being edited; otherwise it deletes that ID and finishes with
	 * RESULT_OK.
	 */
	public void removeServer() {
		
		if( serverEdit != null ) {
			SQLiteServerDataBase db = new SQLiteServerDataBase(this);
			db.delete(serverEdit.getID());	
			db.close();
			setResult(RESULT_OK);
			finish();			
		}
	}

	/**
	 * Reads the EditTexts directly instead of the watcher copies, and checks both before
	 * returning, so when both are empty the alert lists two lines, name first, then host.
	 */
	private boolean getServerEditText() {

		
		boolean isTextReady = true;
		String alertMessage = "";
		
		if (editTextServerName != null && String.valueOf(editTextServerName.getText()).length() > 0) {
			serverName = String.valueOf(editTextServerName.getText());
			DebugLog.log("[QNAP]---Serve Name: " + serverName);
		}
		else {
			alertMessage = getResources().getString(R.string.no_server_name) + "\n";
			DebugLog.log("[QNAP]---Create faild: No server name");
			isTextReady = false;
		}
		
		if (editTextServerHostIp != null && String.valueOf(editTextServerHostIp.getText()).length() > 0) {
			hostIP = String.valueOf(editTextServerHostIp.getText());
			if(hostIP != null){
				
				hostIP = hostIP.replaceAll("\\s", "");
			}
			DebugLog.log("[QNAP]---Server Host/IP: " + hostIP);
		}
		else {
			alertMessage += getResources().getString(R.string.no_server_host) + "\n";
			DebugLog.log("[QNAP]---Create faild: No server host");
			isTextReady = false;
		}
		if (!isTextReady) {
			alarm(alertMessage, getCurrentFocus());
		}
		return isTextReady;		
	}
	/**
	 * Hides the soft keyboard for the window that holds the given view.
	 */
	private void hideSoftKeyboard(View view)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    	
	}
	/**
	 * Shows a non-cancelable dialog whose single confirm button only dismisses it, leaving the
	 * user on this screen.
	 */
	private void alarm(String alertMessage, View view) {		
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle(R.string.app_name)
		.setMessage(alertMessage)
		.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();			
			}
		})
		.create()
		.show();
		return;
	}
}
