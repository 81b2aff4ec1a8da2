/*
 * Stand-in for microlog4android (not served by any registry): the members DebugLog calls. The
 * logger writes through android.util.Log.
 */
package com.google.code.microlog4android;

import android.util.Log;

import java.io.IOException;

public class Logger {
	private final String tag;

	Logger(String tag) {
		this.tag = tag;
	}

	public void debug(Object message) {
		Log.d(tag, String.valueOf(message));
	}

	public void close() throws IOException {
	}
}
