/*
 * Builds a QCL_IPInfoItem from the server's user-entered internal or external port, chosen by
 * useInternalPort, with ping time -1 and the user-input-port flag set.
 */
package com.lanmetro.common.library.datastruct;

public class QCL_LoginUtil {

    public static QCL_IPInfoItem getConnetItem(QCL_Server sv, String loginName, String ServerAddress, boolean mUseSSL, int ConnectedType, boolean useInternalPort) {
        QCL_IPInfoItem ci;
        if (useInternalPort) {//Use internal PORT
            ci = new QCL_IPInfoItem(ServerAddress, sv.getUserInputInternalPort(), -1, ConnectedType, QCL_IPInfoItem.InternalPort, mUseSSL, true);
        } else {
            ci = new QCL_IPInfoItem(ServerAddress, sv.getUserInputExternalPort(), -1, ConnectedType, QCL_IPInfoItem.ExternalPort, mUseSSL, true);
        }
        return ci;
    }
}
