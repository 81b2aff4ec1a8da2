/*
 * Describes one candidate address for reaching a server: address and port, address kind, port kind
 * and ping time. It also holds URL and CUID check results, a redirect target, the cloud-link
 * version and connect type, login flags and a host name. Items come from the constructors (the
 * seven-argument one delegates with loginDirect false), from copying field by field, or from a
 * Parcel whose read order mirrors writeToParcel exactly. The int constants form groups: address
 * kinds for mConnectIPType, port kinds for mPorttype and CUID check results for checkCuidStatus.
 * Values repeat across groups, so 1 means LANIP in one field and InternalPort in another.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanmetro.common.library.definevalue.QCL_LoginResult;
import com.lanmetro.common.library.login.myqnapcloudlink.QCL_CloudLinkUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;

public class QCL_IPInfoItem implements Parcelable {

    /**
     * Address kinds stored in mConnectIPType. isConnectByCloudLink treats CloudLink and
     * CloudLinkRetry as one case.
     */
    public static final int UNKNOWN = 0;
    public static final int LANIP = 1;
    public static final int WANIP = 2;
    public static final int myQNAPcloud = 3;
    public static final int CloudLink = 4;
    public static final int CloudLinkRetry = 5;
    public static final int DDNS = 7;
    public static final int RedirectIP = 8;
    /**
     * Port kinds for mPorttype reuse 1 to 3 from the address kinds above, so compare each field
     * only with its own group.
     */
    public static final int InternalPort = 1;
    public static final int ExternalPort = 2;
    public static final int MappedPort = 3;

    private String mAddress = "";
    private String mPort = "";
    /**
     * -1 is the starting ping time, and QCL_LoginUtil also passes -1 when it builds items.
     */
    private int mPingTime = -1;
    private int mPorttype = InternalPort;
    private int mConnectIPType = UNKNOWN;
    private boolean mOneTry = false;
    private boolean mUseUserInputPort = false;
    private String mFirmware = "";
    /**
     * Holds the timeout failure status until setUrlStatus records another value.
     */
    private int urlStatus = QCL_LoginResult.URL_STATUS_FAIL_TIMEOUT;

    /**
     * Starts as CUID_NO_CHECK. Compare it with the CUID_ constants declared below.
     */
    private int checkCuidStatus = CUID_NO_CHECK;

    private String cuid = "";

    private String redirectIpAddress = "";
    private String redirectPort = "";
    private boolean mIsQNELogin = false;

    private int myQNAPcloudLinkVersion = QCL_CloudLinkUtil.MyQNAPcloudLinkV1;

    public static final int CUID_NO_CHECK = 0;
    public static final int CUID_CHECK_IS_THE_SAME = 1;
    public static final int CUID_CHECK_ONE_IS_EMPTY = 2;

    /**
     * The two names that convertTutkAddr maps to the loopback address TUTKaddr.
     */
    public static final String FirstTUTK = "my_qnap_cloud_link";
    public static final String SecondTUTK = "my_qnap_cloud_link_retry";
    public static final String TUTKaddr = "127.0.0.1";

    /**
     * -99 is the starting value, kept until setMyQNAPcloudLinkConnectType is called. It is
     * parceled like any other field.
     */
    private int myQNAPcloudLinkConnectType = -99;

    private boolean isLoginDirect = false;

    private boolean supportNewLogin = false;

    private String hostName = "";

    public QCL_IPInfoItem() {

    }

    public QCL_IPInfoItem(String address, String port, int pingTime, int ipType,
                          int portType, boolean oneTry, boolean useInputPort) {
        this(address, port, pingTime, ipType, portType, oneTry, useInputPort, false);
    }

    /**
     * Goes through setAddress so an IPv6 address is handled the same way as later updates. Port
     * and the other values are stored as given, and the boolean order is oneTry, then
     * useInputPort, then loginDirect.
     */
    public QCL_IPInfoItem(String address, String port, int pingTime, int ipType,
                          int portType, boolean oneTry, boolean useInputPort, boolean loginDirect) {
        setAddress(address);
        mPort = port;
        mPingTime = pingTime;
        mPorttype = portType;
        mConnectIPType = ipType;
        mOneTry = oneTry;
        mUseUserInputPort = useInputPort;
        isLoginDirect = loginDirect;
    }

    /**
     * Reads nineteen values in writeToParcel's order, with booleans as ints where only 1 means
     * true. mAddress is taken as read and does not pass through setAddress again.
     */
    public QCL_IPInfoItem(Parcel in) {
        mAddress = in.readString();
        mPort = in.readString();
        mPingTime = in.readInt();
        mPorttype = in.readInt();
        mConnectIPType = in.readInt();
        mOneTry = (in.readInt() == 1);
        mUseUserInputPort = (in.readInt() == 1);
        mFirmware = in.readString();
        urlStatus = in.readInt();
        checkCuidStatus = in.readInt();
        cuid = in.readString();
        redirectIpAddress = in.readString();
        redirectPort = in.readString();
        mIsQNELogin = (in.readInt() == 1);
        myQNAPcloudLinkVersion = in.readInt();
        myQNAPcloudLinkConnectType = in.readInt();
        isLoginDirect = (in.readInt() == 1);
        supportNewLogin = (in.readInt() == 1);
        hostName = in.readString();
    }

    /**
     * A null argument leaves every field at its default. Address, port and firmware are wrapped in
     * new String, so the source must hold non-null values there or a NullPointerException is
     * thrown. The remaining strings share the source's references.
     */
    public QCL_IPInfoItem(QCL_IPInfoItem copy) {
        if (copy != null) {
            mAddress = new String(copy.getAddress());
            mPort = new String(copy.getPort());
            mPingTime = copy.getPingTime();
            mPorttype = copy.getPorttype();
            mConnectIPType = copy.getConnectIPType();
            mOneTry = copy.getOneTry();
            mUseUserInputPort = copy.isUseUserInputPort();
            mFirmware = new String(copy.getFirmware());
            urlStatus = copy.getUrlStatus();
            checkCuidStatus = copy.getCheckCuidStatus();
            cuid = copy.getCuid();
            redirectIpAddress = copy.getRedirectIpAddress();
            redirectPort = copy.getRedirectPort();
            mIsQNELogin = copy.isQNELogin();
            myQNAPcloudLinkVersion = copy.getMyQNAPcloudLinkVersion();
            myQNAPcloudLinkConnectType = copy.getMyQNAPcloudLinkConnectType();
            isLoginDirect = copy.isLoginDirect();
            supportNewLogin = copy.isSupportNewLogin();
            hostName = copy.getHostName();
        }
    }

    public boolean getOneTry() {
        return mOneTry;
    }

    public void setOneTry(boolean mOnetry) {
        this.mOneTry = mOnetry;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * Stores the address, replacing it with the result of QCL_QNAPCommonResource.appendIPV6 when
     * isIPV6 accepts it. Other addresses are kept unchanged.
     */
    public void setAddress(String address) {
        mAddress = address;
        if (QCL_QNAPCommonResource.isIPV6(address)) {
            mAddress = QCL_QNAPCommonResource.appendIPV6(address);
        }
    }

    public String getPort() {
        return mPort;
    }

    public void setPort(String port) {
        this.mPort = port;
    }

    public int getPingTime() {
        return mPingTime;
    }

    public void setPingTime(int time) {
        this.mPingTime = time;
    }

    public int getPorttype() {
        return mPorttype;
    }

    public void setPorttype(int type) {
        this.mPorttype = type;
    }

    public int getConnectIPType() {
        return mConnectIPType;
    }

    public void setConnectIPType(int ipType) {
        this.mConnectIPType = ipType;
    }

    public boolean isUseUserInputPort() {
        return mUseUserInputPort;
    }

    public void setUseUserInputPort(boolean useUserInputPort) {
        this.mUseUserInputPort = useUserInputPort;
    }

    public int getUrlStatus() {
        return urlStatus;
    }

    public void setUrlStatus(int status) {
        urlStatus = status;
    }

    public String getFirmware() {
        return mFirmware;
    }

    public void setFirmware(String firmware) {
        this.mFirmware = firmware;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public int getCheckCuidStatus() {
        return checkCuidStatus;
    }

    public void setCheckCuidStatus(int status) {
        checkCuidStatus = status;
    }

    public String getRedirectIpAddress() {
        return redirectIpAddress;
    }

    public void setRedirectIpAddress(String ip) {
        redirectIpAddress = ip;
    }

    public String getRedirectPort() {
        return redirectPort;
    }

    public void setRedirectPort(String port) {
        redirectPort = port;
    }

    public boolean isQNELogin() {
        return mIsQNELogin;
    }

    public void setQNELogin(boolean isQNE) {
        mIsQNELogin = isQNE;
    }

    public int getMyQNAPcloudLinkVersion() {
        return myQNAPcloudLinkVersion;
    }

    public void setMyQNAPcloudLinkVersion(int version) {
        myQNAPcloudLinkVersion = version;
    }

    public int getMyQNAPcloudLinkConnectType() {
        return myQNAPcloudLinkConnectType;
    }

    public void setMyQNAPcloudLinkConnectType(int connectType) {
        myQNAPcloudLinkConnectType = connectType;
    }

    /**
     * True only for CloudLink (4) and CloudLinkRetry (5). Every other address kind, UNKNOWN
     * included, gives false.
     */
    public boolean isConnectByCloudLink() {
        return (mConnectIPType == CloudLink || mConnectIPType == CloudLinkRetry) ? true : false;
    }

    public boolean isLoginDirect() {
        return isLoginDirect;
    }

    public void setLoginDirect(boolean loginDirect) {
        isLoginDirect = loginDirect;
    }

    public boolean isSupportNewLogin() {
        return supportNewLogin;
    }

    public void setSupportNewLogin(boolean supportNewLogin) {
        this.supportNewLogin = supportNewLogin;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddress);
        dest.writeString(mPort);
        dest.writeInt(mPingTime);
        dest.writeInt(mPorttype);
        dest.writeInt(mConnectIPType);
        // Booleans travel as ints 1 or 0. The Parcel constructor reads any value other than 1 as
        // false.
        dest.writeInt(mOneTry ? 1 : 0);
        dest.writeInt(mUseUserInputPort ? 1 : 0);
        dest.writeString(mFirmware);
        dest.writeInt(urlStatus);
        dest.writeInt(checkCuidStatus);
        dest.writeString(cuid);
        dest.writeString(redirectIpAddress);
        dest.writeString(redirectPort);
        dest.writeInt(mIsQNELogin ? 1 : 0);
        dest.writeInt(myQNAPcloudLinkVersion);
        dest.writeInt(myQNAPcloudLinkConnectType);
        dest.writeInt(isLoginDirect ? 1 : 0);
        dest.writeInt(supportNewLogin ? 1 : 0);
        dest.writeString(hostName);
    }

    public static final Parcelable.Creator<QCL_IPInfoItem> CREATOR = new Parcelable.Creator<QCL_IPInfoItem>() {
        @Override
        public QCL_IPInfoItem createFromParcel(Parcel in) {
            return new QCL_IPInfoItem(in);
        }

        @Override
        public QCL_IPInfoItem[] newArray(int size) {
            return new QCL_IPInfoItem[size];
        }
    };

    public static String convertTutkAddr(String tutk) {
        return tutk.equals(FirstTUTK) || tutk.equals(SecondTUTK) ? TUTKaddr : tutk;
    }
}
