/*
 * Stores whether the user accepted the privacy terms as an int (1 accept, 0 reject) in a private
 * preferences file. It tells one static listener the choice whenever the choice is written or a
 * listener is registered. It also builds links to the license agreement and privacy notice pages,
 * picking one of three URL forms from the default locale's language and country.
 */
package com.lanmetro.common.library.startupwizard;

import android.content.Context;

import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.Locale;

public class QCL_NewPrivacyUtil {

    public static final int PRIVACY_USER_REJECT = 0;
    public static final int PRIVACY_USER_ACCEPT = 1;
    public static final String NEW_PRIVACY_PREFERENCES_NAME = "QNAP_NEW_PRIVACY_PROPERTY";
    public static final String PRIVACY_USER_PREFERENCE_KEY_CHECKSTATUS = "privacy_user_check_status";
    /**
     * Only one listener is held for the whole process: registering a new one replaces the previous
     * one, and passing null clears it.
     */
    private static UserAcceptListener mListener;

    public static void setUserAcceptListener(final Context context, UserAcceptListener mListener) {
        QCL_NewPrivacyUtil.mListener = mListener;
        // Fires at once with the stored choice, so a new listener learns the current state without
        // waiting for the next setUserSelect call.
        if (QCL_NewPrivacyUtil.mListener != null) QCL_NewPrivacyUtil.mListener.onUserAcceptResult(isUserAccept(context));
    }

    public static boolean isUserAccept(Context context) {
        if (context == null) {
            return false;
        }

        // A missing key or a failed read leaves this reject default, so acceptance counts only
        // once it has been stored.
        int enableStatus = PRIVACY_USER_REJECT;

        try {
            enableStatus = context.getSharedPreferences(NEW_PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(PRIVACY_USER_PREFERENCE_KEY_CHECKSTATUS, PRIVACY_USER_REJECT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only the exact value 1 counts as accepted; any other stored int, such as 2, reads as
        // rejected.
        if (enableStatus == PRIVACY_USER_ACCEPT) {
            return true;
        }

        return false;
    }

    public static void setUserSelect(Context context, int status) {
        if (context == null) {
            return;
        }
        try {
            // commit writes synchronously before the listener is told, so a listener that calls
            // isUserAccept sees the new value; the listener gets true only for status 1.
            context.getSharedPreferences(NEW_PRIVACY_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(PRIVACY_USER_PREFERENCE_KEY_CHECKSTATUS, status).commit();
            if (mListener != null) mListener.onUserAcceptResult(status == PRIVACY_USER_ACCEPT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getEULAlink(){

        String language = "ENG", country = "" , link;

        try{
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Russian maps to the English-path page with a Russian query flag. Chinese goes to the
        // separate regional host unless the country is TW or HK: zh-CN, or bare zh with an empty
        // country, takes the regional host, while zh-TW falls through to the generic page whose
        // path segment comes from QCL_HelperUtil.getLanguageString().
        if (language.equals(new Locale("ru").getLanguage())) {
            link = "https://www.vendor.example/en/eula/app?mode=mobile-app&lang=rus";
        }else if(language.equals(new Locale("zh").getLanguage())
                && !country.equalsIgnoreCase("tw")
                && !country.equalsIgnoreCase("hk")){
            link = "https://www.vendor-cn.example/zh-cn/eula/app?mode=mobile-app";
        } else {
            link = "https://www.vendor.example/"+ QCL_HelperUtil.getLanguageString() +"/eula/app?mode=mobile-app";
        }

        DebugLog.log("getTermsOfUselink :" + link);
        return link;
    }

    public static String getPrivacylink(){

        String language = "ENG", country = "" , link;

        try{
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Uses the same locale branching as getEULAlink, but points at the privacy notice pages.
        if (language.equals(new Locale("ru").getLanguage())) {
            link = "https://www.vendor.example/en/privacy-policy/app?mode=mobile-app&lang=rus";
        }else if(language.equals(new Locale("zh").getLanguage())
                && !country.equalsIgnoreCase("tw")
                && !country.equalsIgnoreCase("hk")){
            link = "https://www.vendor-cn.example/zh-cn/privacy-notice/app?mode=mobile-app";
        } else {
            link = "https://www.vendor.example/"+ QCL_HelperUtil.getLanguageString() +"/privacy-notice/app?mode=mobile-app";
        }

        DebugLog.log("privacyLink :" + link);
        return link;
    }

    public interface UserAcceptListener {
        void onUserAcceptResult(final boolean result);
    }
}
