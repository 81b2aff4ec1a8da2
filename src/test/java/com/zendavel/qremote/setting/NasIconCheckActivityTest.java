/*
 * Checks NasIconCheckActivity, which looks up a model's icon and saves a debug URL, with Setting's
 * NAS-icon debug mode on and off. With debug mode on, the screen shows its results in its own
 * views. With it off, the screen asks for a restart and closes. The tests idle the main looper
 * wherever a dialog may be posted and read dialogs through ShadowAlertDialog.
 */
package com.zendavel.qremote.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.deviceicon.imp.Setting;
import com.zendavel.qremote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NasIconCheckActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aModelWithoutAnIconShowsTheNoNameIcon() {
		// Debug mode must be on, or the screen opens with the restart dialog, as the last test
		// shows.
		Setting.changeNASIconDebugMode(app, true);
		NasIconCheckActivity activity = Robolectric.setupActivity(NasIconCheckActivity.class);
		((EditText) activity.findViewById(R.id.et_model_name)).setText("TS-X00");
		activity.findViewById(R.id.dv_btn).performClick();

		// The lookup finds no icon for the model, so the info text reports the error, the image
		// falls back to ic_nas_noname and no dialog is shown.
		assertEquals("DB error!", ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());
		ImageView icon = activity.findViewById(R.id.iv_icon);
		assertEquals(R.drawable.ic_nas_noname, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A changed URL is saved and asks for a restart; saving it again unchanged does not. */
	@Test
	public void aNewDebugUrlIsSavedAndAsksForARestartOnce() {
		Setting.changeNASIconDebugMode(app, true);
		NasIconCheckActivity activity = Robolectric.setupActivity(NasIconCheckActivity.class);
		((EditText) activity.findViewById(R.id.et_debug_url)).setText("http://127.0.0.1/icons.xml");
		activity.findViewById(R.id.button_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1/icons.xml", Setting.getDebugModeUrl(app));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Clearing the recorded dialogs means the null check below proves that saving the same URL
		// again showed no dialog.
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.button_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withIconDebugModeOffItAsksForARestartAndCloses() {
		// Debug mode is left off here, so the dialog is posted as the activity starts.
		NasIconCheckActivity activity = Robolectric.setupActivity(NasIconCheckActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please restart app !!!!", shadowOf(restart).getMessage().toString());
		restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
