/*
 * Stand-in for the maker's account sign-in service client (not in this repository). It reaches no
 * service: sign-in is not available, so every fetch fails and no qid is known.
 */
package com.lanmetro.customerportallibrary.tutkcontroller;

import android.content.Context;

public class VlinkController1_1 {

    /**
     * Returned by fetchQidMeInfo: the sign-in service is not available.
     */
    public static final int ERROR_SERVICE_NOT_AVAILABLE = -1;

    public VlinkController1_1(Context context) {
    }

    /**
     * Would read the signed-in account's details with the given tokens; 0 would mean success.
     */
    public int fetchQidMeInfo(String qid, String accessToken, String refreshToken) {
        return ERROR_SERVICE_NOT_AVAILABLE;
    }

    /**
     * No account is ever signed in through this stand-in.
     */
    public String getQid() {
        return "";
    }
}
