/*
 * Shows the help-and-feedback screen. It displays the app version, an ICP record number when the
 * language is zh-cn, an about text joined from a string array, and a button that starts
 * QCP_CustomerPortal. The back key and the title bar's back button both end the activity through
 * the same listener. When the DEBUG_LOG resource is "true", tapping the version text seven times
 * turns on debug logging. onResume reapplies the keep-screen-on flag from the sleep-mode setting
 * each time the screen returns.
 */
package com.zendavel.qremote.serverlogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zendavel.qremote.R;
import com.zendavel.qremote.common.SystemConfig;
import com.zendavel.qremote.common.uicomponent.TitleBar;
import com.zendavel.qremote.setting.SystemSettingActivity;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_UrlHelper;
import com.lanmetro.customerportallibrary.support.QCP_CustomerPortal;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.LogReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutQremoteActivity extends AppCompatActivity {
	private TitleBar				titlebar;
	private TextView 				verionTxtView;
	private TextView				icpTxtView;
	/**
	 * Counts taps on the version text and grows only while DEBUG_LOG is "true". It is never reset,
	 * so only the seventh tap triggers debug mode and later taps do nothing.
	 */
	private int nClickCounter = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		titlebar = (TitleBar)findViewById(R.id.include_title_bar);
		titlebar.setTitle(getResources().getString(R.string.qbu_help_and_feedback));
		titlebar.setLeftBtnVisibility(View.VISIBLE);
		titlebar.setLeftBtnImg(this, R.drawable.ic_navigation_back);
		titlebar.setLeftBtnOnClickListener(new TitlebarLeftBtnOnClickListener());
		titlebar.setRightBtnVisibility(View.INVISIBLE);
		
		// Stays empty if the package lookup fails, so the label then shows the version word and a
		// colon followed by a lone space.
		String strVersionCode="";
		try {
			strVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String strVersionCodeStr = String.format(" %s", strVersionCode);
		verionTxtView = (TextView)findViewById(R.id.textview_version);
				
		String strVersionStr=getResources().getString(R.string.version) +
			":" + strVersionCodeStr;
		
		verionTxtView.setText(strVersionStr);
		verionTxtView.setOnClickListener( new QremoteVersionTextViewOnClickListener() );

		icpTxtView = (TextView)findViewById(R.id.textview_icp);
		updateIcpUI();
		
		// Items are joined with no separator, so any spacing or line breaks must already be inside
		// the resource strings.
		String content_article_str = "";
		String[] content_article;
		content_article = getResources().getStringArray(R.array.str_content_about_app);
		for(String item : content_article)
		{
			content_article_str = content_article_str + item;
		}
		((TextView)findViewById(R.id.textview_content_article)).setText(content_article_str);
		
		findViewById(R.id.sendReportButton).setOnClickListener(sendReportEvent);
	}

	/**
	 * The view is hidden first and is shown only when the language string equals "zh-cn", ignoring
	 * case, and the ICP number is non-empty. A tap then opens the ICP link with ACTION_VIEW.
	 */
	private void updateIcpUI() {
		if (icpTxtView == null)
			return;
		icpTxtView.setVisibility(View.GONE);

		if (!QCL_HelperUtil.getLanguageString().equalsIgnoreCase("zh-cn"))
			return;

		String icpNumber = QCL_HelperUtil.getIcpNumber(this);
		if (!icpNumber.isEmpty()) {
			icpTxtView.setText(icpNumber);
			icpTxtView.setVisibility(View.VISIBLE);
			icpTxtView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = QCL_UrlHelper.getIcpLink();
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
				}
			});
		} else
			icpTxtView.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This is re-checked on every resume, so a sleep setting changed elsewhere applies on
		// return. The screen is kept on unless sleep mode is enabled.
		SharedPreferences settings = getSharedPreferences("setting.xml", MODE_PRIVATE);
		if(SystemSettingActivity.getSleepModeSettings(getApplicationContext(), settings) == false)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
    /**
     * The back key is routed through the title bar's left button, so it runs the same finish call
     * as a tap. Returning true consumes the event.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
    	switch(keyCode)
    	{
    		case KeyEvent.KEYCODE_BACK:
    			titlebar.getLeftBtn().performClick();
    			return true;
    		default:
    			return super.onKeyUp(keyCode, event);
    	}
    }
	
	/**
	 * Builds a plain-text block with the app version, the device, the Android release, and the HD
	 * station version only when SystemConfig.HD_Version is non-empty. If a step throws, the lines
	 * appended before it are still returned.
	 */
	private String getEmailData() {
		String message = "";
		try {
			message += "[Qremote Version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "]\n";
			message += "[Device Information: " + Build.MANUFACTURER + " " + Build.MODEL + "]\n";
			message += "[Android Version: " + Build.VERSION.RELEASE + "]\n";
			
			if(SystemConfig.HD_Version != null && !SystemConfig.HD_Version.isEmpty()) {
				message += "[HD Station: " + SystemConfig.HD_Version + "]\n";
			}
			message += "\n---"+ getString(R.string.qbu_please_attach_screenshot)+"---\n";
	
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.log(e);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return message;
	}
	
	/**
	 * Returns null when zipping the logs throws.
	 */
	private Uri getEmailAttachment() {
		Uri attachment = null;
		try {
			attachment = LogReporter.zipLogger(this);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return attachment;
	}
	
	private String[] getEmail() {
		return new String[]{"feedback@example.com"};
	}
	
	/**
	 * Appends the current local time in the bracketed year/month/day hour:minute:second pattern to
	 * a fixed prefix.
	 */
	private String getEmailTitle() {
		SimpleDateFormat sdf = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]");
		String curTime = sdf.format(new Date());
		return "Qremote Feedback " + curTime;
	}
	
	class TitlebarLeftBtnOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			finish();
		}
	}

	/**
	 * Any exception from starting the portal is printed and logged but not rethrown, so the screen
	 * stays open.
	 */
	private View.OnClickListener sendReportEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				new QCP_CustomerPortal(1).start(AboutQremoteActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.log(e);
			}
		}};

	class QremoteVersionTextViewOnClickListener implements View.OnClickListener
	{
		public void onClick(View view)
		{
			// All three settings come from string resources; the flags are on only when the text
			// equals "true".
			boolean debugLogEnabled = getString(R.string.DEBUG_LOG).equals("true");
			boolean startLogAutomatically = getString(R.string.DEBUG_STARTLOGAUTOMATICALLY).equals("true");
			String filter = getString(R.string.DEBUG_LOG_FILTER);
			if(debugLogEnabled)
			{
				nClickCounter++;
			}
			// debug mode is entered on the seventh tap on the version text
			if( nClickCounter==7)
			{
				boolean isModeFirstTimeEnable = true;
				
				// With automatic start, it is the first time if the log reporter was not already
				// enabled before being switched on here. Otherwise the check uses a flag in
				// qbu_preferences, which is then set to true with a synchronous commit.
				if (startLogAutomatically) {
					isModeFirstTimeEnable = !LogReporter.getLogReorterEnabled(AboutQremoteActivity.this);
					DebugLog.setEnable(true);
					LogReporter.setLogReorter(AboutQremoteActivity.this, true, filter);
				} else {
					DebugLog.setEnable(true);
					LogReporter.showLogReportUI(AboutQremoteActivity.this);
			        final SharedPreferences preferences = getSharedPreferences("qbu_preferences", MODE_PRIVATE);
					isModeFirstTimeEnable = !preferences.getBoolean("diagnostic_log_enable_internal_debug_mode", false);
					preferences.edit().putBoolean("diagnostic_log_enable_internal_debug_mode", true).commit();
				}
				
				// The toast appears only the first time debug mode is turned on, not on repeat
				// activations.
				if(isModeFirstTimeEnable)
					Toast.makeText(getApplicationContext(), getString(R.string.qbu_enter_debug_mode), Toast.LENGTH_LONG).show();
			}
		}
	}
}
