/*
 * Builds a main-thread Handler that owns one progress dialog, so background code can show and hide
 * a waiting indicator by sending message codes instead of touching views. The dialog is kept in
 * the handler's own field, created on the first show and reused after that.
 */
package com.lanmetro.customerportallibrary.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class QCP_DialogManager {

    /**
     * These are the message codes for the handler's what field; other codes fall through the
     * switch and are ignored.
     */
    public static final int WAITING_DIALOG_SHOW = 1;
    public static final int WAITING_DIALOG_DISMISS = 2;

    /**
     * Returns a main-looper Handler for one waiting dialog: message 1 shows it (once; a second 1
     * while it shows does nothing), message 2 dismisses it. Nothing is shown once the activity is
     * finishing.
     */
    public static Handler getWaitingDialogHandler(final Activity activity, final String message,
                                                  final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        // Bound to the main looper, so messages may be sent from any thread while the dialog is
        // only touched on the UI thread.
        return new Handler(Looper.getMainLooper()) {
            private ProgressDialog mDialog = null;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WAITING_DIALOG_SHOW:
                        if (activity == null || activity.isFinishing())
                            return;
                        // The dialog is built once and kept, so every later show reuses the same
                        // instance and settings.
                        if (mDialog == null) {
                            mDialog = new ProgressDialog(activity);
                            mDialog.setMessage(message);
                            mDialog.setCancelable(cancelable);
                            // Touches outside never cancel; the back key cancels only when
                            // cancelable is true, which then calls cancelListener.
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.setOnCancelListener(cancelListener);
                        }
                        if (!mDialog.isShowing())
                            mDialog.show();
                        break;
                    case WAITING_DIALOG_DISMISS:
                        // A dismiss before any show, or a second dismiss, finds no showing dialog
                        // and does nothing.
                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();
                        break;
                }
            }
        };
    }
}
