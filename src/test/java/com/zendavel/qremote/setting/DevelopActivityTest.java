/*
 * Drives DevelopActivity under Robolectric and checks that its switches and its clean button
 * change the log-recording settings held by LogReporter and the NAS-icon debug mode held by
 * Setting. Each test clicks a control and then answers the confirmation dialog through answer,
 * which idles the main looper before and after the button click so the dialog is shown and its
 * handler has run before the assertions. LogReporter is reached through a shared instance, so
 * tearDown stops recording after every test. The last test starts from SystemSettingActivity,
 * opens DevelopActivity with the intent that screen started, and hands the result back.
 */
package com.zendavel.qremote.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.lanmetro.debugtools.LogReporter;
import com.zendavel.deviceicon.imp.Setting;
import com.zendavel.qremote.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class DevelopActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same filter string is passed to setLogReorter and isLogReorterEnabled, so what the tests
	 * set up and what they check use one filter.
	 */
	private final String filter = app.getString(R.string.DEBUG_LOG_FILTER);

	@After
	public void tearDown() {
		LogReporter.sharedInstance().StopRecord();
	}

	@Test
	public void theLoggingSwitchTurnsRecordingOnAfterAskingAndOff() {
		DevelopActivity develop = Robolectric.setupActivity(DevelopActivity.class);
		SwitchCompat logger = develop.findViewById(R.id.switchLogger);
		// A fresh test has recording off, so the switch starts unchecked.
		assertFalse(logger.isChecked());

		logger.performClick();
		// Switching on asks first: the switch is checked and recording enabled only after the
		// positive answer.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(logger.isChecked());
		assertTrue(LogReporter.isLogReorterEnabled(app, filter));

		logger.performClick();
		// Switching off is not answered through a dialog; idling the looper is enough for the
		// switch and the setting to change.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(logger.isChecked());
		assertFalse(LogReporter.getLogReorterEnabled(app));
	}

	@Test
	public void noThanksLeavesRecordingOffAndEndsNasIconDebugMode() {
		// Icon debug mode is turned on first so the test can show that the negative answer turns
		// it off again.
		Setting.changeNASIconDebugMode(app, true);
		DevelopActivity develop = Robolectric.setupActivity(DevelopActivity.class);
		SwitchCompat logger = develop.findViewById(R.id.switchLogger);

		logger.performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(logger.isChecked());
		assertFalse(LogReporter.getLogReorterEnabled(app));
		assertFalse(Setting.isNASIconDebugModeEnable(app));
	}

	@Test
	public void cleanLogsEmptiesTheRecordedLogAndRecordingGoesOn() throws Exception {
		// Recording is enabled before the activity is created, so the switch is already checked
		// when the screen opens.
		LogReporter.setLogReorter(app, true, filter);
		File log = new File(app.getFilesDir(), "logger/logger.txt");
		// A known line is written straight into the log file, and reading it back through
		// zippedLog shows that this file is what gets zipped.
		Files.write(log.toPath(), "[DBG] an old line\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("[DBG] an old line\n", zippedLog());

		DevelopActivity develop = Robolectric.setupActivity(DevelopActivity.class);
		assertTrue(((SwitchCompat) develop.findViewById(R.id.switchLogger)).isChecked());
		develop.findViewById(R.id.IDBTN_Clean).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);

		// After cleaning, the zipped log is empty but the file still exists and recording stays
		// on, so cleaning empties the log without deleting it or stopping the recording.
		assertEquals("", zippedLog());
		assertTrue(log.exists());
		assertTrue(LogReporter.getLogReorterEnabled(app));
	}

	@Test
	public void developerModeOffHidesTheEntriesInSettings() {
		LogReporter.setLogReorter(app, true, filter);
		Setting.changeNASIconDebugMode(app, true);
		// With both settings on, the settings screen lists the check_nasicon entry.
		SystemSettingActivity settings = Robolectric.setupActivity(SystemSettingActivity.class);
		assertNotNull(settings.findPreference("check_nasicon"));
		SystemSettingActivityTest.clickPreference(settings, "develop_mode");
		Intent developIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(DevelopActivity.class.getName(), developIntent.getComponent().getClassName());

		// The activity is built from the intent the settings screen started, so the result can
		// later go back to that screen.
		DevelopActivity develop = Robolectric.buildActivity(DevelopActivity.class, developIntent).setup().get();
		SwitchCompat developer = develop.findViewById(R.id.switchDeveloper);
		assertTrue(developer.isChecked());
		developer.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(develop.isFinishing());
		assertFalse(LogReporter.isShowLogReportUI(app));
		assertFalse(LogReporter.getLogReorterEnabled(app));
		assertFalse(Setting.isNASIconDebugModeEnable(app));

		// Robolectric does not deliver the result by itself; receiveResult hands the cancelled
		// result back, after which both developer entries are gone from the settings screen.
		shadowOf(settings).receiveResult(developIntent, Activity.RESULT_CANCELED, null);
		assertNull(settings.findPreference("develop_mode"));
		assertNull(settings.findPreference("check_nasicon"));
	}

	/**
	 * Fails with a NullPointerException if no alert dialog was ever shown, because
	 * getLatestAlertDialog then returns null.
	 */
	private static void answer(int button) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads only the first entry of the zip file that zipLogger builds; an empty log gives "".
	 */
	private String zippedLog() throws Exception {
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(LogReporter.zipLogger(app).getPath()))) {
			zip.getNextEntry();
			return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
