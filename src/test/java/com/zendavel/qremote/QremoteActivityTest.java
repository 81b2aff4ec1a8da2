package com.zendavel.qremote;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zendavel.qremote.common.SystemConfig;
import com.zendavel.qremote.serverlogin.Server;
import com.zendavel.qremote.util.RemoteMenuUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.nas.StandInNas;

/** The remote screen against the stand-in NAS, started with the extras the login gives it. */
@RunWith(RobolectricTestRunner.class)
public class QremoteActivityTest {
	/**
	 * The application context is used to build the intent.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private StandInNas nas;
	private ActivityController<QremoteActivity> controller;

	/** Robolectric then creates RemoteControlService and binds it for real. */
	@BeforeClass
	public static void bindRealServices() {
		// Set before any activity is built. Clearing it after the class gives other test classes
		// Robolectric's default binding again.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@AfterClass
	public static void stopBindingRealServices() {
		System.clearProperty("robolectric.bindRealServices");
	}

	@Before
	public void startNas() throws Exception {
		// A new server per test keeps one test's recorded events and app list out of the next.
		nas = new StandInNas("127.0.0.1").start();
	}

	@After
	public void stopAll() {
		// controller is null in tests that never start the activity, such as the icon-header test.
		if (controller != null)
			controller.pause().stop().destroy();
		// Runs whatever the teardown posted to the main looper before the NAS goes away.
		shadowOf(getMainLooper()).idle();
		nas.stop();
	}

	private QremoteActivity start() {
		Intent intent = new Intent(context, QremoteActivity.class);
		// The address matches the one the NAS was started on.
		intent.putExtra("hostip", "127.0.0.1");
		intent.putExtra("loginserver", new Server("1", "Living room", "127.0.0.1"));
		// setup() takes the activity through create, start and resume, so the service bind begins
		// here.
		controller = Robolectric.buildActivity(QremoteActivity.class, intent).setup();
		return controller.get();
	}

	/** Runs the main looper until the condition holds; the app's network work runs on real threads. */
	private void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// This gives 300 tries with a 50 ms sleep each, roughly 15 s plus looper time, before the
		// test fails.
		for (int i = 0; i < 300; i++) {
			// The looper is idled first, so results posted by background threads are handled
			// before the condition is checked.
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	private GridView waitForAppList(QremoteActivity activity) throws InterruptedException {
		GridView grid = activity.findViewById(R.id.gridview);
		// The grid has no adapter until the app list reply has been handled.
		waitUntil("the app list", () -> grid.getAdapter() != null);
		return grid;
	}

	private void waitForEvents(List<String> expected) throws InterruptedException {
		// The wait is for at least as many events as expected. The exact, ordered list is then
		// compared, so an extra or reordered event fails the test.
		waitUntil("control events " + expected, () -> nas.control.events().size() >= expected.size());
		assertEquals(expected, nas.control.events());
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void press(View view) {
		// Idling between down and up lets work posted by the press run before the lift.
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		shadowOf(getMainLooper()).idle();
		touch(view, MotionEvent.ACTION_UP, 10, 10);
	}

	@Test
	public void appListShowsNasAppsWithIconsTapLaunchesAndHomeGoesBack() throws Exception {
		QremoteActivity activity = start();
		GridView grid = waitForAppList(activity);

		// The NAS's first entry, QTV-Settings, is not shown; the others come with their icons.
		ListAdapter adapter = grid.getAdapter();
		assertEquals(3, adapter.getCount());
		String[] labels = { "Media Center", "Video", "Web Browser" };
		for (int i = 0; i < 3; i++) {
			View cell = adapter.getView(i, null, grid);
			assertEquals(labels[i], ((TextView) cell.findViewById(R.id.menu_item_name)).getText().toString());
			BitmapDrawable icon = (BitmapDrawable) ((ImageView) cell.findViewById(R.id.menu_item_icon)).getDrawable();
			// A width of 48 shows that a decoded icon reached each cell. A cell with no bitmap
			// would fail here.
			assertEquals(48, icon.getBitmap().getWidth());
		}
		// getQPKGMenuList copies the hd_station_version tag into this static field.
		assertEquals("3.1.0", SystemConfig.HD_Version);

		// XBMC runs on the TV and the remote page opens.
		grid.performItemClick(adapter.getView(0, null, grid), 0, 0);
		waitUntil("XBMC launched", () -> "XBMC".equals(nas.agent.runningApp()));
		ViewFlipper pages = activity.findViewById(R.id.include_content);
		waitUntil("the remote page", () -> pages.getDisplayedChild() == 1);

		activity.findViewById(R.id.image_menuselect).performClick();
		activity.findViewById(R.id.homeImageView).performClick();
		waitUntil("the TV back home", () -> nas.agent.runningApp().isEmpty());
	}

	@Test
	public void directionKeyRepeatsWhileHeldAndVolumeKeyReachNasPressedThenReleased() throws Exception {
		QremoteActivity activity = start();
		waitForAppList(activity);

		activity.findViewById(R.id.image_menucontrol).performClick();
		View up = activity.findViewById(R.id.image_top);
		// The up key is held for 250 ms of looper time. The expected events list UP pressed and
		// released twice, so this hold gives one repeat after the first press.
		touch(up, MotionEvent.ACTION_DOWN, 10, 10);
		shadowOf(getMainLooper()).idle();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
		touch(up, MotionEvent.ACTION_UP, 10, 10);
		// No third UP pair is expected during these 500 ms, so the repeat stops at the lift.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		// A gesture the system cancels ends the hold as a lift does.
		View down = activity.findViewById(R.id.image_bottom);
		touch(down, MotionEvent.ACTION_DOWN, 10, 10);
		shadowOf(getMainLooper()).idle();
		touch(down, MotionEvent.ACTION_CANCEL, 10, 10);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

		activity.findViewById(R.id.image_player).performClick();
		// press gives VOLUME_UP down and then up, the last pair expected below.
		press(activity.findViewById(R.id.image_volumeUp));

		waitForEvents(Arrays.asList("key down UP", "key up UP", "key down UP", "key up UP", "key down DOWN", "key up DOWN",
				"key down VOLUME_UP", "key up VOLUME_UP"));
	}

	@Test
	public void flingUpOnRemoteShowsBackHomeInfoPanel() throws Exception {
		QremoteActivity activity = start();
		waitForAppList(activity);
		activity.findViewById(R.id.image_menucontrol).performClick();

		long downTime = SystemClock.uptimeMillis();
		// The finger rises from y 800 to y 200, which is 600 px up, over events 0, 10, 20 and 30
		// ms apart, making a fast upward fling.
		float[][] points = { { 100, 800 }, { 150, 600 }, { 200, 400 }, { 250, 200 } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < points.length; i++) {
			MotionEvent event = MotionEvent.obtain(downTime, downTime + i * 10, actions[i], points[i][0], points[i][1], 0);
			activity.dispatchTouchEvent(event);
			event.recycle();
		}
		// The check runs right after dispatch with no wait, so the fling is handled synchronously.
		assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.multimedia_flipper)).getDisplayedChild());

		activity.findViewById(R.id.image_back).performClick();
		waitForEvents(Arrays.asList("key down BACK", "key up BACK"));
	}

	@Test
	public void touchPadMoveTapAndRightButtonReachNas() throws Exception {
		QremoteActivity activity = start();
		waitForAppList(activity);
		activity.findViewById(R.id.image_touchview).performClick();
		View pad = activity.findViewById(R.id.absLayout);

		// A slow drag and a quick swipe move the cursor without clicking; a quick touch is a tap.
		touch(pad, MotionEvent.ACTION_DOWN, 300, 400);
		touch(pad, MotionEvent.ACTION_MOVE, 330, 380);
		// This pause between move and lift makes the first gesture the slow drag. The second
		// gesture has none.
		Thread.sleep(350);
		touch(pad, MotionEvent.ACTION_UP, 330, 380);
		touch(pad, MotionEvent.ACTION_DOWN, 330, 380);
		touch(pad, MotionEvent.ACTION_MOVE, 210, 380);
		touch(pad, MotionEvent.ACTION_UP, 210, 380);
		touch(pad, MotionEvent.ACTION_DOWN, 210, 380);
		touch(pad, MotionEvent.ACTION_UP, 210, 380);
		press(activity.findViewById(R.id.rightTouchBtn));

		waitForEvents(Arrays.asList("move 30,-20", "move -120,0", "button down tap", "button up tap", "button down right", "button up right"));
		// nas.control.clicks lists where the NAS registered each click. The tap counts as a left
		// click.
		assertEquals(Arrays.asList("left click at 870,520", "right click at 870,520"), nas.control.clicks());
	}

	@Test
	public void typedTextNonAsciiWordAndDeleteReachNasInOrder() throws Exception {
		QremoteActivity activity = start();
		waitForAppList(activity);
		activity.findViewById(R.id.image_keyboard).performClick();
		EditText field = activity.findViewById(R.id.edit_keyboard);

		// Each append is idled separately. The single characters arrive as "char" events, while
		// "über" arrives as one "text" event.
		for (String typed : new String[] { "a", "b", "über" }) {
			field.getText().append(typed);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Deleting the last character arrives as a DELETE press and release, which turns "abüber"
		// into "abübe".
		field.getText().delete(field.length() - 1, field.length());

		waitForEvents(Arrays.asList("char a", "char b", "text über", "key down DELETE", "key up DELETE"));
		assertEquals("abübe", nas.control.text());
	}

	@Test
	public void iconHeaderGivesItsSizeAndAnythingElseMinusOne() {
		assertEquals(1291, RemoteMenuUtil.filterXMLIconSize("c<logo size='1291'/>"));
		// A reply that is not an icon header gives -1.
		assertEquals(-1, RemoteMenuUtil.filterXMLIconSize("<QDocRoot version='1.0'><result>-1</result></QDocRoot>"));
	}

	@Test
	public void emptyAppListShowsTheEmptyPanel() throws Exception {
		// The apps are cleared before the activity starts, so the first list reply is already
		// empty.
		nas.agent.apps.clear();
		QremoteActivity activity = start();
		waitForAppList(activity);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.swiperefresh_menu_item_empty).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.swiperefresh_menu_item_page).getVisibility());
	}

	@Test
	public void nasGoingAwayShowsTheConnectionError() throws Exception {
		QremoteActivity activity = start();
		waitForAppList(activity);
		// The NAS stops after the list has loaded, so the next command cannot reach it.
		nas.stop();

		activity.findViewById(R.id.homeImageView).performClick();
		String error = activity.getString(R.string.connection_error);
		// RemoteControlService's handler shows connection_error only for E_CONNECTION_FAIL, so
		// this also checks that the failure is reported as a failed connection.
		waitUntil("the connection error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
	}
}
