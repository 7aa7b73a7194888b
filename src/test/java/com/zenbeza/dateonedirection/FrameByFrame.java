package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

/** Test helper: the clock of the date and flirt games' tests, and the dialogs they answer. */
abstract class FrameByFrame {

	@Before
	public void framesComeAsTheClockMoves() { // as on a device, and as in Launch
		// While paused, frames come only as the looper clock advances, one per 16 ms.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
	}

	@After
	public void noAnimatorLeftRunning() { // nineoldandroids keeps them in static lists, which would stall the next test's
		ValueAnimator.clearAllAnimations();
	}

	/** Lets time pass a frame at a time, as on a device (a long jump would skip the frames). */
	static void idle(long ms) {
		// Steps are at most 16 ms, so idle(40) runs 16, 16 and 8.
		for (long t = 0; t < ms; t += 16)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the showing dialog; its click is handled once the pending frame is drawn. */
	static void press(int button) {
		AlertDialog d = latestDialog();
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
		// This waits up to 10 frames for the dialog to close, and does not fail if it stays open.
		for (int i = 0; i < 10 && d.isShowing(); i++)
			idle(16);
	}

	static Intent ended() {
		// This takes the next started intent off the application's queue, so each end is read
		// once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A date game's result, as the main screen gets it. */
	static void assertMain(Intent in, int score, int reaction, float attr0, float attr2) {
		assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
		// The check is masked, so other flags may be set as well.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(score, in.getIntExtra("score", 0));
		assertEquals(reaction, in.getIntExtra("reaction", 0));
		// Game 2 marks a date game. Only attributes 0 and 2 carry values, and the rest must be 0.
		assertEquals(2, in.getIntExtra("game", 0));
		assertArrayEquals(new float[] {attr0, 0, attr2, 0, 0, 0}, in.getFloatArrayExtra("attributes"), 0.001f);
	}
}
