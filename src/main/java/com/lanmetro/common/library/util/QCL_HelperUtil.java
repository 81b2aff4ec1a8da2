package com.lanmetro.common.library.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Small helpers shared by the library's screens.
 */
public class QCL_HelperUtil {

    /**
     * The device language as the vendor's web pages name it: the language code in lower case;
     * Chinese is "zh-tw" in Taiwan and Hong Kong, "zh-cn" elsewhere.
     */
    public static String getLanguageString() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        if (language.equals("zh")) {
            String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
            return country.equals("tw") || country.equals("hk") ? "zh-tw" : "zh-cn";
        }
        return language;
    }

    /**
     * The app's ICP filing number: its string resource "qbu_icp_number", or "" when the app has
     * none.
     */
    public static String getIcpNumber(Context context) {
        int id = context.getResources().getIdentifier("qbu_icp_number", "string", context.getPackageName());
        return (id != 0) ? context.getString(id) : "";
    }

    /**
     * With isUnderline, the language as the account sign-in pages take it: a region part is
     * joined with '_' and upper case ("zh_TW", "zh_CN", like the "&lang=zh_TW" tag); otherwise the
     * same as getLanguageString().
     */
    public static String getLanguageString(boolean isUnderline) {
        String language = getLanguageString();
        int index = language.indexOf('-');
        if (!isUnderline || index < 0)
            return language;
        return language.substring(0, index) + "_" + language.substring(index + 1).toUpperCase(Locale.ENGLISH);
    }

    public static boolean isApplicationInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
