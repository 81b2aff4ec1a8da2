/*
 * Stand-in for microlog4android (not served by any registry): the configuration step DebugLog calls.
 * Logging goes through android.util.Log, which needs no configuration.
 */
package com.google.code.microlog4android.config;

import android.content.Context;

public class PropertyConfigurator {
	public static PropertyConfigurator getConfigurator(Context context) {
		return new PropertyConfigurator();
	}

	public void configure() {
	}
}
