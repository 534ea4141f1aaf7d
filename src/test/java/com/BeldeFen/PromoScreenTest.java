/*
 * Drives PromoScreen under Robolectric and checks what it shows, logs and stores. Each test opens
 * the activity with open() and reads the last analytics event with lastEvent(). It then asserts on
 * the preferences file MyPrefsFile. A purchase's answer is posted to the main looper, and the
 * billing helper's static paid flag decides whether that answer succeeds, so purchase tests idle
 * the looper before checking the outcome.
 */
package com.BeldeFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.BeldeFen.util.IabBroadcastReceiver;
import com.BeldeFen.util.IabHelper;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PromoScreenTest {

	/**
	 * This is the file whose keys the activity is expected to write; some tests seed
	 * iSaleImpressions in it before opening.
	 */
	SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

	@After
	public void tearDown() {
		// The paid flag is static and outlives each test, so it goes back to unpaid here or a
		// later test's purchase would succeed.
		IabHelper.setPaid(false);
	}

	ActivityController<PromoScreen> open(boolean saleAllowed) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoScreen.class);
		if (saleAllowed)
			intent.putExtra("bSaleAllowed", true);
		// setup() runs create, start and resume, so the screen is fully built before the caller
		// checks it.
		return Robolectric.buildActivity(PromoScreen.class, intent).setup();
	}

	String lastEvent() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
		// Events are logged as the name, a space, then the params, so the first word is the name;
		// with no log under that tag, get(-1) throws.
		return logs.get(logs.size() - 1).msg.split(" ")[0];
	}

	boolean shown(PromoScreen activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void saleShowsAtTheImpressionTriggers() {
		// Entry i-1 is the sale expected at impression i: impressions 1 and 3 show none, 2 and 4
		// the first sale, and 5 and 6 the second.
		String[] expected = {"No_Sale", "Sale_1", "No_Sale", "Sale_1", "Sale_2", "Sale_2"};
		for (int i = 1; i <= expected.length; i++) {
			PromoScreen activity = open(true).get();
			String sale = expected[i - 1];
			// The counter persists across these opens, so the i-th open must leave it at i; for
			// example, the second open reads 2, logs Sale_1 and shows only promoBtnSale1 and
			// twenty_five_off.
			assertEquals(i, settings.getInt("iSaleImpressions", 0));
			assertEquals(sale, lastEvent());
			assertEquals(sale.equals("No_Sale"), shown(activity, R.id.promoBtn));
			assertEquals(sale.equals("Sale_1"), shown(activity, R.id.promoBtnSale1));
			assertEquals(sale.equals("Sale_1"), shown(activity, R.id.twenty_five_off));
			assertEquals(sale.equals("Sale_2"), shown(activity, R.id.promoBtnSale2));
			assertEquals(sale.equals("Sale_2"), shown(activity, R.id.fifty_off));
			String top = ((TextView) activity.findViewById(R.id.topText)).getText().toString();
			String start = sale.equals("No_Sale") ? "Upgrade now and get ALL CONTENT UNLOCKED"
					: sale.equals("Sale_1") ? "A sale only comes around" : "You now have a shot";
			assertTrue(top, top.startsWith(start));
		}
	}

	@Test
	public void noSaleWithoutSaleAllowed() {
		settings.edit().putInt("iSaleImpressions", 1).apply();
		PromoScreen activity = open(false).get();

		// Without the extra, the counter stays at its seeded 1 and no sale is chosen.
		assertEquals(1, settings.getInt("iSaleImpressions", 0));
		assertEquals("sale_not_possible", lastEvent());
		assertTrue(shown(activity, R.id.promoBtn));
		assertFalse(shown(activity, R.id.promoBtnSale1));
		assertTrue(((TextView) activity.findViewById(R.id.topText)).getText().toString()
				.startsWith("Upgrade now and get ALL CONTENT UNLOCKED with NO ADS."));
	}

	@Test
	public void unpaidPurchaseFailsAndUnlocksButtons() {
		PromoScreen activity = open(false).get();
		activity.findViewById(R.id.promoBtn).performClick();
		// Both buttons stay disabled while the purchase answer is pending on the main looper.
		assertFalse(activity.findViewById(R.id.promoBtn).isEnabled());
		assertFalse(activity.findViewById(R.id.btnClose).isEnabled());

		// Runs the posted answer; unpaid, it comes back as a failed result, so the failure dialog
		// must appear and both buttons must be enabled again.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Purchase Failed", shadowOf(alert).getTitle().toString());
		assertTrue(activity.findViewById(R.id.promoBtn).isEnabled());
		assertTrue(activity.findViewById(R.id.btnClose).isEnabled());
		assertFalse(settings.getBoolean("premium", false));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void paidSalePurchaseMakesThePlayerPremium() {
		// Seeding 1 makes this open impression 2, which shows the first sale button clicked below.
		settings.edit().putInt("iSaleImpressions", 1).apply();
		IabHelper.setPaid(true);
		PromoScreen activity = open(true).get();
		activity.findViewById(R.id.promoBtnSale1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(settings.getBoolean("premium", false));
		assertTrue(settings.getBoolean("destroy_ads", false));
		assertEquals("remove_ads", settings.getString("onResumeResponse", null));
		assertTrue(activity.isFinishing());
	}

	int billingReceivers() {
		int count = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (wrapper.broadcastReceiver instanceof IabBroadcastReceiver)
				count++;
		return count;
	}

	@Test
	public void closeFinishesAndDestroyUnregistersTheReceiver() {
		ActivityController<PromoScreen> controller = open(false);
		assertEquals("settings_change", settings.getString("onResumeResponse", null));
		assertEquals(1, billingReceivers());

		controller.get().findViewById(R.id.btnClose).performClick();
		assertTrue(controller.get().isFinishing());

		// A click only marks the activity finishing; the lifecycle must be stepped through to
		// destroy before the receiver is expected to be gone.
		controller.pause().stop().destroy();
		assertEquals(0, billingReceivers());
	}
}
