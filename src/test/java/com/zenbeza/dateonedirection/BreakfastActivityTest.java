package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BreakfastActivityTest extends RomanceGamePlay {

	static BreakfastActivity start() {
		return start(new Intent());
	}

	static BreakfastActivity start(Intent in) {
		BreakfastActivity a = Robolectric.buildActivity(BreakfastActivity.class, in).setup().get();
		a.onWindowFocusChanged(true);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);	// the instructions
		idle(2500);									// the faces slide down, the round starts
		return a;
	}

	/** A round with no bumps bashed ends in the epic fail, shown on the main screen. */
	@Test
	public void roundEndsOnTheMainScreen() throws Exception {
		BreakfastActivity a = start();
		idle(20000);
		Thread.sleep(4500);		// the result dialog is shown from a thread after 4 s
		shadowOf(Looper.getMainLooper()).idle();
		clickDialog(AlertDialog.BUTTON_NEUTRAL);	// OK: the ad answers "no ad"
		assertMainScreen(a, 1, 6, -10, -10);
	}

	/** Each tap on a showing bump scores; every 5 points the bumps come faster; above 40 is an epic win. */
	@Test
	public void bumpTapsScore() {
		BreakfastActivity a = start();
		View shown = null;
		for (View v : a.imgAreas) if (v.isShown()) shown = v;
		// Every tap on the one showing bump scores, 41 in all, which is one more than the 40
		// needed.
		for (int i = 0; i < 41; i++) tap(shown);
		assertEquals(41, a.intScore);
		// After 41 points the threshold is 20 and the bumps come every 300 ms.
		assertEquals(20, a.intThreshold);
		assertEquals(300, a.intDuration);
		idle(20000);
		assertEquals(4, a.intResult);				// above 40: epic win
		// 10 times the win factor of 1.5.
		assertEquals(15f, a.attributes[0], 0);
	}

	/** Skip leaves the round at once as an epic fail. */
	@Test
	public void skipGoesToTheMainScreen() {
		BreakfastActivity a = start();
		tap(a.findViewById(R.id.iSkipBreakfast));
		// Skip hides the sheet before the dialog shows.
		assertTrue(a.tlSheet.getVisibility() != View.VISIBLE);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertMainScreen(a, 1, 6, -10, -10);
	}

	/** Skip in a win-back game hands its result (an epic fail) to the win-back screen. */
	@Test
	public void skipInAWinBackGameReturnsToTheWinBack() throws Exception {
		BreakfastActivity a = start(new Intent().putExtra("winback", true));
		tap(a.findViewById(R.id.iSkipBreakfast));
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertNotNull(a.imgMan.getDrawable());		// both faces show their bad ending
		assertNotNull(a.imgWoman.getDrawable());
		Thread.sleep(4500);		// the result dialog is shown from a thread after 4 s
		shadowOf(Looper.getMainLooper()).idle();
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertWinBack(a, 1);
	}

	/** Back confirmed just after the round ended leaves the game; its result dialog does not follow. */
	@Test
	public void backJustAfterTheRoundLeavesWithoutTheResult() throws Exception {
		BreakfastActivity a = start();
		idle(20000);
		assertEquals(1, a.intResult);				// the round has ended
		a.onBackPressed();
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		// Confirming back finishes the game at once, before the delayed result could come.
		assertTrue(a.isFinishing());
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		String result = a.getString(R.string.breakfast_game_epic_fail_msg_title);
		for (Dialog d : ShadowDialog.getShownDialogs())	// the round's result is not shown over the finished game
			assertFalse(d.isShowing() && result.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())));
	}
}
