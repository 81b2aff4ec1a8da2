/*
 * Tests of the about screen. They check the version label and the about text built from a string
 * array, and a hidden gesture: the seventh tap on the version label turns on log recording and the
 * log-report UI, and further taps do nothing. They also check that the send-report button ends in
 * the customer portal's not-available message. LogReporter keeps its switches as shared state, so
 * recording is stopped after every test.
 */
package com.zendavel.qremote.serverlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.lanmetro.customerportallibrary.support.QCP_CustomerPortal;
import com.lanmetro.debugtools.LogReporter;
import com.zendavel.qremote.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutQremoteActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// The shared LogReporter instance outlives each test, so stopping recording here keeps the
		// state switched on by the tap test from reaching later tests in the same process.
		LogReporter.sharedInstance().StopRecord();
	}

	@Test
	public void showsTheVersionAndTheAboutText() {
		AboutQremoteActivity activity = Robolectric.setupActivity(AboutQremoteActivity.class);
		assertEquals("Version: 1.0.0", ((TextView) activity.findViewById(R.id.textview_version)).getText().toString());
		String[] article = app.getResources().getStringArray(R.array.str_content_about_app);
		// The about text view must hold every array entry joined with no separator, in array
		// order.
		assertEquals(String.join("", article),
				((TextView) activity.findViewById(R.id.textview_content_article)).getText().toString());
	}

	@Test
	public void theSeventhTapOnTheVersionTurnsLogRecordingOn() {
		AboutQremoteActivity activity = Robolectric.setupActivity(AboutQremoteActivity.class);
		TextView version = activity.findViewById(R.id.textview_version);
		// Six taps stay below the threshold: both the recording flag and the report-UI flag are
		// still false afterwards.
		for (int i = 0; i < 6; i++)
			version.performClick();
		assertFalse(LogReporter.getLogReorterEnabled(app));
		assertFalse(LogReporter.isShowLogReportUI(app));

		version.performClick();
		// Idling runs what the seventh click posted, such as the toast, before the flags and the
		// toast text are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LogReporter.isLogReorterEnabled(app, app.getString(R.string.DEBUG_LOG_FILTER)));
		assertTrue(LogReporter.isShowLogReportUI(app));
		assertEquals(app.getString(R.string.qbu_enter_debug_mode), ShadowToast.getTextOfLatestToast());

		// An eighth tap does not enter again.
		ShadowToast.reset();
		version.performClick();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void sendReportStartsTheCustomerPortal() {
		AboutQremoteActivity activity = Robolectric.setupActivity(AboutQremoteActivity.class);
		activity.findViewById(R.id.sendReportButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The click is expected to end in an alert whose message is the portal's not-available
		// constant, read after idling so the dialog has been shown.
		assertEquals(QCP_CustomerPortal.MESSAGE_NOT_AVAILABLE,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
