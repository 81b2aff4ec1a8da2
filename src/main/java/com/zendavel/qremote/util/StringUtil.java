package com.zendavel.qremote.util;

public class StringUtil {

	/** The parts joined in order, e.g. getString("<cmd>", "Launch", "</cmd>") gives "<cmd>Launch</cmd>". */
	public static String getString(String... parts) {
		StringBuilder stringBuilder = new StringBuilder();
		for (String part : parts)
			stringBuilder.append(part);
		return stringBuilder.toString();
	}
}
