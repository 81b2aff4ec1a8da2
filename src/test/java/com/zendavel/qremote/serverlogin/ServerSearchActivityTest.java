/*
 * Tests of the network search screen, which finds servers over UDP, lists them, and logs into the
 * one tapped. Before each test the qremote.search.address property is set to loopback and Wi-Fi
 * made active, so the search reaches a StandInNas or a socket the test binds itself. The search
 * runs on real threads, so helpers poll in real time while idling the main looper. Reflection
 * reads the activity's private handler and timeout runnable to tell when the 10 s timer was
 * posted. Tests that start a search destroy the activity through its controller.
 */
package com.zendavel.qremote.serverlogin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qremote.QremoteActivity;
import com.zendavel.qremote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.nas.StandInNas;

@RunWith(RobolectricTestRunner.class)
public class ServerSearchActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void searchThisMachineOnWifi() {
		// Pointing the search at this machine is what lets the loopback listeners in these tests
		// receive the request and answer it.
		System.setProperty("qremote.search.address", "127.0.0.1");
		ServerLoginActivityTest.setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	/** The names and hosts of the listed rows, once at least `count` are listed (the search runs on real threads). */
	private List<String> waitForRows(Activity activity, int count) throws InterruptedException {
		ListView list = activity.findViewById(R.id.listView_mainmenu_commonlist);
		for (int i = 0; i < 200; i++) {
			shadowOf(getMainLooper()).idle();
			// Footer views are included in the adapter count, so they are subtracted. The loop
			// polls up to 200 × 50 ms = 10 s and then reads whatever rows exist, even fewer than
			// asked, so the caller's list comparison shows the difference.
			if (list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() >= count)
				break;
			Thread.sleep(50);
		}
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount() - list.getFooterViewsCount(); i++) {
			View row = list.getChildAt(i);
			// Each row becomes name and host joined by one space, the form the tests compare
			// against.
			rows.add(((TextView) row.findViewById(R.id.IDTV_SERVER_NAME)).getText() + " "
					+ ((TextView) row.findViewById(R.id.IDTV_HOST_IP)).getText());
		}
		return rows;
	}

	@Test
	public void listsStandInNasAndTapLogsInAndSavesIt() throws Exception {
		StandInNas nas = new StandInNas("127.0.0.1").start();
		ActivityController<ServerSearchActivity> controller = Robolectric.buildActivity(ServerSearchActivity.class).setup();
		try {
			ServerSearchActivity activity = controller.get();
			// The only row combines the name StandInNas advertises with loopback, and the progress
			// bar is hidden once a result is listed.
			assertEquals(List.of(nas.name + " 127.0.0.1"), waitForRows(activity, 1));
			assertEquals(View.GONE, activity.findViewById(R.id.IDRELATIVELAYOUT_PROGRESS_BAR).getVisibility());

			ListView list = activity.findViewById(R.id.listView_mainmenu_commonlist);
			shadowOf(list).performItemClick(0);
			// Allows up to 20 s for the login started by the tap to open the next activity.
			Intent next = null;
			for (int i = 0; i < 200 && next == null; i++) {
				Thread.sleep(100);
				shadowOf(getMainLooper()).idle();
				next = shadowOf(activity).getNextStartedActivity();
			}
			assertNotNull("login did not finish", next);
			assertEquals(QremoteActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("127.0.0.1", next.getStringExtra("hostip"));

			// Tapping a found server also saves it, with its name, host and the display model name
			// StandInNas reported.
			Cursor c = new SQLiteServerDataBase(context).query();
			assertTrue(c.moveToFirst());
			assertEquals(nas.name, c.getString(c.getColumnIndex("name")));
			assertEquals("127.0.0.1", c.getString(c.getColumnIndex("hostip")));
			assertEquals(nas.displayModelName, c.getString(c.getColumnIndex("display_model_name")));
			c.close();
		} finally {
			// The activity is paused, stopped and destroyed in finally, even after a failed
			// assertion, before StandInNas stops.
			controller.pause().stop().destroy();
			nas.stop();
		}
	}

	@Test
	public void notFoundPanelShowsAfterTenSecondsWithoutAnswer() throws Exception {
		ActivityController<ServerSearchActivity> controller = Robolectric.buildActivity(ServerSearchActivity.class).setup();
		try {
			ServerSearchActivity activity = controller.get();
			// A background search thread posts the timeout, and looper time only counts toward it
			// once it has been posted, so advancing the clock any earlier would not fire it.
			waitForTimeoutPosted(activity);
			View notFound = activity.findViewById(R.id.IDLINEARLAYOUT_SERVER_NOT_FOUND);
			View progress = activity.findViewById(R.id.IDRELATIVELAYOUT_PROGRESS_BAR);

			// At 9900 ms of looper time the not-found panel is still hidden and the progress bar
			// showing; 100 ms more reaches exactly 10 s and swaps them, also hiding the
			// auto-search list.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9900));
			assertEquals(View.GONE, notFound.getVisibility());
			assertEquals(View.VISIBLE, progress.getVisibility());

			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(View.VISIBLE, notFound.getVisibility());
			assertEquals(View.GONE, progress.getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.include_AutoSearchNasList).getVisibility());
		} finally {
			controller.pause().stop().destroy();
		}
	}

	/** The search thread posts the 10 s timeout on the main looper; waits (real time) until it has. */
	private void waitForTimeoutPosted(ServerSearchActivity activity) throws Exception {
		// Reads private fields by their exact names; if either field is renamed, getDeclaredField
		// throws NoSuchFieldException and the test fails.
		Handler handler = (Handler) field(activity, "handler");
		Runnable timeout = (Runnable) field(activity, "waitResultRunnable");
		for (int i = 0; i < 200 && !handler.hasCallbacks(timeout); i++)
			Thread.sleep(50);
		assertTrue("search did not start", handler.hasCallbacks(timeout));
	}

	private static Object field(Object object, String name) throws Exception {
		// getDeclaredField sees only fields declared on ServerSearchActivity itself, not fields
		// inherited from its superclasses.
		Field field = ServerSearchActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/** A search answer (see QtsUdpProtocols): header 'Q' 'U', command id, MAC; tag 1 the name. */
	private static byte[] packet(int commandId, int macLastByte, String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the command id at index 3 and the last MAC byte at index 9 vary between answers;
		// every other header byte is fixed.
		out.writeBytes(new byte[] {'Q', 'U', 0, (byte) commandId, 2, 0, 0, 0, 0, (byte) macLastByte});
		// The terminating NUL is part of the name bytes, and it is counted in the length written
		// just before them.
		byte[] text = (name + "\0").getBytes(StandardCharsets.UTF_8);
		out.writeBytes(new byte[] {0, 1, 0, (byte) text.length});
		out.writeBytes(text);
		return out.toByteArray();
	}

	@Test
	public void answersWithOtherCommandIgnoredAndSameMacListedOnce() throws Exception {
		// The socket is created unbound so reuse-address can be set before bind, where it takes
		// effect, letting the test claim loopback port 8097 even if it was recently in use.
		DatagramSocket fakeNas = new DatagramSocket(null);
		fakeNas.setReuseAddress(true);
		fakeNas.bind(new InetSocketAddress("127.0.0.1", 8097));
		ActivityController<ServerSearchActivity> controller = Robolectric.buildActivity(ServerSearchActivity.class).setup();
		try {
			DatagramPacket request = new DatagramPacket(new byte[64], 64);
			fakeNas.setSoTimeout(5000);
			// Waits up to 5 s for the app's search request; receive throws if none arrives. The
			// sender's address is where the answers are sent back.
			fakeNas.receive(request);
			SocketAddress app = request.getSocketAddress();
			// One answer uses command 2 and is to be ignored. Two share MAC byte 1, and only the
			// first is to be kept. MAC bytes 2 and 3 each add one more server.
			for (byte[] answer : new byte[][] {packet(2, 9, "Other command"), packet(1, 1, "Beta"),
					packet(1, 1, "Beta again"), packet(1, 2, "Alpha"), packet(1, 3, "Gamma")})
				fakeNas.send(new DatagramPacket(answer, answer.length, app));

			// Rows appear in name order rather than arrival order, and MAC 1 keeps the name from
			// its first answer, so "Beta again" is absent.
			assertEquals(List.of("Alpha 127.0.0.1", "Beta 127.0.0.1", "Gamma 127.0.0.1"), waitForRows(controller.get(), 3));
		} finally {
			controller.pause().stop().destroy();
			fakeNas.close();
		}
	}

	@Test
	public void addServerOpensManualAddAndPassesItsResultBack() {
		ActivityController<ServerSearchActivity> controller = Robolectric.buildActivity(ServerSearchActivity.class).setup();
		ServerSearchActivity activity = controller.get();
		activity.findViewById(R.id.addServer).performClick();
		// The add button starts the editor for a result, with the action addservermanually.
		ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ServerSettingActivity.class.getName(), add.intent.getComponent().getClassName());
		assertEquals("addservermanually", add.intent.getAction());

		// Returning RESULT_OK makes the search screen finish with RESULT_OK too, passing the
		// manual add back to whatever started the search.
		shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		controller.pause().stop().destroy();
	}
}
