/*
 * Checks the licence list screen and the content screen it opens. Each row shows a display name
 * from mLicenseList, and clicking a row starts LicenseContentActivity, which titles itself with
 * that name and loads the row's asset URL into a WebView. The asset helper reads the same text
 * straight from the app's assets, and rowOf and countRows find rows by name.
 */
package com.zendavel.qremote.setting.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qremote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LicenseScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Stripping this prefix from a licence URL gives the name that AssetManager.open expects.
	 */
	private static final String ASSET = "file:///android_asset/";

	@Test
	public void aRowOpensItsLicenceText() throws Exception {
		LicenseDeclareListActivity list = Robolectric.setupActivity(LicenseDeclareListActivity.class);
		ListView listView = list.findViewById(R.id.IDLV_LICENSE);
		int row = rowOf(listView, "JUnit");
		// The row position is also passed as the item id.
		listView.performItemClick(null, row, row);

		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(LicenseContentActivity.class.getName(), opened.getComponent().getClassName());
		LicenseContentActivity content = Robolectric.buildActivity(LicenseContentActivity.class, opened).setup().get();
		assertEquals("JUnit", ((TextView) content.findViewById(R.id.title_bar_title)).getText().toString());
		WebView browser = content.findViewById(R.id.mybrowser);
		// The last loaded URL is checked, and the asset itself is read directly.
		assertEquals(ASSET + "junit.txt", shadowOf(browser).getLastLoadedUrl());
		assertTrue(asset("junit.txt").startsWith("JUnit"));
	}

	/** Sorted, one row per library, and every row's text is in the assets. */
	@Test
	public void everyRowIsOnceInOrderWithItsText() throws Exception {
		LicenseDeclareListActivity list = Robolectric.setupActivity(LicenseDeclareListActivity.class);
		ListAdapter adapter = ((ListView) list.findViewById(R.id.IDLV_LICENSE)).getAdapter();
		// The adapter mirrors mLicenseList row for row.
		assertEquals(list.mLicenseList.size(), adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			LicenseInfo info = list.mLicenseList.get(i);
			assertEquals(info.getLicenseDisplayName(), adapter.getItem(i));
			if (i > 0)
				assertTrue(list.mLicenseList.get(i - 1).getLicenseDisplayName().compareToIgnoreCase(info.getLicenseDisplayName()) < 0);
			assertTrue(info.getLicenseUrl(), info.getLicenseUrl().startsWith(ASSET));
			// The URL is the failure message, so a missing asset or one without "Full text: "
			// names the row.
			assertTrue(info.getLicenseUrl(), asset(info.getLicenseUrl().substring(ASSET.length())).contains("Full text: "));
		}
		// Exactly one row is named androidx.appcompat.
		assertEquals(1, countRows(adapter, "androidx.appcompat"));
	}

	private String asset(String name) throws Exception {
		try (InputStream in = app.getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Returns the first row whose item equals the name and throws an AssertionError when there is
	 * none.
	 */
	private static int rowOf(ListView listView, String name) {
		for (int i = 0; i < listView.getAdapter().getCount(); i++)
			if (name.equals(listView.getAdapter().getItem(i)))
				return i;
		throw new AssertionError("no row " + name);
	}

	private static int countRows(ListAdapter adapter, String name) {
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++)
			if (name.equals(adapter.getItem(i)))
				n++;
		return n;
	}
}
