/*
 * Robolectric tests of the coupon flow. It goes from the list, through the summary and terms, to
 * the buyer details screen. Each screen passes on the same four extras: coupons, price, total and
 * ispname. selection builds the two-coupon set used by every screen except the list, and
 * assertSameSelection checks it was passed on unchanged.
 */
package com.mitaria.bubdub;

import static com.mitaria.bubdub.TestBackend.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The coupon list, summary, terms and the buyer's details. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Two coupons priced "10" and "5" give a total of "15.0". setClassName aims the intent at
	 * whichever screen the test builds.
	 */
	private static Intent selection(Class<?> screen) {
		return new Intent().setClassName("com.mitaria.bubdub", screen.getName())
				.putStringArrayListExtra("coupons", new ArrayList<String>(Arrays.asList("pizza 20% off", "cab ride Rs.50 off")))
				.putStringArrayListExtra("price", new ArrayList<String>(Arrays.asList("10", "5")))
				.putExtra("total", "15.0")
				.putExtra("ispname", "BUB123");
	}

	/**
	 * Only "coupons" and "price" are compared as lists. "total" and "ispname" are checked as fixed
	 * strings.
	 */
	private static void assertSameSelection(Intent next, Class<?> screen) {
		Intent expected = selection(screen);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		for (String list : new String[]{"coupons", "price"}) {
			assertEquals(expected.getStringArrayListExtra(list), next.getStringArrayListExtra(list));
		}
		assertEquals("15.0", next.getStringExtra("total"));
		assertEquals("BUB123", next.getStringExtra("ispname"));
	}

	@Test
	public void checkedCouponsAreCountedAndCharged() throws Exception {
		TestBackend.start();
		coupon_list screen = Robolectric.buildActivity(coupon_list.class, new Intent().putExtra("ispname", "BUB123")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.applist);
		// The list fills in once the back end answers, so the test waits for an adapter.
		TestBackend.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		assertEquals("Pizza 20% off", text(rows.get(0), R.id.coupon_name));
		// Names are shown with the first letter capitalised and prices with "Rs." in front.
		assertEquals("Rs.10", text(rows.get(0), R.id.Rate));

		screen.findViewById(R.id.findSelected).performClick();
		assertEquals("Kindly Select A Coupon.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted());

		for (int i : new int[]{0, 1, 2}) {
			rows.get(i).findViewById(R.id.cbBox).performClick();
		}
		// The three rows cost 10, 15 and 5, which gives 30.0. Unchecking the first row leaves 15 +
		// 5 = 20.0.
		assertEquals("Coupons Selected: 3         Service charges: Rs.30.0", text(screen.getWindow().getDecorView(), R.id.listingText));
		rows.get(0).findViewById(R.id.cbBox).performClick();
		assertEquals("Coupons Selected :2         Service charges: Rs.20.0", text(screen.getWindow().getDecorView(), R.id.listingText));

		screen.findViewById(R.id.findSelected).performClick();
		Intent summary = nextStarted();
		assertEquals(coupon_summary.class.getName(), summary.getComponent().getClassName());
		// each coupon keeps its own price, in the order they were checked
		assertEquals(Arrays.asList("movie ticket Rs.100 off", "cab ride Rs.50 off"), summary.getStringArrayListExtra("coupons"));
		assertEquals(Arrays.asList("15", "5"), summary.getStringArrayListExtra("price"));
		assertEquals("20.0", summary.getStringExtra("total"));
		assertEquals("BUB123", summary.getStringExtra("ispname"));
	}

	@Test
	public void summaryGoesOnOnlyAfterTheTermsAreAccepted() throws Exception {
		coupon_summary screen = Robolectric.buildActivity(coupon_summary.class, selection(coupon_summary.class)).setup().get();
		assertEquals("Total service charge = 15.0", text(screen.getWindow().getDecorView(), R.id.totelPrice));
		Button next = (Button) screen.findViewById(R.id.findSelected);
		assertFalse(next.isEnabled());
		CheckBox accept = (CheckBox) screen.findViewById(R.id.checkBoxSelectedCoupon);
		accept.performClick();
		// The second click unchecks the box again, which shows a toast and keeps the button
		// disabled.
		accept.performClick();
		assertEquals("Please select check box", ShadowToast.getTextOfLatestToast());
		assertFalse(next.isEnabled());
		accept.performClick();
		next.performClick();
		// Next goes to the buyer details screen only after the third click has ticked the box
		// again.
		assertSameSelection(nextStarted(), UserDetail.class);

		// The terms link opens the terms page in a browser, and back returns to the list with the
		// same selection.
		screen.findViewById(R.id.terms).performClick();
		assertEquals(Uri.parse("http://coupon-service.example/tnc.html"), nextStarted().getData());
		screen.findViewById(R.id.back).performClick();
		assertSameSelection(nextStarted(), coupon_list.class);
	}

	@Test
	public void userDetailSendsTheOrderAndThanks() throws Exception {
		TestBackend.start();
		UserDetail screen = Robolectric.buildActivity(UserDetail.class, selection(UserDetail.class)).setup().get();
		((EditText) screen.findViewById(R.id.name)).setText("Asha Rao");
		screen.findViewById(R.id.submit).performClick();
		assertEquals("Kindly enter your name and mobile number.", ShadowToast.getTextOfLatestToast());
		// Orders are counted first because earlier tests may already have posted to the same
		// endpoint.
		int orders = TestBackend.backend.received("Coupon_User.php").size();

		((EditText) screen.findViewById(R.id.mobile)).setText("9876543210");
		screen.findViewById(R.id.submit).performClick();
		// the click returns before the server answers
		assertEquals("Kindly enter your name and mobile number.", ShadowToast.getTextOfLatestToast());
		// The thank-you toast shows only after the reply is handled on the main looper.
		TestBackend.waitFor(() -> appconfig.THANK.equals(ShadowToast.getTextOfLatestToast()));
		List<String> received = TestBackend.backend.received("Coupon_User.php");
		assertEquals(orders + 1, received.size());
		// In the body, spaces become "+", "%" becomes "%25" and the joining comma becomes "%2C",
		// in the order name, mobile, ispid, coupons, total.
		assertEquals("name=Asha+Rao&mobile=9876543210&ispid=BUB123&coupons=pizza+20%25+off%2Ccab+ride+Rs.50+off&total=15.0", received.get(orders));
	}

	@Test
	public void termsOkReturnsToTheSummaryWithTheSameSelection() throws Exception {
		TermsAndCondition terms = Robolectric.buildActivity(TermsAndCondition.class, selection(TermsAndCondition.class)).setup().get();
		terms.findViewById(R.id.ok).performClick();
		Intent summary = nextStarted();
		assertSameSelection(summary, coupon_summary.class);
		// The summary built from the forwarded intent shows the same total, which shows no extra
		// was dropped.
		assertEquals("Total service charge = 15.0", text(Robolectric.buildActivity(coupon_summary.class, summary).setup().get().getWindow().getDecorView(), R.id.totelPrice));
		assertTrue(terms.isFinishing());
	}
}
