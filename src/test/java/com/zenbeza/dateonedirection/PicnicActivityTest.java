package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicnicActivityTest extends RomanceGamePlay {

	static PicnicActivity start() {
		return start(new Intent());
	}

	static PicnicActivity start(Intent in) {
		PicnicActivity a = Robolectric.buildActivity(PicnicActivity.class, in).setup().get();
		// Focus is given by hand because setup() does not give it, and then the instructions are
		// answered.
		a.onWindowFocusChanged(true);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);	// the instructions
		idle(200);									// the first sandwich and the strip are laid out
		return a;
	}

	/** Scrolls the first strip item (past the strip's start) holding filling under the pick box, and taps PICK. */
	static void pick(PicnicActivity a, int filling) {
		pick(a, filling, 0);
	}

	/** As pick, with the item's centre offCentre pixels right of the pick box's centre. */
	static void pick(PicnicActivity a, int filling, int offCentre) {
		View item = null;
		// Starts at child 2, and the filling is compared as a boxed Integer tag. With no match,
		// getChildAt runs past the end and returns null, and the test fails on getTag.
		for (int i = 2; item == null; i++)
			if (a.horizontalScrollviewLayout.getChildAt(i).getTag().equals(filling)) item = a.horizontalScrollviewLayout.getChildAt(i);
		int[] box = new int[2], strip = new int[2];
		a.imgBox.getLocationOnScreen(box);
		a.horizontalScrollview.getLocationOnScreen(strip);
		// Scrolls so the item's centre on screen lands offCentre pixels right of the box's centre.
		// Example: strip at x 0, item left 500 and width 100, box at 200 and width 120, offCentre
		// 0. scrollTo(290) puts the item's centre at 550 - 290 = 260, which is the box's centre.
		a.horizontalScrollview.scrollTo(strip[0] + item.getLeft() + item.getWidth() / 2 - box[0] - a.imgBox.getWidth() / 2 - offCentre, 0);
		tap(a.imgButtonBlanket);
		idle(200);
	}

	/** A minute with no sandwich made ends in the epic fail, shown on the main screen. */
	@Test
	public void roundEndsOnTheMainScreen() {
		PicnicActivity a = start();
		idle(60000);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);	// OK: the ad answers "no ad"
		assertMainScreen(a, 1, 6, -10, -15);
	}

	/** The next piece, picked over the base's centre, goes on the sandwich; a piece out of order starts it again. */
	@Test
	public void picksMustFollowTheSandwich() {
		PicnicActivity a = start();
		pick(a, a.sandwich.get(0));
		assertEquals(1, a.numFillings);
		assertTrue(a.sandwichAccuracy > 90);
		View queued = a.images.get(1);
		pick(a, a.sandwich.get(2));
		assertEquals(0, a.numFillings);
		assertNull(queued.getParent());				// the sandwich was cleared and made anew
		assertEquals(0f, a.sandwichAccuracy, 0f);	// and is rated from nothing
		assertEquals(4, a.images.size());
	}

	/** Each sandwich is rated on its own; three made in order over the base's centre win the game, once; a pick after the last is ignored. */
	@Test
	public void threeSandwichesWin() {
		PicnicActivity a = start();
		for (int level = 1; level <= 3; level++) {
			// Levels 1 to 3 take 3, 4 and 5 pieces.
			for (int i = 0; i < level + 2; i++) pick(a, a.sandwich.get(i));
			idle(1500);								// the bread top drops, the sandwich is scored
			// Only the first sandwich's score is bounded here.
			if (level == 1) assertTrue(a.score > 95 && a.score <= 100);
		}
		pick(a, a.sandwich.get(0));					// the last sandwich is made: the pick is ignored
		assertEquals(0, a.numFillings);
		idle(3000);									// the result shows 4 s after the last sandwich
		assertEquals(4, a.intResult);
		idle(60000);								// the clock has stopped: no second result
		assertEquals(15f, a.attributes[0], 0);
	}

	/** A piece picked off the base falls and counts against the sandwich it was meant for. */
	@Test
	public void aDroppedFillingLowersTheSandwichScore() {
		PicnicActivity a = start();
		// With a box 200 wide, the item sits 90 px right of the centre.
		pick(a, a.sandwich.get(0), a.imgBox.getWidth() * 45 / 100);	// in the box, past the base's edge
		assertEquals(1, a.droppedFillings);
		for (int i = 0; i < 3; i++) pick(a, a.sandwich.get(i));
		idle(1500);
		assertEquals(75f, a.score, 1f);				// three good pieces over four hundred
	}

	/** Skip is an epic fail on the main screen; in a win-back game its result goes to the win-back screen. */
	@Test
	public void skipEndsAsAnEpicFail() {
		PicnicActivity a = start();
		tap(a.imgSkip);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertMainScreen(a, 1, 6, -10, -15);

		// This is a fresh activity, so the started intent checked below is its own.
		a = start(new Intent().putExtra("winback", true));
		tap(a.imgSkip);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);	// the win-back result
		assertWinBack(a, 1);
	}
}
