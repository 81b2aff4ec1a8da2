/*
 * Shows the app's settings screen, stored in the shared-preferences file "setting.xml", and
 * chooses between two preference layouts with the intent extra withResFeature. In that mode it
 * also talks to a remote device through RemoteTVController: background threads send xrandr
 * commands, parse the XML reply into the cached Xrandr object, and post a Message whose arg1 names
 * the request and whose what holds the outcome. The handler then runs on the UI thread, hides the
 * busy dialog, and refreshes or empties the resolution and overscan lists, or shows a warning. The
 * preference-change listener is registered only between onResume and onPause, and static helpers
 * let other code read the vibrate and sleep settings.
 */
package com.zendavel.qremote.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources.NotFoundException;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.WindowManager;

import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.deviceicon.imp.Setting;
import com.zendavel.qremote.R;
import com.zendavel.qremote.common.CommonFunctions;
import com.zendavel.qremote.common.ResultValue;
import com.zendavel.qremote.common.SystemConfig;
import com.zendavel.qremote.common.uicomponent.TitleBar;
import com.zendavel.qremote.controller.RemoteTVController;
import com.zendavel.qremote.controller.Xrandr;
import com.zendavel.qremote.controller.XrandrParser;
import com.zendavel.qremote.setting.license.LicenseDeclareListActivity;
import com.lanmetro.common.library.startupwizard.QCL_NewPrivacyUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.LogReporter;

import java.util.ArrayList;

public class SystemSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private Vibrator mVibrator;
	private final String SLEEP_MODE_KEY = "auto_sleep_mode";
	private final String RESOLUTION_KEY = "resolution_setting";
	private final String OVERSCAN_KEY = "overscan_setting";
	/**
	 * Request codes placed in Message.arg1 so the handler knows which background request has
	 * finished.
	 */
	private final int NONE = 0;
	private final int INIT_XRANDR = 1;
	private final int SET_XRANDR_RESOLUTION = 2;
	private final int SET_XRANDR_OVERSCAN = 3;
	/**
	 * Read once from the intent extra; it picks the XML layout, where optional entries are removed
	 * from, and whether display control is set up.
	 */
	private boolean withResFeature;
	private SharedPreferences mSharedPreferences;
	private RingtonePreference mAlarmPref;
	/**
	 * At most one busy dialog exists at a time; null means none is showing, which is how
	 * showBusyDialog and hideBusyDialog coordinate.
	 */
	private AlertDialog mBusyDialog;
	private static final int REQUEST_CODE_DEVELOP = 10;
	private RemoteTVController mRemoteTVController;
	/**
	 * Cached display state, written on worker threads and read on the UI thread; null until
	 * initXrandr parses a reply.
	 */
	private Xrandr mXrandr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DebugLog.log("[QNAP]---deviceVersion:"+Build.VERSION.RELEASE);
		
		withResFeature = getIntent().getBooleanExtra("withResFeature", false);
		
		// Set before any preferences are added so that they bind to this file, the same one the
		// static getters open when given null.
		getPreferenceManager().setSharedPreferencesName("setting.xml");

		if (withResFeature) {
			addPreferencesFromResource(R.xml.preference_setting_v2);
		} else {
			addPreferencesFromResource(R.xml.preference_setting);
		}
		
		this.setContentView(R.layout.preferences_layout);
		mSharedPreferences = getPreferenceScreen().getSharedPreferences();
		mVibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		
		mAlarmPref = (RingtonePreference)findPreference("ringtone_setting");
		// Keeps the summary in step with a new choice: an empty value or "defaultRingtone" shows
		// the mute label, and anything else is treated as a ringtone URI whose title is looked up.
		// Returning true lets the new value be saved.
		mAlarmPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					
					String alarmRingtones = newValue.toString();
					DebugLog.log("[QNAP]---is alarmRingtones:"+alarmRingtones);
					
					if(alarmRingtones!=null){
						if(alarmRingtones.isEmpty() || alarmRingtones.equals("defaultRingtone")){
							mAlarmPref.setSummary(R.string.mute);	
						}
						else{
							Uri notification = Uri.parse(alarmRingtones); 
							Ringtone ringtone = RingtoneManager.getRingtone(SystemSettingActivity.this, notification);
							String name = ringtone.getTitle(SystemSettingActivity.this);
							DebugLog.log("[QNAP]---is name:"+name);
							mAlarmPref.setSummary(name);
						}
					}
					  
					return true;
				}
			
			});
		
		Preference vibratePref = findPreference("btn_vibrate_setting");
		vibratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The switch has already toggled by the time the click listener runs, so isChecked
				// is the new state; turning it on gives a 200 ms vibration as a preview.
				boolean enableVibrate = ((SwitchPreference) preference).isChecked();
				if (enableVibrate) {
					DebugLog.log("[QNAP]---enable vibrate key");
					mVibrator.vibrate(200);
				}
				return true;
			}
		});
		//EULA
		Preference personalInfoStatement = findPreference("end_user_license_page_list");
		personalInfoStatement.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Opens the EULA address supplied by QCL_NewPrivacyUtil in whatever app handles
				// ACTION_VIEW.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(QCL_NewPrivacyUtil.getEULAlink()));
				startActivity(i);
				return true;
			}
		});

		Preference PrivacyStatement = findPreference("privacy_page_list");
		PrivacyStatement.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(QCL_NewPrivacyUtil.getPrivacylink()));
				startActivity(i);
				return true;
			}
		});

		Preference licenseDeclare = findPreference("license_page_list");
		
		licenseDeclare.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent();
				i.setClass(SystemSettingActivity.this, LicenseDeclareListActivity.class);
				startActivity(i);
				return true;
			}
		});
		
		// Modify the Develop Mode Option
		Preference developModePreference = findPreference("develop_mode");
		// The developer entry stays only when LogReporter allows the log-report UI. Otherwise it
		// is removed from the "Qremote_setting" category in the resolution layout, or from the
		// root screen in the plain layout, because the two layouts place it under different
		// parents.
		if( developModePreference != null) {
			if (!LogReporter.isShowLogReportUI(this)) {
				if (withResFeature) {
					PreferenceCategory category = (PreferenceCategory)findPreference("Qremote_setting");
					if  ( category != null) {
						category.removePreference(developModePreference);
					}
				} else {
					getPreferenceScreen().removePreference(developModePreference);
				}
			} else {
				developModePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent developIntent = new Intent();
						developIntent.setClass(SystemSettingActivity.this, DevelopActivity.class);
				    	// Started for a result so that onActivityResult can hide developer entries
				    	// again once the log-report UI is no longer allowed.
				    	startActivityForResult(developIntent, REQUEST_CODE_DEVELOP);
						return true;
					}
				});
			}
		}

		Preference checkNasIconPreference = findPreference("check_nasicon");
    	if ( checkNasIconPreference != null) {
    		// The NAS icon check stays only when all three conditions hold, including a non-null
    		// debug config; otherwise it is removed the same way as the developer entry.
    		if( (LogReporter.isShowLogReportUI(this) 
				&& QnapDeviceIcon.getDebugConfig() != null && Setting.isNASIconDebugModeEnable(this))) {
				checkNasIconPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference preference) {
							Intent i = new Intent();
							i.setClass(SystemSettingActivity.this, NasIconCheckActivity.class);
							startActivity(i);
							return true;
						}
					});
    		} else {
    			if (withResFeature) {
    				PreferenceCategory category = (PreferenceCategory)findPreference("Qremote_setting");
        			if  ( category != null) {
        				category.removePreference(checkNasIconPreference);
        			}
        		} else {
        			getPreferenceScreen().removePreference(checkNasIconPreference);
        		}
    		}
    	}
    	
		// The change listener fires only on changes, so the first summary is filled in here from
		// the stored value.
		checkRingToneValue();
		
		if (withResFeature) {
			// Replies from the controller reach the same handler that the xrandr threads post to.
			mRemoteTVController = new RemoteTVController(getIntent().getStringExtra("hostip"), handler, this);
			initXrandr();
		}
		
		TitleBar localTitleBar = (TitleBar) findViewById(R.id.include_title_bar);
        localTitleBar.setTitleIMG(R.drawable.navi_logo);
        
        // The back button in the title bar is shown only in internal debug mode.
        if(SystemConfig.ENABLE_INTERNAL_DEBUG_MODE){
        	localTitleBar.setLeftBtnVisibility(View.VISIBLE);
        	localTitleBar.setLeftBtnImg(this, R.drawable.ic_navigation_back);
        	localTitleBar.setLeftBtnOnClickListener( new TitlebarLeftBtnOnClickListener());
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops change callbacks while the screen is not in front; onResume registers them again.
		mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
		// Reapplies the screen flag, since the setting may have changed while this screen was not
		// listening.
		setSleepMode();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from DevelopActivity re-checks the log-report condition and removes the
		// developer and NAS-icon entries if it no longer holds. Entries are only ever removed
		// here, never added back.
		if(requestCode == REQUEST_CODE_DEVELOP){
			try{
				Preference developModePreference = findPreference("develop_mode");
				if (developModePreference != null && !LogReporter.isShowLogReportUI(this)) {
					if (withResFeature) {
						PreferenceCategory category = (PreferenceCategory)findPreference("Qremote_setting");
						if  ( category != null) {
							category.removePreference(developModePreference);
						}
						
					} else {
						getPreferenceScreen().removePreference(developModePreference);
					}
				}
				
				Preference checkNasIconPreference = findPreference("check_nasicon");
		    	if (checkNasIconPreference != null && !LogReporter.isShowLogReportUI(this)) {
		    				   			
		    		if (withResFeature) {
		    			PreferenceCategory category = (PreferenceCategory)findPreference("Qremote_setting");
		    			if  ( category != null) {
		    				category.removePreference(checkNasIconPreference);
		    			}
		    			
					} else {
						getPreferenceScreen().removePreference(checkNasIconPreference);
					}
		    	}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
			DebugLog.log("[QNAP]---onSharedPreferenceChanged key:"+key);
			
			// Auto-login is refreshed on every change, whatever the key, and defaults to true.
			SystemConfig.AUTO_LOGIN = sharedPreferences.getBoolean("auto_login_setting", true);
			if(key.equals(SLEEP_MODE_KEY)){
				setSleepMode();
			}
			
			DebugLog.log("[QNAP]---auto_login:"+SystemConfig.AUTO_LOGIN);
			
			// Display keys are acted on only when the resolution feature is on, because only then
			// do the controller and the cache exist.
			if (withResFeature) {
				if (key.equals(OVERSCAN_KEY))
					setOverscan(sharedPreferences);
				
				if (key.equals(RESOLUTION_KEY))
					setResolution(sharedPreferences);
			}
	}
	
	private void setSleepMode(){
		// Sleep mode on, which is the default, clears FLAG_KEEP_SCREEN_ON so the screen may turn
		// off; off keeps the screen awake while this window shows.
		if(getSleepModeSettings(getApplicationContext(), mSharedPreferences) == false)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	
	void checkRingToneValue(){
		RingtonePreference ringTone = (RingtonePreference) findPreference("ringtone_setting");
        // An unset key gives "default", which matches neither the empty test nor
        // "defaultRingtone", so it goes to the URI lookup branch.
        String alarm= mSharedPreferences.getString("ringtone_setting", "default");
        DebugLog.log("[QNAP]---alarmRingtones url:" + alarm);
       
        if(!alarm.isEmpty() && !alarm.equals("defaultRingtone")){
        	Uri notification = Uri.parse(alarm); 
			Ringtone ringtone = RingtoneManager.getRingtone(SystemSettingActivity.this, notification);
			String name = ringtone.getTitle(SystemSettingActivity.this);
			DebugLog.log("[QNAP]---is name:"+name);
        	ringTone.setSummary(name);
        }
        else{
        	DebugLog.log("[QNAP]---is empty");
        	ringTone.setSummary(R.string.mute);	
        }
		
	}
	
	private void initXrandr() {
		// The busy dialog stays up until the handler receives this thread's message.
		showBusyDialog();
		new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread. The result goes to the handler with arg1 naming the
				// request and what S_OK for success or E_XRANDR_FAILED for failure.
				String response = mRemoteTVController.sendCommandToAlice("#/usr/bin/alice xrandr -q");
				if (response != null) {
					response = response.trim();
				}
				Message msg = new Message();
				msg.arg1 = INIT_XRANDR;
				
				DebugLog.log("=======>\n"+response);
				
				// An empty or missing reply is a failure; a non-empty reply with no "<root>" tag
				// is also a failure.
				if ( response == null || response.length() == 0) {
					msg.what = ResultValue.E_XRANDR_FAILED;
				} else {
					mXrandr = null;
					if (response.contains("<root>")) {
						// Text before the first "<root>" is dropped, so a reply like "x<root>..."
						// is parsed from "<root>...".
						String xml = response.substring(response.indexOf("<root>"));
						XrandrParser parser = new XrandrParser(xml);
						mXrandr = parser.parse();
						msg.what = ResultValue.S_OK;
					} else {
						msg.what = ResultValue.E_XRANDR_FAILED;
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
		
	}
	
	private void setXrandr() {
		try {
			ListPreference resolutionListPref = (ListPreference) findPreference(RESOLUTION_KEY);
			ListPreference overscanListPref = (ListPreference) findPreference(OVERSCAN_KEY);
			ArrayList<String> al_resolution= new ArrayList<String>();

			// Builds one entry for each mode and rate pair as value@rate; a mode M with rates 60
			// and 50 gives "M@60" and "M@50".
			for (int i=0; i<mXrandr.getModes().getMode().length; i++) {
				for (int j=0; j<mXrandr.getModes().getMode()[i].getRate().length; j++) {
					StringBuilder value = new StringBuilder();
					value.append(mXrandr.getModes().getMode()[i].getValue())
							.append("@")
							.append(mXrandr.getModes().getMode()[i].getRate()[j]);
					al_resolution.add(value.toString());
				}
			}
			resolutionListPref.setEntries(al_resolution.toArray(new String[al_resolution.size()]));
			// The labels double as the stored values, so the saved preference has the "mode@rate"
			// form that setResolution splits.
			resolutionListPref.setEntryValues(al_resolution.toArray(new String[al_resolution.size()]));
			
			StringBuilder current = new StringBuilder();
			// The current setting is the first mode and first rate of the current output.
			current.append(mXrandr.getCurrent().getMode()[0].getValue())
				   .append("@")
				   .append(mXrandr.getCurrent().getMode()[0].getRate()[0]);
			resolutionListPref.setSummary(current.toString());
			// setValue saves the value and so can fire onSharedPreferenceChanged; because it
			// equals the cache, the comparisons in setResolution and setOverscan send no command.
			resolutionListPref.setValue(current.toString());
			
			// The cached overscan string "0.0" is shown as the off label; any other value is shown
			// as a number.
			if (mXrandr.getOverscan().equals("0.0")) {
				overscanListPref.setSummary(getResources().getString(R.string.off));
			} else {
				overscanListPref.setSummary(mXrandr.getOverscan()+"%%");
			}
			overscanListPref.setValue(mXrandr.getOverscan());
			
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void setResolution(final SharedPreferences sharedPreferences) { 
		String resolution = sharedPreferences.getString(RESOLUTION_KEY, null);
		if ( resolution != null && resolution.length() != 0) {
			// "M@60" splits into "M" and "60"; a command is sent only when this differs from the
			// cached current mode or rate.
			String[] modes = resolution.split("@");
			final String w_h = modes[0];
			final String rate = modes[1];
			if (!mXrandr.getCurrent().getMode()[0].getValue().equals(w_h) || !mXrandr.getCurrent().getMode()[0].getRate()[0].equals(rate)) {
				showBusyDialog();
				new Thread() {
					@Override
					public void run() {
						String wh = null;
						String ra = null;
						// The preference is read again on the worker thread, so the latest stored
						// choice is the one sent.
						String resolution = sharedPreferences.getString(RESOLUTION_KEY, null);
						if ( resolution != null && resolution.length() != 0) {
							String[] modes = resolution.split("@");
							wh = modes[0];
							ra = modes[1];
						}
						// The command targets the output named in the cached current entry.
						String command = String.format("#/usr/bin/alice xrandr --output %s --mode %s --rate %s", mXrandr.getCurrent().getName(), wh, ra);
						String response = mRemoteTVController.sendCommandToAlice(command);
						
						Message msg = new Message();
						msg.arg1 = SET_XRANDR_RESOLUTION;
						if ( response == null || !response.contains("<root>")) {
							msg.what = ResultValue.E_XRANDR_FAILED;
						} else {
							String xml = response.substring(response.indexOf("<root>"));
							CommonFunctions cf = new CommonFunctions(xml);
							// A "retCode" of "0" in the reply means success; only then is the
							// cache updated, so later comparisons and setXrandr see the new mode.
							if (cf.getTagValue("retCode").equals("0")) {
								msg.what = ResultValue.S_OK;
								mXrandr.getCurrent().getMode()[0].setValue(wh);
								mXrandr.getCurrent().getMode()[0].setRate(new String[]{ra});
							} else {
								msg.what = ResultValue.E_XRANDR_FAILED;
							}
						}
						handler.sendMessage(msg);
					}
				}.start();
				
			}
		}
	}
	
	private void setOverscan(final SharedPreferences sharedPreferences) {
		// Nothing can be compared or sent before initXrandr has filled the cache.
		if (mXrandr == null)
			return;
		String overscan = sharedPreferences.getString(OVERSCAN_KEY, null);
		if ( overscan != null && overscan.length() != 0) {
			// The cache and the preference both hold the dotted value, e.g. "1.5".
			if (mXrandr.getOverscan() != null && !mXrandr.getOverscan().equals(overscan)) {
				showBusyDialog();
				new Thread() {
					@Override
					public void run() {
						String overscan = sharedPreferences.getString(OVERSCAN_KEY, null);
						String percentage = null;
						if ( overscan != null && overscan.length() != 0) {
							String[] po = overscan.split("\\.");
							// Turns the dotted value into the number the command expects: "1.5"
							// splits into "1" and "5" and becomes "15", while "0.5" becomes "5".
							// The dot is escaped because split takes a regex.
							percentage = po[0].equals("0") ? po[1] : po[0]+po[1];
						}
						String command = String.format("#/usr/bin/alice xrandr --overscan %s", percentage);
						String response = mRemoteTVController.sendCommandToAlice(command);
						
						Message msg = new Message();
						msg.arg1 = SET_XRANDR_OVERSCAN;
						if ( response == null || !response.contains("<root>")) {
							msg.what = ResultValue.E_XRANDR_FAILED;
						} else {
							String xml = response.substring(response.indexOf("<root>"));
							CommonFunctions cf = new CommonFunctions(xml);
							if (cf.getTagValue("retCode").equals("0")) {
								msg.what = ResultValue.S_OK;
								// The cache keeps the dotted form, which matches the preference
								// value for the next comparison.
								mXrandr.setOverscan(sharedPreferences.getString(OVERSCAN_KEY, null));
							} else {
								msg.what = ResultValue.E_XRANDR_FAILED;
							}
						}
						handler.sendMessage(msg);
					}
				}.start();
				
			}
		}
	}
	
	private void showBusyDialog() {
		if (mBusyDialog == null)
			mBusyDialog = ProgressDialog.show(this, null, this.getResources().getString(R.string.loading), true, true);
		mBusyDialog.setCanceledOnTouchOutside(false);
		// The dialog is made non-cancelable, so only hideBusyDialog in the handler closes it.
		mBusyDialog.setCancelable(false);
	}
	
	private void showWarningDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.warning);
        alertDialog.setMessage(R.string.set_failed);
        alertDialog.setPositiveButton(R.string.ok, null);
        alertDialog.show();
	}
	
	private void hideBusyDialog(){
		if( mBusyDialog!=null){
			mBusyDialog.dismiss();
			mBusyDialog = null;
		}
	}
	
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch views
	 * and dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every result closes the busy dialog first, whatever the request or outcome.
			hideBusyDialog();
			switch (msg.arg1) {
			case INIT_XRANDR:
				if (msg.what == ResultValue.S_OK) {
					setXrandr();
				} else {
					ListPreference resolutionListPref = (ListPreference) findPreference(RESOLUTION_KEY);
					// When the first query fails, the resolution list is emptied, so there is
					// nothing to choose.
					resolutionListPref.setEntries(new String[] {});
					resolutionListPref.setEntryValues(new String[] {});
				}
				break;
			case SET_XRANDR_RESOLUTION:
				// fall through
			case SET_XRANDR_OVERSCAN:
				// Resolution and overscan results are handled alike: success rebuilds the lists
				// from the updated cache, and failure shows the warning dialog.
				if (msg.what == ResultValue.S_OK) {
					setXrandr();
				} else {
					showWarningDialog();
				}
			}
		}
	};

	/**
	 * Lets other code read the vibrate switch without this activity; with null preferences it
	 * opens "setting.xml" in private mode. Defaults to false.
	 */
	public static boolean getVibrateSettings(Context context, SharedPreferences sharedPreferences) {
		if ( sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences("setting.xml", Activity.MODE_PRIVATE);
		} 
		return sharedPreferences.getBoolean("btn_vibrate_setting", false);
	}
	
	/**
	 * Same lookup for sleep mode, defaulting to true; setSleepMode calls it with the activity's
	 * own preferences.
	 */
	public static boolean getSleepModeSettings(Context context, SharedPreferences sharedPreferences){
		if ( sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences("setting.xml", Activity.MODE_PRIVATE);
		}
		return sharedPreferences.getBoolean("auto_sleep_mode", true);
	}
	
	class TitlebarLeftBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {        	
        	// The title-bar back button ends the screen with RESULT_CANCELED.
        	SystemSettingActivity.this.setResult(Activity.RESULT_CANCELED);
			SystemSettingActivity.this.finish();			
        }
    }
}
