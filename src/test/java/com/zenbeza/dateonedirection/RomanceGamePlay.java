package com.zenbeza.dateonedirection;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static void clickDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
