/*
 * Part of the stand-in NAS (a device, not rebuilt): the agent port (9812). It takes the app's XML
 * commands, one-phase (read, act, close) or two-phase, and keeps the NAS's TV apps, its HD Station
 * version and the app now running on the TV ("" when the TV shows the home screen).
 *   LoginAck       two-phase, answers result 0
 *   GetQPKGList    two-phase, answers the TV apps with the HD Station version and model names
 *   GetIcon        an app's icon of a type (iconPhone, iconPad): first the header
 *                  c<logo size='N'/>, then, when the command comes again, the N bytes of a PNG
 *   Launch         one-phase, runs the named app; an unknown name is refused
 *   KillAll        one-phase, closes the running app: the TV goes back home
 */
package standin.nas;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AgentPort {
	private static final Pattern CMD = Pattern.compile("<cmd>(.*?)</cmd>", Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param>(.*?)</param>", Pattern.DOTALL);
	private static final Pattern TYPE = Pattern.compile("<type>(.*?)</type>", Pattern.DOTALL);
	private static final String REFUSED = "<QDocRoot version='1.0'><result>-1</result></QDocRoot>\n";
	private final StandInNas nas;
	int logins = 0;

	/** A TV app: the name Launch takes, the name shown, its id, and which icons it has. */
	public static class TvApp {
		public final String name;
		public final String displayName;
		public final String uuid;
		public final boolean iconPhone;
		public final boolean iconPad;
		final Color color;

		public TvApp(String name, String displayName, String uuid, boolean iconPhone, boolean iconPad, Color color) {
			this.name = name;
			this.displayName = displayName;
			this.uuid = uuid;
			this.iconPhone = iconPhone;
			this.iconPad = iconPad;
			this.color = color;
		}
	}

	/** The TV apps in the order the list gives them; a test may change it. */
	public final List<TvApp> apps = Collections.synchronizedList(new ArrayList<>(Arrays.asList(
			new TvApp("QTV-Settings", "Settings", "6a1c0b7e-0001", true, true, new Color(0x60, 0x7D, 0x8B)),
			new TvApp("XBMC", "Media Center", "6a1c0b7e-0002", true, true, new Color(0x1E, 0x88, 0xE5)),
			new TvApp("Youtube", "Video", "6a1c0b7e-0003", true, true, new Color(0xE5, 0x39, 0x35)),
			new TvApp("Browser", "Web Browser", "6a1c0b7e-0004", true, true, new Color(0x43, 0xA0, 0x47)))));
	public final String hdStationVersion = "3.1.0";
	private String runningApp = "";

	AgentPort(StandInNas nas) {
		this.nas = nas;
	}

	/** The app on the TV, "" for the home screen. */
	public synchronized String runningApp() {
		return runningApp;
	}

	/** Reads one command: bytes up to the end of its QDocRoot element; null when the peer closed. */
	static String readCommand(InputStream in) throws IOException {
		ByteArrayOutputStream command = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			command.write(b);
			if (command.toString(StandardCharsets.UTF_8).endsWith("</QDocRoot>"))
				return command.toString(StandardCharsets.UTF_8);
		}
		return command.size() == 0 ? null : command.toString(StandardCharsets.UTF_8);
	}

	static String value(String xml, Pattern pattern) {
		Matcher matcher = pattern.matcher(xml);
		return matcher.find() ? matcher.group(1).trim() : "";
	}

	void serve(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();
		String command = readCommand(in);
		if (command == null)
			return;
		String cmd = value(command, CMD);
		StandInNas.log("agent: " + cmd);
		if (cmd.equals("LoginAck")) {
			synchronized (this) {
				logins++;
			}
			twoPhase(in, out, "<QDocRoot version='1.0'><result>0</result></QDocRoot>\n");
		} else if (cmd.equals("GetQPKGList")) {
			twoPhase(in, out, listReply());
		} else if (cmd.equals("GetIcon")) {
			sendIcon(in, out, value(command, PARAM), value(command, TYPE));
		} else if (cmd.equals("Launch")) {
			String name = value(command, PARAM);
			synchronized (this) {
				if (find(name) == null) {
					StandInNas.log("agent: Launch refused, no app named " + name);
					return;
				}
				runningApp = name;
			}
			StandInNas.log("agent: TV runs " + name);
		} else if (cmd.equals("KillAll")) {
			synchronized (this) {
				runningApp = "";
			}
			StandInNas.log("agent: TV back home");
		} else {
			StandInNas.log("agent: unknown command refused");
		}
	}

	private TvApp find(String name) {
		synchronized (apps) {
			for (TvApp app : apps)
				if (app.name.equals(name))
					return app;
		}
		return null;
	}

	private String listReply() {
		StringBuilder reply = new StringBuilder("<QDocRoot version='1.0'>\n");
		reply.append("<hd_station_version>").append(hdStationVersion).append("</hd_station_version>\n");
		reply.append("<model_name>").append(nas.modelName).append("</model_name>\n");
		reply.append("<internal_model_name>").append(nas.internalModelName).append("</internal_model_name>\n");
		reply.append("<display_model_name>").append(nas.displayModelName).append("</display_model_name>\n");
		synchronized (apps) {
			for (TvApp app : apps)
				reply.append("<qpkg name='").append(app.name).append("' display_name='").append(app.displayName)
						.append("' uuid='").append(app.uuid).append("' icon_phone='").append(app.iconPhone ? "yes" : "no")
						.append("' icon_pad='").append(app.iconPad ? "yes" : "no").append("'/>\n");
		}
		StandInNas.log("agent: list of " + apps.size() + " apps, HD Station " + hdStationVersion);
		return reply.append("</QDocRoot>\n").toString();
	}

	/** The header first; the PNG's bytes after the command comes again. A phone icon is 48 px, a pad icon 96 px. */
	private void sendIcon(InputStream in, OutputStream out, String name, String type) throws IOException {
		TvApp app = find(name);
		boolean pad = type.equals("iconPad");
		boolean hasIcon = app != null && (pad ? app.iconPad : type.equals("iconPhone") && app.iconPhone);
		if (!hasIcon) {
			StandInNas.log("agent: no " + type + " icon for " + name);
			out.write(REFUSED.getBytes(StandardCharsets.UTF_8));
			return;
		}
		int size = pad ? 96 : 48;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				image.setRGB(x, y, app.color.getRGB());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		out.write(("c<logo size='" + png.size() + "'/>").getBytes(StandardCharsets.UTF_8));
		out.flush();
		if (readCommand(in) == null)
			return;
		png.writeTo(out);
		out.flush();
		StandInNas.log("agent: " + type + " icon of " + name + ", " + png.size() + " bytes");
	}

	/** The two-phase exchange: answer the first sending, read the command again, answer, close. */
	static void twoPhase(InputStream in, OutputStream out, String reply) throws IOException {
		out.write("<QDocRoot version='1.0'><ack>1</ack></QDocRoot>".getBytes(StandardCharsets.UTF_8));
		out.flush();
		readCommand(in);
		out.write(reply.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
