package com.lanmetro.common.library.datastruct;

/**
 * The app's registration with the account sign-in service, as read from the asset by
 * QCL_VlinkInfoHelper.loadDataFromAsset.
 */
public class QCL_VlinkInfo {
    public String mAppPackageName = "";
    public String mAppName = "";
    public String mRedUrl = "";
    public String mAppId = "";
    public String mAppKey = "";
    /**
     * Version of the sign-in page and of the qid info fetch, 1 to 3.
     */
    public int mFetchQidInfoVerion = 3;
}
