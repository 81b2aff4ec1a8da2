package com.lanmetro.qdk.qtsudp.udpsearch;

/**
 * One received packet: its bytes and the address it came from.
 */
public class QtsUdpPacketReceivedEventParam {
	private byte[] mData = null;
	private String mLocalAddress = "";

	public QtsUdpPacketReceivedEventParam(byte[] data, String localAddress) {
		mData = data;
		mLocalAddress = localAddress;
	}

	public byte[] getByteArrayData() {
		return mData;
	}

	/**
	 * The sender's address as InetAddress.toString() gives it, e.g. "/192.168.1.10": the text after
	 * "/" is the address.
	 */
	public String getLocalAddress() {
		return mLocalAddress;
	}
}
