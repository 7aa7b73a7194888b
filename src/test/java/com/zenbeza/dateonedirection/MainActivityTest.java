/*
 * Exercises MainActivity under Robolectric with the choreographer paused, a stored version
 * preference, and a Boyfriend with id 1 set before every test. Each test shapes the boyfriend's
 * stored level, stats, pet and holiday through Boyfriend, then starts the activity. It drives the
 * screen with touches, dialog button presses and lifecycle steps, steps the main looper in 10 ms
 * slices, and sleeps for the thought-cloud timers. Game results arrive as CLEAR_TOP intents
 * delivered through onNewIntent while the screen is stopped. The assertions read back dialogs,
 * views, toasts, started intents and the stored stats.
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;
import com.facebook.Session;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The main screen: him, his moods and stats, level up, break up, sharing, the banner, the pet, holidays, game results. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Application app;
	Boyfriend bf;
	/**
	 * c and a are set by start, which every test calls before it touches a view.
	 */
	ActivityController<? extends MainActivity> c;
	MainActivity a;

	/** Records the ad spaces the banner is asked for (each is answered "no ad"). */
	public static class RecordingMain extends MainActivity {
		/**
		 * Each failed ad request appends its space name, in the order the requests arrive.
		 */
		final List<String> spaces = new ArrayList<String>();
		@Override public void spaceDidFailToReceiveAd(String adSpace) { spaces.add(adSpace); }
	}

	@Before
	public void setUp() {
		// frames only as the clock moves, so the endless cloud animation cannot spin the looper
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		app = RuntimeEnvironment.getApplication();
		// Seeds the VERSIONS preferences with a version name before any activity is built.
		app.getSharedPreferences("VERSIONS", 0).edit().putFloat("VERSION_NAME", 1.11f).commit();
		bf = new Boyfriend(app);
		// Every test starts from boyfriend id 1 and changes his other fields from there.
		bf.setID(1);
	}

	void start(Class<? extends MainActivity> cls) {
		c = Robolectric.buildActivity(cls).setup();
		a = c.get();
		// Posted work runs before focus is given and again after it, so a dialog raised on focus
		// is showing when a test reads it.
		idle(50);
		c.windowFocusChanged(true);
		idle(20);
	}

	void idle(long ms) {
		// Time moves in 10 ms slices, so frames and delayed messages fall due in order; for
		// example, idle(50) is five slices.
		for (long t = 0; t < ms; t += 10)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** The thought-cloud steps run on timer threads, in real time. */
	void waitClouds() throws InterruptedException {
		// Real sleep is used because the looper does not drive these timers; the short idle
		// afterwards runs what they posted to the main thread.
		Thread.sleep(900);
		idle(20);
	}

	View v(int id) { return a.findViewById(id); }

	void tap(int id) {
		View view = v(id);
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart, at (1,1) inside the view, make up a click.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(20);
	}

	AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }
	/**
	 * The dialogs read here use a TextView as custom title; the cast fails on any other title
	 * view.
	 */
	String title() { return ((TextView) shadowOf(dialog()).getCustomTitleView()).getText().toString(); }
	String message() { return shadowOf(dialog()).getMessage().toString(); }

	void press(int which) {
		dialog().getButton(which).performClick();
		idle(20);
	}

	/**
	 * 0 is the main side and 1 the stats side, as these tests use them.
	 */
	int side() { return ((ViewAnimator) v(R.id.viewFlipper1)).getDisplayedChild(); }

	/**
	 * Gives the resource id a drawable was loaded from, so images can be compared by id.
	 */
	static int resId(Drawable d) { return shadowOf(d).getCreatedFromResId(); }

	/** Another screen covers the main screen and goes; a result, if any, comes back with CLEAR_TOP. */
	void leaveAndComeBack(Intent... result) {
		// The order mirrors a device: focus lost, paused, stopped, intents delivered, restarted,
		// resumed, then focus given back.
		c.windowFocusChanged(false);
		c.pause().stop();
		// With no result given, the screen is only stopped and restarted.
		for (Intent in : result)
			c.newIntent(in);
		c.restart().resume();
		idle(20);
		c.windowFocusChanged(true);
		idle(20);
	}

	void gameResult(int score, int reaction, float... attributes) {
		// attributes carries the per-stat changes; the tests read the first two as attention and
		// attraction.
		leaveAndComeBack(new Intent(app, MainActivity.class).putExtra("score", score).putExtra("reaction", reaction)
				.putExtra("game", 1).putExtra("attributes", attributes).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/** Moved in, every stat at the cap, the last level-up that many hours back. */
	void levelFourAtTheCap(int hours) {
		bf.updateRelationshipLevel(3);
		bf.setAttention(100);
		bf.setAttraction(100);
		bf.setInterest(100);
		bf.setRomance(100);
		bf.setComfort(1f);
		// hours is how long ago the last level-up was: with 100 he asks on start, with 50 he does
		// not.
		bf.setDateLevelUp(new DateTime().minusHours(hours).toString());
		bf.setNewBoyfriend(false);
	}

	@Test
	public void mainScreenShowsHimAndHisMoodAndHasSoundAndMenu() throws Exception {
		start(MainActivity.class);
		assertEquals("New boyfriend title: Harry", title());
		assertEquals(View.VISIBLE, v(R.id.rlBoyfriend).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.llBoyfriendButtons).getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.rlPet).getVisibility());
		assertTrue(v(R.id.iFlirtMain).isEnabled());
		assertFalse(v(R.id.iDateMain).isEnabled()); // dates open at level 2

		tap(R.id.iBoyFriend);
		waitClouds();
		assertEquals(View.VISIBLE, v(R.id.rlCloudD).getVisibility());
		assertEquals(13, ((ViewAnimator) v(R.id.viewFlipperMoods)).getDisplayedChild());
		assertEquals(R.drawable.moodneutral1, resId(v(R.id.iMood14).getBackground())); // 60% is neutral

		tap(R.id.iSound);
		assertFalse(app.getSharedPreferences("MySharedPreferences", 0).getBoolean("Sound", true));
		tap(R.id.iMenu);
		Intent title = shadowOf(a).getNextStartedActivity();
		assertEquals("com.dateonedirection.grace.GAME", title.getAction());
		// The intent carries CLEAR_TOP and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, title.getFlags());
	}

	@Test
	public void statsSideShowsHimAndTheOpenAttributes() {
		bf.setNewBoyfriend(false);
		start(MainActivity.class);
		tap(R.id.iHeartStats);
		assertEquals(1, side());
		assertEquals("Harry", ((TextView) v(R.id.tvNameStats)).getText().toString());
		assertEquals(a.getString(R.string.relationship_just_met), ((TextView) v(R.id.tvRelationshipStats)).getText().toString());
		// The bar reads 60, the stat value these tests start from.
		assertEquals(60, ((ProgressBar) v(R.id.progressBar2)).getProgress());
		assertFalse(v(R.id.iBoyfriendAttribute3).isEnabled()); // interest opens at level 2
		assertEquals(View.INVISIBLE, v(R.id.progressBar3).getVisibility());
		// The attributes dialog comes only after a delay, so the test idles before reading it.
		idle(450);
		assertEquals("New boyfriend attributes: Harry", message());

		tap(R.id.iBoyfriendAttribute2);
		assertEquals("Attribute attraction: Harry", message());
		a.onBackPressed();
		assertEquals(0, side());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void levelUpFromStatsIsRefusedOrAccepted() {
		bf.setNewBoyfriend(false);
		bf.setNewBoyfriendStats(false);
		start(MainActivity.class);
		tap(R.id.iHeartStats);
		tap(R.id.iLevelUpStats);
		assertEquals("Level up", title());
		assertTrue(message().startsWith("Proposition dating: Harry"));
		press(DialogInterface.BUTTON_POSITIVE); // at 60% he says no, and the stats drop
		assertEquals(1, bf.getRelationshipLevel());
		// A refusal takes 100/15 from attention: 60 - 6.67 = 53.33.
		assertEquals(60 - 100 / 15f, bf.getAttention(), 0.01f);
		assertEquals(0, side());

		bf.setAttention(100);
		bf.setAttraction(100);
		// Stats at the cap and a level-up 13 hours back let the next attempt succeed.
		bf.setDateLevelUp(new DateTime().minusHours(13).toString());
		tap(R.id.iHeartStats);
		tap(R.id.iLevelUpStats);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, bf.getRelationshipLevel());
		assertTrue(v(R.id.iDateMain).isEnabled());
		assertEquals(View.VISIBLE, v(R.id.progressBar3).getVisibility());
		assertEquals(0, side());
		a.onBackPressed(); // back on the main side closes the screen
		assertTrue(a.isFinishing());
	}

	@Test
	public void levelFiveStartsTheWeddingAndMainThenShowsThemMarried() {
		levelFourAtTheCap(100);
		start(MainActivity.class);
		assertEquals(a.getString(R.string.relationship_level_up), title()); // he asks
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals(5, bf.getRelationshipLevel());
		assertEquals("com.dateonedirection.grace.MARRIAGEACTIVITY", shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(app.getSharedPreferences("MySharedPreferences", 0).getBoolean("BonusScreen", false));

		leaveAndComeBack(); // the wedding
		assertEquals("Congratulations married: Harry", message());
		assertFalse(bf.isJustMarried());
		// Once he is married, the level-up button is hidden.
		assertEquals(View.INVISIBLE, v(R.id.iLevelUpStats).getVisibility());
		assertTrue(v(R.id.iHolidayMain).isEnabled());
	}

	@Test
	public void levelUpFromStatsAtFourIsTheFullLevelUpToTheWedding() {
		levelFourAtTheCap(50); // past his wait, too soon for him to ask
		start(MainActivity.class);
		tap(R.id.iHeartStats);
		tap(R.id.iLevelUpStats);
		assertTrue(message().startsWith("Proposition get married: Harry"));
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals(5, bf.getRelationshipLevel());
		assertEquals("com.dateonedirection.grace.MARRIAGEACTIVITY", shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(app.getSharedPreferences("MySharedPreferences", 0).getBoolean("BonusScreen", false));
		// The level-up time is reset to now, checked as falling within the last minute.
		assertTrue(new DateTime(bf.getDateLevelUp()).isAfter(new DateTime().minusMinutes(1)));
	}

	@Test
	public void breakUpSavesTheExAndLeavesTheMainSide() {
		bf.updateRelationshipLevel(1);
		bf.setNewBoyfriend(false);
		bf.setNewBoyfriendStats(false);
		start(MainActivity.class);
		tap(R.id.iHeartStats);
		tap(R.id.iBrokenHeartStats);
		assertEquals("Break up", title());
		assertEquals("New ex: Harry", message());
		press(DialogInterface.BUTTON_POSITIVE);
		// 5.5 s of looper time lets the delayed dumped message replace the break-up dialog.
		idle(5500);
		assertEquals("Dumped: Harry", message());
		press(DialogInterface.BUTTON_NEUTRAL);

		assertEquals(0, bf.getID());
		ExBoyfriends exes = new ExBoyfriends(app).open();
		// After updateRelationshipLevel(1), the ex is stored at level 2.
		assertEquals(2, exes.getLevel("Harry"));
		exes.close();
		assertEquals(0, side());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void shareSignsInAndPostsToFacebook() {
		// No session is active beforehand, so sharing has to open one.
		Session.setActiveSession(null);
		start(MainActivity.class);
		assertEquals("New boyfriend title: Harry", title());
		press(DialogInterface.BUTTON_POSITIVE);
		idle(50);
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals("Posted to Facebook!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannerAsksForTheSpaceItRemovesAndGetsNoAd() {
		bf.setNewBoyfriend(false);
		start(RecordingMain.class);
		// There is exactly one request, for one named space, and the banner view ends with no
		// children.
		assertEquals(List.of("1D_BANNER_DROID"), ((RecordingMain) a).spaces);
		assertEquals(0, ((ViewGroup) v(R.id.banner)).getChildCount());
	}

	@Test
	public void petCareOnMainAndATapOnHimBringsHisButtonsBack() throws Exception {
		bf.updateRelationshipLevel(3);
		bf.setNewBoyfriend(false);
		bf.setNewBoyfriendStats(false);
		bf.setPetID(1);
		bf.setHasPet(true);
		bf.setPetName("Rex");
		start(MainActivity.class);
		assertEquals(View.VISIBLE, v(R.id.rlPet).getVisibility());

		tap(R.id.iPetMain);
		assertEquals(View.VISIBLE, v(R.id.llPetButtons).getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.llBoyfriendButtons).getVisibility());
		tap(R.id.iPetFeed);
		tap(R.id.iPetPlay);
		tap(R.id.iPetWash);
		tap(R.id.iPetExercise);
		assertEquals(View.VISIBLE, v(R.id.iBowl).getVisibility());
		// Each care action brings its stat to 200/3, about 66.67, which the stats bar later shows
		// as 66.
		float full = 200 / 3f;
		assertEquals(full, bf.getPetHunger(), 0.01f);
		assertEquals(full, bf.getPetHappiness(), 0.01f);
		assertEquals(full, bf.getPetHygiene(), 0.01f);
		assertEquals(full, bf.getPetHealth(), 0.01f);
		tap(R.id.iPetFeed); // used: locked for 30 minutes
		assertEquals(full, bf.getPetHunger(), 0.01f);
		// A used button is dimmed to half alpha, and a tap on it changes nothing.
		assertEquals(0.5f, v(R.id.iPetFeed).getAlpha(), 0f);

		tap(R.id.iBoyfriendPet);
		waitClouds();
		assertEquals(View.VISIBLE, v(R.id.iPetCloudC).getVisibility());
		assertEquals(4, ((ViewAnimator) v(R.id.viewFlipperMoods)).getDisplayedChild()); // a happy pet

		// performClick is used rather than a touch, to reach the container's click listener.
		v(R.id.rlBoyfriend).performClick();
		assertEquals(View.VISIBLE, v(R.id.llBoyfriendButtons).getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.llPetButtons).getVisibility());

		tap(R.id.iHeartStats);
		assertEquals(View.VISIBLE, v(R.id.rlPetStats).getVisibility());
		assertEquals("Rex", ((TextView) v(R.id.tvPetNameStats)).getText().toString());
		// 1.1 s lets the stats bars animate to their values.
		idle(1100);
		assertEquals(66, ((ProgressBar) v(R.id.progressBar7)).getProgress());
	}

	@Test
	public void whileAwayMainShowsTheHolidayAndGainsAreBoosted() {
		bf.updateRelationshipLevel(4);
		bf.setNewBoyfriend(false);
		bf.setHoliday(1);
		bf.setOnHoliday(true);
		start(MainActivity.class);
		// While on holiday, the opening dialog and the background follow the holiday number;
		// holiday 1 here gives the attraction ones.
		assertEquals("Holiday title", title());
		assertEquals("Holiday attraction", message());
		assertEquals(R.drawable.holidayattraction, resId(v(R.id.iBackground).getBackground()));
		assertEquals(R.drawable.iconhome, resId(((android.widget.ImageView) v(R.id.iHolidayMain)).getDrawable()));

		// Score 3, reaction 1, attention +10, attraction -4, and 0 for the rest.
		gameResult(3, 1, 10, -4, 0, 0, 0, 0);
		assertEquals("ON HOLIDAY", ShadowToast.getTextOfLatestToast());
		assertEquals(75f, bf.getAttention(), 0.01f); // +10 x 1.5
		assertEquals(56f, bf.getAttraction(), 0.01f); // losses are not boosted
	}

	@Test
	public void leavingJustAfterATapOnHimDoesNotCrashWhenHisBubbleComes() throws Exception {
		bf.setNewBoyfriend(false);
		start(MainActivity.class);
		tap(R.id.iBoyFriend);
		a.onBackPressed();
		// The activity is destroyed while a cloud timer is still pending; the test passes if no
		// exception follows.
		c.pause().stop().destroy();
		waitClouds();
	}

	@Test
	public void aStatBarBelowZeroStopsAtTheBarsEnd() {
		bf.setNewBoyfriend(false);
		bf.setNewBoyfriendStats(false);
		bf.setAttention(5);
		bf.setAttraction(5);
		start(MainActivity.class);
		tap(R.id.iHeartStats);
		idle(1200);
		tap(R.id.iLevelUpStats);
		press(DialogInterface.BUTTON_POSITIVE); // refused: 5 - 100/15 is below zero
		tap(R.id.iHeartStats);
		idle(1200);
		// The refusal leaves attention below zero, yet the bar stops at 0 and the update runnable
		// is no longer queued.
		assertEquals(0, ((ProgressBar) v(R.id.progressBar1)).getProgress());
		assertFalse(a.handler.hasCallbacks(a.updateBar));
	}

	@Test
	public void afterGoingHomeTheHolidayIconComesBackOnceAHolidayIsAllowed() {
		bf.updateRelationshipLevel(4);
		bf.setNewBoyfriend(false);
		bf.setHoliday(2);
		start(MainActivity.class);
		// During holiday 2, a tap on the icon offers going home.
		tap(R.id.iHolidayMain);
		press(DialogInterface.BUTTON_NEUTRAL); // go home: the next holiday waits 12 hours
		// Half alpha marks the holiday icon as locked.
		assertEquals(0.5f, v(R.id.iHolidayMain).getAlpha(), 0f);

		// Thirteen hours back is past the 12-hour wait, so coming back to the screen restores full
		// alpha.
		bf.setDateHolidayEnded(new DateTime().minusHours(13).toString());
		leaveAndComeBack();
		assertEquals(1f, v(R.id.iHolidayMain).getAlpha(), 0f);
		tap(R.id.iHolidayMain);
		assertEquals("com.dateonedirection.grace.HOLIDAYGAMES", shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void aGameResultChangesHisStatsAndShowsHisReaction() throws Exception {
		bf.setNewBoyfriend(false);
		start(MainActivity.class);
		// +10 to attention and to attraction, each starting from 60, gives 70 each.
		gameResult(3, 1, 10, 10, 0, 0, 0, 0);
		assertEquals(70f, bf.getAttention(), 0.01f);
		assertEquals(70f, bf.getAttraction(), 0.01f);
		waitClouds();
		assertEquals(View.VISIBLE, v(R.id.viewFlipperMoods).getVisibility());
		assertEquals(2, ((ViewAnimator) v(R.id.viewFlipperMoods)).getDisplayedChild()); // attraction up

		leaveAndComeBack(); // the result is read once
		// Coming back again without a new intent leaves attention at 70, so the old result is not
		// applied twice.
		assertEquals(70f, bf.getAttention(), 0.01f);
	}
}
