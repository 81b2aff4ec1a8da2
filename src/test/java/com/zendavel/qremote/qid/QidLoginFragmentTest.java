/*
 * Robolectric tests that host the sign-in fragment in a bare FragmentActivity and check three
 * paths through it. With a network, the web view loads the sign-in address with the client
 * parameters and a language suffix. With no active network, nothing loads, and an error dialog's
 * positive button finishes the host. A redirect carrying tokens is consumed by the web view
 * client, and a server-error dialog appears later from work that runs off the main thread, which
 * the test polls for in real time.
 */
package com.zendavel.qremote.qid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.lanmetro.customerportallibrary.R;
import com.lanmetro.customerportallibrary.qid.QCP_QidLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QidLoginFragmentTest {
	/**
	 * SITE and CLIENT are joined in the expected address. SITE ends inside the percent-encoded
	 * state value, and CLIENT continues it with an encoded ampersand, so the two must stay
	 * adjacent and in this order.
	 */
	private static final String SITE = "https://account.zendavel.com/signin?hide_signup=true&hide_social=true"
			+ "&hide_activation_mail=true&state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
	/** client_id and redirect_uri from the vlink_info.json asset, encoded into the state value */
	private static final String CLIENT = "%26client_id%3Dqremote%26redirect_uri%3Dcom.zendavel.qremote%3A%2F%2Fqid%2Fsignin";

	private final Context context = RuntimeEnvironment.getApplication();

	private FragmentActivity host(Intent intent) {
		// setup() takes the activity through create, start and resume, so the container exists;
		// commitNow attaches the fragment synchronously instead of leaving the transaction queued.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new QCP_QidLoginFragment()).commitNow();
		// Idling runs the work the fragment posted while attaching, such as the page load or the
		// no-network dialog, before the caller asserts on them.
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private WebView browser(FragmentActivity activity) {
		return activity.findViewById(R.id.mybrowser);
	}

	@Test
	public void loadsSignInPage() {
		FragmentActivity activity = host(new Intent());
		// The expected address is SITE, then CLIENT, then the language parameter, with nothing in
		// between.
		assertEquals(SITE + CLIENT + "&lang=en", shadowOf(browser(activity)).getLastLoadedUrl());
	}

	@Test
	public void noNetworkShowsMessageAndClosesHost() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info makes the connectivity check find no connection, so the
		// fragment never calls loadUrl; that is why the last loaded address is null below.
		shadowOf(cm).setActiveNetworkInfo(null);

		FragmentActivity activity = host(new Intent());
		assertNull(shadowOf(browser(activity)).getLastLoadedUrl());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.qid_signin_failed_no_network), shadowOf(dialog).getTitle().toString());
		assertEquals(context.getString(R.string.qid_signin_failed_no_network_message), shadowOf(dialog).getMessage().toString());
		// Clicking positive and then idling lets the dialog's listener run, after which the host
		// activity is expected to be finishing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tokenRedirectIsKeptFromBrowserAndUnavailableSignInReported() throws Exception {
		FragmentActivity activity = host(new Intent());
		WebView browser = browser(activity);
		// A true return means the web view does not navigate to the app-scheme redirect; the
		// fragment takes the tokens from the fragment part of the address itself.
		boolean consumed = shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser,
				"com.zendavel.qremote://qid/signin#access_token=abc&refresh_token=def");
		assertTrue(consumed);

		AlertDialog failed = null;
		// The follow-up finishes off the main thread, so this polls for up to 50 × 100 ms = 5 s of
		// real time, idling the main looper each round so a posted dialog can show.
		for (int i = 0; i < 50 && failed == null; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
			failed = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull("no failure dialog", failed);
		// The expected outcome here is the server-error title, not a completed sign-in.
		assertEquals(context.getString(R.string.qid_signin_failed_server_error), shadowOf(failed).getTitle().toString());
	}
}
