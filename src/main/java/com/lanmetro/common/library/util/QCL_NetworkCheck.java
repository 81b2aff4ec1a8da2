/*
 * Reports whether the device is online and over which link, using the system's active network, and
 * finds a local IPv4 address by walking the network interfaces. getActiveNetworkInfo is the only
 * place that sets the shared static connectiveType. So isNetworkAvailable and isWifi refresh it as
 * a side effect, and getConnectiveType just reports the result of the last such call.
 */
package com.lanmetro.common.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state checks. getConnectiveType gives the type seen by the last isNetworkAvailable or
 * isWifi call: 0 none, 1 mobile, 2 Wi-Fi, 3 another (e.g. Ethernet).
 */
public class QCL_NetworkCheck {

    /**
     * Starts at 0, so getConnectiveType reports none until a check has run.
     */
    private static int connectiveType = 0;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager == null ? null : connManager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none, type 0, the same as having no
        // network at all.
        if (info == null || !info.isConnected())
            connectiveType = 0;
        else if (info.getType() == ConnectivityManager.TYPE_WIFI)
            connectiveType = 2;
        else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            connectiveType = 1;
        else
            connectiveType = 3;
        // The info is returned even when it is not connected, so callers must test isConnected
        // themselves.
        return info;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        // The returned info is ignored; the call is made only to refresh connectiveType.
        getActiveNetworkInfo(context);
        return connectiveType == 2;
    }

    public static int getConnectiveType() {
        return connectiveType;
    }

    /** The first IPv4 address of an interface that is not loopback (the one caller asks for IPv4); "" if none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them, and
            // the first match wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces ends the scan, and "" is returned.
            e.printStackTrace();
        }
        return "";
    }
}
