/*
 * Covers the holiday feature, with a married boyfriend set up before each test. HolidayGames shows
 * instructions, or a warning when too little time has passed. A beach tap starts holiday 1 and
 * closes the screen. On the main screen, the holiday icon offers going home, which clears the
 * holiday and records when it ended. The assertions read the state back through a Boyfriend on the
 * same application.
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Sending him on holiday from HolidayGames, and ending it from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HolidayGamesTest {

	private Boyfriend boyfriend;

	@Before
	public void marriedBoyfriend() {
		// Gives every MediaPlayer data source the same media info, so any sound the screens start
		// can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		boyfriend = new Boyfriend(RuntimeEnvironment.getApplication());
		boyfriend.setID(1);
		boyfriend.setNewBoyfriend(false);
		boyfriend.setRelationshipLevel(5);
	}

	private HolidayGames openHoliday() {
		ActivityController<HolidayGames> c = Robolectric.buildActivity(HolidayGames.class).setup();
		// Window focus is given before the tests read the latest dialog.
		c.windowFocusChanged(true);
		return c.get();
	}

	private String shownMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void beachSendsHimOnHolidayAndReturns() {
		HolidayGames holiday = openHoliday();
		assertEquals(holiday.getString(R.string.holiday_game_instructions), shownMessage());

		holiday.findViewById(R.id.bBeach).performClick();

		assertEquals(1, boyfriend.getHoliday());
		assertTrue(boyfriend.isOnHoliday());
		assertTrue(holiday.isFinishing());
	}

	@Test
	public void noHolidayWithinTwelveHoursOfTheLast() {
		// The last holiday ended two hours ago, inside the 12-hour wait, so every destination
		// button is disabled.
		boyfriend.setDateHolidayEnded(new DateTime().minusHours(2).toString());
		HolidayGames holiday = openHoliday();

		assertEquals(holiday.getString(R.string.holiday_warning_msg), shownMessage());
		assertFalse(holiday.findViewById(R.id.bBeach).isEnabled());
		assertFalse(holiday.findViewById(R.id.bAdventure).isEnabled());
		assertFalse(holiday.findViewById(R.id.bRomantic).isEnabled());
	}

	@Test
	public void goHomeOnMainEndsTheHoliday() {
		boyfriend.setHoliday(2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs what the main screen posted during start before the icon is touched.
		shadowOf(Looper.getMainLooper()).idle();

		View icon = main.findViewById(R.id.iHolidayMain);
		// Event times come from the uptime clock, so the touch carries a current timestamp.
		long t = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AlertDialog goHome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.holiday_go_home), shownMessage());
		goHome.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, boyfriend.getHoliday());
		// The end date is no longer "0", and canHoliday turns false until the wait has passed.
		assertNotEquals("0", boyfriend.getDateHolidayEnded());
		assertFalse(boyfriend.canHoliday());
	}
}
