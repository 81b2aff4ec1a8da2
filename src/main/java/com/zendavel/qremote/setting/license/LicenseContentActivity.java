/*
 * Shows one license text in a WebView, with a modal loading dialog while the page loads. onCreate
 * reads the title and URL from the launching intent's extras (keys "title" and "url"), sets the
 * title bar and starts the load. CustomWebClient turns page start, finish and error callbacks into
 * SHOW and DISMISS messages on progressDialogHandler, the only code that creates or dismisses
 * mLoginDialog. onDestroy clears pending messages and closes the dialog, so a message still queued
 * cannot reopen it after the activity is gone.
 */
package com.zendavel.qremote.setting.license;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.zendavel.qremote.R;
import com.zendavel.qremote.common.SystemConfig;
import com.zendavel.qremote.common.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

public class LicenseContentActivity extends AppCompatActivity{
    /**
     * Message codes sent by CustomWebClient and switched on in progressDialogHandler: 1 opens the
     * loading dialog, 2 closes it.
     */
    private static final int PROGRESS_DIALOG_SHOW = 1;
    private static final int PROGRESS_DIALOG_DISMISS = 2;
    protected Handler mProgressHandler;
    private TitleBar mTitlebar;

    private WebView myBrowser;
    private CustomWebClient customWebClient = null;
    /**
     * Asset shown only when the intent carries no extras at all; any extras bundle replaces it
     * with its "url" value.
     */
    private String displayLiense = "file:///android_asset/apache_v2.txt";
    private String displayTitle = "";
    /**
     * The open loading dialog, or null; only progressDialogHandler assigns it, so it is only
     * touched on the main thread.
     */
    private ProgressDialog mLoginDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_license_content);
        try{
            // Both values come from LicenseDeclareListActivity.onItemClick, which puts the display
            // name under "title" and the asset URL under "url".
            if (getIntent().getExtras() != null) {
                displayTitle = getIntent().getExtras().getString("title");
                displayLiense = getIntent().getExtras().getString("url");
            }
            mTitlebar = (TitleBar) findViewById(R.id.include_title_bar);
            mTitlebar.setTitle(displayTitle);
            myBrowser = (WebView) findViewById(R.id.mybrowser);
            myBrowser.setVerticalScrollBarEnabled(true);
            myBrowser.setHorizontalScrollBarEnabled(true);
            // The client is attached before loadUrl so the first onPageStarted of this load
            // reaches it and shows the dialog.
            customWebClient = new CustomWebClient();
            myBrowser.setWebViewClient(customWebClient);
            myBrowser.loadUrl (displayLiense);

            // Only when ENABLE_INTERNAL_DEBUG_MODE is set is the left button shown and wired to
            // close this screen.
            if(SystemConfig.ENABLE_INTERNAL_DEBUG_MODE){
                mTitlebar.setLeftBtnVisibility(View.VISIBLE);
                mTitlebar.setLeftBtnImg(this, R.drawable.ic_navigation_back);
                mTitlebar.setLeftBtnOnClickListener(new TitlebarLeftBtnOnClickListener() );
            }
        }catch(Exception e){
            // A setup failure is printed and the activity stays open with whatever views were set
            // up before it.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Queued messages are dropped first; otherwise a SHOW posted by a late onPageStarted could
        // build a new dialog for a destroyed activity.
        progressDialogHandler.removeCallbacksAndMessages(null);
        if (mLoginDialog != null && mLoginDialog.isShowing())
            mLoginDialog.dismiss();
        super.onDestroy();
    }

    class TitlebarLeftBtnOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // The list screen starts this one with startActivity, so this result code is not read
            // there.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private Handler progressDialogHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages are acted on only when handled on the main looper, where dialogs may be
            // created and shown.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                DebugLog.log("[QNAP]---show handleMessage msg.what: " + msg.what);
                switch (msg.what) {
                    case PROGRESS_DIALOG_SHOW:
                        // Closing any open dialog first keeps at most one on screen when two page
                        // starts arrive before a finish.
                        if (mLoginDialog != null && mLoginDialog.isShowing() == true) {
                            mLoginDialog.dismiss();
                            mLoginDialog = null;
                        }
                        mLoginDialog = new ProgressDialog(LicenseContentActivity.this);
                        if (mLoginDialog != null) {
                            mLoginDialog.setMessage(getResources().getString(R.string.loading));
                            mLoginDialog.setCanceledOnTouchOutside(false);
                            mLoginDialog.show();
                        }
                        break;
                    case PROGRESS_DIALOG_DISMISS:
                        if (mLoginDialog != null && mLoginDialog.isShowing() == true) {
                            mLoginDialog.dismiss();
                        }
                        mLoginDialog = null;
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private class CustomWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(progressDialogHandler != null) {
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(progressDialogHandler != null) {
                // Both a finished page and a load error close the dialog, so a failed load does
                // not leave it blocking the screen.
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if(progressDialogHandler != null) {
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
            }
        }

    }
}
