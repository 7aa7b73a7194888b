package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BathActivityTest extends RomanceGamePlay {

	static BathActivity start(Intent intent) {
		BathActivity a = Robolectric.buildActivity(BathActivity.class, intent).setup().get();
		// The game scales and starts on the first focus change, so the test has to give it one.
		a.onWindowFocusChanged(true);
		return a;
	}

	/** The hints once, a round with no pops, the fail result, then the main screen. */
	@Test
	public void roundEndsOnTheMainScreen() {
		BathActivity a = start(new Intent());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);		// hints off from now on
		// 21000 ms runs past the 20000 ms round and its timer.
		idle(21000);
		assertEquals(1, a.intResult);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);		// OK: the ad answers "no ad"
		// -10 is 10 times the fail factor of -1, for attributes 0 and 3.
		assertMainScreen(a, 1, 6, -10, -10);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE)
				.getBoolean("Hints_Bath", true));
	}

	/** Popping the threshold's worth of showing bubbles wins; a hidden bubble does not score. */
	@Test
	public void thresholdOfPopsWins() {
		BathActivity a = start(new Intent());
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		while (a.intScore < a.INT_THRESHOLD) {
			// All nine are tapped, but only a showing bubble is enabled, so only showing bubbles
			// score.
			for (View b : a.imgBubbles) tap(b);
			idle(a.INT_DURATION);
		}
		assertEquals(a.INT_THRESHOLD, a.intScore);
		// The loop stopped at the threshold, so nothing more is popped while the round runs out.
		idle(20000);
		assertEquals(a.INT_THRESHOLD, a.intScore);
		assertEquals(4, a.intResult);
		assertEquals(5, a.getReactionID(a.intResult));
		// 10 times the win factor of 1.5.
		assertEquals(15f, a.attributes[0], 0);
	}

	/** In winback mode the result goes back to GetBackActivity, attributes untouched. */
	@Test
	public void winbackReturnsTheScore() {
		// With the hints off, the first dialog to appear is the result.
		RuntimeEnvironment.getApplication().getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE)
				.edit().putBoolean("Hints_Bath", false).commit();
		BathActivity a = start(new Intent().putExtra("winback", true));
		idle(21000);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertWinBack(a, 1);
		// Still 10, because winback leaves the attributes alone.
		assertEquals(10f, a.attributes[0], 0);
	}
}
