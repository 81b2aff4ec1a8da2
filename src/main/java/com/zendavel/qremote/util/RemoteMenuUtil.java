package com.zendavel.qremote.util;

import android.content.Context;
import android.content.res.Configuration;

import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Where the NAS's app icons are kept on the device, and which icon size this device asks for.
 */
public class RemoteMenuUtil {

	/**
	 * The icon types. An icon request carries its type as <type>...</type>, and the type also
	 * names the saved icon file.
	 */
	public static final String TYPE_PAD = "iconPad";
	public static final String TYPE_PHONE = "iconPhone";

	private static final Pattern ICON_SIZE_HEADER = Pattern.compile("c<logo size='(\\d{1,9})'/>");

	/** Set by createRemoteIconDirectory, which QremoteActivity calls before any icon is read. */
	private static String sIconDirectory = "";

	public static void createRemoteIconDirectory(Context context) {
		File directory = new File(context.getFilesDir(), "remote_icon");
		if (!directory.exists() && !directory.mkdirs())
			DebugLog.log("[QNAP]---createRemoteIconDirectory failed: " + directory);
		sIconDirectory = directory.getAbsolutePath();
	}

	/** One file per app (by its uuid) and type, e.g. .../remote_icon/1f3c..._iconPhone.png. */
	public static String getIconFilePath(String type, RemoteMenuIcon icon) {
		return sIconDirectory + File.separator + icon.getUuid() + "_" + type + ".png";
	}

	/** Tablets (a large or extra-large screen) ask for pad icons, all others for phone icons. */
	public static String getDeviceScreenType(Context context) {
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE)
			return TYPE_PAD;
		return TYPE_PHONE;
	}

	/** The byte size in an icon header such as c<logo size='1291'/>; -1 when it is not such a header. */
	public static int filterXMLIconSize(String header) {
		Matcher matcher = ICON_SIZE_HEADER.matcher(header);
		if (!matcher.matches())
			return -1;
		return Integer.parseInt(matcher.group(1));
	}
}
