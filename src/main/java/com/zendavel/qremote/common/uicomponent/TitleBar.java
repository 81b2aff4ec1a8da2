/*
 * Wraps the inflated title bar layout. onFinishInflate looks up the child views by id once the XML
 * children exist, and every setter then changes those views, so no setter may run before inflation
 * finishes. Title text and title image are mutually exclusive: each title setter shows one and
 * sets the other to GONE, so the hidden one takes no space. The right button holds either a
 * background image or text, and the right-hand place holds at most one switch.
 */
package com.zendavel.qremote.common.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zendavel.qremote.R;

/**
 * The title bar every screen includes (layout widget_title_bar): a left image button, a title
 * (text or image), a right button (image or text) and a place for a switch on the right.
 */
public class TitleBar extends LinearLayout {

	/**
	 * All five fields stay null until onFinishInflate runs, so calling any setter earlier throws a
	 * NullPointerException.
	 */
	private ImageButton mLeftBtn;
	private TextView mTitle;
	private ImageView mTitleImg;
	private Button mRightBtn;
	private FrameLayout mRightSwitchLayout;

	/**
	 * Only the inflation constructor exists. The children are not looked up here because inflation
	 * adds them after construction.
	 */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// findViewById returns null when the layout lacks an id, and the setter that uses that
		// view then throws.
		mLeftBtn = (ImageButton) findViewById(R.id.title_bar_left_btn);
		mTitle = (TextView) findViewById(R.id.title_bar_title);
		mTitleImg = (ImageView) findViewById(R.id.title_bar_title_img);
		mRightBtn = (Button) findViewById(R.id.title_bar_right_btn);
		mRightSwitchLayout = (FrameLayout) findViewById(R.id.title_bar_right_switch_layout);
	}

	/**
	 * The image replaces the text. A later setTitle call swaps them back.
	 */
	public void setTitleIMG(int resId) {
		mTitleImg.setImageResource(resId);
		mTitleImg.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.GONE);
	}

	public void setTitle(int resId) {
		// The string is resolved against the view's own context, e.g. setTitle(R.string.x) ends in
		// setTitle(String).
		setTitle(getContext().getString(resId));
	}

	public void setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
		mTitleImg.setVisibility(View.GONE);
	}

	public void setLeftBtnVisibility(int visibility) {
		mLeftBtn.setVisibility(visibility);
	}

	public void setLeftBtnImg(Context context, int resId) {
		// The drawable is resolved with the given context's theme, so theme attributes in it
		// follow that context, not the view's.
		mLeftBtn.setImageDrawable(context.getResources().getDrawable(resId, context.getTheme()));
	}

	public void setLeftBtnOnClickListener(View.OnClickListener listener) {
		mLeftBtn.setOnClickListener(listener);
	}

	public View getLeftBtn() {
		return mLeftBtn;
	}

	public void setRightBtnVisibility(int visibility) {
		mRightBtn.setVisibility(visibility);
	}

	public void setRightBtnImg(Context context, int resId) {
		// The text is cleared so it is not drawn over the image. A later setRightBtnText call puts
		// text back over that background.
		mRightBtn.setText("");
		mRightBtn.setBackground(context.getResources().getDrawable(resId, context.getTheme()));
	}

	public void setRightBtnText(Context context, int resId) {
		mRightBtn.setText(context.getString(resId));
	}

	public void setRightBtnOnClickListener(View.OnClickListener listener) {
		mRightBtn.setOnClickListener(listener);
	}

	public void setRightSwitchVisibility(int visibility) {
		mRightSwitchLayout.setVisibility(visibility);
	}

	/** Puts a SwitchCompat (id switchDeveloper) in the right-hand place; the screen finds it by that id. */
	public void setRightSwitchCompat(Context context) {
		// Earlier children are removed, so repeated calls leave exactly one switch and the id
		// switchDeveloper is never duplicated.
		mRightSwitchLayout.removeAllViews();
		SwitchCompat switchCompat = new SwitchCompat(context);
		switchCompat.setId(R.id.switchDeveloper);
		// The switch is wrap-content and vertically centred inside the frame.
		mRightSwitchLayout.addView(switchCompat, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_VERTICAL));
	}
}
