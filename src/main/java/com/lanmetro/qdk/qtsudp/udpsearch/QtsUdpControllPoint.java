package com.lanmetro.qdk.qtsudp.udpsearch;

import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.qdk.qtsudp.protocol.QtsUdpProtocols;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;

/**
 * The searching side of the UDP search. It sends the search request (see QtsUdpProtocols) from
 * its own socket to the search port of the search address; every NAS listening there answers to
 * that socket. The search address is the LAN broadcast address unless the system property
 * qremote.search.address names another one (e.g. 127.0.0.1, so nothing leaves this machine).
 */
public class QtsUdpControllPoint {
	public static final String SEARCH_ADDRESS_PROPERTY = "qremote.search.address";
	public static final String DEFAULT_SEARCH_ADDRESS = "255.255.255.255";
	private static final int RECEIVE_BUFFER_SIZE = 65535;

	private int mPort;
	private DatagramSocket mSocket = null;
	private Thread mReceiveThread = null;

	/**
	 * port is the UDP port the NAS devices listen on for the search request.
	 */
	public QtsUdpControllPoint(int port) {
		mPort = port;
	}

	/**
	 * Opens the socket and sends the search request. A request that cannot be sent (e.g. no
	 * network) is only logged: the search then finds nothing.
	 */
	public synchronized void start() throws SocketException {
		stop();
		mSocket = new DatagramSocket();
		mSocket.setBroadcast(true);
		byte[] request = new byte[QtsUdpProtocols.HEADER_SIZE];
		request[0] = QtsUdpProtocols.SIGNATURE[0];
		request[1] = QtsUdpProtocols.SIGNATURE[1];
		request[3] = QtsUdpProtocols.CMD_SEARCH_REQUEST;
		try {
			InetAddress address = InetAddress.getByName(System.getProperty(SEARCH_ADDRESS_PROPERTY, DEFAULT_SEARCH_ADDRESS));
			mSocket.send(new DatagramPacket(request, request.length, address, mPort));
		} catch (IOException e) {
			DebugLog.log(e);
		}
	}

	public synchronized void stop() {
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
		}
	}

	/**
	 * Starts as start() does, then hands every packet received on the socket to event, on a thread
	 * of its own, until asyncStop.
	 */
	public synchronized void asyncStart(final QtsUdpPacketReceivedEvent event) throws SocketException {
		start();
		final DatagramSocket socket = mSocket;
		mReceiveThread = new Thread(new Runnable() {
			public void run() {
				while (!socket.isClosed()) {
					DatagramPacket packet = new DatagramPacket(new byte[RECEIVE_BUFFER_SIZE], RECEIVE_BUFFER_SIZE);
					try {
						socket.receive(packet);
					} catch (IOException e) {
						return;
					}
					// Copied to the packet's length: the receiver parses it later, on another thread.
					byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
					event.fire(new QtsUdpPacketReceivedEventParam(data, packet.getAddress().toString()));
				}
			}
		}, "QtsUdpControllPoint receive");
		mReceiveThread.setDaemon(true);
		mReceiveThread.start();
	}

	public synchronized void asyncStop() {
		stop();
		mReceiveThread = null;
	}
}
