/*
 * Static helpers for a NAS client. They cover region-dependent cloud domain suffixes and port
 * strings held in mutable static fields, host, IP and DDNS string checks, and comparison of a
 * saved server against cloud lookup data. They also handle connection setup, recycling of view
 * background bitmaps, MAC address parsing and classification of model names. The non-final fields
 * keep their global values until updateMyqnapcloudDefString runs, so callers reading them depend
 * on that call having happened. checkIsLanIP builds on checkIsLanExternalIP and countOccurrences,
 * and checkIsSameNAS builds on getDeviceNameFromServer, checkIsDeviceName and
 * checkTwoAddressListIsTheSame.
 */
package com.lanmetro.common.library.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.R;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_DomainIPList;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.startupwizard.QCL_RegionUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class QCL_QNAPCommonResource {
    /**
     * Ends in ".c" so a single contains() check in getDeviceNameFromMyqnapcloudDDNS matches both
     * the ".com" and ".cn" domain suffixes.
     */
    public static final String MYQNAPCLOUD_LOWER_CASE_CONFIEM = ".myqnapcloud.c";
    public static final String MYQNAPCLOUD_LOWER_CASE_CONFIEM_ALPHA = ".alpha-myqnapcloud.c";
    public static final String TYPE_QUWAKEUP = "QWU";
    public static final String TYPE_QTSCLOUD = "qtscloud";
    public static final String TYPE_QUTSCLOUD = "qutscloud";
    public static final String TYPE_VQTS = "vqts";
    public static final String MYQNAPCLOUD_LOWER_CASE = "myqnapcloud";
    public static final String MYCLOUDNAS_LOWER_CASE = "mycloudnas";
    public static final String MYQNAPCLOUD_FULL_PATH_GLOBAL = ".myqnapcloud.com";
    public static final String MYQNAPCLOUD_ALPHA_FULL_PATH_GLOBAL = ".alpha-myqnapcloud.com";
    public static final String MYQNAPCLOUD_FULL_PATH_CHINA = ".myqnapcloud.cn";
    public static final String MYQNAPCLOUD_ALPHA_FULL_PATH_CHINA = ".alpha-myqnapcloud.cn";
    /**
     * Non-final and starts with the global value; updateMyqnapcloudDefString overwrites it
     * according to the detected region.
     */
    public static String MYQNAPCLOUD_ALPHA_FULL_PATH = MYQNAPCLOUD_ALPHA_FULL_PATH_GLOBAL;
    public static String MYQNAPCLOUD_FULL_PATH = MYQNAPCLOUD_FULL_PATH_GLOBAL;
    public static final String IS_QUWAKEUP_SUPPORT_INPUT_ACCOUNT = "1.2.0";

    public static final String SYSTEM_PORT_SSL_OFF_GLOBAL = "8080";
    public static final String SYSTEM_PORT_SSL_ON_GLOBAL = "443";
    public static final String SYSTEM_PORT_SSL_OFF_CHINA = "5000";
    public static final String SYSTEM_PORT_SSL_ON_CHINA = "5001";
    /**
     * Region-dependent like the field above, and paired with the int copies below, which
     * updateMyqnapcloudDefString keeps in step.
     */
    public static String SYSTEM_PORT_SSL_OFF = SYSTEM_PORT_SSL_OFF_GLOBAL;
    public static String SYSTEM_PORT_SSL_ON = SYSTEM_PORT_SSL_ON_GLOBAL;

    public static final String QNE_PORT_SSL_OFF_GLOBAL = "80";
    public static final String QNE_PORT_SSL_ON_GLOBAL = "443";

    public static final int SYSTEM_PORT_SSL_OFF_GLOBAL_INT = 8080;
    public static final int SYSTEM_PORT_SSL_OFF_CHINA_INT = 5000;
    public static int SYSTEM_PORT_SSL_OFF_INT = SYSTEM_PORT_SSL_OFF_GLOBAL_INT;

    public static final int SYSTEM_PORT_SSL_ON_GLOBAL_INT = 443;
    public static final int SYSTEM_PORT_SSL_ON_CHINA_INT = 5001;
    public static int SYSTEM_PORT_SSL_ON_INT = SYSTEM_PORT_SSL_ON_GLOBAL_INT;
    /**
     * Retry ports always hold the other region's ports, so with the global defaults the retry
     * values start as the China ports.
     */
    public static String SYSTEM_PORT_SSL_OFF_RETRY = SYSTEM_PORT_SSL_OFF_CHINA;
    public static String SYSTEM_PORT_SSL_ON_RETRY = SYSTEM_PORT_SSL_ON_CHINA;
    public static String tutkLogPath = "";

    /**
     * Reads the region once and then assigns all eight mutable fields from that one result, so
     * string and int ports agree. For example, in China SYSTEM_PORT_SSL_ON becomes "5001",
     * SYSTEM_PORT_SSL_ON_INT becomes 5001 and SYSTEM_PORT_SSL_ON_RETRY becomes "443".
     */
    public static void updateMyqnapcloudDefString(Context context) {
        boolean isInChina = QCL_RegionUtil.isInChina(context);
        MYQNAPCLOUD_FULL_PATH = isInChina ? MYQNAPCLOUD_FULL_PATH_CHINA : MYQNAPCLOUD_FULL_PATH_GLOBAL;
        MYQNAPCLOUD_ALPHA_FULL_PATH = isInChina ? MYQNAPCLOUD_ALPHA_FULL_PATH_CHINA : MYQNAPCLOUD_ALPHA_FULL_PATH_GLOBAL;
        SYSTEM_PORT_SSL_OFF = isInChina ? SYSTEM_PORT_SSL_OFF_CHINA : SYSTEM_PORT_SSL_OFF_GLOBAL;
        SYSTEM_PORT_SSL_ON = isInChina ? SYSTEM_PORT_SSL_ON_CHINA : SYSTEM_PORT_SSL_ON_GLOBAL;
        // Swapped ternaries: the retry ports take the opposite region's values to the primary
        // ports.
        SYSTEM_PORT_SSL_OFF_RETRY = isInChina ? SYSTEM_PORT_SSL_OFF_GLOBAL : SYSTEM_PORT_SSL_OFF_CHINA;
        SYSTEM_PORT_SSL_ON_RETRY = isInChina ? SYSTEM_PORT_SSL_ON_GLOBAL : SYSTEM_PORT_SSL_ON_CHINA;
        SYSTEM_PORT_SSL_OFF_INT = isInChina ? SYSTEM_PORT_SSL_OFF_CHINA_INT : SYSTEM_PORT_SSL_OFF_GLOBAL_INT;
        SYSTEM_PORT_SSL_ON_INT = isInChina ? SYSTEM_PORT_SSL_ON_CHINA_INT : SYSTEM_PORT_SSL_ON_GLOBAL_INT;
    }

    /**
     * Reads the region directly instead of the mutable port fields, so the result does not depend
     * on updateMyqnapcloudDefString having run. The hint resource is expected to contain "8080",
     * which is replaced. In China with SSL checked it becomes "5001", and unchecked it becomes
     * "5000". Outside China, checked gives "443" and unchecked returns the text unchanged.
     */
    public static String getHintPortText(Context context, boolean isChecked) {
        String temp = context.getString(R.string.hint_port);
        boolean isInChina = QCL_RegionUtil.isInChina(context);
        if (isInChina) {
            String system_port;
            if (isChecked) {
                system_port = SYSTEM_PORT_SSL_ON_CHINA;
            } else {
                system_port = SYSTEM_PORT_SSL_OFF_CHINA;
            }
            temp = temp.replace(SYSTEM_PORT_SSL_OFF_GLOBAL, system_port);
        } else {
            if (isChecked) {
                temp = temp.replace(SYSTEM_PORT_SSL_OFF_GLOBAL, SYSTEM_PORT_SSL_ON_GLOBAL);
            }
        }
        return temp;
    }

    /**
     * Prefers the external cache directory and falls back to the internal one. Returns "" when the
     * context is null or neither directory is available, so callers must handle an empty path.
     */
    public static String getAvailableCacheDirPath(Context context) {
        if (context != null) {
            if (context.getExternalCacheDir() != null) {
                return context.getExternalCacheDir().toString();
            } else if (context.getCacheDir() != null) {
                return context.getCacheDir().toString();
            }
        }
        return "";
    }

    /**
     * Case-insensitive prefix test; for example "ES1640dc" gives true, and null or "" gives false.
     */
    public static boolean isESNAS(String modelName) {
        if (modelName == null || modelName.isEmpty())
            return false;
        return modelName.toLowerCase().startsWith("es");
    }

    public static boolean isQboat(String modelName) {
        if (modelName == null || modelName.isEmpty())
            return false;
        return modelName.toLowerCase().startsWith("qb");
    }

    /**
     * Any colon is enough to return true, so a host with a port such as "nas:8080" is classed the
     * same as "fe80::1".
     */
    public static boolean isIPV6(String host) {
        boolean isIpv6AndHasHttpOrHttps = false;
        if (host == null || host.isEmpty())
            return false;
        if (host.indexOf(":") > -1) {
            isIpv6AndHasHttpOrHttps = true;
        }
        return isIpv6AndHasHttpOrHttps;
    }

    /**
     * Adds only the missing bracket on each side. For example "fe80::1" becomes "[fe80::1]" and
     * "[fe80::1" becomes "[fe80::1]". Hosts without a colon pass through unchanged, and null gives
     * "".
     */
    public static String appendIPV6(String host) {
        if (host == null || host.isEmpty())
            return "";
        if (isIPV6(host)) {
            String returnIP = host;
            if (!host.startsWith("["))
                returnIP = "[" + returnIP;
            if (!host.endsWith("]"))
                returnIP = returnIP + "]";
            return returnIP;
        } else {
            return host;
        }
    }

    /**
     * On a TAS device, a server marked as an automatic TV remote gets its raw host back without
     * brackets. Every other host containing a colon is bracketed, so it can sit in a URL next to a
     * port.
     */
    public static String getFullHostName(QCL_Server server) {
        if (server == null || server.getHost().isEmpty())
            return "";
        String host = server.getHost();
        if (!host.isEmpty()) {
            if (QCL_BoxServerUtil.isTASDevice()) {
                if (server.isTVRemoteByAuto()) {
                    return host;
                }
            }
            if (isIPV6(host)) {
                host = appendIPV6(server.getHost());
            }
        }
        return host;
    }

    public static boolean checkIsDDNS(String ddns) {
        boolean result = false;
        if (ddns == null || ddns.isEmpty())
            return false;
        if (ddns.charAt(0) == '.')
            return false;
        if (ddns.charAt(ddns.length() - 1) == '.')
            return false;
        if (ddns.indexOf(".") == -1)
            return false;
        for (int i = 0; i < ddns.length(); i++) {
            if (ddns.charAt(i) >= 'A' && ddns.charAt(i) <= 'Z') {
                result = true;
                break;
            }
            if (ddns.charAt(i) >= 'a' && ddns.charAt(i) <= 'z') {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean checkIsLanExternalIP(String ip) {
        if (ip == null || ip.isEmpty())
            return false;
        if (countOccurrences(ip, ".") != 3)
            return false;
        if (ip.charAt(0) == ' ')
            return false;
        if (ip.charAt(ip.length() - 1) == ' ')
            return false;


        for (int i = 0; i < ip.length(); i++) {
            if ((ip.charAt(i) >= '0' && ip.charAt(i) <= '9')) {
                continue;
            }
            if (ip.charAt(i) == '.') {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty octet such as the second one in "10..1.1" parses as 0. A trailing dot, as in
     * "10.1.1.", makes split drop the empty tail, which leaves three parts and returns false.
     */
    public static boolean checkIsLanIP(String ip) {
        boolean isLanIP = false;
        if (checkIsLanExternalIP(ip) == false)
            return false;
        String[] ips = ip.split("\\.");
        if (ips != null && ips.length == 4) {
            int number1 = 0;
            int number2 = 0;
            for (int i = 0; i < ips.length; i++) {
                String aIP = ips[i];
                int aNumber = 0;
                if (aIP != null && aIP.isEmpty() == false) {
                    aNumber = Integer.parseInt(aIP);
                }
                if (aNumber < 0 || aNumber > 255) {
                    return false;
                }
                if (i == 0) {
                    number1 = aNumber;
                } else if (i == 1) {
                    number2 = aNumber;
                }
                // ip: 10.0.0.0 ~ 10.255.255.255
                // ip: 172.16.0.0 ~ 172.31.255.255
                // ip: 192.168.0.0 ~ 192.168.255.255
                if (number1 == 10) {
                    isLanIP = true;
                } else if (number1 == 172 && (number2 >= 16 && number2 <= 31)) {
                    isLanIP = true;
                } else if (number1 == 192 && number2 == 168) {
                    isLanIP = true;
                }
            }
        }
        return isLanIP;
    }

    public static int countOccurrences(String text, String target) {
        int count = 0;
        int index = 0;
        while ((index = text.indexOf(target, index)) != -1) {
            index += target.length();
            count++;
        }
        return count;
    }

    /**
     * Two empty strings count as the same, one empty and one non-empty do not, and the comparison
     * ignores case.
     */
    public static boolean checkIPTheSame(String ip1, String ip2) {
        if (ip1 == null || ip2 == null)
            return false;
        if (ip1.isEmpty() && ip2.isEmpty()) {
            return true;
        } else if (ip1.isEmpty() == false && ip2.isEmpty() == false) {
            return ip1.toLowerCase().equals(ip2.toLowerCase());
        } else {
            return false;
        }
    }

    /**
     * Unlike checkIPTheSame, an empty value on either side counts as a match, so a missing address
     * never reports a difference.
     */
    public static boolean checkTwoAddressIsTheSame(String address1, String address2) {
        if (address1 == null || address2 == null)
            return false;
        if (address1.isEmpty() || address2.isEmpty()) {
            return true;
        } else {
            return address1.toLowerCase().equals(address2.toLowerCase());
        }
    }

    /**
     * A null or empty list on either side counts as a match. Otherwise the lists match when at
     * least one address appears in both, ignoring case, and at most one shared entry is needed.
     */
    public static boolean checkTwoAddressListIsTheSame(ArrayList<String> ddns1, ArrayList<String> ddns2) {
        if (ddns1 == null || ddns2 == null || ddns1.isEmpty() || ddns2.isEmpty())
            return true;
        for (String addr1 : ddns1) {
            for (String addr2 : ddns2) {
                if (addr1.equalsIgnoreCase(addr2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * Returns an error message listing the conflicting items, or "" if none:
     * myQNAPcloud: device name conflict
     * DDNS: DDNS conflict
     * myQNAPcloud\nDDNS: both conflict
     * */
    public static String checkIsSameNAS(Context context, QCL_Server quwakeupServer, QCL_DomainIPList myqnapcloudDomainIPList) {
        // The device names only conflict when both are non-empty and differ, ignoring case. The
        // DDNS check is skipped when the server's domain IP is unknown or the lookup has no DDNS
        // list, and a null DDNS list on the server side is treated as a match.
        String errorMsg = "";
        if (quwakeupServer != null && myqnapcloudDomainIPList != null) {
            String deviceNameFromServer = getDeviceNameFromServer(quwakeupServer);
            String deviceNameFromDomainIPList = myqnapcloudDomainIPList.getMyqnapcloudDeviceName();
            String showMessage = "";
            if (TextUtils.isEmpty(deviceNameFromServer) == false && TextUtils.isEmpty(deviceNameFromDomainIPList) == false && deviceNameFromServer.equalsIgnoreCase(deviceNameFromDomainIPList) == false) {
                showMessage = "myQNAPcloud";
            }
            if (quwakeupServer.isUnknownDomainIP() == false && myqnapcloudDomainIPList.getDdnsList() != null && checkTwoAddressListIsTheSame(quwakeupServer.getDdnsList(), myqnapcloudDomainIPList.getDdnsList()) == false) {
                if (showMessage.isEmpty() == false) {
                    showMessage += "\n";
                }
                showMessage += "DDNS";
            }
            if (showMessage.isEmpty() == false)
                errorMsg = context.getResources().getString(R.string.login_wrong_nas, showMessage);
        }
        return errorMsg;
    }

    /**
     * Removes the certificate stored under the server's unique ID first, then clears the device
     * identity, login lists and flags on a new QCL_Server built from saveServer. Host and
     * connection settings carried over by that constructor stay in place.
     */
    public static QCL_Server cleanSever(QCL_Server saveServer, Context context) {
        CertificateHelper.removeCertification(saveServer.getUniqueID(), context);
        QCL_Server cleanServer = new QCL_Server(saveServer);
        cleanServer.setMAC0("");
        cleanServer.setCuid("");
        cleanServer.setDeviceName("");
        cleanServer.setModelName("");
        cleanServer.setFWversoin("");
        cleanServer.setInternalModelName("");
        cleanServer.setDisplayModelName("");
        cleanServer.setIsQGenie(false);
        cleanServer.setSameNasConfirmSuccess(false);
        cleanServer.cleanLoginRelatedList();
        cleanServer.setTVRemoteServer(false);
        return cleanServer;
    }

    /**
     * @param conn        {@link HttpsURLConnection}
     * @param accountName account name
     * @param isSSL       是否要使用SSL connection
     */
    public static void setConnectionInfo(HttpsURLConnection conn, String accountName, boolean isSSL, Context context) {
        // Any exception from building or applying HttpRequestSSLUtil is only logged, so the caller
        // gets no signal and conn may be left without the SSL and account settings.
        try {
            HttpRequestSSLUtil httpRequestSSLUtil = new HttpRequestSSLUtil(context, accountName, isSSL);
            httpRequestSSLUtil.setConnectionInfo(conn);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Recycling has to happen before setBackgroundResource, because afterwards getBackground
     * returns the new drawable and the old bitmap can no longer be reached.
     */
    public static void setAndRecycleBackground(final View view, int id) {
        if (view != null) {
            recycleBackground(view);
            view.setBackgroundResource(id);
        }
    }

    /**
     * 先取得原本的bitmap，如果不為null，且沒recycle，則進行recycle
     *
     * @param view
     */
    public static void recycleBackground(final View view) {
        if (view != null && view.getBackground() != null) {
            try {
                // A background that is not a BitmapDrawable throws ClassCastException here. In
                // that case only its callback is detached and nothing is recycled.
                BitmapDrawable bitmapDraw = (BitmapDrawable) view.getBackground();
                Bitmap b = bitmapDraw.getBitmap();
                if (b != null && b.isRecycled() == false) {
                    b.recycle();
                }
            } catch (ClassCastException cce) {
                view.getBackground().setCallback(null);
            }
        }
    }

    /**
     * 將String型態的mac address轉換成byte array
     *
     * @param mac  Mac address(6B) {xx:xx:xx:xx:xx:xx} 12 hex byte
     * @return byte[] mac address
     */
    public static byte[] getMacBytes(String mac) throws IllegalArgumentException {
        byte[] bytes = new byte[6];

        // Accepts colon or hyphen separators, so "00-11-22-33-44-55" and "00:11:22:33:44:55" both
        // split into six parts.
        String[] hex = mac.split("(\\:|\\-)");

        if (hex.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address.");
        }
        try {
            for (int index = 0; index < 6; index++) {
                // Each part is parsed as hex and narrowed to a signed byte, so "ff" is stored as
                // -1.
                bytes[index] = (byte) Integer.parseInt(hex[index], 16);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid hex digit in MAC address.");
        }

        return bytes;
    }

    /**
     * Null servers and empty model names give false before the name is checked by the String
     * overload.
     */
    public static boolean isQuWakeUpDevice(QCL_Server quwakeupServer) {
        if (quwakeupServer != null && TextUtils.isEmpty(quwakeupServer.getModelName()) == false) {
            return isQuWakeUpDevice(quwakeupServer.getModelName());
        }
        return false;
    }

    public static boolean isQuWakeUpDevice(String modelName) {
        if (TextUtils.isEmpty(modelName)) {
            return false;
        }
        // Uppercases before comparing with "QWU", so "qwu-100" also matches.
        return modelName.toUpperCase().startsWith(QCL_QNAPCommonResource.TYPE_QUWAKEUP);
    }

    public static boolean isQtsCloud(String modeName) {
        if (TextUtils.isEmpty(modeName)) {
            return false;
        }
        // Matches either the qtscloud or the qutscloud prefix, ignoring case.
        return modeName.toLowerCase().startsWith(QCL_QNAPCommonResource.TYPE_QTSCLOUD) || modeName.toLowerCase().startsWith(QCL_QNAPCommonResource.TYPE_QUTSCLOUD);
    }

    public static boolean isVqts(String modeName) {
        if (TextUtils.isEmpty(modeName)) {
            return false;
        }
        return modeName.toLowerCase().startsWith(QCL_QNAPCommonResource.TYPE_VQTS);
    }

    /**
     * True for cloud or virtual model prefixes, which getMacBytes-style hardware details would not
     * apply to.
     */
    public static boolean isNoPhysicalDevice(String modeName) {
        if (TextUtils.isEmpty(modeName)) {
            return false;
        }
        return isQtsCloud(modeName) || isVqts(modeName);
    }

    /**
     * Broadcasts a stop request for the wake-up service, on Koibot devices only.
     *
     * @param context
     */
    public static void stopKoibotWackUpService(Context context) {
        // The broadcast is sent only when the device check passes. Any exception, including one
        // from a null context, is printed and swallowed.
        try {
            if (QCL_AndroidDevice.isKoibotDevice() == false)
                return;
            Intent intent = new Intent("q2w");
            intent.putExtra("message", "StopWackUpService");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *欲看是否只有使用設備本身:  server.getHost() ️不會帶http and port and 不是ip
     * */
    public static boolean checkIsDeviceName(String host) {
        // Any dot or colon rules the host out, so IP addresses, domain names, IPv6 hosts and
        // "host:port" all give false, while a bare name such as "MyNAS" gives true.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (host.contains(".") == true ||host.contains(":") == true) {
            return false;
        }
        return true;
    }

    /*
     * Falls back to the host when no device name is stored
     * */
    public static String getDeviceNameFromServer(QCL_Server server) {
        // A stored device name takes priority. Otherwise the host is used only when
        // checkIsDeviceName treats it as a bare name, and "" is returned in every other case.
        if (server == null) {
            return "";
        }
        if (TextUtils.isEmpty(server.getDeviceName()) == false) {
            return server.getDeviceName();
        } else {
            if (checkIsDeviceName(server.getHost()) == true) {
                return server.getHost();
            }
            return "";
        }
    }

    /*
     *取得Device Name
     * */
    public static String getDeviceNameFromMyqnapcloudDDNS(String ddns) {
        // The domain is matched on a lowercased copy, but the name is cut from the original
        // string, so "Home.myqnapcloud.com" gives "Home" with its case kept. DDNS names from other
        // domains give "".
        String opttoDeciveName = "";
        if (TextUtils.isEmpty(ddns)) {
            return opttoDeciveName;
        }
        try {
            String checkDdns = ddns.toLowerCase();
            if (checkDdns.contains(QCL_QNAPCommonResource.MYQNAPCLOUD_LOWER_CASE_CONFIEM) == true || checkDdns.contains(QCL_QNAPCommonResource.MYQNAPCLOUD_LOWER_CASE_CONFIEM_ALPHA) == true) {
                int location = ddns.indexOf(".");
                if (location == -1) {
                    return opttoDeciveName;
                }
                opttoDeciveName = ddns.substring(0, location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opttoDeciveName;
    }
}
