/*
 * Keeps per-feature privacy settings, plus a bit set of the features whose privacy prompts have
 * been shown, in one private preferences file, and gates all analytics logging on them. Each
 * feature owns one bit, and until its bit is stored the feature counts as first-launch and its
 * enable query returns false. The analytics methods build a record map tagged with a record type
 * and the current time, then hand it to the analytics manager. They skip all work when the
 * cloud-service setting is off or the app is marked as in the background. The remaining helpers
 * turn connection types, cloud-link states and login error codes into the fixed label strings put
 * into those records.
 */
package com.lanmetro.common.library.startupwizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.definevalue.QCL_LoginResult;
import com.lanmetro.common.library.login.myqnapcloudlink.QCL_CloudLinkUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.QCA_CloudAnalyticsManager;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_CgiInformation;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_FunctionsSurvey;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_LoginProcessInfo;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_RecordDataMap;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util.QCA_AnalyticsHelper;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util.QCA_NetworkCheck;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QCL_PrivacyUtil {
    /**
     * Starts true, so every analytics call is skipped until setAPPInBackground(false) is called;
     * volatile makes a write from one thread visible to readers on other threads.
     */
    private volatile static boolean appInBackground = true;

    /**
     * These are the int values stored under the two enable-status keys; both features use 1 for on
     * and 0 for off.
     */
    public static final int PRIVACY_MYQNAPCLOUD_ENABLE = 1;
    public static final int PRIVACY_MYQNAPCLOUD_DISABLE = 0;
    public static final int PRIVACY_CRASHREPORT_ENABLE = 1;
    public static final int PRIVACY_CRASHREPORT_DISABLE = 0;

    /**
     * Each feature gets its own bit so that several shown-flags fit in one long: the values here
     * are 1 and 2, and a third feature would take 1 << 2.
     */
    public static final long FUNC_BIT_PRIVACY_MYQNAPCLOUD   = 1 << 0;
    public static final long FUNC_BIT_PRIVACY_CRASHREPORT   = 1 << 1;

    public static final String PRIVACY_PREFERENCES_NAME = "QNAP_PRIVACY_PROPERTY";
    public static final String PRIVACY_MYQNAPCLOUD_PREFERENCE_KEY_ENABLESTATUS = "privacy_enable_status";
    public static final String PRIVACY_CRASHREPORT_PREFERENCE_KEY_ENABLESTATUS = "privacy_crashreport_enable_status";
    /**
     * Key of the long bit set that records which features' privacy prompts have already been
     * shown.
     */
    public static final String PRIVACY_PREFERENCE_KEY_SECOND_LAUNCH = "privacy_list_second_launch";

    /**
     * Marks parameters that expect one of the FUNC_BIT_ values; with SOURCE retention it is
     * discarded after compilation and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PrivacyFuncBit {
    }

    public static boolean isAPPInBackground() {
        return appInBackground;
    }

    public static void setAPPInBackground(boolean isBackground) {
        appInBackground = isBackground;
    }

    /**
     * Returns true if any requested bit is still missing from the stored set. For example, a
     * stored value of 1 with bits (1, 2) gives 1 & 2 = 0 for bit 2, so the result is true. A null
     * context, no bits, or a failed read all give false.
     */
    public static boolean isAmyPrivacyFirstLaunch(final Context context, @PrivacyFuncBit long... functionBits) {
        if (context == null) {
            return false;
        }

        try{
            SharedPreferences preferences = context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE);
            if(functionBits == null || functionBits.length == 0) return false;

            long privacyCheckbitList = preferences.getLong(PRIVACY_PREFERENCE_KEY_SECOND_LAUNCH, 0);

            // The stored long is passed to isPrivacyShown as a one-element varargs list.
            for(long privacyBit: functionBits){
                if(!isPrivacyShown(privacyBit, privacyCheckbitList)){
                    return true;
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * ORs every given bit into the stored set without clearing the others. Calling with both bits
     * on an empty set stores 0 | 1 | 2 = 3, and repeating a bit changes nothing.
     */
    public static void setAlreadyCheckPrivacy(final Context context, @PrivacyFuncBit long... functionBits){
        if (context == null) {
            return;
        }

        if(functionBits == null || functionBits.length == 0)
            return;

        try{
            SharedPreferences preferences = context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE);
            long privacyCheckBits = preferences.getLong(PRIVACY_PREFERENCE_KEY_SECOND_LAUNCH, 0);

            for(long privacyBit: functionBits){
                privacyCheckBits |= privacyBit;
            }
            // commit is synchronous, so a following isAmyPrivacyFirstLaunch reads the new value.
            preferences.edit().putLong(PRIVACY_PREFERENCE_KEY_SECOND_LAUNCH, privacyCheckBits).commit();

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * True only if privacyBit overlaps every listed value, and an empty list yields true. When
     * privacyBit has several bits, one shared bit is enough: 3 & 1 = 1 passes.
     */
    public static boolean isPrivacyShown(@PrivacyFuncBit long privacyBit, @PrivacyFuncBit long... privacyCheckBitList){
        for(long preference: privacyCheckBitList){
            long rtn = (preference & privacyBit);
            if(rtn == 0){
                return false;
            }
        }
        return true;
    }

    public static void resetAlreadyCheckPrivacy(final Context context){
        if (context == null) {
            return;
        }

        try{
            SharedPreferences preferences = context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Clearing the set to 0 makes every feature first-launch again, so both enable queries
            // return false until bits are set again; the stored enable statuses themselves are
            // kept.
            preferences.edit().putLong(PRIVACY_PREFERENCE_KEY_SECOND_LAUNCH, 0).commit();

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns false while this feature's prompt bit (value 1) is unset. Once the bit is set, a
     * missing status key defaults to enabled, so only an explicitly stored non-1 value turns the
     * feature off.
     */
    public static boolean isMyQNAPcloudPrivacyEnable(final Context context) {
        if (context == null) {
            return false;
        }

        if(isAmyPrivacyFirstLaunch(context, FUNC_BIT_PRIVACY_MYQNAPCLOUD)){
            return false;
        }

        int enableStatus = PRIVACY_MYQNAPCLOUD_DISABLE;

        try {
            enableStatus = context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(PRIVACY_MYQNAPCLOUD_PREFERENCE_KEY_ENABLESTATUS, PRIVACY_MYQNAPCLOUD_ENABLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return (enableStatus == PRIVACY_MYQNAPCLOUD_ENABLE);
    }

    public static void setPrivacyEnableStatus(final Context context, int status) {
        if (context == null) {
            return;
        }

        try {
            context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(PRIVACY_MYQNAPCLOUD_PREFERENCE_KEY_ENABLESTATUS, status).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same rules as the other enable query, using the crash-report bit (value 2) and
     * key: false before the prompt bit is set, then enabled unless a non-1 status was stored.
     */
    public static boolean isCrashReportEnable(final Context context) {
        if (context == null) {
            return false;
        }

        if(isAmyPrivacyFirstLaunch(context, FUNC_BIT_PRIVACY_CRASHREPORT)){
            return false;
        }

        int enableStatus = PRIVACY_CRASHREPORT_DISABLE;

        try {
            enableStatus = context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(PRIVACY_CRASHREPORT_PREFERENCE_KEY_ENABLESTATUS, PRIVACY_CRASHREPORT_ENABLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return (enableStatus == PRIVACY_CRASHREPORT_ENABLE);
    }

    public static void setCrashReportEnableStatus(final Context context, int status) {
        if (context == null) {
            return;
        }

        try {
            context.getSharedPreferences(PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(PRIVACY_CRASHREPORT_PREFERENCE_KEY_ENABLESTATUS, status).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gates every analytics method below. It returns true (skip) when the cloud-service enable
     * query reads false, which includes a null context and the time before that prompt was shown,
     * or when the app is flagged as backgrounded.
     */
    public static boolean skipQAPLog(final Context context) {
        return !isMyQNAPcloudPrivacyEnable(context) || isAPPInBackground();
    }

    /**
     * Formats both timestamps and their difference through QCA_AnalyticsHelper, copies every field
     * into a login-process info object, and delegates to the map-building overload. The region
     * comes from QCL_RegionUtil rather than from a parameter.
     */
    public static boolean addLoginProcessAnalytics(Context context,
                                                   long startMilTime,
                                                   long endMilTime,
                                                   String connectType,
                                                   String result,
                                                   String errorCode,
                                                   String nasUUID,
                                                   boolean isAutoport,
                                                   String FWVersion,
                                                   String modelName,
                                                   String loginProcessType,
                                                   boolean isSSL,
                                                   String clientVersion) {
        if (QCL_PrivacyUtil.skipQAPLog(context)) {
            return false;
        }
        try {
            String totalTime = QCA_AnalyticsHelper.getTotalTime(startMilTime, endMilTime);
            QCA_LoginProcessInfo aInfo = new QCA_LoginProcessInfo();
            aInfo.setStart_time(QCA_AnalyticsHelper.getDateTime(startMilTime));
            aInfo.setEnd_time(QCA_AnalyticsHelper.getDateTime(endMilTime));
            aInfo.setConnect_type(connectType);
            aInfo.setTotal_time(totalTime);
            aInfo.setResult(result);
            aInfo.setResult_code(errorCode);
            aInfo.setQproduct_nas_uuid(nasUUID);
            aInfo.setAutoport(isAutoport);
            aInfo.setQproduct_fw_version(FWVersion);
            // Calling trim on a null modelName throws; the catch then returns false and nothing is
            // queued.
            aInfo.setQproduct_model_name(modelName.trim());
            aInfo.setLogin_process_type(loginProcessType);
            aInfo.setRegion(QCL_RegionUtil.getCurrentRegion(context));
            aInfo.setUserSSL(isSSL);
            aInfo.setStation_version(clientVersion);
            return addLoginProcessAnalytics(context, aInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean addLoginProcessAnalytics(Context context, long startMilTime, String connectType, String result, String errorCode, String nasUUID, boolean isAutoport, String FWVersion,String modelName, String loginProcessType, boolean isSSL, String clientVersion) {
        if (QCL_PrivacyUtil.skipQAPLog(context)) {
            return false;
        }
        // Uses the current clock as the end time, so the recorded duration runs from startMilTime
        // to this call.
        return addLoginProcessAnalytics(context, startMilTime, System.currentTimeMillis(), connectType, result, errorCode, nasUUID, isAutoport, FWVersion, modelName, loginProcessType, isSSL, clientVersion);

    }

    /**
     * Builds a "login_process" record keyed by field name and queues it on the analytics manager
     * singleton. Booleans become "Yes" or "No", network_info is read at this moment rather than
     * taken from info, and ui_time is always empty. Once past the gate, the method returns true
     * even when building or queueing throws, because the catch leaves the result unchanged.
     */
    public static boolean addLoginProcessAnalytics(Context context, QCA_LoginProcessInfo info) {
        if (QCL_PrivacyUtil.skipQAPLog(context))
            return false;

        try {
            QCA_RecordDataMap data = new QCA_RecordDataMap("login_process", QCA_AnalyticsHelper.getDateTimeNow());
            data.put("start_time", info.getStart_time());
            data.put("end_time", info.getEnd_time());
            data.put("total_time", info.getTotal_time());
            data.put("result", info.getResult());
            data.put("result_code", info.getResult_code());
            data.put("connect_type", info.getConnect_type());
            data.put("autoport", info.getAutoport() ? "Yes" : "No");
            data.put("qproduct_model_name", info.getQproduct_model_name());
            data.put("qproduct_fw_version", info.getQproduct_fw_version());
            data.put("station_version", info.getStation_version());
            data.put("region", info.getRegion());
            data.put("login_process_type", info.getLogin_process_type());
            data.put("qproduct_nas_uuid", info.getQproduct_nas_uuid());
            data.put("network_info", QCA_NetworkCheck.getNetWorkStatus(context));
            data.put("ui_time", "");
            data.put("use_ssl", info.isUserSSL() ? "Yes" : "No");
            QCA_CloudAnalyticsManager.getInstance(context).addAnalyticsTask(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Supplies the current time as the end time and delegates to the full overload.
     */
    public static boolean addCgiAnalytics(Context context, String cgi_provider, String cgi_type, long startMilTime, String connectType, String result, String errorCode, String nasUUID) {
        if (QCL_PrivacyUtil.skipQAPLog(context))
            return false;

        return addCgiAnalytics(context, cgi_provider, cgi_type, startMilTime, System.currentTimeMillis(), connectType, result, errorCode, nasUUID);
    }

    /**
     * Builds a CGI info object with formatted times and passes it to the map-building overload. It
     * returns true whenever no exception reaches this catch, whatever that overload returns.
     */
    public static boolean addCgiAnalytics(Context context, String cgi_provider, String cgi_type, long startMilTime, long endMilTime, String connectType, String result, String errorCode, String nasUUID) {
        if (QCL_PrivacyUtil.skipQAPLog(context))
            return false;

        try {
            String totalTime = QCA_AnalyticsHelper.getTotalTime(startMilTime, endMilTime);
            QCA_CgiInformation aInfo = new QCA_CgiInformation();
            aInfo.setCgi_provider(cgi_provider);
            aInfo.setCgi_type(cgi_type);
            aInfo.setConnect_type(connectType);
            aInfo.setStart_time(QCA_AnalyticsHelper.getDateTime(startMilTime));
            aInfo.setEnd_time(QCA_AnalyticsHelper.getDateTime(endMilTime));
            aInfo.setTotal_time(totalTime);
            aInfo.setResult(result);
            aInfo.setResult_code(errorCode);
            aInfo.setQproduct_nas_uuid(nasUUID);
            addCgiAnalytics(context, aInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Queues a "cgi_information" record with the same time fields and a network status read at
     * call time. Once past the gate, it returns true even when building throws.
     */
    public static boolean addCgiAnalytics(Context context, QCA_CgiInformation info) {
        if (QCL_PrivacyUtil.skipQAPLog(context))
            return false;

        try {
            QCA_RecordDataMap data = new QCA_RecordDataMap("cgi_information", QCA_AnalyticsHelper.getDateTimeNow());
            data.put("cgi_provider", info.getCgi_provider());
            data.put("cgi_type", info.getCgi_type());
            data.put("connect_type", info.getConnect_type());
            data.put("start_time", info.getStart_time());
            data.put("end_time", info.getEnd_time());
            data.put("total_time", info.getTotal_time());
            data.put("result", info.getResult());
            data.put("result_code", info.getResult_code());
            data.put("qproduct_nas_uuid", info.getQproduct_nas_uuid());
            data.put("network_info", QCA_NetworkCheck.getNetWorkStatus(context));
            QCA_CloudAnalyticsManager.getInstance(context).addAnalyticsTask(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Copies the survey fields from info into a "functions_survey" record and queues it. A null
     * info throws inside the try, where the exception is only printed, and the method still
     * returns true.
     */
    public static boolean addFunctionsSurveyLog(Context context, QCA_FunctionsSurvey info) {
        if (QCL_PrivacyUtil.skipQAPLog(context))
            return false;

        try {
            QCA_RecordDataMap data = new QCA_RecordDataMap("functions_survey", QCA_AnalyticsHelper.getDateTimeNow());
            data.put("qproduct_model_name", info.getQproduct_model_name());
            data.put("qproduct_fw_version", info.getQproduct_fw_version());
            data.put("station_version", info.getStation_version());
            data.put("qsync_version", info.getQsync_version());
            data.put("qsync_case", info.getQsync_case());
            data.put("autoupload_case", info.getAutoupload_case());
            data.put("takentime_as_modifiedtime", info.getTakentime_as_modifiedtime());
            data.put("organize_new_uploads", info.getOrganize_new_uploads());
            QCA_CloudAnalyticsManager.getInstance(context).addAnalyticsTask(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Maps a connection type constant to its log label. Both cloud-link types are refined by
     * getTutkConnectType, and any other unlisted type yields "No available ip".
     */
    public static String getLogConnectType(int connectType, int cloudlinkStatus, int cloudlinkVersion) {
        String logConnectType;
        if (connectType == QCL_IPInfoItem.LANIP) {
            logConnectType = "Lan";
        } else if (connectType == QCL_IPInfoItem.WANIP) {
            logConnectType = "Wan";
        } else if (connectType == QCL_IPInfoItem.DDNS) {
            logConnectType = "DDNS";
        } else if (connectType == QCL_IPInfoItem.myQNAPcloud) {
            logConnectType = "myQNAPcloud";
        } else if (connectType == QCL_IPInfoItem.CloudLink
                || connectType == QCL_IPInfoItem.CloudLinkRetry) {
            logConnectType = getTutkConnectType(cloudlinkStatus, cloudlinkVersion);
        } else {
            logConnectType = "No available ip";
        }
        return logConnectType;
    }


    /**
     * Classifies a raw address in priority order: empty gives UNKNOWN, then LAN, then DDNS, then
     * any string containing the loopback address counts as cloud-link, and everything else counts
     * as WAN. Order matters, because an address that passes several checks takes the first match.
     */
    public static int getIPConnectType(String s_ip) {
        if(TextUtils.isEmpty(s_ip))
           return QCL_IPInfoItem.UNKNOWN;

        if (QCL_QNAPCommonResource.checkIsLanIP(s_ip)) {
            return QCL_IPInfoItem.LANIP;
        }else if (QCL_QNAPCommonResource.checkIsDDNS(s_ip)) {
            return QCL_IPInfoItem.DDNS;
        }else if(s_ip.contains("127.0.0.1")) {
            return QCL_IPInfoItem.CloudLink;
        }
        return QCL_IPInfoItem.WANIP;
    }

    /**
     * Statuses -1, 0, 1 and 2 map to None, P2P, Relay and Lan. Only the exact V1 version constant
     * gets the unprefixed label, and any other version gets "V2 ". A status outside these four
     * keeps "Cloudlink None" for every version. For example, status 1 with a non-V1 version gives
     * "V2 Cloudlink Relay".
     */
    public static String getTutkConnectType(int cloudlinkStatus, int cloudlinkVersion){
        String logConnectType = "Cloudlink None";

        switch (cloudlinkStatus){
            case -1:
                logConnectType = (cloudlinkVersion == QCL_CloudLinkUtil.MyQNAPcloudLinkV1)?"Cloudlink None":"V2 Cloudlink None";
            break;
            case 0:
                logConnectType = (cloudlinkVersion == QCL_CloudLinkUtil.MyQNAPcloudLinkV1)?"Cloudlink P2P":"V2 Cloudlink P2P";
                break;
            case 1:
                logConnectType = (cloudlinkVersion == QCL_CloudLinkUtil.MyQNAPcloudLinkV1)?"Cloudlink Relay":"V2 Cloudlink Relay";
                break;
            case 2:
                logConnectType = (cloudlinkVersion == QCL_CloudLinkUtil.MyQNAPcloudLinkV1)?"Cloudlink Lan":"V2 Cloudlink Lan";
                break;

            default:
                break;
        }

        return logConnectType;

    }

    /**
     * When the type alone gives no label, falls back to classifying ip. For example, an unlisted
     * type with a loopback ip becomes cloud-link and is then labelled from cloudlinkStatus.
     */
    public static String getLogConnectType(int connectType, int cloudlinkStatus, String ip, int cloudlinkVersion) {
        String logConnectType = getLogConnectType(connectType, cloudlinkStatus, cloudlinkVersion);
        try {
            if ((TextUtils.isEmpty(logConnectType) || logConnectType.equals("No available ip")) && !TextUtils.isEmpty(ip)) {
                logConnectType = getLogConnectType(getIPConnectType(ip), cloudlinkStatus, cloudlinkVersion);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return logConnectType;
    }

    /**
     * Works like getLogConnectType but without a link status: both cloud-link types are always
     * labelled P2P, with the "V2 " prefix for any non-V1 version.
     */
    public static String getConnectType(int connectType, int cloudlinkVersion) {
        String strConnectType;
        if (connectType == QCL_IPInfoItem.LANIP) {
            strConnectType = "Lan";
        } else if (connectType == QCL_IPInfoItem.WANIP) {
            strConnectType = "Wan";
        } else if (connectType == QCL_IPInfoItem.DDNS) {
            strConnectType = "DDNS";
        } else if (connectType == QCL_IPInfoItem.myQNAPcloud) {
            strConnectType = "myQNAPcloud";
        } else if (connectType == QCL_IPInfoItem.CloudLink
                || connectType == QCL_IPInfoItem.CloudLinkRetry) {
            strConnectType = (cloudlinkVersion == QCL_CloudLinkUtil.MyQNAPcloudLinkV1)?"Cloudlink P2P":"V2 Cloudlink P2P";
        } else {
            strConnectType = "No available ip";
        }
        return strConnectType;
    }

    /**
     * Retries with the type inferred from ip only when the first pass gives "No available ip" and
     * ip is non-empty.
     */
    public static String getConnectType(int connectType, String ip, int cloudlinkVersion) {
        String logConnectType = getConnectType(connectType, cloudlinkVersion);
        try {
            if (logConnectType != null && ip != null && !ip.isEmpty() && logConnectType.equals("No available ip")) {
                logConnectType = getConnectType(getIPConnectType(ip), cloudlinkVersion);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return logConnectType;
    }

    /**
     * Collapses login result codes into coarse analytics labels: success maps to an empty string,
     * and any code not listed falls to "Login Error". Many codes share one label, so a label
     * cannot be traced back to a single code.
     */
    public static String getLoginErrorResultString(int errorCode) {
        String result;
        switch (errorCode) {
            case QCL_LoginResult.LOGIN_SUCCESS:
                result = "";
                break;
            case QCL_LoginResult.LOGIN_NO_NETWORK:
                result = "No Network";
                break;
            case QCL_LoginResult.LOGIN_CONNECT_TO_SERVER_WRONG_USERNAME_OR_PASSWORD:
            case QCL_LoginResult.LOGIN_USER_NOT_EXIST:
                result = "Username Pwd Error";
                break;
            case QCL_LoginResult.LOGIN_NAS_FW_ERROR:
            case QCL_LoginResult.LOGIN_ES_NAS_FW_ERROR:
                result = "FW Error";
                break;
            case QCL_LoginResult.LOGIN_FILE_STATION_NOT_ENABLE_ADMIN:
            case QCL_LoginResult.LOGIN_FILE_STATION_NOT_ENABLE_NO_ADMIN:
            case QCL_LoginResult.LOGIN_PHOTO_STATION_NOT_ENABLE_ADMIN:
            case QCL_LoginResult.LOGIN_PHOTO_STATION_NOT_ENABLE_NO_ADMIN:
            case QCL_LoginResult.LOGIN_MUSIC_STATION_NOT_ENABLE_ADMIN:
            case QCL_LoginResult.LOGIN_MUSIC_STATION_NOT_ENABLE_NO_ADMIN:
            case QCL_LoginResult.LOGIN_WEB_SERVER_NOT_ENABLE_ADMIN:
            case QCL_LoginResult.LOGIN_WEB_SERVER_NOT_ENABLE_NO_ADMIN:
            case QCL_LoginResult.LOGIN_VIDEO_STATION_NOT_ENABLE_ADMIN:
            case QCL_LoginResult.LOGIN_VIDEO_STATION_NOT_ENABLE_NO_ADMIN:
            case QCL_LoginResult.LOGIN_QSYNC_STATION_NOT_ENABLE_ADMIN:
            case QCL_LoginResult.LOGIN_MEDIALIB_NOT_ENABLE:
            case QCL_LoginResult.LOGIN_QMAIL_AGENT_NOT_ENABLE_NO_ADMIN:
            case QCL_LoginResult.LOGIN_QMAIL_AGENT_NOT_ENABLE_ADMIN:
            case QCL_LoginResult.LOGIN_DOWNLOAD_STATION_NOT_ENABLE_ADMIN:
            case QCL_LoginResult.LOGIN_DOWNLOAD_STATION_NOT_ENABLE_NO_ADMIN:
            case QCL_LoginResult.LOGIN_QSYNC_STATION_NOT_ENABLE_NO_ADMIN:
            case QCL_LoginResult.LOGIN_STATION_NOT_ENABLE_ADMIN:
            case QCL_LoginResult.LOGIN_STATION_NOT_ENABLE_NO_ADMIN:
            case QCL_LoginResult.LOGIN_FILE_STATION_NOT_ENABLE:
            case QCL_LoginResult.LOGIN_FILE_STATION_NOT_INSTALL:
                result = "Station No Enable";
                break;
            case QCL_LoginResult.LOGIN_FILE_STATION_NO_PERMISSION:
            case QCL_LoginResult.LOGIN_PHOTO_STATION_PERMISSION_DENY:
            case QCL_LoginResult.LOGIN_PHOTO_STATION_NO_PERMISSION:
            case QCL_LoginResult.LOGIN_MUSIC_STATION_NO_PERMISSION:
            case QCL_LoginResult.LOGIN_VIDEO_STATION_NO_PERMISSION:
            case QCL_LoginResult.LOGIN_QGENIE_GUEST_NO_PERMISSION:
            case QCL_LoginResult.LOGIN_QMANAGER_NO_PERMISSION:
            case QCL_LoginResult.LOGIN_DOWNLOAD_STATION_NO_PERMISSION:
            case QCL_LoginResult.LOGIN_STATION_NO_PERMISSION:
            case QCL_LoginResult.LOGIN_FILE_STATION_NO_PERMISSION_NOT_ADMIN:
                result = "FS Permission Deny";
                break;
            case QCL_LoginResult.LOGIN_NOT_SUPPORT_MAX_APPVERSION:
            case QCL_LoginResult.LOGIN_APP_VERSION_NOT_COMPATIBLE_WITH_THE_FIRMWARE:
            case QCL_LoginResult.LOGIN_NAS_FIRMWARE_NOT_COMPATIBLE_WITH_APP_VERSION:
                result = "APP Version Error";
                break;
            case QCL_LoginResult.LOGIN_VIDEO_STATION_NOT_INSTALL:
            case QCL_LoginResult.LOGIN_PHOTO_STATION_NOT_INSTALL:
            case QCL_LoginResult.LOGIN_MUSIC_STATION_NOT_INSTALL:
            case QCL_LoginResult.LOGIN_DOWNLOAD_STATION_NOT_INSTALL:
            case QCL_LoginResult.LOGIN_QMAIL_AGENT_NOT_INSTALL:
            case QCL_LoginResult.LOGIN_QSYNC_STATION_NOT_INSTALL:
            case QCL_LoginResult.LOGIN_STATION_NOT_INSTALL:
            case QCL_LoginResult.LOGIN_QSYNC_STATION_NOT_INSTALL_NO_ADMIN:
                result = "Station No Install";
                break;
            case QCL_LoginResult.LOGIN_CERTIFICATE_EXCEPTION:
                result = "No Certificate";
                break;
            case QCL_LoginResult.LOGIN_NEED_TWO_STEP_VERIFICATION:
            case QCL_LoginResult.LOGIN_CONFIRM_NEED_TWO_STEP_VERIFICATION:
                result = "Need Two Step";
                break;
            case QCL_LoginResult.LOGIN_NOT_QSYNC_USER:
                result = "Not Qsync User";
                break;
            case QCL_LoginResult.LOGIN_QSYNC_INIT_FAILURE:
                result = "Qsync Init Fail";
                break;
            case QCL_LoginResult.LOGIN_HOME_FOLDER_DISABLED:
                result = "Home Folder Disable";
                break;
            case QCL_LoginResult.LOGIN_QSYNC_DEVICE_BLOCKED:
                result = "Qsync Device Blocked";
                break;
            case QCL_LoginResult.LOGIN_QSYNC_DEVICE_WIPED:
                result = "Qsync Device Wiped";
                break;
            case QCL_LoginResult.LOGIN_FORCE_HTTPS_REDIRECT:
            case QCL_LoginResult.LOGIN_SSL_REDIRECT_ERROR:
                result = "SSL Redirect";
                break;
            case QCL_LoginResult.LOGIN_WAITING_STATION_ENABLE:
            case QCL_LoginResult.LOGIN_VIDEO_STATION_INSTALLING:
            case QCL_LoginResult.LOGIN_DOWNLOAD_STATION_INSTALLING:
            case QCL_LoginResult.LOGIN_QMAIL_AGENT_INSTALLING:
            case QCL_LoginResult.LOGIN_PHOTO_STATION_INSTALLING:
            case QCL_LoginResult.LOGIN_MUSIC_STATION_INSTALLING:
            case QCL_LoginResult.LOGIN_QSYNC_STATION_INSTALLING:
                result = "Station Is Installing";
                break;
            case QCL_LoginResult.LOGIN_VOLUME_READ_DELETABLE:
                result = "Volume Read Deletable";
                break;
            default:
                result = "Login Error";
                break;
        }
        return result;
    }
}
