package com.lanmetro.qdk.qtsudp.udpsearch;

import java.util.ArrayList;

/**
 * A NAS found by the UDP search, as its answer describes it.
 */
public class QtsUdpServerDeviceItem {
	private String mServerName = "";
	private String mLocalAddress = "";
	private int mConfigured = -1;
	private int mAdminPortNumber = -1;
	private ArrayList<String> mMacList = null;
	private String mPreamble = "";

	/**
	 * configured is the answer's configured flag (tag 32), adminPortNumber its system port (tag 53),
	 * preamble the MAC address of its header.
	 */
	public QtsUdpServerDeviceItem(String serverName, String localAddress, int configured,
			int adminPortNumber, ArrayList<String> macList, String preamble) {
		mServerName = serverName;
		mLocalAddress = localAddress;
		mConfigured = configured;
		mAdminPortNumber = adminPortNumber;
		mMacList = macList;
		mPreamble = preamble;
	}

	public String getServerName() {
		return mServerName;
	}

	public String getLocalAddress() {
		return mLocalAddress;
	}

	public boolean getIsConfigured() {
		return mConfigured == 1;
	}

	public int getAdminPortNumber() {
		return mAdminPortNumber;
	}

	public String getPreamble() {
		return mPreamble;
	}
}
