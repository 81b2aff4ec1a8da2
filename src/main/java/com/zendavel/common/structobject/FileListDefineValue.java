/*
 * Holds fixed lookup tables from lower-case file extension to MIME type for four media groups,
 * each built once at class load by a helper that reads alternating key and value arguments.
 */
package com.zendavel.common.structobject;

import java.util.HashMap;

/** The file types FileItem knows: lower-case extension -> MIME type. */
public class FileListDefineValue {
	public static final HashMap<String, String> AUDIO_TYPE_LIST = map(
			"mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav",
			"flac", "audio/flac", "ogg", "audio/ogg", "wma", "audio/x-ms-wma");
	public static final HashMap<String, String> VIDEO_TYPE_LIST = map(
			"mp4", "video/mp4", "m4v", "video/x-m4v", "mkv", "video/x-matroska", "avi", "video/x-msvideo",
			"mov", "video/quicktime", "wmv", "video/x-ms-wmv", "3gp", "video/3gpp", "ts", "video/mp2t");
	public static final HashMap<String, String> PHOTO_TYPE_LIST = map(
			"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
			"bmp", "image/bmp", "webp", "image/webp");
	public static final HashMap<String, String> DOCUMENT_TYPE_LIST = map(
			"txt", "text/plain", "pdf", "application/pdf", "doc", "application/msword",
			"xls", "application/vnd.ms-excel", "ppt", "application/vnd.ms-powerpoint");

	/**
	 * Arguments are read as key, value pairs: map("mp3", "audio/mpeg") gives one entry, and a
	 * repeated key keeps its last value.
	 */
	private static HashMap<String, String> map(String... pairs) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], pairs[i + 1]);
		return map;
	}
}
