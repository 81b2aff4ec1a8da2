package com.lanmetro.qdk.qtsudp.protocol;

import java.util.ArrayList;

/**
 * Reads the packets of the UDP search.
 *
 * Packet layout (every packet, request and answer):
 *
 *   offset  size  field
 *   0       2     signature, the bytes 'Q' 'U'
 *   2       2     command id, big-endian: 0 = search request, 1 = search answer
 *   4       6     MAC address of the sender (all zero in a request)
 *   10      ...   tags, one after another up to the end of the packet; each tag is
 *                   2 bytes tag id (big-endian), 2 bytes data length n (big-endian), n bytes data
 *
 * A request is the header alone. A NAS answers it to the sender's address and port with command id
 * 1, its MAC in the header and these tags:
 *   1   server name, UTF-8 text
 *   32  configured flag, integer (1 = configured)
 *   40  model name, text
 *   41  internal model name, text
 *   48  MAC address list, 6 bytes per MAC address
 *   53  system (admin) port, integer
 *   73  display model name, text
 * Text carries a trailing 0 byte that the length counts. Integers are 4 bytes, big-endian.
 */
public class QtsUdpProtocols {

	public static final byte[] SIGNATURE = {'Q', 'U'};
	public static final int HEADER_SIZE = 10;
	public static final int CMD_SEARCH_REQUEST = 0;
	public static final int TAG_MAC_ADDRESS_LIST = 48;

	private static final int OFFSET_COMMAND_ID = 2;
	private static final int OFFSET_MAC_ADDRESS = 4;
	private static final int MAC_ADDRESS_SIZE = 6;
	private static final int TAG_HEADER_SIZE = 4;

	/**
	 * The command id of the header, or -1 when the data is no packet of this protocol.
	 */
	public static int getCmdHeaderCommandId(byte[] data) {
		if (data == null || data.length < HEADER_SIZE || data[0] != SIGNATURE[0] || data[1] != SIGNATURE[1])
			return -1;
		return readShort(data, OFFSET_COMMAND_ID);
	}

	/**
	 * The header's MAC address as "00-11-22-AA-BB-CC", or "" when the data is shorter than a header.
	 */
	public static String getCmdHeaderMacAddress(byte[] data) {
		if (data == null || data.length < HEADER_SIZE)
			return "";
		return formatMacAddress(data, OFFSET_MAC_ADDRESS);
	}

	/**
	 * Copies the data of the first tag with this id into out, at most outLen bytes, and returns the
	 * number of bytes copied (for text the trailing 0 byte included). Returns -1 when the tag is
	 * absent or the tags up to it are cut short.
	 */
	public static int getTagData(byte[] data, int dataLen, int tag, byte[] out, int outLen) {
		int offset = findTag(data, dataLen, tag);
		if (offset < 0)
			return -1;
		int length = Math.min(readShort(data, offset - 2), outLen);
		System.arraycopy(data, offset, out, 0, length);
		return length;
	}

	/**
	 * The 4-byte integer held by the tag, or -1 when the tag is absent or holds no 4 bytes.
	 */
	public static int getTagDataInt(byte[] data, int dataLen, int tag) {
		int offset = findTag(data, dataLen, tag);
		if (offset < 0 || readShort(data, offset - 2) != 4)
			return -1;
		return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
				| ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
	}

	/**
	 * The MAC addresses of the MAC address list tag, formatted as getCmdHeaderMacAddress does; empty
	 * when the tag is absent.
	 */
	public static ArrayList<String> getMacAddressListInBytes(byte[] data) {
		ArrayList<String> macList = new ArrayList<String>();
		int offset = data == null ? -1 : findTag(data, data.length, TAG_MAC_ADDRESS_LIST);
		if (offset < 0)
			return macList;
		int end = offset + readShort(data, offset - 2);
		for (; offset + MAC_ADDRESS_SIZE <= end; offset += MAC_ADDRESS_SIZE)
			macList.add(formatMacAddress(data, offset));
		return macList;
	}

	/**
	 * The offset of the tag's data, or -1 when it is absent or the tags up to it are cut short.
	 */
	private static int findTag(byte[] data, int dataLen, int tag) {
		if (getCmdHeaderCommandId(data) < 0)
			return -1;
		dataLen = Math.min(dataLen, data.length);
		int offset = HEADER_SIZE;
		while (offset + TAG_HEADER_SIZE <= dataLen) {
			int id = readShort(data, offset);
			int length = readShort(data, offset + 2);
			offset += TAG_HEADER_SIZE;
			if (offset + length > dataLen)
				return -1;
			if (id == tag)
				return offset;
			offset += length;
		}
		return -1;
	}

	private static int readShort(byte[] data, int offset) {
		return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
	}

	private static String formatMacAddress(byte[] data, int offset) {
		StringBuilder mac = new StringBuilder();
		for (int i = 0; i < MAC_ADDRESS_SIZE; i++) {
			if (i > 0)
				mac.append('-');
			mac.append(String.format("%02X", data[offset + i] & 0xff));
		}
		return mac.toString();
	}
}
