/*
 * Drives the win-back flow under Robolectric. Exes are stored through ExBoyfriends, picked from
 * SelectExBoyfriend and played for in GetBackActivity, whose ViewFlipper rows open or close by
 * relationship level and by scores. The helpers seed and read the ex store, send touches, and
 * answer the latest AlertDialog. They also simulate a game sending its score back with a CLEAR_TOP
 * intent. Each test then checks which rows show, which dialog message ends the attempt, and what
 * is left in the ex store and in the Boyfriend record.
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** From the list of exes to a won-back boyfriend, and the rules of the win-back games. */
@RunWith(RobolectricTestRunner.class)
public class GetBackActivityTest {

	/**
	 * Stores one ex row with a fixed duration and date; each call opens and closes its own
	 * ExBoyfriends connection.
	 */
	static void addEx(String id, String name, String level) {
		HashMap<String, String> v = new HashMap<String, String>();
		v.put(ExBoyfriends.KEY_ID, id);
		v.put(ExBoyfriends.KEY_NAME, name);
		v.put(ExBoyfriends.KEY_LEVEL, level);
		v.put(ExBoyfriends.KEY_DURATION, "3");
		v.put(ExBoyfriends.KEY_DATE, "2024-01-01");
		ExBoyfriends db = new ExBoyfriends(RuntimeEnvironment.getApplication()).open();
		db.insertEntry(v);
		db.close();
	}

	/**
	 * Reads every stored ex through a fresh connection; the tests use the list size as the count
	 * of exes left.
	 */
	static List<String> exes() {
		ExBoyfriends db = new ExBoyfriends(RuntimeEnvironment.getApplication()).open();
		List<String> l = db.getExBoyfriends();
		db.close();
		return l;
	}

	static void touch(View v) {
		// Sends only an ACTION_DOWN at (1,1), with no matching up event.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	static AlertDialog press(int button) {
		// Works on the most recently created dialog, so call it after the dialog under test has
		// been shown and before any other dialog appears.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(button).performClick();
		// Idling the main looper runs whatever the click posted, such as the next dialog or a
		// started activity, before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	static SelectExBoyfriend openList() {
		SelectExBoyfriend list = Robolectric.buildActivity(SelectExBoyfriend.class).setup().get();
		list.onWindowFocusChanged(true);
		return list;
	}

	/** GetBackActivity for the ex with this id, its instructions read. */
	static ActivityController<GetBackActivity> openGetBack(String id) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GetBackActivity.class).putExtra("id", id);
		ActivityController<GetBackActivity> c = Robolectric.buildActivity(GetBackActivity.class, in).setup();
		c.get().onWindowFocusChanged(true);
		// Dismisses the instructions dialog with its neutral button.
		press(AlertDialog.BUTTON_NEUTRAL);
		return c;
	}

	/** Taps a game button, checks the game is started in winback mode, and returns its score as the game does. */
	static Intent play(ActivityController<GetBackActivity> c, int buttonId, int score) {
		touch(c.get().findViewById(buttonId));
		Intent game = shadowOf(c.get()).getNextStartedActivity();
		assertTrue(game.getBooleanExtra("winback", false));
		// Pausing and stopping first follows the device order: the game covers GetBackActivity
		// before the score comes back.
		c.pause().stop();
		Intent back = new Intent(c.get(), GetBackActivity.class).putExtra("score", score).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.newIntent(back); // a stopped singleTop activity gets the intent before it restarts, as the app expects
		c.restart().resume();
		// Two seconds of looper time let the delayed work after a score run before the caller
		// asserts, such as a row flip or a result dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return game;
	}

	static int shown(ActivityController<GetBackActivity> c, int flipperId) {
		// In these tests 0 means a row is in play and 1 means it is closed or used up. For
		// example, at level 2 only the first flipper shows 0.
		return ((ViewFlipper) c.get().findViewById(flipperId)).getDisplayedChild();
	}

	@Test
	public void winsBackAnExChosenFromTheList() {
		addEx("1", "Harry", "2");
		SelectExBoyfriend list = openList();
		assertEquals("Harry", ((TextView) list.findViewById(R.id.tvExName1)).getText().toString());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.rlExTwo).getVisibility());

		touch(list.findViewById(R.id.rlExOne));
		press(AlertDialog.BUTTON_POSITIVE);
		Intent toGetBack = shadowOf(list).getNextStartedActivity();
		assertEquals(GetBackActivity.class.getName(), toGetBack.getComponent().getClassName());

		ActivityController<GetBackActivity> c = Robolectric.buildActivity(GetBackActivity.class, toGetBack).setup();
		c.get().onWindowFocusChanged(true);
		press(AlertDialog.BUTTON_NEUTRAL);
		// level 2 (dating): only the flirt row is open
		assertEquals(0, shown(c, R.id.viewFlipperGB1));
		assertEquals(1, shown(c, R.id.viewFlipperGB2));
		assertEquals(1, shown(c, R.id.viewFlipperGB3));

		// A score of 4 on the first flirt button is a win: the row flips to 1 and a result dialog
		// follows.
		Intent game = play(c, R.id.iGBButton1, 4);
		assertEquals("com.dateonedirection.grace.WINKACTIVITY", game.getAction());
		assertEquals(1, shown(c, R.id.viewFlipperGB1));
		press(AlertDialog.BUTTON_NEUTRAL);

		Intent main = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(c.get().isFinishing());
		Boyfriend him = new Boyfriend(c.get());
		// The ex with id 1 becomes the boyfriend at the level stored for him, 2, and leaves the ex
		// list.
		assertEquals(1, him.getID());
		assertEquals(2, him.getRelationshipLevel());
		assertTrue(exes().isEmpty());
	}

	@Test
	public void threeMissesUseUpARowAndNoWinIsAnEpicFail() {
		addEx("3", "Liam", "3");
		ActivityController<GetBackActivity> c = openGetBack("3");
		assertEquals(0, shown(c, R.id.viewFlipperGB2));
		assertEquals(1, shown(c, R.id.viewFlipperGB3));

		c.get().findViewById(R.id.iGBGiveUp).performClick();
		assertEquals("com.dateonedirection.grace.SELECTEXBOYFRIEND", shadowOf(c.get()).getNextStartedActivity().getAction());

		play(c, R.id.iGBButton1, 2);
		play(c, R.id.iGBButton2, 3);
		// After two misses in row one, the played button is disabled, but the row stays at 0 and
		// no result dialog is showing yet.
		assertFalse(c.get().findViewById(R.id.iGBButton1).isEnabled());
		assertEquals(0, shown(c, R.id.viewFlipperGB1));
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());

		play(c, R.id.iGBButton3, 2); // third try in the row: it is used up
		assertEquals(1, shown(c, R.id.viewFlipperGB1));
		AlertDialog d = press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(c.get().getString(R.string.get_back_epic_fail, "Liam"), shadowOf(d).getMessage().toString());
		assertTrue(c.get().isFinishing());
		assertEquals(1, exes().size());
	}

	@Test
	public void aWinThenALostRowIsAFail() {
		addEx("3", "Liam", "3");
		ActivityController<GetBackActivity> c = openGetBack("3");
		// A score of 4 here does not end the attempt: no dialog is showing afterwards.
		play(c, R.id.iGBButton2, 4);
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
		// A score of 1 on button 5 then ends the attempt with the plain fail message, and the ex
		// stays in the list.
		play(c, R.id.iGBButton5, 1);
		AlertDialog d = press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(c.get().getString(R.string.get_back_fail, "Liam"), shadowOf(d).getMessage().toString());
		assertEquals(1, exes().size());
	}

	@Test
	public void winningBackAnExDumpsTheCurrentBoyfriend() {
		addEx("1", "Harry", "2");
		Boyfriend him = new Boyfriend(RuntimeEnvironment.getApplication());
		// Id 2 at level 3 is the current boyfriend, whom the win replaces.
		him.setID(2);
		him.setRelationshipLevel(3);
		ActivityController<GetBackActivity> c = openGetBack("1");
		play(c, R.id.iGBButton3, 4);
		AlertDialog d = press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(c.get().getString(R.string.get_back_success_has_boyfriend, "Harry", "Niall"), shadowOf(d).getMessage().toString());
		assertEquals(1, him.getID());
		List<String> l = exes();
		assertEquals(1, l.size());
		// The replaced boyfriend is stored as an ex; his row starts with his id, name and level,
		// joined by commas.
		assertTrue(l.get(0).startsWith("2,Niall,3,"));
	}

	@Test
	public void forgettingTheOnlyExLeavesTheListEmpty() {
		addEx("5", "Louis", "5");
		SelectExBoyfriend list = openList();
		touch(list.findViewById(R.id.rlExOne));
		// The negative button forgets the ex: the row is deleted and every list slot is hidden.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(exes().isEmpty());
		for (int id : new int[] { R.id.rlExOne, R.id.rlExTwo, R.id.rlExThree, R.id.rlExFour, R.id.rlExFive })
			assertEquals(View.INVISIBLE, list.findViewById(id).getVisibility());
	}
}
