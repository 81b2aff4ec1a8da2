package com.zendavel.qremote.controller;

import com.lanmetro.debugtools.DebugLog;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * The packets sent on the control port (5583), one after another on the one open connection.
 * This format is this project's own.
 *
 * Each packet is
 *   type     4 bytes, big-endian
 *   length   4 bytes, big-endian: the number of payload bytes that follow
 *   payload  length bytes
 *
 * type  meaning              payload
 *   1   key released         key code, 4 bytes
 *   2   key pressed          key code, 4 bytes
 *   3   cursor moved         dx then dy in pixels, 4 bytes each (signed)
 *   4   mouse button up      button, 4 bytes
 *   5   mouse button down    button, 4 bytes
 *  13   character typed      the character's Unicode value, 4 bytes
 *  14   text typed           the text's UTF-8 bytes
 *
 * Key codes are the ones QremoteActivity sends: 123 left, 124 right, 125 down, 126 up, 36 OK,
 * 53 back, 51 delete, 436 home, 287 info, 289 play, 430 stop, 428 pause, 432 rewind, 472 forward,
 * 429 previous, 427 next, 379 volume up, 378 volume down, 377 mute.
 * Buttons: 0 left, 1 right, 256 a tap on the touch pad (a left click where the cursor is).
 */
public class RemoteMenuSetting {

	public static final int TYPE_MOUSE_MOVE = 3;
	public static final int TYPE_TEXT = 14;

	/** A packet with one 4-byte value: a key, a button or a typed character. */
	public static byte[] createPacket(int type, int value) {
		return ByteBuffer.allocate(12).putInt(type).putInt(4).putInt(value).array();
	}

	public static byte[] createMovePacket(int dx, int dy) {
		return ByteBuffer.allocate(16).putInt(TYPE_MOUSE_MOVE).putInt(8).putInt(dx).putInt(dy).array();
	}

	public static byte[] createTextPacket(byte[] utf8Text) {
		return ByteBuffer.allocate(8 + utf8Text.length).putInt(TYPE_TEXT).putInt(utf8Text.length).put(utf8Text).array();
	}

	public static byte[] encodeUtf8(String text) {
		return text.getBytes(Charset.forName("UTF-8"));
	}

	/** Logs the bytes in hex, e.g. "str: e6 97 a5". */
	public static void printByte(String tag, byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder(tag).append(":");
		for (byte b : bytes)
			stringBuilder.append(String.format(" %02x", b & 0xff));
		DebugLog.log(stringBuilder.toString());
	}
}
