/*
 * Robolectric tests for choosing a boyfriend. A ViewSwitcher holds the icon grid (child 0) and the
 * boys' pages (child 1), and a ViewFlipper shows one page per boy in the order Harry, Niall, Liam,
 * Zayn, Louis. Pressing a meetup button raises either a confirmation or a warning dialog. The
 * tests check the result through a Boyfriend read on the application context, the ExBoyfriends
 * store and the next started activity. Touch, click and press drive the screen, and click and
 * press run queued looper work so that dialogs and intents exist before the assertions.
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectBoyfriendActivityTest {
	/**
	 * Set by open(); the next test reopens into the same field, so later helpers act on the newest
	 * screen.
	 */
	SelectBoyfriendActivity activity;
	Boyfriend saved;

	@Before
	public void setUp() {
		// Built on the application context before the activity. The tests rely on it sharing
		// stored state with the screen: values set here before open() are seen there, and the
		// getters read back what the screen saved.
		saved = new Boyfriend(RuntimeEnvironment.getApplication());
	}

	SelectBoyfriendActivity open() {
		return activity = Robolectric.buildActivity(SelectBoyfriendActivity.class).setup().get();
	}

	void touch(int id) {
		long t = SystemClock.uptimeMillis();
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives null once the latest dialog is dismissed, so press() with no dialog up fails with a
	 * NullPointerException.
	 */
	AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	void press(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Index of the boy page shown: 0 is Harry through 4 is Louis.
	 */
	int page() {
		return ((ViewFlipper) activity.findViewById(R.id.viewFlipperBoyfriends)).getDisplayedChild();
	}

	/**
	 * 0 while the icon grid shows, 1 while a boy's page shows.
	 */
	int switcher() {
		return ((ViewSwitcher) activity.findViewById(R.id.viewSwitcher1)).getDisplayedChild();
	}

	@Test
	public void meetingUpSavesHimAndOpensTheMainScreen() {
		open();
		touch(R.id.iNiallIcon);
		click(R.id.btnMeetupSelect2);
		press(AlertDialog.BUTTON_POSITIVE);

		// Niall's page carries meetup button 2 and saves ID 2.
		assertEquals(2, saved.getID());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Only the CLEAR_TOP bit is checked, so other flags on the intent do not fail the test.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void meetAnywaySavesTheOldOneAsAnExOnlyPastLevelOne() {
		// Harry, ID 1, at level 2 makes the change of boyfriend record him as an ex.
		saved.setID(1);
		saved.setRelationshipLevel(2);
		open();
		touch(R.id.iLiamIcon);
		click(R.id.btnMeetupSelect3);
		// The warning names the boy being met first, then the current one.
		assertEquals(activity.getString(R.string.already_dating_warning_msg, "Liam", "Harry"), shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_NEUTRAL); // wait: he stays
		assertEquals(1, saved.getID());
		assertNull(shadowOf(activity).getNextStartedActivity());

		click(R.id.btnMeetupSelect3);
		press(AlertDialog.BUTTON_POSITIVE); // meet anyway
		assertEquals(3, saved.getID());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Harry is stored with the level he had reached, 2.
		ExBoyfriends exes = new ExBoyfriends(activity).open();
		assertTrue(exes.checkEntry("Harry"));
		assertEquals(2, exes.getLevel("Harry"));

		// Liam, just met (level 1), is dropped for Zayn without becoming an ex.
		open();
		touch(R.id.iZaynIcon);
		click(R.id.btnMeetupSelect4);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(4, saved.getID());
		assertFalse(exes.checkEntry("Liam"));
		exes.close();
	}

	@Test
	public void theSameBoyOrAnExIsOnlyWarnedAbout() {
		// Louis is ID 5; meeting him again only warns, and NEUTRAL keeps his page up.
		saved.setID(5);
		open();
		touch(R.id.iLouisIcon);
		click(R.id.btnMeetupSelect5);
		assertEquals(activity.getString(R.string.dating_warning_msg, "Louis"), shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(1, switcher());

		// The ex row is written straight into the store, with every value as a string. It is
		// closed before the screen checks it, so the meetup sees Harry as an ex.
		ExBoyfriends exes = new ExBoyfriends(activity).open();
		HashMap<String, String> ex = new HashMap<String, String>();
		ex.put("boy_id", "1");
		ex.put("boyfriend_name", "Harry");
		ex.put("relationship_level", "3");
		ex.put("relationship_duration", "4");
		ex.put("break_up_date", "2024-01-01T00:00:00.000Z");
		exes.insertEntry(ex);
		exes.close();
		click(R.id.btnBackSelect5);
		touch(R.id.iHarryIcon);
		click(R.id.btnMeetupSelect1);
		assertEquals(activity.getString(R.string.double_dating_warning_msg, "Harry"), shadowOf(dialog()).getMessage().toString());
		// The double-dating warning also returns to the icon grid, unlike the plain warning, which
		// stays on the page.
		press(AlertDialog.BUTTON_NEUTRAL); // back to the icons, Louis kept
		assertEquals(0, switcher());
		assertEquals(5, saved.getID());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void iconsOpenTheirPageSwipesWrapAndBackReturnsToTheIcons() {
		open();
		int[] icons = {R.id.iHarryIcon, R.id.iNiallIcon, R.id.iLiamIcon, R.id.iZaynIcon, R.id.iLouisIcon};
		int[] backs = {R.id.btnBackSelect1, R.id.btnBackSelect2, R.id.btnBackSelect3, R.id.btnBackSelect4, R.id.btnBackSelect5};
		// Icon i opens page i with its back button visible, and back returns to the grid each
		// time.
		for (int i = 0; i < icons.length; i++) {
			touch(icons[i]);
			assertEquals(1, switcher());
			assertEquals(i, page());
			assertTrue(activity.findViewById(backs[i]).isShown());
			click(backs[i]);
			assertEquals(0, switcher());
		}

		touch(R.id.iHarryIcon);
		swipe(false); // right from Harry wraps round to Louis
		assertEquals(4, page());
		// Two left swipes from Louis (4) wrap to Harry (0), then go on to Niall (1).
		swipe(true);
		swipe(true);
		assertEquals(1, page());
	}

	@Test
	public void comingBackToABoysPageShowsHimAgain() {
		// The controller is kept so the lifecycle can be driven after a page is open.
		ActivityController<SelectBoyfriendActivity> c = Robolectric.buildActivity(SelectBoyfriendActivity.class).setup();
		activity = c.get();
		touch(R.id.iNiallIcon);
		// After a full stop and restart with focus regained, Niall's page image must have its
		// drawable set again.
		c.pause().stop().restart().resume().windowFocusChanged(true);
		assertNotNull(((ImageView) activity.findViewById(R.id.iBoyFriendSelect2)).getDrawable());
	}

	/**
	 * Drags across the flipper in three events 20 ms apart, from x 300 to 20 for left and 20 to
	 * 300 for right. A left swipe moves to the next page and a right one to the previous, both
	 * wrapping.
	 */
	void swipe(boolean left) {
		View flipper = activity.findViewById(R.id.viewFlipperBoyfriends);
		float y = 100, x0 = left ? 300 : 20, x1 = left ? 20 : 300;
		long t = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y, 0));
	}
}
