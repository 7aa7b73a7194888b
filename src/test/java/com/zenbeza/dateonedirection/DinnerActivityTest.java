package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DinnerActivityTest extends FrameByFrame {

	/**
	 * A tag is the index into its course's list. Starters have 8 lids (4 pairs), mains 12 (6) and
	 * desserts 18 (9).
	 */
	static final int[] STARTERS = {R.id.iStarter1, R.id.iStarter2, R.id.iStarter3, R.id.iStarter4, R.id.iStarter5,
			R.id.iStarter6, R.id.iStarter7, R.id.iStarter8};
	static final int[] MAINS = {R.id.iMain1, R.id.iMain2, R.id.iMain3, R.id.iMain4, R.id.iMain5, R.id.iMain6,
			R.id.iMain7, R.id.iMain8, R.id.iMain9, R.id.iMain10, R.id.iMain11, R.id.iMain12};
	static final int[] DESSERTS = {R.id.iDinner1, R.id.iDinner2, R.id.iDinner3, R.id.iDinner4, R.id.iDinner5,
			R.id.iDinner6, R.id.iDinner7, R.id.iDinner8, R.id.iDinner9, R.id.iDinner10, R.id.iDinner11, R.id.iDinner12,
			R.id.iDinner13, R.id.iDinner14, R.id.iDinner15, R.id.iDinner16, R.id.iDinner17, R.id.iDinner18};

	static DinnerActivity start(Intent intent, int hintsButton) {
		DinnerActivity a = Robolectric.buildActivity(DinnerActivity.class, intent).setup().get();
		idle(16);
		a.onWindowFocusChanged(true);
		press(hintsButton);
		return a;
	}

	/** Pairs counted so far over all courses (4 starters, 6 mains, 9 desserts). */
	static int pairs(DinnerActivity a) {
		// These are the pairs finished before the current level: none before level 2, then 4, 10
		// and 19. At level 3 with numPairs 2 this gives 12.
		return new int[] {0, 0, 4, 10, 19}[a.level] + a.numPairs;
	}

	/** Lifts two lids of a course, by tag, and waits for a match to be counted (from a thread). */
	static void open(DinnerActivity a, int[] ids, List<Integer> course, int tag1, int tag2) throws InterruptedException {
		int before = pairs(a);
		a.findViewById(ids[tag1]).performClick();
		a.findViewById(ids[tag2]).performClick();
		// This waits only when the two dishes match. The match is counted on another thread, so
		// real sleeps go with the clock steps. It gives up after 400 tries, about 2 s real time
		// and 6.4 s of clock.
		for (int i = 0; i < 400 && course.get(tag1).equals(course.get(tag2)) && pairs(a) == before; i++) {
			Thread.sleep(5);
			idle(16);
		}
	}

	static int shown(DinnerActivity a, int id) {
		// This is the drawable resource the lid's image was made from, either a dish or
		// R.drawable.lid.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Matches every pair of a course, then lets the next course come out. */
	static void clear(DinnerActivity a, int[] ids, List<Integer> course) throws InterruptedException {
		// Every pair of positions holding the same dish is opened once.
		for (int i = 0; i < course.size(); i++)
			for (int j = i + 1; j < course.size(); j++)
				if (course.get(i).equals(course.get(j)))
					open(a, ids, course, i, j);
		// 516 ms is the 500 ms wait plus one 16 ms frame.
		idle(516); // the next course comes out 500 ms later, at the next frame
	}

	@Test
	public void threeCoursesClearedEndOnMainWithAnEpicWin() throws Exception {
		DinnerActivity a = start(new Intent(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE).getBoolean("Hints_Dinner", true));
		clear(a, STARTERS, a.starterList);
		clear(a, MAINS, a.mainsList);
		clear(a, DESSERTS, a.dessertsList);
		assertEquals(4, a.level);
		idle(60000); // the clock has stopped: its end scores nothing more
		press(AlertDialog.BUTTON_NEUTRAL); // the result; the ad stand-in has no ad, so the game ends
		assertMain(ended(), 4, 3, 15, 30);
	}

	@Test
	public void unlikeDishesCloseAgainAndACourseClearedBringsTheNext() throws Exception {
		DinnerActivity a = start(new Intent(), AlertDialog.BUTTON_NEUTRAL);
		// Starters are numbered 0 to 3, so the next number mod 4 is always a different dish.
		// indexOf takes its first place.
		int other = a.starterList.indexOf((a.starterList.get(0) + 1) % 4);
		open(a, STARTERS, a.starterList, 0, other);
		assertEquals(a.starters[a.starterList.get(0)], shown(a, STARTERS[0]));
		assertEquals(a.starters[a.starterList.get(other)], shown(a, STARTERS[other]));
		idle(516); // the lids go back on 500 ms later, at the next frame
		assertEquals(R.drawable.lid, shown(a, STARTERS[0]));
		assertEquals(R.drawable.lid, shown(a, STARTERS[other]));
		assertTrue(a.findViewById(STARTERS[0]).isClickable());
		// Two unlike dishes count no pair.
		assertEquals(0, pairs(a));

		clear(a, STARTERS, a.starterList);
		assertEquals(View.GONE, a.findViewById(R.id.tableStarter).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tableMain).getVisibility());

		idle(60000); // time runs out during the mains: a fail
		press(AlertDialog.BUTTON_NEUTRAL);
		assertMain(ended(), 2, 4, -5, -10);
	}

	@Test
	public void skipEndsOnMainAsAFail() {
		DinnerActivity a = start(new Intent(), AlertDialog.BUTTON_NEUTRAL);
		a.findViewById(R.id.iSkipDinner).performClick();
		press(AlertDialog.BUTTON_NEUTRAL);
		assertMain(ended(), 1, 4, -10, -20);
	}

	@Test
	public void aWinBackGameReportsItsLevelToGetBack() {
		start(new Intent().putExtra("winback", true), AlertDialog.BUTTON_NEUTRAL);
		idle(60000);
		press(AlertDialog.BUTTON_NEUTRAL);
		Intent in = ended();
		assertEquals(GetBackActivity.class.getName(), in.getComponent().getClassName());
		// With nothing matched, the level reached stays 1.
		assertEquals(1, in.getIntExtra("score", 0));
	}
}
