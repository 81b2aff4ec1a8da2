package com.zendavel.qremote.util;

import com.lanmetro.debugtools.DebugLog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the commands sent to the NAS's Alice port and frames their length.
 * A command is encrypted with AES-128 in CBC mode with PKCS#5 padding under the fixed KEY below;
 * the encrypted form is a fresh random 16-byte IV followed by the cipher text. The NAS decrypts it
 * with the same key. A frame length is 4 bytes, most significant byte first.
 */
public class AliceAESCoder
{
	private static final byte[] KEY = "QremoteAliceKey1".getBytes(StandardCharsets.US_ASCII);
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	/** Returns the IV followed by the cipher text, or null when the cipher is not available. */
	public byte[] encrypt(byte[] plain)
	{
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plain);
			byte[] result = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, result, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return result;
		} catch (GeneralSecurityException e) {
			DebugLog.log("[QNAP]---encrypt failed: " + e.getMessage());
			return null;
		}
	}

	public static byte[] intToByteArray(int value)
	{
		return new byte[] {
				(byte) (value >>> 24),
				(byte) (value >>> 16),
				(byte) (value >>> 8),
				(byte) value };
	}

	/** Reads the first 4 bytes, most significant first. */
	public static int byteArrayToInt(byte[] bytes)
	{
		return ((bytes[0] & 0xff) << 24)
				| ((bytes[1] & 0xff) << 16)
				| ((bytes[2] & 0xff) << 8)
				| (bytes[3] & 0xff);
	}
}
