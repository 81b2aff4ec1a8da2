/*
 * Part of the stand-in NAS (a device, not rebuilt): the Alice port (9813), through which the app
 * reads and sets the TV output's resolution and overscan with xrandr commands.
 * A command comes as a 4-byte length (most significant byte first) and the encrypted bytes of a
 * NUL-terminated UTF-8 string: AES-128/CBC/PKCS#5 under the key the app's AliceAESCoder uses, the
 * 16-byte IV first. The reply goes back as plain UTF-8 text behind a 4-byte length.
 * The display state is kept here: the outputs with their modes and rates, the current output, mode
 * and rate, the preferred mode, and the overscan (in tenths of a percent).
 */
package standin.nas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AlicePort {
	private static final byte[] KEY = "QremoteAliceKey1".getBytes(StandardCharsets.US_ASCII);
	private static final String PREFIX = "#/usr/bin/alice xrandr ";

	/** output name -> mode -> rates, in the order xrandr lists them */
	private final Map<String, Map<String, List<String>>> outputs = new LinkedHashMap<>();
	private String currentOutput = "HDMI-1";
	private String currentMode = "1920x1080";
	private String currentRate = "60";
	private final String preferMode = "1920x1080";
	private final String preferRate = "60";
	private int overscanTenths = 0;

	AlicePort() {
		Map<String, List<String>> hdmi = new LinkedHashMap<>();
		hdmi.put("1920x1080", new ArrayList<>(Arrays.asList("60", "50")));
		hdmi.put("1280x720", new ArrayList<>(Arrays.asList("60", "50")));
		hdmi.put("720x576", new ArrayList<>(Arrays.asList("50")));
		outputs.put(currentOutput, hdmi);
	}

	/** The current mode as "mode@rate". */
	public synchronized String currentMode() {
		return currentMode + "@" + currentRate;
	}

	/** The overscan as the app's settings write it, e.g. "1.5". */
	public synchronized String overscan() {
		return (overscanTenths / 10) + "." + (overscanTenths % 10);
	}

	/** The TV on that output no longer offers this mode (e.g. another TV was plugged in). */
	public synchronized void removeMode(String output, String mode) {
		outputs.get(output).remove(mode);
	}

	void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		int length = in.readInt();
		byte[] encrypted = new byte[length];
		in.readFully(encrypted);
		String command;
		try {
			command = new String(decrypt(encrypted), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			StandInNas.log("alice: cannot decrypt: " + e);
			return;
		}
		if (command.endsWith("\0"))
			command = command.substring(0, command.length() - 1);
		StandInNas.log("alice: " + command);
		byte[] reply = run(command).getBytes(StandardCharsets.UTF_8);
		out.writeInt(reply.length);
		out.write(reply);
		out.flush();
	}

	private static byte[] decrypt(byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(data, 0, 16));
		return cipher.doFinal(data, 16, data.length - 16);
	}

	synchronized String run(String command) {
		if (!command.startsWith(PREFIX))
			return retCode(-1);
		List<String> args = Arrays.asList(command.substring(PREFIX.length()).trim().split("\\s+"));
		if (args.equals(Arrays.asList("-q")))
			return query();
		if (args.size() == 6 && args.get(0).equals("--output") && args.get(2).equals("--mode") && args.get(4).equals("--rate"))
			return setMode(args.get(1), args.get(3), args.get(5));
		if (args.size() == 2 && args.get(0).equals("--overscan")) {
			try {
				overscanTenths = Integer.parseInt(args.get(1));
			} catch (NumberFormatException e) {
				return retCode(-1);
			}
			return retCode(0);
		}
		return retCode(-1);
	}

	private String setMode(String output, String mode, String rate) {
		Map<String, List<String>> modes = outputs.get(output);
		if (modes == null || !modes.containsKey(mode) || !modes.get(mode).contains(rate)) {
			StandInNas.log("alice: " + output + " has no mode " + mode + "@" + rate);
			return retCode(-1);
		}
		currentOutput = output;
		currentMode = mode;
		currentRate = rate;
		return retCode(0);
	}

	private static String retCode(int code) {
		return "<root><retCode>" + code + "</retCode></root>";
	}

	private String query() {
		StringBuilder xml = new StringBuilder("<root>");
		xml.append("<overscan>").append(overscan()).append("</overscan>");
		xml.append("<current>").append(output(currentOutput, currentMode, currentRate)).append("</current>");
		xml.append("<prefer>").append(output(currentOutput, preferMode, preferRate)).append("</prefer>");
		xml.append("<modes>");
		for (Map.Entry<String, Map<String, List<String>>> output : outputs.entrySet()) {
			xml.append("<output name=\"").append(output.getKey()).append("\">");
			for (Map.Entry<String, List<String>> mode : output.getValue().entrySet()) {
				xml.append("<mode value=\"").append(mode.getKey()).append("\">");
				for (String rate : mode.getValue())
					xml.append("<rate>").append(rate).append("</rate>");
				xml.append("</mode>");
			}
			xml.append("</output>");
		}
		xml.append("</modes></root>");
		return xml.toString();
	}

	private static String output(String name, String mode, String rate) {
		return "<output name=\"" + name + "\"><mode>" + mode + "</mode><rate>" + rate + "</rate></output>";
	}
}
