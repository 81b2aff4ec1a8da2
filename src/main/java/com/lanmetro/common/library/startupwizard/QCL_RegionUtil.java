package com.lanmetro.common.library.startupwizard;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class QCL_RegionUtil {

    public static final String COUNTRY_CODE_CHINA = "CN";

    /**
     * The device counts as in China when its SIM country is CN, or, without a SIM country, when
     * the default locale's country is CN.
     */
    public static boolean isInChina(Context context) {
        String country = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null)
                country = telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(country))
            country = Locale.getDefault().getCountry();
        return COUNTRY_CODE_CHINA.equalsIgnoreCase(country);
    }
}
