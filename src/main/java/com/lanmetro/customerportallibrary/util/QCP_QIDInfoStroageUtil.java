/*
 * Stores the signed-in account's tokens, its profile fields, a sent-email address, locale settings
 * (country, language, time zone) and a one-time log flag in one private SharedPreferences file,
 * and reads them back. Every setter opens an editor on that file and writes with commit(), so the
 * values are saved before the call returns. Exceptions are printed and not rethrown. All getters
 * go through the private getPreferenceString pair, which uses "" as the default for account fields
 * and QCP_PREFERENCES_VALUE_NA for locale keys. clear() wipes every key in the file, including the
 * locale values and the log flag.
 */
package com.lanmetro.customerportallibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class QCP_QIDInfoStroageUtil {

    /**
     * Name of the one preferences file every method here shares; values saved under another name
     * are not seen.
     */
    public static final String QCP_PREFERENCES_NAME = "QNAP_CPINFO_PROPERTY";

    public static final String QCP_QID_PREFERENCES_KEY_ACCESSTOKEN = "cpinfo_access";
    public static final String QCP_QID_PREFERENCES_KEY_REFRESHTOKEN = "cpinfo_refresh";
    public static final String QCP_QID_PREFERENCES_KEY_USERID = "cpinfo_userid";
    public static final String QCP_QID_PREFERENCES_KEY_EMAIL = "cpinfo_email";
    public static final String QCP_PREFERENCES_KEY_SENT_EMAIL = "cpinfo_sent_email";
    public static final String QCP_QID_PREFERENCES_KEY_PHONE = "cpinfo_phone";
    public static final String QCP_QID_PREFERENCES_KEY_DISPLAYNAME = "cpinfo_displayname";
    public static final String QCP_QID_PREFERENCES_KEY_LASTNAME = "cpinfo_lastname";

    public static final String QCP_QID_PREFERENCES_KEY_SIGNIN_URL_SITE = "cpinfo_url_site";

    public static final String QCP_PREFERENCES_KEY_TIME_ZONE = "cpinfo_timezone";
    public static final String QCP_PREFERENCES_KEY_NEW_FLOW_ENABLE_LOG = "cpinfo_enable_log";
    public static final String QCP_PREFERENCES_KEY_LANGUAGE = "cpinfo_language";
    public static final String QCP_PREFERENCES_KEY_COUNTRY = "cpinfo_country";
    /**
     * Returned by the country, language and time-zone getters when their key is absent; account
     * getters return "" instead.
     */
    public static final String QCP_PREFERENCES_VALUE_NA = "N/A";

    /**
     * Both tokens go into one editor and one commit(). A null token is stored as "", so the key
     * stays present. A null context makes the whole call do nothing.
     */
    public static void setQCPQIDTokenInfo(Context context, String accessToken, String refreshToken) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences(QCP_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        if (accessToken == null)
            accessToken = "";
        try {
            editor.putString(QCP_QID_PREFERENCES_KEY_ACCESSTOKEN, accessToken);
            if(refreshToken == null)
                refreshToken="";
            editor.putString(QCP_QID_PREFERENCES_KEY_REFRESHTOKEN, refreshToken);
            editor.commit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    public static String getQCPAccessToken(Context context) {
        return getPreferenceString(context, QCP_QID_PREFERENCES_KEY_ACCESSTOKEN);
    }

    public static String getQCPRefreshToken(Context context) {
        return getPreferenceString(context, QCP_QID_PREFERENCES_KEY_REFRESHTOKEN);
    }

    /**
     * Writes all six profile fields in one commit, with each null argument stored as "". Keys not
     * passed here (tokens, sent email, locale, log flag) keep their values.
     */
    public static void setQCPQIDUserInfo(Context context, String userId, String email, String phone, String user_displayname, String user_lastname, String site) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences(QCP_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        if (userId == null)
            userId = "";
        try {
            editor.putString(QCP_QID_PREFERENCES_KEY_USERID, userId);
            if(email == null)
                email = "";
            editor.putString(QCP_QID_PREFERENCES_KEY_EMAIL, email);
            if(phone == null)
                phone = "";
            editor.putString(QCP_QID_PREFERENCES_KEY_PHONE, phone);
            if(user_displayname == null)
                user_displayname = "";
            editor.putString(QCP_QID_PREFERENCES_KEY_DISPLAYNAME, user_displayname);
            if(user_lastname == null)
                user_lastname = "";
            editor.putString(QCP_QID_PREFERENCES_KEY_LASTNAME, user_lastname);
            if(site == null)
                site = "";
            editor.putString(QCP_QID_PREFERENCES_KEY_SIGNIN_URL_SITE, site);
            editor.commit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Kept under its own key, apart from the email that setQCPQIDUserInfo stores, so changing one
     * leaves the other as it was.
     */
    public static void setQCPSentEmail(Context context, String sentEmail) {
        if (context == null)
            return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(QCP_PREFERENCES_NAME, Context.MODE_PRIVATE);
        try {
            if(sentEmail == null)
                sentEmail = "";
            sharedPreferences.edit().putString(QCP_PREFERENCES_KEY_SENT_EMAIL, sentEmail).commit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public static String getQCPUserId(Context context) {
        return getPreferenceString(context, QCP_QID_PREFERENCES_KEY_USERID);
    }

    public static String getQCPSigninUrlSite(Context context) {
        return getPreferenceString(context, QCP_QID_PREFERENCES_KEY_SIGNIN_URL_SITE);
    }


    public static String getQCPQidEmail(Context context) {
        return getPreferenceString(context, QCP_QID_PREFERENCES_KEY_EMAIL);
    }

    public static String getQCPSentEmail(Context context) {
        return getPreferenceString(context, QCP_PREFERENCES_KEY_SENT_EMAIL);
    }

    public static String getQCPPhone(Context context) {
        return getPreferenceString(context, QCP_QID_PREFERENCES_KEY_PHONE);
    }

    public static String getQCPDisplayName(Context context) {
        return getPreferenceString(context, QCP_QID_PREFERENCES_KEY_DISPLAYNAME);
    }

    public static String getQCPLastName(Context context) {
        return getPreferenceString(context, QCP_QID_PREFERENCES_KEY_LASTNAME);
    }

    /**
     * Returns "N/A" when no country is saved, but "" when context is null, because
     * getPreferenceString checks context before it applies the default.
     */
    public static String getCountryKey(Context context) {
        return getPreferenceString(context, QCP_PREFERENCES_KEY_COUNTRY, QCP_PREFERENCES_VALUE_NA);
    }

    public static void setCountryKey(Context context, String country) {
        if (context == null)
            return;

        SharedPreferences.Editor editor = context.getSharedPreferences(QCP_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        try {
            // Unlike the account setters, null is not turned into "". SharedPreferences treats
            // putString with null as removing the key, so getCountryKey then returns "N/A".
            editor.putString(QCP_PREFERENCES_KEY_COUNTRY, country);
            editor.commit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public static String getLanguageKey(Context context) {
        return getPreferenceString(context, QCP_PREFERENCES_KEY_LANGUAGE, QCP_PREFERENCES_VALUE_NA);
    }

    public static void setLanguageKey(Context context, String language) {
        if (context == null)
            return;

        SharedPreferences.Editor editor = context.getSharedPreferences(QCP_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        try {
            // A null language removes the key the same way, and getLanguageKey then returns "N/A".
            editor.putString(QCP_PREFERENCES_KEY_LANGUAGE, language);
            editor.commit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Once true is stored here, isFirstTimeEnableLogNewFlow returns false until clear() removes
     * the key.
     */
    public static void setAlreadyEnableLogNewFlow(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(QCP_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        try {
            editor.putBoolean(QCP_PREFERENCES_KEY_NEW_FLOW_ENABLE_LOG, true);
            editor.commit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Returns true while the flag is absent or false, and also when the read throws, since
     * isLogEnable stays false then. A null context gives false.
     */
    public static boolean isFirstTimeEnableLogNewFlow(Context context) {
        if (context == null)
            return false;

        boolean isLogEnable = false;
        try {
            isLogEnable = context.getSharedPreferences(QCP_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(QCP_PREFERENCES_KEY_NEW_FLOW_ENABLE_LOG, false);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return !isLogEnable;
    }

    public static String getTimeZoneKey(Context context) {
        return getPreferenceString(context, QCP_PREFERENCES_KEY_TIME_ZONE, QCP_PREFERENCES_VALUE_NA);
    }

    public static void setTimezoneKey(Context context, String timezone) {
        if (context == null)
            return;

        SharedPreferences.Editor editor = context.getSharedPreferences(QCP_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        try {
            editor.putString(QCP_PREFERENCES_KEY_TIME_ZONE, timezone);
            editor.commit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Removes every key in the shared file. All getters then return their defaults, and
     * isFirstTimeEnableLogNewFlow returns true again.
     */
    public static void clear(Context context) {
        if (context == null)
            return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(QCP_PREFERENCES_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Uses "" as the default, so an account field that was never saved reads as "", not null.
     */
    private static String getPreferenceString(Context context, String key) {
        return getPreferenceString(context, key, "");
    }

    /**
     * A null context and any exception both give "" and ignore defaultstring; defaultstring is
     * returned only when the read succeeds but the key is missing. For example,
     * getTimeZoneKey(null) gives "", while a fresh install gives "N/A".
     */
    private static String getPreferenceString(Context context, String key, String defaultstring) {
        if (context == null)
            return "";

        String data = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(QCP_PREFERENCES_NAME, Context.MODE_PRIVATE);
            data = sharedPreferences.getString(key, defaultstring);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return data;
    }
}
