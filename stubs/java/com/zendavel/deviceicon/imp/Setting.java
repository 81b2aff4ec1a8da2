/*
 * Stand-in for the maker's device-icon service (see QnapDeviceIcon): its debug mode switch and
 * debug-mode URL, kept in the app's preferences.
 */
package com.zendavel.deviceicon.imp;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendavel.deviceicon.QnapDeviceIcon;

public class Setting {

	private static final String PREFERENCES_NAME = "device_icon_setting";
	private static final String KEY_DEBUG_MODE = "debug_mode";
	private static final String KEY_DEBUG_URL = "debug_url";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isNASIconDebugModeEnable(Context context) {
		boolean enabled = preferences(context).getBoolean(KEY_DEBUG_MODE, false);
		QnapDeviceIcon.getDebugConfig().enabled = enabled;
		return enabled;
	}

	public static void changeNASIconDebugMode(Context context, boolean enable) {
		preferences(context).edit().putBoolean(KEY_DEBUG_MODE, enable).commit();
		QnapDeviceIcon.getDebugConfig().enabled = enable;
	}

	public static String getDebugModeUrl(Context context) {
		String url = preferences(context).getString(KEY_DEBUG_URL, "");
		QnapDeviceIcon.getDebugConfig().url = url;
		return url;
	}

	public static void setDebugModeUrl(Context context, String url) {
		preferences(context).edit().putString(KEY_DEBUG_URL, url).commit();
		QnapDeviceIcon.getDebugConfig().url = url;
	}
}
