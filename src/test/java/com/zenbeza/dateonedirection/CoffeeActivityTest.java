package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoffeeActivityTest extends FrameByFrame {

	/** Starts the game as the date menu does and closes the hints with the given button. */
	static CoffeeActivity start(Intent intent, int hintsButton) {
		// The hints dialog is pressed right after this, and it appears only once the window has
		// focus, so focus is given by hand after one frame.
		CoffeeActivity a = Robolectric.buildActivity(CoffeeActivity.class, intent).setup().get();
		idle(16);
		a.onWindowFocusChanged(true);
		press(hintsButton);
		return a;
	}

	/**
	 * A face number in facesMan is an index here, so faces run 0 to 5.
	 */
	static final int[] FACES = {R.id.iFace1, R.id.iFace2, R.id.iFace3, R.id.iFace4, R.id.iFace5, R.id.iFace6};

	/** Lets him show his faces, then answers them in order. */
	static void answer(CoffeeActivity a) {
		// This waits long enough for every face to show. For 4 faces it is 1300 + 850 * 5 = 5550
		// ms, and it grows by 850 ms per extra face.
		idle(1300 + 850 * (a.facesMan.size() + 1));
		// The loop runs over a copy, so clicks that change facesMan cannot disturb it.
		for (int face : new ArrayList<>(a.facesMan))
			a.findViewById(FACES[face]).performClick();
	}

	@Test
	public void allThreeRequestsAnsweredEndOnMainWithAnEpicWin() {
		CoffeeActivity a = start(new Intent(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE).getBoolean("Hints_Coffee", true));
		// Each request is one face longer than the last.
		int[] lengths = {4, 5, 6};
		for (int len : lengths) {
			assertEquals(len, a.facesMan.size());
			answer(a);
		}
		// Three answered levels leave level one past the last.
		assertEquals(4, a.level);
		idle(2100); // the result shows 2 s after the end
		press(AlertDialog.BUTTON_NEUTRAL); // the result; the ad stand-in has no ad, so the game ends
		assertMain(ended(), 4, 3, 15, 22.5f);
	}

	@Test
	public void aWrongFaceReplaysTheSameRequestAndTimeOutScoresTheLevelReached() {
		CoffeeActivity a = start(new Intent(), AlertDialog.BUTTON_NEUTRAL);
		answer(a); // level 1 done
		// The level-2 faces are waited for with room for six: 1000 + 850 * 6 = 6100 ms.
		idle(1000 + 850 * 6);
		List<Integer> asked = new ArrayList<>(a.facesMan);
		// One past the first asked face, wrapping 5 to 0, is always a different face.
		int wrong = (asked.get(0) + 1) % 6;
		a.findViewById(FACES[wrong]).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.iManAngry).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llThree).getVisibility());
		// This is 1250 + 850 * 6 = 6350 ms, for the angry face to pass and the request to replay.
		idle(1250 + 850 * 6);
		assertEquals(asked, a.facesMan);
		assertEquals(View.VISIBLE, a.findViewById(R.id.llThree).getVisibility());

		idle(40000); // time runs out on level 2: a fail
		press(AlertDialog.BUTTON_NEUTRAL);
		assertMain(ended(), 2, 4, -5, -7.5f);
	}

	@Test
	public void eachAnsweredRequestMovesThePairASixthOfTheGapCloser() {
		CoffeeActivity a = start(new Intent(), AlertDialog.BUTTON_NEUTRAL);
		float man = ViewHelper.getX(a.imgMan), woman = ViewHelper.getX(a.imgWoman);
		// The step is truncated to whole pixels, hence the 1-pixel tolerance below.
		int step = (int) ((woman - man) / 6);
		answer(a);
		idle(500); // the step takes 300 ms, then its place is kept in the layout
		assertEquals(man + step, ViewHelper.getX(a.imgMan), 1);
		assertEquals(woman - step, ViewHelper.getX(a.imgWoman), 1);
	}

	@Test
	public void backWhileTheResultIsOnItsWayOffersNoSkip() {
		CoffeeActivity a = start(new Intent(), AlertDialog.BUTTON_NEUTRAL);
		idle(40100); // time runs out on level 1: an epic fail, shown 2 s later
		a.onBackPressed(); // a skip now would turn the scaled attributes around
		assertFalse(latestDialog().isShowing());
		idle(2000);
		press(AlertDialog.BUTTON_NEUTRAL);
		assertMain(ended(), 1, 4, -10, -15);
	}

	@Test
	public void skipEndsOnMainAsAFail() {
		CoffeeActivity a = start(new Intent(), AlertDialog.BUTTON_NEUTRAL);
		a.findViewById(R.id.iSkipCoffee).performClick();
		idle(2100); // the result shows 2 s after the end
		press(AlertDialog.BUTTON_NEUTRAL);
		assertMain(ended(), 1, 4, -10, -15);
	}

	@Test
	public void aWinBackGameReportsItsLevelToGetBack() {
		CoffeeActivity a = start(new Intent().putExtra("winback", true), AlertDialog.BUTTON_NEUTRAL);
		idle(42000);
		press(AlertDialog.BUTTON_NEUTRAL);
		Intent in = ended();
		assertEquals(GetBackActivity.class.getName(), in.getComponent().getClassName());
		// With no answer, the level reached stays 1.
		assertEquals(1, in.getIntExtra("score", 0));
	}
}
