/*
 * Stand-in for the maker's device-icon service (com.zendavel.deviceicon, not served): the members
 * the app calls. It downloads no icon database, so getPath finds no icon for any model and the
 * app shows its own "no name" NAS icon; the debug settings are kept in Setting.
 */
package com.zendavel.deviceicon;

import com.zendavel.deviceicon.imp.IDeviceIcon;
import com.zendavel.deviceicon.imp.IconPath;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QnapDeviceIcon {

	/** The tint of the icons in the current style. */
	private static final String STYLE_COLOR = "#FF546E7A";

	private static final List<IDeviceIcon.DataChangeCallback> sCallbacks = new CopyOnWriteArrayList<>();

	/** Debug mode and URL as Setting last read or wrote them. */
	public static class DebugConfig {
		public boolean enabled;
		public String url = "";

		@Override
		public String toString() {
			return "debug mode: " + (enabled ? "on" : "off") + ", url: " + url;
		}
	}

	private static final DebugConfig sDebugConfig = new DebugConfig();

	/** The icon of a model; null when the (here absent) icon database has none. */
	public static IconPath getPath(String modelName) {
		return null;
	}

	public static String getCurrentStyleColorString() {
		return STYLE_COLOR;
	}

	public static void addCallback(IDeviceIcon.DataChangeCallback callback) {
		if (callback != null && !sCallbacks.contains(callback))
			sCallbacks.add(callback);
	}

	public static void removeCallback(IDeviceIcon.DataChangeCallback callback) {
		sCallbacks.remove(callback);
	}

	/** Asks for a newer icon database; the stand-in has no update source, so the data never changes. */
	public static void checkUpdate(int reason) {
	}

	public static DebugConfig getDebugConfig() {
		return sDebugConfig;
	}

	public static String getUsingDbInfo() {
		return "no icon database (stand-in)";
	}

	/** Deletes the downloaded icons; the stand-in downloads none, so there is nothing to delete. */
	public static void deleteNASIconFolder() {
	}
}
