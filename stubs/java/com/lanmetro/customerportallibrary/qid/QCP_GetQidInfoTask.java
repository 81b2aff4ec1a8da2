/*
 * Stand-in for the maker's task that fetches and stores a signed-in account's details from the
 * account sign-in service (not in this repository). Sign-in is not available: the task stores
 * nothing and ends with RESULT_SERVICE_NOT_AVAILABLE.
 */
package com.lanmetro.customerportallibrary.qid;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

public class QCP_GetQidInfoTask extends AsyncTask<Void, Void, Integer> {

    /**
     * 0 would mean the account's details were fetched and stored.
     */
    public static final int RESULT_SERVICE_NOT_AVAILABLE = -1;

    /**
     * The arguments name the account and its tokens; with no service behind it they are not used.
     */
    public QCP_GetQidInfoTask(Activity activity, String qid, String accessToken, String refreshToken, Handler handler) {
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return RESULT_SERVICE_NOT_AVAILABLE;
    }
}
