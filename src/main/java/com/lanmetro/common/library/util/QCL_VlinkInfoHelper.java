package com.lanmetro.common.library.util;

import android.content.Context;

import com.lanmetro.common.library.datastruct.QCL_VlinkInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class QCL_VlinkInfoHelper {

    /**
     * The asset, a JSON object, holding the app's sign-in registration.
     */
    public static final String VLINK_INFO_ASSET_NAME = "vlink_info.json";

    /**
     * Reads VLINK_INFO_ASSET_NAME from the app's assets. A missing key keeps the field's default.
     * Throws when the asset is missing or is not JSON.
     */
    public static QCL_VlinkInfo loadDataFromAsset(Context context) throws Exception {
        InputStream in = context.getAssets().open(VLINK_INFO_ASSET_NAME);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        QCL_VlinkInfo info = new QCL_VlinkInfo();
        info.mAppPackageName = json.optString("app_package_name", info.mAppPackageName);
        info.mAppName = json.optString("app_name", info.mAppName);
        info.mRedUrl = json.optString("redirect_url", info.mRedUrl);
        info.mAppId = json.optString("app_id", info.mAppId);
        info.mAppKey = json.optString("app_key", info.mAppKey);
        info.mFetchQidInfoVerion = json.optInt("fetch_qid_info_version", info.mFetchQidInfoVerion);
        return info;
    }
}
