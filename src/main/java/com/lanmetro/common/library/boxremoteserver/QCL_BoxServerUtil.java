package com.lanmetro.common.library.boxremoteserver;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host name helpers for the server lists.
 */
public class QCL_BoxServerUtil {

    private static final ConcurrentHashMap<String, String> sResolvedHosts = new ConcurrentHashMap<>();

    /**
     * The IP address of a host name. Called while a list row is drawn, so it never waits on a
     * lookup: an address already known is returned, otherwise the name itself is returned and the
     * lookup runs in the background for the next call.
     */
    public static String transferHostNameToIP(String hostName) {
        if (hostName == null || hostName.isEmpty())
            return hostName;
        String ip = sResolvedHosts.get(hostName);
        if (ip != null)
            return ip;
        if (hostName.matches("[0-9.]+") || hostName.contains(":"))
            return hostName;
        sResolvedHosts.put(hostName, hostName);
        final String name = hostName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sResolvedHosts.put(name, InetAddress.getByName(name).getHostAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return hostName;
    }
}
