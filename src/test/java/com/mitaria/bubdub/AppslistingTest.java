/*
 * Robolectric tests of the app wall, each opened as a logged-in user against the test back end.
 * They check the device log sent on opening, the tiles built from the back end's app list, and the
 * warning and upgrade dialogs. They also cover what tile taps write to the click file and start,
 * the ISP id popup, and the logout, back and sync buttons. Files on external storage, the stored
 * user and the back end's data persist between steps. Tests that change the data restore it in
 * finally blocks.
 */
package com.mitaria.bubdub;

import static com.mitaria.bubdub.TestBackend.dialogWith;
import static com.mitaria.bubdub.TestBackend.globalFile;
import static com.mitaria.bubdub.TestBackend.install;
import static com.mitaria.bubdub.TestBackend.nextStarted;
import static com.mitaria.bubdub.TestBackend.openWall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The app wall and what its tiles and buttons do. */
@RunWith(RobolectricTestRunner.class)
public class AppslistingTest {

	/**
	 * Gives the resource id the image's drawable was created from, so tiles can be compared with
	 * R.drawable ids.
	 */
	private static int resourceOf(View row, int imageId) {
		return shadowOf(((ImageView) row.findViewById(imageId)).getDrawable()).getCreatedFromResId();
	}

	private static GridView grid(Appslisting wall) {
		return (GridView) wall.findViewById(R.id.gridView1);
	}

	/**
	 * The third tile is the coupons tile, and tapping it shows the popup holding the ispid field.
	 */
	private static Dialog ispPopup(Appslisting wall) {
		grid(wall).performItemClick(null, 2, 0);
		return dialogWith(R.id.ispid);
	}

	private static void submitIspId(Dialog popup, String ispid) {
		((EditText) popup.findViewById(R.id.ispid)).setText(ispid);
		popup.findViewById(R.id.dialogButtonOK).performClick();
	}

	@Test
	public void wallLogsTheDeviceAndShowsTheAppsFromTheBackEnd() throws Exception {
		// The package is installed before the wall opens so that the second tile shows the
		// installed badge and "NA" for size.
		install("net.one97.paytm");
		GridView grid = grid(openWall());

		assertEquals("PCR42", new processor().userdetail().getString("name"));
		List<String> logged = TestBackend.backend.received("logger.php");
		// Only the newest logged body is checked, since earlier tests in the same run also post to
		// the logger.
		assertTrue(logged.get(logged.size() - 1).startsWith("name=PCR42&"));
		assertEquals("BubDub (PCR42)", ((TextView) grid.getRootView().findViewById(R.id.listingText)).getText().toString());

		View flipkart = grid.getAdapter().getView(0, null, grid);
		assertEquals("Flipkart", ((TextView) flipkart.findViewById(R.id.textView1)).getText().toString());
		assertEquals(R.drawable.install, resourceOf(flipkart, R.id.status));
		assertEquals(R.drawable.ic_launcher, resourceOf(flipkart, R.id.rate));
		assertEquals("12.5 MB", ((TextView) flipkart.findViewById(R.id.size)).getText().toString());
		assertEquals(0xFFFFE082, ((ColorDrawable) flipkart.getBackground()).getColor());

		View paytm = grid.getAdapter().getView(1, null, grid);
		assertEquals(R.drawable.already, resourceOf(paytm, R.id.status));
		assertEquals("NA", ((TextView) paytm.findViewById(R.id.size)).getText().toString());
		assertEquals("Coupons", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void wallWarnsWithoutNetworkOrBackEndAndItsButtonClosesIt() throws Exception {
		TestBackend.start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// With no active network the wall shows a warning dialog instead of loading, and its
		// button finishes the activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		Appslisting offline = Robolectric.buildActivity(Appslisting.class).setup().get();
		Dialog warning = dialogWith(R.id.dialogButtonOK);
		assertEquals("No Internet connectivity found!", ((TextView) warning.findViewById(R.id.text1)).getText().toString());
		warning.findViewById(R.id.dialogButtonOK).performClick();
		assertTrue(offline.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(connected);
		String port = System.getProperty("http.proxyPort");
		// Pointing the proxy at port 1 makes every request fail, which gives the back-end error
		// dialog. The old port is restored in finally so later tests reach the back end again.
		System.setProperty("http.proxyPort", "1");
		try {
			Robolectric.buildActivity(Appslisting.class).setup();
			TestBackend.waitFor(() -> dialogWith(R.id.dialogButtonOK) != null);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// A failed download leaves no cached app list, because processor only writes the file
		// after reading the whole body.
		assertFalse(globalFile("playstore.json").exists());
	}

	@Test
	public void oldVersionOffersTheUpgradeOnTheStore() throws Exception {
		JSONObject version = TestBackend.start().data.getJSONObject("version");
		// The back end's shared data is changed here, and the finally below sets both fields back
		// to 1 for later tests.
		version.put("latest", 2);
		try {
			openWall();
			Dialog upgrade = dialogWith(R.id.dialogButtonOK);
			assertTrue(shadowOf(upgrade).isCancelable());
			assertEquals("An old version of app found, Kindly update your App.", ((TextView) upgrade.findViewById(R.id.text1)).getText().toString());
			upgrade.findViewById(R.id.dialogButtonOK).performClick();
			Intent store = nextStarted();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(Uri.parse("market://details?id=com.mitaria.bubdub"), store.getData());

			version.put("minimum", 2);
			globalFile("comappopen.json").delete();
			openWall();
			// Once the minimum version is also above the installed one, the upgrade dialog can no
			// longer be cancelled.
			assertFalse(shadowOf(dialogWith(R.id.dialogButtonOK)).isCancelable());
		} finally {
			version.put("latest", 1).put("minimum", 1);
		}
	}

	@Test
	public void tapRecordsTheClickOpensTheTrackingUrlAndOpensInstalledApps() throws Exception {
		Appslisting wall = openWall();
		GridView grid = grid(wall);
		// Tapping an app that is not installed records the click with installstatus "0" and opens
		// its tracking URL. That URL carries the user, click id, package and OS, with no brace
		// left in it.
		grid.performItemClick(null, 0, 0);
		JSONObject click = new JSONObject(new processor().readopenfile()).getJSONObject("apps").getJSONObject("com.flipkart.android");
		assertEquals("0", click.getString("installstatus"));
		Uri tracking = nextStarted().getData();
		assertEquals("PCR42", tracking.getQueryParameter("isp"));
		assertEquals(click.getString("clickid"), tracking.getQueryParameter("clickid"));
		assertEquals("com.flipkart.android", tracking.getQueryParameter("app"));
		assertEquals("Android", tracking.getQueryParameter("os"));
		assertFalse(tracking.toString().contains("{"));

		grid.performItemClick(null, 1, 0);
		nextStarted();
		install("net.one97.paytm");
		// After installing, a second tap on the same tile marks openstatus "2" and launches the
		// app. The first tile's record keeps openstatus "0".
		grid.performItemClick(null, 1, 0);
		JSONObject apps = new JSONObject(new processor().readopenfile()).getJSONObject("apps");
		assertEquals("2", apps.getJSONObject("net.one97.paytm").getString("openstatus"));
		assertEquals("0", apps.getJSONObject("com.flipkart.android").getString("openstatus"));
		assertEquals("net.one97.paytm", nextStarted().getComponent().getPackageName());

		assertNotNull(ispPopup(wall));
	}

	@Test
	public void knownIspIdOpensTheCouponList() throws Exception {
		Appslisting wall = openWall();
		submitIspId(ispPopup(wall), "BUB123");
		assertFalse(wall.isFinishing());
		// The ISP id check runs in the background, so the wall finishes only after the reply
		// arrives and is handled on the main looper.
		TestBackend.waitFor(() -> wall.isFinishing());
		Intent list = nextStarted();
		assertEquals(coupon_list.class.getName(), list.getComponent().getClassName());
		assertEquals("BUB123", list.getStringExtra("ispname"));
		assertTrue(wall.isFinishing());
	}

	@Test
	public void unknownOrShortIspIdIsRefused() throws Exception {
		Appslisting wall = openWall();
		Dialog popup = ispPopup(wall);
		submitIspId(popup, "ZZZ999");
		// An id the back end does not know puts the message into the popup itself, not a toast.
		TestBackend.waitFor(() -> ((TextView) popup.findViewById(R.id.text1)).getText().toString().startsWith("Invalid"));
		assertEquals("Invalid ISP ID Please contact to near by Bubdub retailer", ((TextView) popup.findViewById(R.id.text1)).getText().toString());
		assertEquals(null, ShadowToast.getLatestToast());

		// A five-character id is refused by a toast before any request, and nothing is started.
		submitIspId(popup, "BUB12");
		assertEquals("ISP id length is not correct", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted());
		assertFalse(wall.isFinishing());
	}

	@Test
	public void logoutRemovesTheLocalFilesAndForgetsTheUser() throws Exception {
		Appslisting wall = openWall();
		// The tap writes the click file, so logout has all three files to remove.
		grid(wall).performItemClick(null, 0, 0);
		nextStarted();
		wall.findViewById(R.id.btn_logout).performClick();
		for (String name : new String[]{"comappopen.json", "playstore.json", "comuserdetail.json"}) {
			assertFalse(name, globalFile(name).exists());
		}
		assertEquals("", new processor().getUserName(wall));
		assertTrue(wall.isFinishing());
		// With the user forgotten, the launcher goes back to the web login.
		Robolectric.buildActivity(login.class).setup();
		assertEquals(FullScreenWebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void backConfirmedRemovesTheCachedAppList() throws Exception {
		Appslisting wall = openWall();
		assertTrue(globalFile("playstore.json").exists());
		wall.onBackPressed();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the dialog's button posts before the file is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(globalFile("playstore.json").exists());
		assertTrue(wall.isFinishing());
	}

	@Test
	public void syncVerifiesTheAppsAndReloadsTheWall() throws Exception {
		Appslisting wall = openWall();
		wall.findViewById(R.id.button2StartService).performClick();
		assertEquals(VerifyAppsService.class.getName(), shadowOf(wall).getNextStartedService().getComponent().getClassName());
		Intent[] reload = new Intent[1];
		// The service reloads the wall when it is done, so the test waits for that start.
		TestBackend.waitFor(() -> (reload[0] = nextStarted()) != null);
		assertEquals(Appslisting.class.getName(), reload[0].getComponent().getClassName());
	}
}
