/*
 * Holds process-wide settings as static fields: preference keys and file names as constants, plus
 * mutable flags and the HD_Version string that KeyboardInputLayout parses to choose how the soft
 * keyboard is shown.
 */
package com.zendavel.qremote.common;

public class SystemConfig {
	public static boolean AUTO_LOGIN = true;
	public static final String PREFERENCES_SHOW_SUPPORT_DIALOG_MESSAGE = "show_open_support_message";
	public static final String PREFERENCES_SECOND_LAUNCH = "second_launch";
	public static int secondLaunch = 0;//It's secondLaunch times to launch APP.
	public static String HD_Version;
	public static boolean IS_EXTERNAL_STORAGE_WRITEABLE = false;
	public static boolean ENABLE_INTERNAL_DEBUG_MODE = true;
	public static final String SETTING_PREFERENCES_NAME = "setting.xml";
	public static final String SERVER_LIST_PATH = "server.xml";
	public static final String TAG = "[QNAP]---";
}
