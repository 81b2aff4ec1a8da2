package standin.nas;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/** The control port (5583): the app keeps one connection open and sends its control packets on it. */
class ControlPort {
	private final StandInNas nas;

	ControlPort(StandInNas nas) {
		this.nas = nas;
	}

	void serve(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		byte[] buffer = new byte[1024];
		while (in.read(buffer) != -1) {
		}
	}
}
