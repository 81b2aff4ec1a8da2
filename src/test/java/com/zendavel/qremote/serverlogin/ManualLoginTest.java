package com.zendavel.qremote.serverlogin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.nas.StandInNas;

@RunWith(RobolectricTestRunner.class)
public class ManualLoginTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void saveServerAndJoinWifi() {
		ServerLoginActivityTest.saveServer("Living room");
		ServerLoginActivityTest.setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	private ListView showList(ManualLogin activity) {
		ListView list = activity.findViewById(R.id.realServerListView);
		// populateItems lays out the adapter's rows as child views; without it getChildAt would
		// find no row to read or click.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void listsSavedServerAndTapLogsIntoNas() throws Exception {
		// StandInNas listens on loopback so the real login worker has a server to reach; the
		// finally block stops it even when an assertion fails, freeing its ports.
		StandInNas nas = new StandInNas("127.0.0.1").start();
		try {
			ManualLogin activity = Robolectric.buildActivity(ManualLogin.class).setup().get();
			ListView list = showList(activity);
			View row = list.getChildAt(0);
			assertEquals("Living room", ((TextView) row.findViewById(R.id.textView_MainInfo)).getText().toString());
			assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.textView_SlaveInfo)).getText().toString());

			shadowOf(list).performItemClick(0);
			// The login worker is a real thread, so this waits, idling the looper, for up to about
			// 10 s for the next started activity.
			Intent next = ServerLoginActivityTest.waitForStartedActivity(activity);
			assertNotNull("login did not finish", next);
			assertEquals(QremoteActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("127.0.0.1", next.getStringExtra("hostip"));
		} finally {
			nas.stop();
		}
	}

	@Test
	public void longPressMenuEditsOrRemovesServer() {
		ManualLogin activity = Robolectric.buildActivity(ManualLogin.class).setup().get();
		ListView list = showList(activity);

		// Calls the long-click listener directly for position 0 instead of simulating a touch; the
		// menu it opens becomes the latest alert dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// ITEM_EDIT and ITEM_REMOVE are the activity's own menu indices, so the test follows the
		// menu if its order changes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ManualLogin.ITEM_EDIT);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(ServerSettingActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("editserver", edit.getAction());
		assertEquals("Living room", ((Server) edit.getSerializableExtra("server")).getName());

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ManualLogin.ITEM_REMOVE);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Living room", shadowOf(confirm).getTitle().toString());
		// Idling after the confirm click runs the removal's follow-up, so the empty-list label has
		// been updated by the time it is checked.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();

		// A separate database helper reads the stored count directly, independent of the
		// activity's adapter.
		SQLiteServerDataBase db = new SQLiteServerDataBase(context);
		assertEquals(0, db.getServerListDataCount());
		db.close();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_ServerNotFound).getVisibility());
	}

	@Test
	public void loginErrorsAreReported() throws Exception {
		ManualLogin activity = Robolectric.buildActivity(ManualLogin.class).setup().get();
		ListView list = showList(activity);

		// mobile data only: a toast, no attempt
		ServerLoginActivityTest.setNetwork(ConnectivityManager.TYPE_MOBILE);
		// The network is switched after the activity was built, and the tap still sees mobile
		// data, so the check runs at tap time; no alert at all proves no login was attempted.
		shadowOf(list).performItemClick(0);
		assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// Wi-Fi but nothing listening: the connection-error dialog with Retry
		ServerLoginActivityTest.setNetwork(ConnectivityManager.TYPE_WIFI);
		shadowOf(list).performItemClick(0);
		AlertDialog error = null;
		// Polls up to 200 × 100 ms = 20 s. ProgressDialog extends AlertDialog, so the spinner
		// shown during the attempt is skipped and only the error dialog that follows counts.
		for (int i = 0; i < 200 && error == null; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
			error = ShadowAlertDialog.getLatestAlertDialog();
			if (error instanceof ProgressDialog)
				error = null;
		}
		assertNotNull("no error dialog", error);
		assertEquals(context.getString(R.string.connection_error), shadowOf(error).getMessage().toString());
		// The error dialog's positive button is the Retry action.
		assertEquals(context.getString(R.string.retry), error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}
}
