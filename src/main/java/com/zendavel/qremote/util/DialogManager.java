/*
 * Builds and shows AlertDialogs by posting the build to the given Activity's UI thread. Both
 * methods return at once on a null context and make the dialog non-cancelable. A button is added
 * only when its click listener is non-null, and the dialog is dismissed before that listener is
 * called. showAlertDialog3 adds an optional icon, custom or default button labels, a cancel
 * listener and touch-outside cancelling; showAlertDialog2 shows just an OK button. Exceptions
 * reaching the outer try, such as from the cast, are logged instead of thrown.
 */
package com.zendavel.qremote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zendavel.qremote.R;
import com.lanmetro.debugtools.DebugLog;

public class DialogManager {
    
    public static void showAlertDialog3( final Context context
                                       , final String title
                                       , final String message
                                       , final int    iconResID
                                       , final boolean isCancelableByTouchOutside

                                       , final String positiveBtnStr
                                       , final String negativeBtnStr
                                       , final DialogInterface.OnClickListener positiveBtnClickListener
                                       , final DialogInterface.OnClickListener negativeBtnClickListener
                                       , final DialogInterface.OnCancelListener onCancelListener )
    {
        if( null == context )
            return;
        
        // The context must be an Activity: any other Context fails this cast, and the exception is
        // logged with no dialog shown.
        try {
            
            ((Activity)context).runOnUiThread(new Runnable() {
        
                @Override
                public void run() {
                    
                    // The application context only supplies default button labels; the builder
                    // itself needs the Activity context to show a window.
                    Context appContext = context.getApplicationContext();
                    
                    if( null != appContext )
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        
                        builder.setCancelable(false);
        
                        builder.setTitle(title);
                        
                        // Pass -1 for no icon; any other value is used as a drawable resource ID.
                        if( -1 != iconResID )
                        {
                            builder.setIcon(iconResID);
                        }
                            
                        builder.setMessage(message);
                                                
                        if (positiveBtnClickListener != null)
                        {
                            // Blank labels fall back to a resource string: a null or empty
                            // positiveBtnStr gives R.string.ok, while "Save" is used as is.
                            String posBtn = ( null != positiveBtnStr && false == positiveBtnStr.isEmpty() ) ? positiveBtnStr : appContext.getResources().getString(R.string.ok);
                            builder.setPositiveButton(posBtn, new DialogInterface.OnClickListener() {
        
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Dismissing first closes the dialog even if the caller's
                                    // listener throws or does nothing.
                                    dialog.dismiss();
        
                                    if (positiveBtnClickListener != null)
                                        positiveBtnClickListener.onClick(dialog, whichButton);
                                }
                            });
                        }
        
                        if (negativeBtnClickListener != null)
                        {
                            // Same fallback as the positive label, defaulting to R.string.cancel.
                            String negBtn = ( null != negativeBtnStr && false == negativeBtnStr.isEmpty() ) ? negativeBtnStr : appContext.getResources().getString(R.string.cancel);
                            builder.setNegativeButton(negBtn, new DialogInterface.OnClickListener() {
        
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
        
                                    if (negativeBtnClickListener != null)
                                        negativeBtnClickListener.onClick(dialog, whichButton);
                                }
                            });
                        }
                        
                        // This listener fires only when the dialog is cancelled, not when a button
                        // dismisses it.
                        if( null != onCancelListener ){
                            builder.setOnCancelListener(onCancelListener);
                        }
                        
                        AlertDialog alert = builder.create();
                        
                        // Dialog turns cancelable back on when this is true, so the back key and
                        // outside taps can then cancel it and reach onCancelListener; false keeps
                        // it closable only through its buttons.
                        alert.setCanceledOnTouchOutside( isCancelableByTouchOutside );                
                        
                        alert.show();                    
                    }
        
                }
            });            
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Shorter variant with no icon, a fixed OK label, no cancel listener and no outside-touch
     * setting. With a null listener the dialog has no button and, being non-cancelable, cannot be
     * closed by the user.
     */
    public static void showAlertDialog2(final Context context, final String title,
            final String message, final DialogInterface.OnClickListener positiveBtnClickListener) {

        if( null == context )
            return;
        
        try {

            ((Activity)context).runOnUiThread(new Runnable() {
        
                @Override
                public void run() {
                    
                    // Here the application context is only null-checked; the button label comes
                    // straight from the resource ID.
                    if( null != context.getApplicationContext() )
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        
                        builder.setCancelable(false);
        
                        builder.setTitle(title);
        
                        builder.setMessage(message);
        
                        if (positiveBtnClickListener != null)
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
        
                                    if (positiveBtnClickListener != null)
                                        positiveBtnClickListener.onClick(dialog, whichButton);
                                }
                            });
        
                        AlertDialog alert = builder.create();
                        alert.show();                    
                    }
        
                }
            });            
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }    
}
