/*
 * Hosts a WebView sign-in page for a qid account and turns its token redirect into a signed-in
 * state. onStart runs init once. init loads the app id, redirect url and sign-in URL version from
 * an asset, builds the login URL through composeCloudServerUrl and getLoginLink, and loads it
 * after clearing cookies and cache. CustomWebClient watches each navigation: a URL holding
 * access_token is parsed into mAccessToken and mRefreshToken, then onWebViewFinished fetches the
 * qid on a background thread. startGetQidInfoTask, back on the UI thread, finishes the host
 * activity with RESULT_OK when its task returns 0, while an authenticator URL scheme is forwarded
 * to another app and network or server failures surface as alert dialogs.
 */
package com.lanmetro.customerportallibrary.qid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanmetro.common.library.datastruct.QCL_VlinkInfo;
import com.lanmetro.common.library.startupwizard.QCL_RegionUtil;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_VlinkInfoHelper;
import com.lanmetro.customerportallibrary.R;
import com.lanmetro.customerportallibrary.tutkcontroller.VlinkController1_1;
import com.lanmetro.customerportallibrary.util.QCP_DialogManager;
import com.lanmetro.customerportallibrary.util.QCP_QIDInfoStroageUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class QCP_QidLoginFragment extends Fragment {
    public final static String DEBUG_TAG = "[QCP]---";
    /**
     * Filled by shouldOverrideUrlLoading from the token redirect and read later by the background
     * thread in onWebViewFinished and by startGetQidInfoTask; stays null until such a redirect is
     * seen.
     */
    protected String mAccessToken;
    protected String mRefreshToken;
    /**
     * Set from mVlinkController only after fetchQidMeInfo returns 0; a null or empty value is
     * treated as a failed sign-in.
     */
    protected String mQid;
    /**
     * Sign-in URL families: V1, V2 and V3 each have global and China hosts for alpha and
     * production, and only V3 has development hosts. Each base ends with the state parameter, so
     * composeCloudServerUrl appends the encoded client parameters directly after it.
     */
    public final static String QID_LOGIN_PRODUCTION_SITE = "https://account.zendavel.com/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
    public final static String QID_LOGIN_ALPHA_SITE = "https://alpha-account.zendavel.com/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";

    public final static String QID_LOGIN_PRODUCTION_SITE_CHINA = "https://account.zendavel.com.cn/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
    public final static String QID_LOGIN_ALPHA_SITE_CHINA = "https://alpha-account.zendavel.com.cn/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";

    /**
     * Filled with mAppId then mRedUrl, and URL-encoded as a whole before being appended to a base
     * URL.
     */
    public final static String QID_LOGIN_PARAMS = "&client_id=%s&redirect_uri=%s";
    /**
     * Used to prefill the account on V3 URLs; QID_LOGIN_PARAMS_EMAIL is used for V1 and V2
     * instead.
     */
    public final static String QID_LOGIN_PARAMS_QID = "&qid=%s";
    public final static String QID_LOGIN_PARAMS_EMAIL = "&email=%s";
    public final static String QID_LOGIN_PARAMS_LANG_TAG = "&lang=";
    public final static String QID_LOGIN_PARAMS_SHOW_QAUTH = "&qauth_app=true";
    public final static String QID_LOGIN_PARAMS_SHOW_TOTP = "&qauth_totp=true";
    public final static String QID_LOGIN_PARAMS_HK_TAG = "&lang=zh_TW";
    /**
     * Prefix of a navigation that is handed to the authenticator app instead of being loaded in
     * the WebView.
     */
    public final static String QID_OPEN_QAUTH = "authqnap://qidtwostep";
    public final static String QID_LOGIN_PARAMS_HIDE_CREATE_QIDUI = "&create=0";
    /**
     * Keys searched by parseToken; any navigation URL containing access_token is treated as a
     * successful sign-in.
     */
    public final static String QID_ACCESS_TOKEN = "access_token";
    public final static String QID_REFRESH_TOKEN = "refresh_token";
    //qid signin urls, version 2
    public final static String QID_LOGIN_PRODUCTION_SITE_V2 = "https://account.zendavel.com/v2/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
    public final static String QID_LOGIN_ALPHA_SITE_V2 = "https://alpha-account.zendavel.com/v2/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
    public final static String QID_LOGIN_PRODUCTION_SITE_CHINA_V2 = "https://account.zendavel.com.cn/v2/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
    public final static String QID_LOGIN_ALPHA_SITE_CHINA_V2 = "https://alpha-account.zendavel.com.cn/v2/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";

    //qid signin urls, version 3
    public final static String QID_LOGIN_PRODUCTION_SITE_V3 = "https://account.zendavel.com/signin?hide_signup=true&hide_social=true&hide_activation_mail=true&state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
    public final static String QID_LOGIN_ALPHA_SITE_V3 = "https://alpha-account.zendavel.com/signin?hide_signup=true&hide_social=true&hide_activation_mail=true&state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
    public final static String QID_LOGIN_PRODUCTION_SITE_CHINA_V3 = "https://account.zendavel.com.cn/signin?hide_signup=true&hide_social=true&hide_activation_mail=true&state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
    public final static String QID_LOGIN_ALPHA_SITE_CHINA_V3 = "https://alpha-account.zendavel.com.cn/signin?hide_signup=true&hide_social=true&hide_activation_mail=true&state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
    public final static String QID_LOGIN_DEV_SITE_V3 = "https://dev-account.zendavel.com/signin?hide_signup=true&hide_social=true&hide_activation_mail=true&state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
    public final static String QID_LOGIN_DEV_SITE_CHINA_V3="https://dev-account.zendavel.com.cn/signin?hide_signup=true&hide_social=true&hide_activation_mail=true&state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";


    /**
     * Compared case-insensitively with mQidSigninUrlSite in getLoginLink; only the China value
     * selects the China hosts.
     */
    public final static String STRING_REGION_GLOBAL_UPPERCASE = "GLOBAL";
    public final static String STRING_REGION_CHINA_UPPERCASE = "CHINA";

    /**
     * Values of mFetchQidInfoVerion; getLoginLink maps any value other than 1 or 3 to the V2 URLs.
     */
    public final static int QID_SIGNIN_URL_VERSION_1    =   1;
    public final static int QID_SIGNIN_URL_VERSION_2    =2;
    public final static int QID_SIGNIN_URL_VERSION_3    =3;

    /**
     * Created lazily, either in init or by the thread in onWebViewFinished, whichever runs first.
     */
    protected VlinkController1_1 mVlinkController;
    /**
     * Receives WAITING_DIALOG_SHOW and WAITING_DIALOG_DISMISS messages; while it is null,
     * showLoadingCursor does nothing.
     */
    protected Handler mProgressHandler;
    private Activity mActivity = null;
    private View mRootView = null;
    private WebView myBrowser;
    /**
     * Filled by loadDataFromAsset; the empty defaults stay when the asset fails to load, and init
     * then stops because mAppId or mRedUrl is empty.
     */
    private String mAppPackageName = "", mAppName = "", mAppId = "", mAppKey = "", mRedUrl = "";
    /**
     * Stays QID_SIGNIN_URL_VERSION_3 when the asset cannot be loaded, because loadDataFromAsset
     * catches the failure.
     */
    private int mFetchQidInfoVerion = QID_SIGNIN_URL_VERSION_3;
    /**
     * Optional intent extras read in onCreate, null when absent. mQidEmail prefills the sign-in
     * page, mUserId is compared with the fetched qid, and a non-empty mQidSigninUrlSite overrides
     * the region.
     */
    protected String mQidEmail = "";
    protected String mUserId = "";
    protected String mQidSigninUrlSite = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Extras are read once here, before init builds the URL from them.
        Intent intent = mActivity.getIntent();
        if(intent!=null){
            mQidEmail = intent.getStringExtra("key_email");
            mUserId = intent.getStringExtra("key_qiduser_id");
            mQidSigninUrlSite = intent.getStringExtra("key_QidSigninUrlSite");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.qcp_qid_login, container, false);
        return mRootView;
    }

    /**
     * Guards init so a stop and restart of the fragment does not rebuild the WebView or reload the
     * page; it is set even when init returned early.
     */
    private boolean mInit = false;
    @Override
    public void onStart() {
        super.onStart();
        if (!mInit) {
            init();
            mInit = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        try {
            // load fetch qid info version and other authenticator info from asset
            if (mActivity != null) {
                // Must run before the checks below, because the app id, redirect url and URL
                // version all come from the asset.
                loadDataFromAsset(mActivity.getApplicationContext());
            }
            // Created before the early returns; the WebView callbacks and onWebViewFinished use it
            // to show and hide the waiting dialog.
            mProgressHandler = QCP_DialogManager.getWaitingDialogHandler(getActivity(), "", false, null);
            if (mAppId.equals("") || mRedUrl.equals("")) {
                DebugToast.show(getActivity(), "AppId, Redirect url cannot be empty !", Toast.LENGTH_LONG);
                return;
            }
            // getCloudServerSiteType returns 3, so this is the production URL for the chosen
            // region and version; an empty result means no base URL matched.
            String loginUrl = composeCloudServerUrl(getCloudServerSiteType());
            if (loginUrl.equals("")) {
                DebugToast.show(getActivity(), "The site you selected have not support yet !", Toast.LENGTH_LONG);
                return;
            }
            if(mVlinkController==null)mVlinkController = new VlinkController1_1(mActivity.getApplicationContext());
            // setup browser
            myBrowser = (WebView) mRootView.findViewById(R.id.mybrowser);
            WebSettings webSettings = myBrowser.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // V1 and V2 pages load without the HTTP cache; V3 pages get DOM storage instead and
            // keep the default cache mode.
            if(mFetchQidInfoVerion < QID_SIGNIN_URL_VERSION_3){
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }else{
                webSettings.setDomStorageEnabled(true);
            }
            // Cache, history and all cookies are cleared before the first load, so the sign-in
            // page starts without state from an earlier WebView session.
            myBrowser.clearCache(true);
            myBrowser.clearHistory();
            clearCookiesAndCache();
            myBrowser.setVerticalScrollBarEnabled(true);
            myBrowser.setHorizontalScrollBarEnabled(true);
            customWebClient = new CustomWebClient();
            myBrowser.setWebViewClient(customWebClient);

            // check network status
            boolean isNetworkAvailable = QCL_NetworkCheck.isNetworkAvailable(getActivity());
            // Without a network the page is never loaded, and the no-network dialog only offers to
            // close the activity.
            if (isNetworkAvailable)
                myBrowser.loadUrl(loginUrl);
            else
                showNoNetworkAlarm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CustomWebClient customWebClient = null;

    /**
     * Routes WebView navigation: token redirects and authenticator links are consumed, other URLs
     * load normally, and page start and finish drive the waiting dialog.
     */
    private class CustomWebClient extends WebViewClient {

        /**
         * Set when a token redirect is consumed, so the first onPageFinished after it skips hiding
         * the waiting dialog and resets the flag; onWebViewFinished dismisses the dialog instead.
         */
        private boolean isParsingToken = false;
        /**
         * Set by reloadWebView and consumed by the next onPageFinished, so history is cleared only
         * after the reloaded page has finished.
         */
        private boolean clearHistory = false;

        public void clearHistory(){
            clearHistory = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("onPageStarted", "(QID)url: " + url);
            super.onPageStarted(view, url, favicon);
            // Each page start shows the waiting dialog; onPageFinished hides it again.
            showLoadingCursor(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d("onReceivedError", "(QID)errorCode: " + errorCode);
            Log.d("onReceivedError", "(QID)description: " + description);
            try {
                // Only a missing network produces a dialog; other load errors are just logged, and
                // isAdded keeps the dialog from being built once the fragment is detached.
                if (isAdded()) {
                    boolean isNetworkAvailable = QCL_NetworkCheck.isNetworkAvailable(getActivity());
                    if (!isNetworkAvailable)
                        showNoNetworkAlarm();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The newer callback forwards to the older overload so both paths share the same
            // network check.
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.d("onReceivedHttpError", "(QID)result: " + errorResponse.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // the token redirect url is not logged
            Log.d("shouldOverrideUrlLoad", "(QID)result: " + (url != null && url.contains(QID_ACCESS_TOKEN) ? "<token redirect>" : url));
            try {
                // Matches access_token anywhere in the URL. Returning true stops the WebView from
                // loading the redirect target, and the tokens go on to onWebViewFinished.
                if (url.contains(QID_ACCESS_TOKEN)) {//login success, token is generated
                    isParsingToken = true;
                    // Example: for a URL ending in access_token=abc&refresh_token=def, the two
                    // parseToken calls yield abc and def.
                    mAccessToken = parseToken(url, QID_ACCESS_TOKEN);
                    mRefreshToken = parseToken(url, QID_REFRESH_TOKEN);
                    onWebViewFinished();
                    return true;//consume this action, don't pass this action to browser
                } else if (url.startsWith(QID_OPEN_QAUTH)) {
                    Intent intent = new Intent();
                    intent.putExtra("Open from other app", true);
                    String userId = parseToken(url, "userid");
                    // Only the totp check uses verifyType here; the other branch passes all three
                    // parsed values on as extras.
                    String verifyType = parseToken(url, "verifytype").toLowerCase(Locale.ROOT);
                    String qrCodeUrl = parseToken(url, "qrcodeurl");
                    ComponentName component;
                    if (verifyType.contains("totp")) {
                        component = new ComponentName("com.zendavel.qnapauthenticator", "com.zendavel.qnapauthenticator.OTP.ui.OTPActivity");
                    } else {
                        intent.putExtra("userid", userId);
                        intent.putExtra("verifytype", verifyType);
                        intent.putExtra("qrcodeurl", qrCodeUrl);
                        component = new ComponentName("com.zendavel.qnapauthenticator", "com.zendavel.qnapauthenticator.otherapp.VerifyOtherAppActivity");
                    }
                    intent.setComponent(component);
                    // If the authenticator activity cannot be started, the exception is caught
                    // below and the method returns false, leaving the link to the WebView.
                    startActivity(intent);
                    return true;//consume this action, don't pass this action to browser
                } else {
                    // Any other URL is left to the WebView, with the waiting dialog shown until
                    // onPageFinished.
                    Log.d("shouldOverrideUrlLoad", "(QID)redirect");
                    //continue and pass this action to browser
                    showLoadingCursor(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;//don't consume this action, pass this action to browser
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clearing here rather than in reloadWebView drops the entries from before the reload
            // once the new page is in place.
            if(clearHistory){
                Log.d("onPageFinished", "clearHistory now");
                clearHistory = false;
                myBrowser.clearHistory();
            }
            super.onPageFinished(view, url);
            Log.d("onPageFinished", "(QID)result: " + url);
            try {
                if (!isParsingToken) {

                    showLoadingCursor(false);
                } else
                    isParsingToken = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the login URL, so a changed mQidSigninUrlSite or locale takes effect, and reloads
     * it after clearing cache and cookies; history is cleared later through customWebClient. Does
     * nothing before init has created the WebView.
     */
    public void reloadWebView() {
        Log.d("reloadWebView", "");
        if (myBrowser != null) {
            myBrowser.clearCache(true);
            customWebClient.clearHistory();
            clearCookiesAndCache();
            myBrowser.loadUrl(composeCloudServerUrl(getCloudServerSiteType()));
        }
    }

    /**
     * Runs on a new thread, so fetchQidMeInfo is kept off the main thread. WAITING_DIALOG_DISMISS
     * hides the progress dialog, following showLoadingCursor. A return of 0 is treated as success.
     * Any other value, or an empty qid, shows the server-failure dialog.
     */
    protected void onWebViewFinished() {
        new Thread() {
            public void run() {
                // mActivity is read from this background thread; its application context serves
                // the controller and QCP_QIDInfoStroageUtil.
                Context context = mActivity.getApplicationContext();
                if (mVlinkController == null)
                    mVlinkController = new VlinkController1_1(context);

                // The dialog is dismissed before the blocking fetch, so no waiting dialog is shown
                // while it runs.
                if (mProgressHandler != null)
                    mProgressHandler.sendEmptyMessage(QCP_DialogManager.WAITING_DIALOG_DISMISS);
                int ret = mVlinkController.fetchQidMeInfo("", mAccessToken, mRefreshToken);
                if (ret == 0) {
                    mQid = mVlinkController.getQid();
                    DebugLog.log(DEBUG_TAG + "mGetQidThread: " + mQid);
                    // A different mUserId from the intent means another account signed in, so
                    // stored info is cleared; a null mUserId skips the clear.
                    if (mQid != null && mUserId != null && !mQid.equals(mUserId)) {
                        //if the qid changed, clear the old saved info
                        QCP_QIDInfoStroageUtil.clear(context);
                    }
                    if (mQid == null || mQid.equals(""))
                        showGetCloudServerFailedDlg();
                    else {
                        //start qid related info task
                        startGetQidInfoTask();
                    }
                } else
                    showGetCloudServerFailedDlg();
            }
        }.start();
    }

    /**
     * Called from the fetch thread; the task is created and executed on the UI thread. Nothing
     * happens if the host activity is gone or finishing.
     */
    public void startGetQidInfoTask() {
        Activity activity = getActivity();
        if(activity!=null && !activity.isFinishing()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new QCP_GetQidInfoTask(activity, mQid, mAccessToken, mRefreshToken, null) {
                        @Override
                        protected void onPostExecute(Integer result) {
                            super.onPostExecute(result);
                            // finish the activity once the qid info is fetched
                            if (result == 0) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        }
                    }.execute();
                }
            });
        }
    }

    /**
     * Only posts messages to the handler from QCP_DialogManager, which owns the dialog, so callers
     * need not be on the UI thread.
     */
    private void showLoadingCursor(boolean isShow) {
        if (mProgressHandler != null) {
            //show progress dialog
            if (isShow)
                mProgressHandler.sendEmptyMessage(QCP_DialogManager.WAITING_DIALOG_SHOW);
            else//hide progress dialog
                mProgressHandler.sendEmptyMessage(QCP_DialogManager.WAITING_DIALOG_DISMISS);
        }
    }

    /**
     * Shown from init and from onReceivedError; its only button finishes the host activity, and
     * touches outside the dialog do not dismiss it.
     */
    private void showNoNetworkAlarm() {
        if (getActivity() != null) {
            AlertDialog dg = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.qid_signin_failed_no_network)
                    .setMessage(R.string.qid_signin_failed_no_network_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .create();
            dg.setCanceledOnTouchOutside(false);
            dg.show();
        }
    }

    /**
     * Can be called from the fetch thread, so the dialog is built on the UI thread. Confirm only
     * dismisses it, leaving the sign-in page open for another attempt.
     */
    private void showGetCloudServerFailedDlg() {
        Activity activity = getActivity();
        if (activity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        AlertDialog alarm = new AlertDialog.Builder(activity)
                                .setTitle(R.string.qid_signin_failed_server_error)
                                .setMessage(R.string.qid_signin_failed_server_error_message)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        alarm.setCanceledOnTouchOutside(false);
                        alarm.show();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns the text after the first occurrence of type, skipping the one separator character
     * after the key, up to the next & or the end of the URL. Example: for
     * ...userid=u1&verifytype=TOTP and type userid the result is u1. Exceptions are printed and
     * give an empty string.
     */
    private String parseToken(String url, String type) {
        String result = "";
        try {
            int startIdx, lastIdx;
            startIdx = url.indexOf(type) + type.length();
            lastIdx = url.indexOf("&", startIdx);
            if (lastIdx == -1)
                lastIdx = url.length();
            result = url.substring(startIdx + 1, lastIdx);
            Log.d("parseToken", "parsed: " + type);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return result;
    }

    /**
     * Removes all cookies only; the WebView cache is cleared by callers through clearCache.
     */
    public void clearCookiesAndCache() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.removeAllCookies(null);
        }
    }

    /**
     * Copies the app identity and sign-in URL version out of the asset; on any exception the
     * fields keep their current values.
     */
    private void loadDataFromAsset(Context context) {
        try {
            QCL_VlinkInfo vlinkInfo = QCL_VlinkInfoHelper.loadDataFromAsset(context);
            mAppPackageName = vlinkInfo.mAppPackageName;
            mAppName = vlinkInfo.mAppName;
            mRedUrl = vlinkInfo.mRedUrl;
            mAppId = vlinkInfo.mAppId;
            mAppKey = vlinkInfo.mAppKey;
            mFetchQidInfoVerion = vlinkInfo.mFetchQidInfoVerion;
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Builds the sign-in URL for site type 0, 2 or 3 and returns an empty string for any other
     * type. Pieces are appended in a fixed order: base URL, encoded client parameters, qid or
     * email, language, create flag, authenticator flags.
     */
    private String composeCloudServerUrl(int type) {
        String result = "";
        if ((type == 2) ||
                (type == 3) ||
                (type == 0)) {
            try {
                String qidUrlPrefixTag = String.format(QID_LOGIN_PARAMS, mAppId, mRedUrl);
                String loginQidTag = mQidEmail;

                // A null or empty mQidEmail adds no prefill parameter.
                if (loginQidTag == null || loginQidTag.equals("")) {
                    loginQidTag = "";
                } else {
                    if(mFetchQidInfoVerion==QID_SIGNIN_URL_VERSION_3){
                        loginQidTag = String.format(QID_LOGIN_PARAMS_QID, URLEncoder.encode(loginQidTag, "UTF-8"));
                    }else{
                        loginQidTag = String.format(QID_LOGIN_PARAMS_EMAIL, URLEncoder.encode(loginQidTag, "UTF-8"));
                    }
                }

                // The client_id/redirect_uri pair is URL-encoded so it is appended to the state
                // value, which ends the base url. For example "&client_id=X" becomes
                // "%26client_id%3DX". The qid/email parameter is appended as its own query
                // parameter, outside state, with its value URL-encoded.
                result = getLoginLink(type) + URLEncoder.encode(qidUrlPrefixTag, "UTF-8") + loginQidTag;

                // V1 and V2 add a language only for a Hong Kong Chinese locale; V3 always adds the
                // language from QCL_HelperUtil.
                if (mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_1 || mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_2) {
                    if (isHKCountry()) {
                        result += QID_LOGIN_PARAMS_HK_TAG;
                    }
                } else if (mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_3) {
                    String language = QCL_HelperUtil.getLanguageString(true);
                    result += QID_LOGIN_PARAMS_LANG_TAG + language;
                }

                //hide create qid ui
                if (mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_2)
                    result += QID_LOGIN_PARAMS_HIDE_CREATE_QIDUI;

                //add qauth_app and qauth_totp params
                if (mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_3) {
                    // When the running app is the authenticator itself, the caller's intent extras
                    // choose each flag; otherwise both flags are added only if the authenticator
                    // app is installed.
                    String currentPackageName = requireContext().getPackageName();
                    boolean isQnapauthenticator = currentPackageName.equalsIgnoreCase("com.zendavel.qnapauthenticator");
                    if (isQnapauthenticator) {
                        Intent intent = mActivity.getIntent();
                        if (intent != null) {
                            if (intent.getBooleanExtra("key_show_qauth", false)) {
                                result += QID_LOGIN_PARAMS_SHOW_QAUTH;
                            }
                            if (intent.getBooleanExtra("key_show_totp", false)) {
                                result += QID_LOGIN_PARAMS_SHOW_TOTP;
                            }
                        }
                    }
                    else if(QCL_HelperUtil.isApplicationInstalled(getActivity(), "com.zendavel.qnapauthenticator"))
                    {
                        result += QID_LOGIN_PARAMS_SHOW_QAUTH;
                        result += QID_LOGIN_PARAMS_SHOW_TOTP;
                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.d("composeCloudServerUrl", "url: " + result.toString());
        return result;
    }

    /*
    * urlType:  0 ---> development site,
    *           2 ---> alpha site,
    *           3 ---> production site
    *
    * A non-empty mQidSigninUrlSite overrides the device region for the alpha and production sites.
    */
    private String getLoginLink(int urlType) {
        String result = "";
        try {
            // The device region from QCL_RegionUtil is the default; any non-empty
            // mQidSigninUrlSite replaces it, and every value other than CHINA, in any case, means
            // global.
            boolean isInChina = QCL_RegionUtil.isInChina(getActivity());
            DebugLog.log("[QCP]---getLoginLink urlSite: " + mQidSigninUrlSite);
            if(!TextUtils.isEmpty(mQidSigninUrlSite)) {
                isInChina = (mQidSigninUrlSite.equalsIgnoreCase(STRING_REGION_CHINA_UPPERCASE))?true:false;
            }
            // Within each region, version 1 picks the V1 URL, version 3 the V3 URL, and any other
            // value the V2 URL.
            if (urlType == 2){//alpha
                if(isInChina) {
                    //In China, the login url is qnap.com.cn
                    if (mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_1)
                        result = QID_LOGIN_ALPHA_SITE_CHINA;
                    else if (mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_3)
                        result = QID_LOGIN_ALPHA_SITE_CHINA_V3;
                    else
                        result = QID_LOGIN_ALPHA_SITE_CHINA_V2;
                } else {
                    //If not in China, the login url is qnap.com
                    if (mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_1)
                        result = QID_LOGIN_ALPHA_SITE;
                    else if (mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_3)
                        result = QID_LOGIN_ALPHA_SITE_V3;
                    else
                        result = QID_LOGIN_ALPHA_SITE_V2;
                }
            }else if (urlType == 3){//production
                if(isInChina) {
                    //In China, the login url is qnap.com.cn prod
                    if (mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_1)
                        result = QID_LOGIN_PRODUCTION_SITE_CHINA;
                    else if (mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_3)
                        result = QID_LOGIN_PRODUCTION_SITE_CHINA_V3;
                    else
                        result = QID_LOGIN_PRODUCTION_SITE_CHINA_V2;
                } else {
                    //If not in China, the login url is qnap.com prod
                    if (mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_1)
                        result = QID_LOGIN_PRODUCTION_SITE;
                    else if (mFetchQidInfoVerion == QID_SIGNIN_URL_VERSION_3)
                        result = QID_LOGIN_PRODUCTION_SITE_V3;
                    else
                        result = QID_LOGIN_PRODUCTION_SITE_V2;
                }
            }else if (urlType == 0) {//development, uses the device region only
                // The development site ignores mQidSigninUrlSite and the version, always giving a
                // V3 URL.
                if (QCL_RegionUtil.isInChina(getActivity())) {
                    result = QID_LOGIN_DEV_SITE_CHINA_V3;
                } else {
                    result = QID_LOGIN_DEV_SITE_V3;
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // An unknown urlType returns the empty string, which init reports as an unsupported site.
        return result;
    }

    /**
     * Package-private and fixed at 3, so init and reloadWebView always request the production
     * site.
     */
    int getCloudServerSiteType(){
        return 3;
    }

    //return true is HongKong country
    private boolean isHKCountry() {
        // These defaults stay if reading the locale throws, and they never match a Hong Kong
        // Chinese locale.
        String language = "ENG", country = "";
        try {
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // True only for language zh with country HK, ignoring case; zh_TW or en_HK give false.
        return ((language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("hk")) == true) ? true : false;
    }

}
