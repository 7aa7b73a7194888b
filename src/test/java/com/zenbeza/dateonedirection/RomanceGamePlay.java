package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

import com.nineoldandroids.animation.ValueAnimator;

/** Test helper: what the breakfast, picnic and bath tests share. */
abstract class RomanceGamePlay {

	/** nineoldandroids keeps running animators in static lists, which would stall the next test's. */
	@After
	public void clearAnimations() {
		ValueAnimator.clearAllAnimations();
	}

	/**
	 * Advances the paused main looper's clock by ms, running every message and animation frame due
	 * by then.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * DOWN then UP at the same instant complete a click, not only a press.
	 */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * The latest dialog is taken even if it has already closed; the idle runs whatever the click
	 * posted.
	 */
	static void clickDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A win-back game's result, as the win-back screen gets it. */
	static void assertWinBack(Activity a, int score) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GetBackActivity.class.getName(), next.getComponent().getClassName());
		// Exact equality: CLEAR_TOP must be set and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertEquals(score, next.getIntExtra("score", 0));
	}

	/** A romance game's result, as the main screen gets it. */
	static void assertMainScreen(Activity a, int score, int reaction, float attr0, float attr3) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertEquals(score, next.getIntExtra("score", 0));
		assertEquals(reaction, next.getIntExtra("reaction", 0));
		assertEquals(3, next.getIntExtra("game", 0));
		// There are six attributes and only 0 and 3 may move; a delta of 0 demands exact values.
		assertArrayEquals(new float[] {attr0, 0, 0, attr3, 0, 0}, next.getFloatArrayExtra("attributes"), 0);
	}
}
