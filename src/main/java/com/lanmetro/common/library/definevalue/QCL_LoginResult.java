package com.lanmetro.common.library.definevalue;

/**This is the result of a user to login NAS by login API of Qnap.
 * 
 * 使用者登入NAS 回應的結果
 */
public class QCL_LoginResult {
    /**
     * Codes are compile-time int constants, so callers hold their own copy of each number, and
     * changing a value means rebuilding them. Every value here is distinct, URL_STATUS codes
     * included, and a new code must not reuse any of them. Zero is the plain success; 64, 68, 69
     * and 263 also name a success, so a test against 0 alone misses them.
     */
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_NO_NETWORK = 1;//check network fail. 
    public static final int LOGIN_CONNECT_TO_SERVER_FAILED = 2;
    public static final int LOGIN_CONNECT_TO_SERVER_WRONG_USERNAME_OR_PASSWORD = 3;
    public static final int LOGIN_SETREQUEST_EOFEXCEPTION = 4;
    public static final int LOGIN_CONNECT_TO_SERVER_FAILED_TUTK_EOFEXCEPTION = 5;
    public static final int LOGIN_CANCELLED = 6;
    public static final int LOGIN_CHECK_MAC0_FAILED = 7; //check MAC fail.
    public static final int LOGIN_NAS_NOT_FOUND = 8; //nas not found. 
    public static final int LOGIN_USER_NOT_FOUND = 9;
    public static final int LOGIN_SHOW_SELECT_DLG = 10; //if find more than one nas. 
    public static final int LOGIN_NAS_FW_ERROR = 11;
    public static final int LOGIN_MAC0_ERROR = 12; // if input mac error.
    public static final int LOGIN_FILE_STATION_NOT_ENABLE_ADMIN = 13; //if not enable file station.
    public static final int LOGIN_FILE_STATION_NOT_ENABLE_NO_ADMIN = 14; //if not enable file station, and not admin. 
    public static final int LOGIN_FILE_STATION_NO_PERMISSION = 15; //if not enable file station permission deny.
    public static final int LOGIN_PHOTO_STATION_PERMISSION_DENY = 16; //photo station permission deny.
    public static final int LOGIN_PHOTO_STATION_NOT_ENABLE_ADMIN = 17; //if not enable photo station.
    public static final int LOGIN_PHOTO_STATION_NOT_ENABLE_NO_ADMIN = 18; //if not enable photo station, and not admin. 
    public static final int LOGIN_PHOTO_STATION_NO_PERMISSION = 19; //if not enable photo station permission deny.
    public static final int LOGIN_MUSIC_STATION_NOT_ENABLE_ADMIN = 20; //if not enable music station.
    public static final int LOGIN_MUSIC_STATION_NOT_ENABLE_NO_ADMIN = 21; //if not enable music station, and not admin. 
    public static final int LOGIN_MUSIC_STATION_NO_PERMISSION = 22; //if not enable music station permission deny.
    public static final int LOGIN_WEB_SERVER_NOT_ENABLE_ADMIN = 23; //if not enable web server.
    public static final int LOGIN_WEB_SERVER_NOT_ENABLE_NO_ADMIN = 24; //if not enable web server, and not admin. 
    public static final int LOGIN_NOT_SUPPORT_MAX_APPVERSION = 25; //if not support APP version. 
    /**
     * 32–34 continue the video station codes. 35 for the same station is declared further down,
     * and no constant here uses 26–31.
     */
    public static final int LOGIN_VIDEO_STATION_NOT_ENABLE_ADMIN = 32; //if not enable video station.
    public static final int LOGIN_VIDEO_STATION_NOT_ENABLE_NO_ADMIN = 33; //if not enable video station, and not admin. 
    public static final int LOGIN_VIDEO_STATION_NO_PERMISSION = 34; //if not enable video station permission deny.
    public static final int LOGIN_PHOTO_STATION_NOT_INSTALL = 36;
    public static final int LOGIN_MUSIC_STATION_NOT_INSTALL = 37;
    public static final int LOGIN_STATION_NOT_ENABLE = 38;
    public static final int LOGIN_QGENIE_GUEST_NO_PERMISSION = 39;//not login for qgenie by guest.
    public static final int LOGIN_QMANAGER_NO_PERMISSION = 40;//qmanager permission deny.
    public static final int LOGIN_CERTIFICATE_EXCEPTION = 41;//certificate exception.
    public static final int LOGIN_DOWNLOAD_STATION_NO_PERMISSION = 42;//not login for Download Station
    public static final int LOGIN_DOWNLOAD_STATION_NOT_INSTALL = 43;//not login for Download Station
    /**
     * These are declared in descending order (51, 50, 49, then 48 below). Declaration order has no
     * effect; only the values matter.
     */
    public static final int LOGIN_QSYNC_STATION_NOT_ENABLE_ADMIN = 51;//not enable Qsync, and is admin.
    public static final int LOGIN_TWO_STEP_VERIFICATION_HAVE_REACHED_MAXIMUM = 50;//two step verification have reached maximum.
    public static final int LOGIN_NEED_TWO_STEP_VERIFICATION = 49;//two step verification code required.
    public static final int LOGIN_CONNECT_TIMEOUT = 48;
    public static final int LOGIN_NOT_QSYNC_USER = 52;//not Qsync user.
    public static final int LOGIN_USER_NOT_EXIST = 53;
    public static final int LOGIN_QSYNC_INIT_FAILURE = 54;
    public static final int LOGIN_HOME_FOLDER_DISABLED = 55;
    public static final int LOGIN_QSYNC_DEVICE_BLOCKED = 56;//This device is already blocked and is not allowed to access the Qsync server.
    public static final int LOGIN_QSYNC_DEVICE_WIPED = 57;//Qsync device wiped by remote server.
    public static final int LOGIN_FORCE_HTTPS_REDIRECT = 58;
    public static final int LOGIN_APP_VERSION_NOT_COMPATIBLE_WITH_THE_FIRMWARE = 59;
    public static final int LOGIN_NAS_ACCOUNT_AUTHENTICATION_FAILED = 60;//NAS account authentication failed.
    public static final int LOGIN_NAS_FIRMWARE_NOT_COMPATIBLE_WITH_APP_VERSION = 61;
	public static final int LOGIN_CONNECT_TO_SERVER_FAILED_CONTINUE = 62;
    public static final int LOGIN_WAITING_STATION_ENABLE = 63;//waiting station enable. 
	/**
	 * URL_STATUS codes 64–71 and 128 share one number range with the login codes, so a single int
	 * can carry either kind without ambiguity.
	 */
	public static final int URL_STATUS_SUCCESS_HAS_RESPONSE = 64;//urlstatus.
	public static final int URL_STATUS_FAIL_INVALID_CERTIFICATE = 65;//urlstatus.
	public static final int URL_STATUS_FAIL_TIMEOUT = 66;//urlstatus.
	public static final int URL_STATUS_FAIL_RESPONSE_ERROR = 67;//urlstatus.
    public static final int URL_STATUS_SUCCESS_INVALID_CERTIFICATE_NAME = 68;//urlstatus.
	public static final int URL_STATUS_SUCCESS_WHITELIST = 69;//urlstatus.
	public static final int URL_STATUS_FAIL_CONNECTION_EXCEPTION = 70;//urlstatus.
	public static final int URL_STATUS_FAIL_SKIP = 71;//urlstatus.	
    /**
     * From here on values are not in numeric order. The bands 72–153, 256–264 and 512–515
     * interleave, so search the whole class before choosing a new number.
     */
    public static final int LOGIN_SUCCESS_BUT_CUID_NOT_THE_SAME = 263;//the cloudid is not the same.
    public static final int LOGIN_VERIFICATION_CODE_WITH_FORCE_QR_CODE = 259;//verification with security setting. 
    public static final int LOGIN_SECURITY_NEED_UI_INPUT = 261;//for login security.
    public static final int LOGIN_QUERY_INSTALL_STATION_NO_NETWORK = 257;
    public static final int LOGIN_PRECONDITION_INVALID = 258;
    /** 
     * <pre>260:
     * password expired, please reset the password.</pre>
     * 密碼過期需要重設密碼
     */
    public static final int LOGIN_PASSWORD_EXPIRY = 260;
    /** 
     * <pre>264: 
     * Please make sure that Qsync Central Station QPKG is installed. (Qsync Station DB is not ready)</pre>
     */
    public static final int LOGIN_QSYNC_STATION_DB_ERROR= 264;
    public static final int LOGIN_QSYNCPRO_VERSION_NOT_COMPATIBLE_WITH_THE_QPKG = 131;
    public static final int LOGIN_QID_EXPIRE_ERROR = 96;
    public static final int LOGIN_ES_NAS_FW_ERROR = 73; //es fw error 
    public static final int LOGIN_NEED_STATION_RELOGIN = 74; //need station login 
    public static final int LOGIN_MEDIALIB_NOT_ENABLE = 72; //ml not enable
    public static final int LOGIN_SSL_REDIRECT_ERROR = 129; 
    public static final int LOGIN_VOLUME_READ_DELETABLE = 130; 
    public static final int URL_STATUS_FAIL_SSL_REDIRECT_ERROR= 128; 
    public static final int LOGIN_NO_SYSTEM_SESSION = 512;  
    /**
     * Variant of code 3 whose name marks the case without a CUID; both report a rejected user name
     * or password.
     */
    public static final int LOGIN_CONNECT_TO_SERVER_WRONG_USERNAME_OR_PASSWORD_NO_CUID = 256;
    public static final int LOGIN_FAIL_REMEMBER_PASSWORD_OFF = 513;
    public static final int LOGIN_FILE_STATION_NO_PERMISSION_NOT_ADMIN = 514;
    public static final int LOGIN_QSYNC_STATION_NOT_INSTALL_NO_ADMIN = 515;
    public static final int LOGIN_FILE_STATION_NOT_ENABLE = 144;
    public static final int LOGIN_FILE_STATION_NOT_INSTALL = 145;
    public static final int LOGIN_QGENIE_NO_LONGER_SUPPORT = 146;
    public static final int LOGIN_QSYNC_STATION_NOT_ENABLE_NO_ADMIN = 101;
    public static final int LOGIN_QMAIL_AGENT_NOT_ENABLE_ADMIN = 83;
    public static final int LOGIN_DOWNLOAD_STATION_NOT_ENABLE_ADMIN = 84;
    public static final int LOGIN_VIDEO_STATION_INSTALLING = 87;
    public static final int LOGIN_DOWNLOAD_STATION_INSTALLING = 88;
    public static final int LOGIN_PHOTO_STATION_INSTALLING = 97;
    public static final int LOGIN_MUSIC_STATION_INSTALLING = 98;
    public static final int LOGIN_QSYNC_STATION_INSTALLING = 99;
    public static final int LOGIN_HBS_BACKUPING_RESTORING = 133;
    public static final int LOGIN_NEED_SETUP_TWO_STEP_VERIFICATION = 134;
    public static final int LOGIN_CONFIRM_NEED_TWO_STEP_VERIFICATION = 86;
    public static final int LOGIN_QSTCLOUD_LICENSE_INVALID = 132;
    public static final int LOGIN_STATION_INSTALL_FAILED = 118;
    public static final int LOGIN_LICENSE_PASS = 148;
    public static final int LOGIN_QSYNC_STATION_ENABLING = 102;
    public static final int LOGIN_STATION_ENABLE_FAILED = 119;
    public static final int LOGIN_QSYNC_STATION_NOT_INSTALL = 100;
    public static final int LOGIN_STATION_INSTALLING = 117;
    public static final int LOGIN_STATION_NO_CONTENT_RESOURCE_ADDED = 120;
    public static final int LOGIN_QUMAGIE_STATION_NOT_ENABLE_ADMIN = 149;
    public static final int LOGIN_QUMAGIE_NO_LICENSE = 147;
    public static final int LOGIN_QUMAGIE_STATION_NOT_ENABLE_NO_ADMIN = 150;
    public static final int LOGIN_QUMAGIE_STATION_NO_PERMISSION = 151;
    public static final int LOGIN_QUMAGIE_STATION_INSTALLING = 152;
    public static final int LOGIN_QUMAGIE_STATION_NOT_INSTALL = 153;
    public static final int LOGIN_QUMAGIE_QPKG_VERSION_ERROR = 262;
    public static final int LOGIN_STATION_NOT_ENABLE_ADMIN = 112;
    public static final int LOGIN_QMAIL_AGENT_NOT_ENABLE_NO_ADMIN = 82;
    public static final int LOGIN_STATION_NO_PERMISSION = 114;
    public static final int LOGIN_STATION_NOT_ENABLE_NO_ADMIN = 113;
    public static final int LOGIN_QMAIL_AGENT_NOT_INSTALL = 81;
    public static final int LOGIN_DOWNLOAD_STATION_NOT_ENABLE_NO_ADMIN=85;
    public static final int LOGIN_QMAIL_AGENT_INSTALLING=89;
    public static final int LOGIN_VIDEO_STATION_NOT_INSTALL=35;
    public static final int LOGIN_STATION_NOT_INSTALL = 115;
    public static final int LOGIN_STATION_NOT_ENABLE_OR_INSTALL = 116;
    public static final int LOGIN_QVRPRO_NOT_INSTALL=135;
    public static final int LOGIN_QVRPRO_NOT_ENABLE=136;
}
