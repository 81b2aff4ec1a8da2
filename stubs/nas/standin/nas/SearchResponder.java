/*
 * Part of the stand-in NAS (a device, not rebuilt): the UDP search (port 8097). It answers each
 * search request with this NAS's name and model names (kept in StandInNas) and its MAC address,
 * sent from the address its TCP ports listen on. Packet layout: the app's
 * QtsUdpProtocols (header 'Q' 'U', 2-byte command id, 6-byte MAC; tags of 2-byte id, 2-byte length,
 * data). Requests are received on every address of the machine, so broadcasts are answered too.
 */
package standin.nas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SearchResponder {
	public static final int SEARCH_PORT = 8097;
	private static final int CMD_SEARCH_REQUEST = 0;
	private static final int CMD_SEARCH_ANSWER = 1;

	public final byte[] mac = {0x02, 0x00, 0x5e, 0x10, 0x20, 0x30};

	private final StandInNas nas;

	SearchResponder(StandInNas nas) {
		this.nas = nas;
	}

	void start() throws IOException {
		DatagramSocket requests = new DatagramSocket(null);
		requests.setReuseAddress(true);
		requests.bind(new InetSocketAddress(SEARCH_PORT));
		nas.closeOnStop(requests);
		DatagramSocket answers = new DatagramSocket(new InetSocketAddress(nas.address, 0));
		nas.closeOnStop(answers);
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[1500];
			while (!requests.isClosed()) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					requests.receive(packet);
					if (packet.getLength() < 10 || buffer[0] != 'Q' || buffer[1] != 'U'
							|| ((buffer[2] & 0xff) << 8 | (buffer[3] & 0xff)) != CMD_SEARCH_REQUEST)
						continue;
					StandInNas.log("search: request from " + packet.getSocketAddress());
					byte[] answer = answer();
					answers.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
				} catch (IOException e) {
					if (!requests.isClosed())
						StandInNas.log("search: " + e.getMessage());
				}
			}
		}, "stand-in NAS search " + SEARCH_PORT);
		thread.setDaemon(true);
		thread.start();
	}

	byte[] answer() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('Q');
		out.write('U');
		out.write(0);
		out.write(CMD_SEARCH_ANSWER);
		out.writeBytes(mac);
		text(out, 1, nas.name);
		tag(out, 32, new byte[] {0, 0, 0, 1});
		text(out, 40, nas.modelName);
		text(out, 41, nas.internalModelName);
		tag(out, 48, mac);
		text(out, 73, nas.displayModelName);
		return out.toByteArray();
	}

	private static void text(ByteArrayOutputStream out, int id, String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, data, 0, bytes.length);
		tag(out, id, data);
	}

	private static void tag(ByteArrayOutputStream out, int id, byte[] data) {
		out.write(id >> 8);
		out.write(id);
		out.write(data.length >> 8);
		out.write(data.length);
		out.writeBytes(data);
	}
}
