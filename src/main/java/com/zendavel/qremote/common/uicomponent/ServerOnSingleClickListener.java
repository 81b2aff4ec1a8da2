/*
 * Wraps a click listener and drops any click that arrives within MIN_CLICK_INTERVAL of the
 * previous one, measured on the uptime clock.
 */
package com.zendavel.qremote.common.uicomponent;

import android.os.SystemClock;
import android.view.View;

public class ServerOnSingleClickListener implements View.OnClickListener{
	private View.OnClickListener mOnClickListener;
	private long mLastClickTime;
    public static final long MIN_CLICK_INTERVAL = 800;

	public ServerOnSingleClickListener(View.OnClickListener onClickListener){
		mOnClickListener=onClickListener;
	}
	
	@Override
	public void onClick(View v) {
		if(mOnClickListener==null){
			return;
		}	  
	    long currentTimeMillis = SystemClock.uptimeMillis();
	    long elapsedTimeMillis = currentTimeMillis - mLastClickTime;
	    // The time is stored even for dropped clicks. For example, taps at 1000, 1500 and 2400 ms
	    // pass, drop, then pass, since the last gap is 900 ms.
	    mLastClickTime = currentTimeMillis;
	    if (elapsedTimeMillis <= MIN_CLICK_INTERVAL) {
	    	return;
	    }
	    mOnClickListener.onClick(v);
	}

}
