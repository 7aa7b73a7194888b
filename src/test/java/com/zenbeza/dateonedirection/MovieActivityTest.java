/*
 * Robolectric tests that play the snack game on a simulated clock and check both the score and the
 * intent it ends with. start builds the activity, gives it window focus and answers the
 * instructions dialog. snack then plays one round at a chosen timing. Each test chains five snacks
 * and then presses the result dialog. Afterwards it checks what ended() returns: the main screen
 * for a normal game, or GetBackActivity when the intent carries "winback".
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest extends FrameByFrame {

	/**
	 * Sends a lone ACTION_DOWN at (1,1) with no UP, so the tests rely on the views acting on the
	 * down event alone.
	 */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/**
	 * The order matters. First let 16 ms run, then give window focus, which the tests expect to
	 * raise the instructions. The dialog is answered with hintsButton only after that.
	 */
	static MovieActivity start(Intent intent, int hintsButton) {
		MovieActivity a = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
		idle(16);
		a.onWindowFocusChanged(true);
		press(hintsButton);
		return a;
	}

	/**
	 * ON_TIME waits until the outline's X scale is at most 0.34, EARLY taps 200 ms after the snack
	 * appears, and NEVER waits for intNumSnacks to change.
	 */
	enum Tap { ON_TIME, EARLY, NEVER }

	/** Plays one snack: it appears after 1 s, its outline shrinks, the player taps (or not). */
	static void snack(MovieActivity a, Tap tap) {
		idle(1000);
		if (tap == Tap.ON_TIME) {
			// Polls in 10 ms steps; since ON_TIME scores and EARLY does not, a scale of 0.34 lies
			// inside the window where a tap counts.
			while (ViewHelper.getScaleX(a.imgSnackOutline) > 0.34f)
				idle(10);
			touch(a.findViewById(R.id.iSnack));
		}
		else if (tap == Tap.EARLY) {
			idle(200);
			touch(a.findViewById(R.id.iSnack));
		}
		else
			for (int n = a.intNumSnacks; a.intNumSnacks == n; )
				idle(50); // this snack's shrink runs out
		// Leaves time for this round to close before the next snack's 1 s delay starts.
		idle(1100);
	}

	@Test
	public void fiveSnacksCaughtEndOnMainWithAnEpicWin() {
		MovieActivity a = start(new Intent(), AlertDialog.BUTTON_NEGATIVE);
		// Answering the instructions with NEGATIVE stores Hints_Movie as false; the default read
		// here is true.
		assertFalse(a.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE).getBoolean("Hints_Movie", true));
		for (int i = 0; i < 5; i++)
			snack(a, Tap.ON_TIME);
		assertEquals(5, a.intScore);
		press(AlertDialog.BUTTON_NEUTRAL); // the result; the ad stand-in has no ad, so the game ends
		// Set against the other tests: five caught ends with 4, 3, 15, 22.5; three caught with 3,
		// 3, 10, 15; none caught or a skip with 1, 4, -10, -15.
		assertMain(ended(), 4, 3, 15, 22.5f);
	}

	@Test
	public void onlyATapWhileTheOutlineFitsScores() {
		MovieActivity a = start(new Intent(), AlertDialog.BUTTON_NEUTRAL);
		Tap[] taps = {Tap.ON_TIME, Tap.EARLY, Tap.NEVER, Tap.ON_TIME, Tap.ON_TIME};
		for (Tap tap : taps)
			snack(a, tap);
		// Of ON_TIME, EARLY, NEVER, ON_TIME, ON_TIME, only the three ON_TIME taps score, so 3.
		assertEquals(3, a.intScore);
		press(AlertDialog.BUTTON_NEUTRAL); // 3 or 4 caught: a plain win, attributes unchanged
		assertMain(ended(), 3, 3, 10, 15);
	}

	@Test
	public void backOnTheInstructionsLeavesThemUpAndTheirOkStartsTheGame() {
		// Built without start so the instructions dialog can be handled by hand; back must not
		// dismiss it.
		MovieActivity a = Robolectric.buildActivity(MovieActivity.class).setup().get();
		idle(16);
		a.onWindowFocusChanged(true);
		AlertDialog hints = latestDialog();
		hints.onBackPressed();
		assertTrue(hints.isShowing());
		press(AlertDialog.BUTTON_NEUTRAL);
		assertNotNull(a.imgSnackOutline); // made by startGame
	}

	@Test
	public void backOnTheResultLeavesItUpSoASecondBackCannotSkipIt() {
		MovieActivity a = start(new Intent(), AlertDialog.BUTTON_NEUTRAL);
		for (int i = 0; i < 5; i++)
			snack(a, Tap.EARLY);
		AlertDialog result = latestDialog();
		result.onBackPressed();
		assertTrue(result.isShowing());
		press(AlertDialog.BUTTON_NEUTRAL);
		assertMain(ended(), 1, 4, -10, -15);
	}

	@Test
	public void skipEndsOnMainAsAFail() {
		MovieActivity a = start(new Intent(), AlertDialog.BUTTON_NEUTRAL);
		// Skipping at once ends the game with nothing caught, so the same ending as five early
		// taps follows.
		touch(a.findViewById(R.id.iMovieSkip));
		press(AlertDialog.BUTTON_NEUTRAL);
		assertMain(ended(), 1, 4, -10, -15);
	}

	@Test
	public void aWinBackGameReportsItsResultToGetBack() {
		// With "winback" set, even five missed snacks report score 1 to GetBackActivity.
		MovieActivity a = start(new Intent().putExtra("winback", true), AlertDialog.BUTTON_NEUTRAL);
		for (int i = 0; i < 5; i++)
			snack(a, Tap.NEVER);
		press(AlertDialog.BUTTON_NEUTRAL);
		Intent in = ended();
		assertEquals(GetBackActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(1, in.getIntExtra("score", 0));
	}
}
