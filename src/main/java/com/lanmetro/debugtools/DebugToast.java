package com.lanmetro.debugtools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts meant for developers: they are logged always and shown only while DebugLog is enabled.
 */
public class DebugToast {

    public static void show(Context context, String message, int duration) {
        DebugLog.log("[DebugToast]---" + message);
        if (context == null || !DebugLog.getEnable())
            return;
        Toast.makeText(context, message, duration).show();
    }
}
