/*
 * Stand-in for the maker's customer support portal (its sign-in and ticket service are not in this
 * repository). start() only tells the user that the portal is not available in this build.
 */
package com.lanmetro.customerportallibrary.support;

import android.app.Activity;
import android.app.AlertDialog;

public class QCP_CustomerPortal {

    public static final String TITLE = "Customer portal";
    public static final String MESSAGE_NOT_AVAILABLE = "The support portal is not available in this build.";

    /**
     * The argument names the screen the portal is opened from; with no service behind it it is
     * not used.
     */
    public QCP_CustomerPortal(int entry) {
    }

    public void start(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(TITLE)
                .setMessage(MESSAGE_NOT_AVAILABLE)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
