package com.zendavel.qremote.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendavel.qremote.QremoteActivity;
import com.zendavel.qremote.R;
import com.zendavel.qremote.common.SystemConfig;
import com.zendavel.qremote.serverlogin.Server;
import com.zendavel.qremote.serverlogin.ServerLoginActivity;
import com.zendavel.qremote.serverlogin.ServerLoginActivityTest;
import com.zendavel.qremote.serverlogin.WelcomeActivity;
import com.zendavel.qremote.setting.license.LicenseDeclareListActivity;
import com.lanmetro.common.library.startupwizard.QCL_NewPrivacyUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import standin.nas.StandInNas;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null when a test starts no NAS; tearDown stops it only when it is set.
	 */
	private StandInNas nas;
	/**
	 * Set by startRemote so tearDown can pause, stop and destroy the remote.
	 */
	private ActivityController<QremoteActivity> remote;

	/** Robolectric then creates the remote's RemoteControlService and binds it for real. */
	@BeforeClass
	public static void bindRealServices() {
		// Set once for the class and cleared after it, so other test classes keep Robolectric's
		// default.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@AfterClass
	public static void stopBindingRealServices() {
		System.clearProperty("robolectric.bindRealServices");
	}

	@After
	public void tearDown() {
		// The remote is torn down and its posted work drained first; only then is the NAS stopped.
		if (remote != null)
			remote.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		if (nas != null)
			nas.stop();
		// AUTO_LOGIN is a static field that the auto-login test switches off, so it is put back to
		// true for the next test.
		SystemConfig.AUTO_LOGIN = true;
	}

	/** The remote logged into the stand-in, with its app list (and so the HD Station version) loaded. */
	private QremoteActivity startRemote() {
		// The hostip and loginserver extras point the remote at the NAS on 127.0.0.1.
		Intent intent = new Intent(app, QremoteActivity.class).putExtra("hostip", "127.0.0.1")
				.putExtra("loginserver", new Server("1", "Living room", "127.0.0.1"));
		remote = Robolectric.buildActivity(QremoteActivity.class, intent).setup();
		GridView grid = remote.get().findViewById(R.id.gridview);
		// The grid gets its adapter once the app list has come back from the NAS, which is the
		// sign that the login has finished.
		waitFor(() -> grid.getAdapter() != null);
		return remote.get();
	}

	/** The screen with the extras the remote gives it for a NAS with HD Station 2 or later. */
	private SystemSettingActivity openWithResolution() {
		// Without withResFeature the screen has no resolution preference, as
		// plainSwitchesAreWhatTheRemoteReads checks.
		return open(new Intent(app, SystemSettingActivity.class)
				.putExtra("withResFeature", true).putExtra("hostip", "127.0.0.1"));
	}

	private SystemSettingActivity open(Intent intent) {
		SystemSettingActivity activity = Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();
		ListPreference resolution = (ListPreference) activity.findPreference("resolution_setting");
		// Entries stay null until the mode query ends; with no NAS listening they become an empty
		// array, not null.
		waitFor(() -> resolution.getEntries() != null);
		return activity;
	}

	@Test
	public void fromTheRemoteListsTheNasModesAndSwitchesToTheChosenOne() throws Exception {
		nas = new StandInNas("127.0.0.1").start();
		QremoteActivity remoteActivity = startRemote();
		remoteActivity.findViewById(R.id.settingImageView).performClick();
		// The settings screen is opened with the intent the remote started when its settings
		// button was clicked.
		SystemSettingActivity activity = open(shadowOf(remoteActivity).getNextStartedActivity());
		ListPreference resolution = (ListPreference) activity.findPreference("resolution_setting");
		// The five modes come from the NAS, and the summary shows its current mode.
		assertArrayEquals(new String[] {"1920x1080@60", "1920x1080@50", "1280x720@60", "1280x720@50", "720x576@50"},
				resolution.getEntries());
		assertEquals("1920x1080@60", resolution.getSummary().toString());

		clickPreference(activity, "resolution_setting");
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Position 0 is checked, so the picker marks the current mode, 1920x1080@60.
		assertEquals(0, picker.getListView().getCheckedItemPosition());
		choose(picker, "1280x720@50");

		// The summary changes asynchronously, so the test waits for it and then checks that the
		// NAS itself switched.
		waitFor(() -> "1280x720@50".equals(resolution.getSummary().toString()));
		assertEquals("1280x720@50", nas.alice.currentMode());
	}

	@Test
	public void aModeTheNasRefusesShowsSetFailed() throws Exception {
		nas = new StandInNas("127.0.0.1").start();
		SystemSettingActivity activity = openWithResolution();
		ListPreference resolution = (ListPreference) activity.findPreference("resolution_setting");
		// The mode is removed after the list has loaded, so the picker still offers 1280x720@60
		// but the NAS refuses it.
		nas.alice.removeMode("HDMI-1", "1280x720");

		clickPreference(activity, "resolution_setting");
		choose((AlertDialog) ShadowAlertDialog.getLatestDialog(), "1280x720@60");

		String setFailed = app.getString(R.string.set_failed);
		waitFor(() -> setFailed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The refusal leaves both the NAS mode and the summary unchanged.
		assertEquals("1920x1080@60", nas.alice.currentMode());
		assertEquals("1920x1080@60", resolution.getSummary().toString());
	}

	@Test
	public void aReplyWithoutItsRootTagShowsSetFailed() throws Exception {
		nas = new StandInNas("127.0.0.1").start();
		SystemSettingActivity activity = openWithResolution();
		// The NAS is stopped by hand and the field cleared so tearDown does not stop it again; its
		// port is then free for the socket below.
		nas.stop();
		nas = null;
		// Another host on the Alice port answers each command with plain text.
		try (ServerSocket host = new ServerSocket()) {
			// Reusing the address lets the bind succeed right after the NAS has closed the same
			// port.
			host.setReuseAddress(true);
			host.bind(new InetSocketAddress("127.0.0.1", StandInNas.ALICE_PORT));
			new Thread(() -> {
				// Exactly two exchanges are served, one for resolution and one for overscan. Each
				// reads a request framed as a four-byte length followed by that many bytes, and
				// answers in the same framing with the five bytes of "error". An IOException, such
				// as accept failing once the socket is closed, ends the thread.
				for (int i = 0; i < 2; i++) {
					try (Socket socket = host.accept()) {
						DataInputStream in = new DataInputStream(socket.getInputStream());
						in.readFully(new byte[in.readInt()]);
						DataOutputStream out = new DataOutputStream(socket.getOutputStream());
						out.writeInt(5);
						out.writeBytes("error");
					} catch (IOException e) {
						return;
					}
				}
			}).start();
			String setFailed = app.getString(R.string.set_failed);
			clickPreference(activity, "resolution_setting");
			choose((AlertDialog) ShadowAlertDialog.getLatestDialog(), "1280x720@60");
			waitFor(() -> setFailed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			// Both failures show the same message, so this dialog is kept to tell the overscan
			// failure's new dialog apart from it.
			AlertDialog resolutionFailed = ShadowAlertDialog.getLatestAlertDialog();

			clickPreference(activity, "overscan_setting");
			choose((AlertDialog) ShadowAlertDialog.getLatestDialog(), "1.5%");
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != resolutionFailed
					&& setFailed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		}
	}

	@Test
	public void overscanIsSetOnTheNas() throws Exception {
		nas = new StandInNas("127.0.0.1").start();
		SystemSettingActivity activity = openWithResolution();
		ListPreference overscan = (ListPreference) activity.findPreference("overscan_setting");
		assertEquals(app.getString(R.string.off), overscan.getSummary().toString());

		clickPreference(activity, "overscan_setting");
		choose((AlertDialog) ShadowAlertDialog.getLatestDialog(), "1.5%");

		waitFor(() -> "1.5%".equals(overscan.getSummary().toString()));
		// The NAS holds "1.5" while the summary shows "1.5%".
		assertEquals("1.5", nas.alice.overscan());
	}

	@Test
	public void noAlicePortLeavesTheResolutionListEmpty() {
		// No NAS is started, so the query gets no answer and the list ends up empty.
		SystemSettingActivity activity = openWithResolution();
		assertEquals(0, ((ListPreference) activity.findPreference("resolution_setting")).getEntries().length);
	}

	@Test
	public void plainSwitchesAreWhatTheRemoteReads() throws Exception {
		// Opened without extras: no resolution entry, and the defaults are ringtone mute,
		// vibration off and auto sleep on.
		SystemSettingActivity activity = Robolectric.setupActivity(SystemSettingActivity.class);
		assertNull(activity.findPreference("resolution_setting"));
		assertEquals(app.getString(R.string.mute), activity.findPreference("ringtone_setting").getSummary().toString());
		assertFalse(SystemSettingActivity.getVibrateSettings(app, null));
		assertTrue(SystemSettingActivity.getSleepModeSettings(app, null));

		clickPreference(activity, "btn_vibrate_setting");
		assertTrue(SystemSettingActivity.getVibrateSettings(app, null));
		// Switching vibration on gives a 200 ms vibration at once.
		assertEquals(200, shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).getMilliseconds());

		clickPreference(activity, "auto_sleep_mode");
		assertFalse(SystemSettingActivity.getSleepModeSettings(app, null));
		// With auto sleep off, the settings window itself keeps the screen on.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// The remote keeps its screen on and vibrates when a direction key goes down.
		nas = new StandInNas("127.0.0.1").start();
		QremoteActivity remoteActivity = startRemote();
		assertTrue((remoteActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		remoteActivity.findViewById(R.id.image_menucontrol).performClick();
		View up = remoteActivity.findViewById(R.id.image_top);
		touch(up, MotionEvent.ACTION_DOWN);
		// Idling between down and up lets the work posted by the key-down run; the last vibration
		// is then 100 ms, replacing the earlier 200.
		shadowOf(Looper.getMainLooper()).idle();
		touch(up, MotionEvent.ACTION_UP);
		assertEquals(100, shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void autoLoginSwitchedOffKeepsTheListFromLoggingInAtTheNextStart() {
		SystemSettingActivity activity = Robolectric.setupActivity(SystemSettingActivity.class);
		clickPreference(activity, "auto_login_setting");
		assertFalse(SystemConfig.AUTO_LOGIN);

		// The next start: a new process, a saved server, Wi-Fi, the launcher then the list.
		SystemConfig.AUTO_LOGIN = true;
		// AUTO_LOGIN was set back to true, as a new process would have it, and the privacy choice,
		// saved server and Wi-Fi are all in place, so only the switched-off setting can stop the
		// login.
		QCL_NewPrivacyUtil.setUserSelect(app, QCL_NewPrivacyUtil.PRIVACY_USER_ACCEPT);
		ServerLoginActivityTest.saveServer("Den");
		ServerLoginActivityTest.setNetwork(ConnectivityManager.TYPE_WIFI);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		ServerLoginActivity list = Robolectric.buildActivity(ServerLoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Neither a progress dialog nor a started activity means no login began.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void linksOpenInTheBrowserAndTheLicenceList() {
		SystemSettingActivity activity = Robolectric.setupActivity(SystemSettingActivity.class);
		clickPreference(activity, "end_user_license_page_list");
		Intent eula = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, eula.getAction());
		// Only part of each URL is checked.
		assertTrue(eula.getDataString().contains("/eula/"));

		clickPreference(activity, "privacy_page_list");
		Intent privacy = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertTrue(privacy.getDataString().contains("privacy"));

		clickPreference(activity, "license_page_list");
		assertEquals(LicenseDeclareListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at (10, 10) with no meta state, whose down time and event time
		// are the same instant.
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool once it has been dispatched.
		event.recycle();
	}

	/**
	 * Package-private so DevelopActivityTest can use it. The row is found by comparing each
	 * adapter item to the very Preference object, and a preference missing from the list throws an
	 * AssertionError.
	 */
	static void clickPreference(SystemSettingActivity activity, String key) {
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == activity.findPreference(key)) {
				list.performItemClick(null, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no preference " + key + " in the list");
	}

	/**
	 * Entries are matched by their text, and the row position is passed as the item id.
	 */
	private static void choose(AlertDialog dialog, String entry) {
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	/** Runs the main looper until the condition holds; the NAS answers on real threads. */
	private static void waitFor(BooleanSupplier condition) {
		// The condition is checked after every idle, so one that already holds returns after a
		// single pass; otherwise the loop sleeps 20 ms between passes so the NAS threads can
		// answer, and gives up after 10 s, about 500 passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in 10 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
