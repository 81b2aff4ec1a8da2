/*
 * Stand-in for the NAS (a device, not rebuilt): a small program that plays the NAS's side of every
 * exchange the app has, on this machine. It keeps its state and computes each answer from it.
 * Ports: agent 9812 (AgentPort), control 5583 (ControlPort), Alice 9813 (AlicePort), UDP search
 * (SearchResponder). Run: see the README.
 */
package standin.nas;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class StandInNas {
	public static final int AGENT_PORT = 9812;
	public static final int CONTROL_PORT = 5583;
	public static final int ALICE_PORT = 9813;

	public final InetAddress address;
	/** This NAS's name and model names, as the search and the agent's list give them. */
	public final String name = "StandInNAS";
	public final String modelName = "SN-100";
	public final String internalModelName = "SN100";
	public final String displayModelName = "Stand-in NAS SN-100";
	/** The Alice port's display state (resolution, overscan). */
	public final AlicePort alice = new AlicePort();
	/** The agent port's state (TV apps, the running app) and the control port's (keys, text, cursor, clicks). */
	public final AgentPort agent = new AgentPort(this);
	public final ControlPort control = new ControlPort(this);
	/** The UDP search's answer: this NAS's name, MAC address and model names. */
	public final SearchResponder search = new SearchResponder(this);
	private final List<ServerSocket> servers = new ArrayList<>();
	private final List<AutoCloseable> others = new ArrayList<>();
	private final List<Thread> acceptors = new ArrayList<>();

	public StandInNas(String address) throws IOException {
		this.address = InetAddress.getByName(address);
	}

	/** What each connection on a port does; the connection is closed after it returns. */
	interface Session {
		void run(Socket socket) throws IOException;
	}

	public synchronized StandInNas start() throws IOException {
		listen(AGENT_PORT, agent::serve);
		listen(CONTROL_PORT, control::serve);
		listen(ALICE_PORT, alice::serve);
		search.start();
		return this;
	}

	void listen(int port, Session session) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(address, port));
		servers.add(server);
		Thread thread = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					new Thread(() -> {
						try (Socket s = socket) {
							session.run(s);
						} catch (IOException e) {
							log("port " + port + ": " + e.getMessage());
						}
					}).start();
				} catch (IOException e) {
					return;
				}
			}
		}, "stand-in NAS port " + port);
		thread.setDaemon(true);
		thread.start();
		acceptors.add(thread);
	}

	void closeOnStop(AutoCloseable closeable) {
		others.add(closeable);
	}

	public synchronized void stop() {
		for (ServerSocket server : servers) {
			try {
				server.close();
			} catch (IOException ignored) {
			}
		}
		servers.clear();
		// A closed port is free only once its accept thread has left accept().
		for (Thread acceptor : acceptors) {
			try {
				acceptor.join(5000);
			} catch (InterruptedException ignored) {
			}
		}
		acceptors.clear();
		for (AutoCloseable closeable : others) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
		others.clear();
	}

	static void log(String line) {
		System.out.println("[stand-in NAS] " + line);
	}

	public static void main(String[] args) throws Exception {
		StandInNas nas = new StandInNas(args.length > 0 ? args[0] : "127.0.0.1").start();
		log("listening on " + nas.address.getHostAddress());
		Thread.currentThread().join();
	}
}
