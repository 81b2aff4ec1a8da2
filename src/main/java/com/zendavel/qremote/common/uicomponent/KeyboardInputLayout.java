/*
 * Provides a layout that shows or hides the soft keyboard itself and sends committed text to a
 * listener instead of to an editable field. showSoftInput and onCreateInputConnection parse
 * SystemConfig.HD_Version the same way. A custom input connection is returned in exactly the
 * version cases where the view takes focus and calls showSoftInput. Every other case, including a
 * null or empty version, uses a forced toggle and returns no connection.
 */
package com.zendavel.qremote.common.uicomponent;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.zendavel.qremote.common.SystemConfig;
import com.lanmetro.debugtools.DebugLog;

public class KeyboardInputLayout extends LinearLayout{
	private static final String TAG = "KeyboardInputLayout";
	private InputMethodManager mInputMethodManager;
	/**
	 * Receives every string the input method commits through MyBaseInputConnection; while it is
	 * null, committed text is dropped.
	 */
	private OnCommitTextListener mOnCommitTextListener;
	private static Activity mRemoteActivity ;
	
	public KeyboardInputLayout(Context context) {
		super(context);
		mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public KeyboardInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		DebugLog.log(SystemConfig.TAG + "KeyboardInputLayout");
		mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	public static void setSearchActivity(Activity activity) {
		mRemoteActivity = activity;
	}
	
	public void showSoftInput() {
		if(SystemConfig.HD_Version!=null && SystemConfig.HD_Version.length()!=0) {
			String version[] = SystemConfig.HD_Version.split("\\.");
			// The version is split on dots and its parts are compared as numbers. For example, 1.9
			// takes the forced toggle, 3.1 or 2.5 focus the view and call showSoftInput, and 2.0
			// depends on the third part.
			if(Integer.parseInt(version[0]) >1) {
				if(Integer.parseInt(version[0]) == 2  && Integer.parseInt(version[1]) == 0){
	        		int mbuildtime = 0;
					try{
			        	if(version.length>2){
			        		mbuildtime = Integer.parseInt(version[2]);
			        	}
					}	catch (NumberFormatException e)	{
						e.printStackTrace();
					}
			        // A third part above zero, as in 2.0.7, shows the keyboard on this focused
			        // view. A version of 2.0 or 2.0.0, or a non-numeric third part, leaves
			        // mbuildtime at 0 and uses the forced toggle.
			        if(mbuildtime >0){
			        	// showSoftInput acts on the view that has input focus, so the view is made
			        	// focusable and focused first.
			        	setFocusable(true);
			            setFocusableInTouchMode(true);
			            requestFocus();
				        mInputMethodManager.showSoftInput(this,0);
			        } else {
			        	mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			        }
		        }else {
		        	setFocusable(true);
		            setFocusableInTouchMode(true);
		            requestFocus();
		        	mInputMethodManager.showSoftInput(this, 0);
		        }
		    } else{
		    	 mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		    }
		} else{
				mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
	
	public void hideSoftInput(){
		// Clearing focusability stops the view from taking focus again until showSoftInput sets it
		// back.
		setFocusable(false);
		setFocusableInTouchMode(false);
		mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
	}
	
	public void setOnCommitTextListener(OnCommitTextListener onCommitTextListener) {
		mOnCommitTextListener = onCommitTextListener;
	}
	
	public void removeOnCommitTextListener() {
		mOnCommitTextListener = null;
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		DebugLog.log(SystemConfig.TAG + "onCreateInputConnection");
		if(SystemConfig.HD_Version!=null && SystemConfig.HD_Version.length()!=0) {
			String [] version = SystemConfig.HD_Version.split("\\.");
			if(Integer.parseInt(version[0])>1){
				if(Integer.parseInt(version[0]) ==2 && Integer.parseInt(version[1]) ==0){
	        		int mbuildtime = 0;
			        try{
			        	if(version.length>2){
			        		mbuildtime = Integer.parseInt(version[2]);
		        		}
	        		} catch (NumberFormatException e) {
	        			e.printStackTrace();
	        		}
			        if(mbuildtime >0){
			        	return new MyBaseInputConnection(this,false);
			        }
			        else{
			        	return null;
			        }
		        } else {
		        	return new MyBaseInputConnection(this,false);
		        }
			}
		}
		return null;
	}
	
	public interface OnCommitTextListener {
		public void onCommitText(CharSequence text);
	}
	
	public class MyBaseInputConnection extends BaseInputConnection {
		
		public MyBaseInputConnection(View targetView,boolean fullEditor) {
			super(targetView, fullEditor);
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			DebugLog.log(SystemConfig.TAG + "text = " + text);
			if(mOnCommitTextListener!=null) {
				mOnCommitTextListener.onCommitText(text);
			}
			return true;
		}
	}
}
