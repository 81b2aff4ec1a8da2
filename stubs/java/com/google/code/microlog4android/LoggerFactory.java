/* Stand-in for microlog4android (not served by any registry): see Logger. */
package com.google.code.microlog4android;

public class LoggerFactory {
	private static final Logger LOGGER = new Logger("microlog");

	public static Logger getLogger() {
		return LOGGER;
	}
}
