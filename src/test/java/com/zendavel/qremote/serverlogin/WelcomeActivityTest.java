/*
 * Tests of the first-run welcome flow. With privacy already accepted, the welcome screen starts
 * nothing at once and shows a supported-NAS notice. An intro follows whose page dots reveal the
 * start button frame away from the first page, and Start opens the server list once a worker has
 * read the launch count. Without acceptance, the privacy screen is opened first, and the flow ends
 * if it returns unaccepted. Stored choices carry over to later activity instances in the same
 * test, so later starts show what earlier steps saved.
 */
package com.zendavel.qremote.serverlogin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetro.common.library.startupwizard.QCL_NewPrivacyUtil;
import com.zendavel.qremote.R;
import com.zendavel.qremote.startupwizard.NewPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private WelcomeActivity start() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	@Test
	public void noticeIntroAndStartOpenTheServerList() throws Exception {
		// Storing acceptance beforehand is why the welcome screen starts no privacy activity and
		// the next started intent is null.
		QCL_NewPrivacyUtil.setUserSelect(context, QCL_NewPrivacyUtil.PRIVACY_USER_ACCEPT);
		WelcomeActivity activity = start();
		assertNull(shadowOf(activity).getNextStartedActivity());

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.support_nas_message), shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();

		LinearLayout dots = activity.findViewById(R.id.docFrame);
		View btnFrame = activity.findViewById(R.id.btnFrame);
		// The dot of the current page is disabled. Tapping dot 3 disables it, re-enables dot 0,
		// and reveals the button frame, which was invisible on page 0.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertEquals(View.INVISIBLE, btnFrame.getVisibility());
		dots.getChildAt(3).performClick();
		assertFalse(dots.getChildAt(3).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		assertEquals(View.VISIBLE, btnFrame.getVisibility());

		// Start opens the list once the launch count has been read (a worker thread).
		TextView info = activity.findViewById(R.id.textInfo);
		// Polls up to 100 × 20 ms for the info label to show the done string; that label change is
		// the signal this test waits on before tapping Start.
		for (int i = 0; i < 100 && !info.getText().toString().equals(context.getString(R.string.done)); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		activity.findViewById(R.id.button_Start).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ServerLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// The notice does not come back after OK; Back asks before exiting.
		WelcomeActivity again = start();
		// The same dialog object is still the latest, so the second start showed no new notice
		// after the earlier OK.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
		// Back is delivered straight to onKeyUp; it must show a confirm-to-exit dialog and leave
		// the activity running.
		again.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(context.getString(R.string.confirm_to_exit),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(again.isFinishing());
	}

	@Test
	public void privacyScreenShowsFirstUntilAccepted() {
		WelcomeActivity welcome = start();
		// With no stored acceptance, the first thing the welcome screen starts is the privacy
		// screen.
		Intent privacy = shadowOf(welcome).getNextStartedActivity();
		assertEquals(NewPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
		// Back closes the privacy screen unaccepted: the app ends.
		shadowOf(welcome).receiveResult(privacy, Activity.RESULT_CANCELED, null);
		assertTrue(welcome.isFinishing());
		// Builds the privacy screen from the very intent the welcome screen sent.
		NewPrivacyActivity activity = Robolectric.buildActivity(NewPrivacyActivity.class, privacy).setup().get();
		assertTrue(((TextView) activity.findViewById(R.id.qbu_IDTV_Info)).getText().toString().contains("Privacy Policy"));

		activity.findViewById(R.id.cancelButton).performClick();
		// Cancel sends a CATEGORY_HOME intent and leaves the privacy screen open. No acceptance is
		// stored, since a new welcome start still opens the privacy screen.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());
		WelcomeActivity waiting = start();
		Intent again = shadowOf(waiting).getNextStartedActivity();
		assertEquals(NewPrivacyActivity.class.getName(), again.getComponent().getClassName());

		// Accept finishes the privacy screen. After that a canceled result no longer ends the
		// waiting welcome screen, and a fresh start opens nothing, so the acceptance was stored.
		activity.findViewById(R.id.acceptButton).performClick();
		assertTrue(activity.isFinishing());
		shadowOf(waiting).receiveResult(again, Activity.RESULT_CANCELED, null);
		assertFalse(waiting.isFinishing());
		assertNull(shadowOf(start()).getNextStartedActivity());
	}
}
