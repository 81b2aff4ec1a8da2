/*
 * Tests of the saved-server list and its server editor, plus static helpers that the other login
 * tests reuse. Before each test, auto-login is switched off and Wi-Fi made active; afterwards,
 * auto-login is set back to true. Tests write servers straight into SQLiteServerDataBase, build
 * the list activity, expand its rows, and drive taps, long presses and dialogs, then read back the
 * database or the next started intent. Login tests run in real time, against a StandInNas or an
 * empty port, using polling helpers that idle the main looper between sleeps.
 */
package com.zendavel.qremote.serverlogin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qremote.QremoteActivity;
import com.zendavel.qremote.R;
import com.zendavel.qremote.common.SystemConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.nas.StandInNas;

@RunWith(RobolectricTestRunner.class)
public class ServerLoginActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void tapDrivenOnWifi() {
		// SystemConfig.AUTO_LOGIN is a static shared by every test in the process, which is why
		// restoreAutoLogin sets it back after each test.
		SystemConfig.AUTO_LOGIN = false;
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void restoreAutoLogin() {
		// Sets the flag back to true so tests in other classes run in the same process see it on.
		SystemConfig.AUTO_LOGIN = true;
	}

	/** Saves a server on 127.0.0.1 under the name, as the list keeps it. */
	public static void saveServer(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("hostip", "127.0.0.1");
		SQLiteServerDataBase db = new SQLiteServerDataBase(RuntimeEnvironment.getApplication());
		// Closing straight after the insert leaves the row committed for the activity, which opens
		// its own database helper.
		db.insert(values);
		db.close();
	}

	/** Makes a connected network of the type (ConnectivityManager.TYPE_*) the active one. */
	public static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are a connected detailed state, the given type, subtype 0, availability
		// true and a connected state. In these tests a Wi-Fi info lets a tap proceed to login,
		// while TYPE_MOBILE ends in the no-network toast.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private View row(Activity activity, String name) {
		ListView list = activity.findViewById(R.id.realServerListView);
		// Expands the rows, then scans them, comparing each server-name label exactly. It returns
		// null when no row matches, which tests use to prove a server is gone.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.textview_servername)).getText().toString().equals(name))
				return row;
		}
		return null;
	}

	/** A row drops a tap within 800 ms of its last one, so the clock moves on first. */
	private void tap(View view) {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.performClick();
		// Idling after the click runs the work the click posted, so a progress dialog or a started
		// intent is already visible to the caller.
		shadowOf(getMainLooper()).idle();
	}

	private ServerSettingActivity startEditor(Intent intent) {
		return Robolectric.buildActivity(ServerSettingActivity.class, intent).setup().get();
	}

	private Intent editIntentFromRow(ServerLoginActivity list, String name) {
		// The row's edit button starts the editor rather than editing in place, so its intent is
		// read from the list activity's started-activity queue; this is null if nothing was
		// started.
		tap(row(list, name).findViewById(R.id.button_ServerMoreEdit));
		return shadowOf(list).getNextStartedActivity();
	}

	/** The login worker is a real thread: polls the main looper, at most 10 s. */
	static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
		// Idles before every check so intents that the worker posted back to the main looper are
		// delivered. After the last round it returns null, which callers turn into an assertion
		// failure with a message.
		for (int i = 0; i < 100; i++) {
			shadowOf(getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(100);
		}
		return null;
	}

	private AlertDialog waitForAlert(int messageId) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Rejects a ProgressDialog (an AlertDialog subclass) and any dismissed dialog, and
			// matches the message text. isShowing is what stops the error dialog already closed by
			// Retry from satisfying the second wait.
			if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)
					&& shadowOf(dialog).getMessage().toString().equals(context.getString(messageId)))
				return dialog;
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void serverAddedByHandIsListed() {
		Intent add = new Intent(context, ServerSettingActivity.class).setAction(ServerSettingActivity.ACTION_ADDSERVERMANUALLY);
		ServerSettingActivity editor = startEditor(add);
		((EditText) editor.findViewById(R.id.edittext_server_name)).setText("Den");
		((EditText) editor.findViewById(R.id.edittext_server_hostip)).setText(" 127.0.0.1 ");
		// Done is the title bar's right button; clicking it saves, finishes the editor, and sets
		// RESULT_OK.
		editor.findViewById(R.id.title_bar_right_btn).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		ServerLoginActivity list = Robolectric.buildActivity(ServerLoginActivity.class).setup().get();
		View row = row(list, "Den");
		assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.textview_hostip)).getText().toString());
	}

	@Test
	public void doneStaysHiddenWithoutNameOrHost() {
		ServerSettingActivity editor = startEditor(new Intent(context, ServerSettingActivity.class)
				.setAction(ServerSettingActivity.ACTION_ADDSERVERMANUALLY));
		View done = editor.findViewById(R.id.title_bar_right_btn);
		EditText name = editor.findViewById(R.id.edittext_server_name);
		EditText host = editor.findViewById(R.id.edittext_server_hostip);
		// Done stays hidden until both name and host have text, and hides again as soon as either
		// is cleared.
		assertEquals(View.GONE, done.getVisibility());
		name.setText("Den");
		assertEquals(View.GONE, done.getVisibility());
		host.setText("127.0.0.1");
		assertEquals(View.VISIBLE, done.getVisibility());
		name.setText("");
		assertEquals(View.GONE, done.getVisibility());
	}

	@Test
	public void rowEditButtonEditsAndEditorDeletes() {
		saveServer("Den");
		// Keeping the controller lets the test run pause().resume() later; the test relies on that
		// cycle to refresh the rows after the editor changes the database.
		ActivityController<ServerLoginActivity> controller = Robolectric.buildActivity(ServerLoginActivity.class).setup();
		ServerLoginActivity list = controller.get();

		Intent edit = editIntentFromRow(list, "Den");
		assertEquals(ServerSettingActivity.ACTION_EDITSERVER, edit.getAction());
		ServerSettingActivity editor = startEditor(edit);
		EditText name = editor.findViewById(R.id.edittext_server_name);
		assertEquals("Den", name.getText().toString());
		name.setText("Den TV");
		editor.findViewById(R.id.title_bar_right_btn).performClick();
		controller.pause().resume();
		// After the refresh the old name is gone and the new one is listed, so the edit replaced
		// the row instead of adding a second one.
		assertNull(row(list, "Den"));
		assertNotNull(row(list, "Den TV"));

		editor = startEditor(editIntentFromRow(list, "Den TV"));
		editor.findViewById(R.id.button_DeleteServer).performClick();
		// Delete first asks for confirmation; the positive button confirms, and idling lets the
		// editor finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(editor.isFinishing());
		controller.pause().resume();
		// getCount reads the adapter directly, so it counts rows without expanding them first.
		assertEquals(0, ((ListView) list.findViewById(R.id.realServerListView)).getCount());
	}

	@Test
	public void longPressRemoveConfirmsAndDeletesEachChosenServer() {
		saveServer("Den");
		saveServer("Attic");
		ServerLoginActivity list = Robolectric.buildActivity(ServerLoginActivity.class).setup().get();
		// Removes the two servers one at a time and checks that each confirm title names the
		// long-pressed server, so removal targets the chosen row, not a fixed position.
		for (String name : new String[] {"Den", "Attic"}) {
			row(list, name).performLongClick();
			shadowOf(getMainLooper()).idle();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ServerLoginActivity.ITEM_REMOVE);
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(name, shadowOf(confirm).getTitle().toString());
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(getMainLooper()).idle();
			assertNull(row(list, name));
		}
		// Zero rows in the database shows the servers were deleted from storage, not only hidden
		// from the view.
		assertEquals(0, new SQLiteServerDataBase(context).getServerListDataCount());
	}

	@Test
	public void tapLogsIntoNasAndOpensRemote() throws Exception {
		saveServer("Den");
		StandInNas nas = new StandInNas("127.0.0.1").start();
		try {
			ServerLoginActivity list = Robolectric.buildActivity(ServerLoginActivity.class).setup().get();
			tap(row(list, "Den"));
			// The tap shows a ProgressDialog at once, before the worker has finished logging in.
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			Intent next = waitForStartedActivity(list);
			assertNotNull("login did not finish", next);
			assertEquals(QremoteActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("127.0.0.1", next.getStringExtra("hostip"));
			// The started intent carries the host IP as a string and the whole Server object under
			// a separate key.
			assertEquals("Den", ((Server) next.getSerializableExtra("loginserver")).getName());
		} finally {
			nas.stop();
		}
	}

	@Test
	public void loginErrorsAreReported() throws Exception {
		saveServer("Den");
		ServerLoginActivity list = Robolectric.buildActivity(ServerLoginActivity.class).setup().get();

		// Nothing listens on the NAS ports: the connection-error dialog, and Retry tries again.
		tap(row(list, "Den"));
		// With nothing listening on loopback the attempt fails; waitForAlert allows up to about 10
		// s for the error dialog to appear.
		AlertDialog error = waitForAlert(R.string.connection_error);
		assertNotNull("no connection-error dialog", error);
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// Retry shows the progress dialog again, which marks a second login attempt.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		error = waitForAlert(R.string.connection_error);
		assertNotNull("Retry did not try again", error);
		// The negative button closes the error without retrying, leaving no dialog showing before
		// the network check below.
		error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();

		// Neither Wi-Fi nor Ethernet: a toast, no login attempt.
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		tap(row(list, "Den"));
		assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// The latest dialog is still the dismissed error dialog; since it is not showing, no new
		// progress dialog was opened for this tap.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
