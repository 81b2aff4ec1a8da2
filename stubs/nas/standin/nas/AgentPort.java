package standin.nas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The agent port (9812): XML commands, one-phase (read, act, close) or two-phase. */
class AgentPort {
	private static final Pattern CMD = Pattern.compile("<cmd>(.*?)</cmd>", Pattern.DOTALL);
	private final StandInNas nas;
	int logins = 0;

	AgentPort(StandInNas nas) {
		this.nas = nas;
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
		} else {
			StandInNas.log("agent: unknown command refused");
		}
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
