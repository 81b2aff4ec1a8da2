/*
 * Part of the stand-in NAS (a device, not rebuilt): the control port (5583). The app keeps one
 * connection open and sends its control packets on it in the format written at the top of the
 * app's RemoteMenuSetting: type (4 bytes), payload length (4 bytes), payload. Each packet is
 * decoded, printed and applied to the TV's input state kept here: keys held down, the text in the
 * TV's input field (typed characters and text, the delete key), the cursor on a 1920x1080 screen,
 * and the clicks made. A stopped NAS drops the connection.
 */
package standin.nas;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ControlPort {
	public static final int SCREEN_WIDTH = 1920;
	public static final int SCREEN_HEIGHT = 1080;
	private static final int KEY_DELETE = 51;
	private static final Map<Integer, String> KEY_NAMES = new HashMap<>();
	static {
		String[] names = { "123 LEFT", "124 RIGHT", "125 DOWN", "126 UP", "36 OK", "53 BACK", "51 DELETE", "436 HOME",
				"287 INFO", "289 PLAY", "430 STOP", "428 PAUSE", "432 REWIND", "472 FORWARD", "429 PREVIOUS", "427 NEXT",
				"379 VOLUME_UP", "378 VOLUME_DOWN", "377 MUTE" };
		for (String name : names)
			KEY_NAMES.put(Integer.valueOf(name.substring(0, name.indexOf(' '))), name.substring(name.indexOf(' ') + 1));
	}

	private final StandInNas nas;
	private final List<String> events = new ArrayList<>();
	private final Set<Integer> keysDown = new HashSet<>();
	private final Set<Integer> buttonsDown = new HashSet<>();
	private final StringBuilder text = new StringBuilder();
	private final List<String> clicks = new ArrayList<>();
	private int cursorX = SCREEN_WIDTH / 2;
	private int cursorY = SCREEN_HEIGHT / 2;

	ControlPort(StandInNas nas) {
		this.nas = nas;
	}

	/** What arrived, in order: "key down UP", "key up UP", "char a", "text ...", "move 5,-3", "button down left". */
	public synchronized List<String> events() {
		return new ArrayList<>(events);
	}

	/** The TV's input field. */
	public synchronized String text() {
		return text.toString();
	}

	public synchronized int cursorX() {
		return cursorX;
	}

	public synchronized int cursorY() {
		return cursorY;
	}

	/** Each press and release of a button, e.g. "left click at 960,540". A tap clicks left. */
	public synchronized List<String> clicks() {
		return new ArrayList<>(clicks);
	}

	void serve(Socket socket) throws IOException {
		synchronized (nas) {
			nas.closeOnStop(socket);
		}
		DataInputStream in = new DataInputStream(socket.getInputStream());
		while (true) {
			int type;
			byte[] payload;
			try {
				type = in.readInt();
				payload = new byte[in.readInt()];
				in.readFully(payload);
			} catch (EOFException e) {
				return;
			}
			apply(type, ByteBuffer.wrap(payload));
		}
	}

	private synchronized void apply(int type, ByteBuffer payload) {
		String event;
		switch (type) {
			case 1:
			case 2: {
				int code = payload.getInt();
				String name = KEY_NAMES.containsKey(code) ? KEY_NAMES.get(code) : String.valueOf(code);
				if (type == 2) {
					keysDown.add(code);
					if (code == KEY_DELETE && text.length() > 0)
						text.delete(text.offsetByCodePoints(text.length(), -1), text.length());
				} else {
					keysDown.remove(code);
				}
				event = (type == 2 ? "key down " : "key up ") + name;
				break;
			}
			case 3: {
				int dx = payload.getInt();
				int dy = payload.getInt();
				cursorX = Math.max(0, Math.min(SCREEN_WIDTH - 1, cursorX + dx));
				cursorY = Math.max(0, Math.min(SCREEN_HEIGHT - 1, cursorY + dy));
				event = "move " + dx + "," + dy;
				break;
			}
			case 4:
			case 5: {
				int button = payload.getInt();
				String name = button == 0 ? "left" : button == 1 ? "right" : button == 256 ? "tap" : String.valueOf(button);
				if (type == 5) {
					buttonsDown.add(button);
				} else if (buttonsDown.remove(button)) {
					clicks.add((button == 1 ? "right" : "left") + " click at " + cursorX + "," + cursorY);
				}
				event = (type == 5 ? "button down " : "button up ") + name;
				break;
			}
			case 13: {
				int character = payload.getInt();
				if (!Character.isValidCodePoint(character)) {
					event = "char " + character + " ignored";
					break;
				}
				text.appendCodePoint(character);
				event = "char " + new String(Character.toChars(character));
				break;
			}
			case 14: {
				String typed = new String(payload.array(), StandardCharsets.UTF_8);
				text.append(typed);
				event = "text " + typed;
				break;
			}
			default:
				event = "unknown packet type " + type;
		}
		events.add(event);
		StandInNas.log("control: " + event + (type == 3 ? " -> cursor " + cursorX + "," + cursorY : "")
				+ (type == 2 || type >= 13 ? " -> text \"" + text + "\"" : ""));
	}
}
