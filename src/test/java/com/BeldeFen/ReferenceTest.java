/*
 * Checks that the package's launcher entry is Reference, that its store button starts PromoScreen
 * and that its close button finishes it.
 */
package com.BeldeFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferenceTest {

	@Test
	public void launcherOpensReferenceWhoseButtonsWork() {
		Context context = RuntimeEnvironment.getApplication();
		// Throws a NullPointerException if the package declares no launcher activity.
		assertEquals(Reference.class.getName(),
				context.getPackageManager().getLaunchIntentForPackage("com.BeldeFen").getComponent().getClassName());

		Reference activity = Robolectric.buildActivity(Reference.class).setup().get();
		activity.findViewById(R.id.btnStore).performClick();
		// getNextStartedActivity returns the recorded intent; the started screen itself is never
		// created.
		assertEquals(PromoScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btnClose).performClick();
		assertTrue(activity.isFinishing());
	}
}
