/*
 * Opens RewardScreen through open() with a fixed reward and checks the text it builds from the
 * intent's extras and the totals seeded in MyPrefsFile. The tests also cover how the reward
 * modifier and the premium flag change that text, and what each exit button writes back for the
 * game to read.
 */
package com.BeldeFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RewardScreenTest {

	SharedPreferences settings;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		// These are the seeded totals that the figures in parentheses must echo: points 10, coins
		// 20, luck 3.
		settings.edit().putInt("points", 10).putInt("coins", 20).putInt("luck", 3).apply();
		// Registers info for the click sound's resource URI so the shadow media player can load
		// it; the continue test expects that sound to be playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.BeldeFen/" + R.raw.click_sound),
				new ShadowMediaPlayer.MediaInfo());
	}

	RewardScreen open(int luck, int modifier, boolean showTotals) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardScreen.class)
				.putExtra("rew_title", "Found a key").putExtra("rew_desc", "It opens the gate.")
				.putExtra("rew_points", 5).putExtra("rew_coins", 4).putExtra("rew_luck", luck)
				.putExtra("resID", R.drawable.tiny_icon).putExtra("iRewardModifier", modifier)
				.putExtra("bShowTotals", showTotals);
		return Robolectric.buildActivity(RewardScreen.class, intent).setup().get();
	}

	String text(RewardScreen activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsRewardWithTotals() {
		RewardScreen activity = open(2, 1, true);

		assertEquals("Found a key", text(activity, R.id.rew_title));
		assertEquals("It opens the gate.", text(activity, R.id.rew_desc));
		ImageView image = (ImageView) activity.findViewById(R.id.rew_image);
		assertEquals(R.drawable.tiny_icon, shadowOf(image.getDrawable()).getCreatedFromResId());
		// The parentheses show the stored total, not the stored total plus the reward: adding 5
		// points still reads 10 total.
		assertEquals("+ 5 (10 total)", text(activity, R.id.txtPoints));
		assertEquals("+ 4 (20 total)", text(activity, R.id.txtCoins));
		assertEquals("+ 2 (3 total)", text(activity, R.id.txtLuck));
		assertEquals(View.GONE, activity.findViewById(R.id.txtLuck2).getVisibility());
	}

	@Test
	public void modifierMultipliesCoinsAndLuck() {
		RewardScreen withTotals = open(2, 3, true);
		// With modifier 3, coins read 4 x 3 = 12 and luck reads 2 x 3 = 6, and the word total is
		// dropped; points are never multiplied.
		assertEquals("+ 4 x 3 = 12 (20)", text(withTotals, R.id.txtCoins));
		assertEquals("+ 2 x 3 = 6 (3)", text(withTotals, R.id.txtLuck));

		RewardScreen withoutTotals = open(2, 3, false);
		assertEquals("+ 5", text(withoutTotals, R.id.txtPoints));
		assertEquals("+ 4 x 3 = 12", text(withoutTotals, R.id.txtCoins));
		assertEquals("+ 2 x 3 = 6", text(withoutTotals, R.id.txtLuck));
	}

	@Test
	public void premiumHidesCoinsAndGivesBonusLuck() {
		settings.edit().putBoolean("premium", true).apply();

		// With premium set and a luck reward of zero, coins are hidden and a second line grants 1
		// bonus luck next to the stored 3.
		RewardScreen noLuck = open(0, 1, true);
		assertEquals(View.GONE, noLuck.findViewById(R.id.coin_container).getVisibility());
		assertEquals("+ 0", text(noLuck, R.id.txtLuck));
		assertEquals(View.VISIBLE, noLuck.findViewById(R.id.txtLuck2).getVisibility());
		assertEquals("Premium Bonus Luck: 1 (3)", text(noLuck, R.id.txtLuck2));

		RewardScreen withLuck = open(2, 1, true);
		// Any luck reward, here 2, hides the bonus line.
		assertEquals(View.GONE, withLuck.findViewById(R.id.txtLuck2).getVisibility());
	}

	@Test
	public void continueAndSeriesButtonsAnswerTheGame() {
		RewardScreen activity = open(2, 1, true);
		activity.findViewById(R.id.btnContinue).performClick();
		assertEquals("reward", settings.getString("onResumeResponse", null));
		assertTrue(activity.isFinishing());
		// The click sound still plays even though the activity is already finishing.
		assertTrue(activity.mp_sound_effect.isPlaying());

		// With the volume off, the activity is expected to create no sound player at all.
		settings.edit().putBoolean("bVolumeOn", false).apply();
		activity = open(2, 1, true);
		activity.findViewById(R.id.btnSeries).performClick();
		assertEquals("go_to_wc_series", settings.getString("onResumeResponse", null));
		assertTrue(activity.isFinishing());
		assertNull(activity.mp_sound_effect);
	}
}
