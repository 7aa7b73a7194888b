/*
 * Plays the wink, hug and kiss games under Robolectric on FrameByFrame's paused frame clock, from
 * the hints dialog to the intent each game starts, and checks skip, back, winback, scoring,
 * reactions, hints and leaving mid-game. Games come up through start or started, which set up the
 * activity, idle one frame and give window focus. Input goes through touchDown or performClick,
 * and because scoring runs on the games' own threads, waitForGameThreads polls thread stacks
 * before the clock moves on. Each end is read from the next started intent by
 * assertMainScreenResult or assertGetBackScore.
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wink, hug and kiss games played from their start to the main screen's intent,
 * and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FlirtGamesPlayTest extends FrameByFrame {

	// ---- the three games, played ----

	@Test
	public void winkPlayedUntilTheClockRunsOutEndsOnMainScreen() throws Exception {
		WinkActivity a = start(WinkActivity.class, new Intent());
		// The asserted score of 8 rests on this seed; another seed may give a different count.
		a.rand = new Random(3); // the same winks each run
		assertEquals(a.getString(R.string.wink_game_instructions), shadowOf(latestDialog()).getMessage());
		press(AlertDialog.BUTTON_NEUTRAL);

		// tap every winker that winks, once a second, until the ten seconds are up
		for (int second = 0; second < 10; second++) {
			for (ImageView w : a.viewImages)
				if ("2".equals(String.valueOf(w.getTag()))) w.performClick();
			// Scoring runs on game threads, so it must settle before the clock moves and the winks
			// change.
			waitForGameThreads();
			idle(1000);
		}
		// The extra 100 ms past the ten seconds lets the game's end fire.
		idle(100);
		assertEquals(8, a.intScore);
		assertEquals(a.getString(R.string.wink_game_epic_win_msg_title), shadowOf(latestDialog()).getTitle());

		press(AlertDialog.BUTTON_NEUTRAL); // OK, then the ad, which answers "no ad"
		// Score 4 and attributes 15, 15 match the wink row for 8 in
		// scoreGivesResultAndScalesTheAttributesSent.
		assertMainScreenResult(a, 4, 1, new float[]{15, 15, 0, 0, 0, 0});
	}

	@Test
	public void hugPlayedWithSixTapsEndsOnMainScreen() throws Exception {
		HugActivity a = start(HugActivity.class, new Intent());
		assertEquals(a.getString(R.string.hug_game_instructions), shadowOf(latestDialog()).getMessage());
		press(AlertDialog.BUTTON_NEUTRAL);

		// four couples tapped upside down (a good hug), two early in their turn (a weak one)
		int[] couples = {R.id.couple1, R.id.couple2, R.id.couple3, R.id.couple4, R.id.couple5, R.id.couple6};
		for (int i = 0; i < 6; i++) {
			View couple = a.findViewById(couples[i]);
			// Near upside down (165° to 195°) counts as a good hug and 30° to 120° as a weak one,
			// so four good taps give intScore 4.
			if (i < 4) idleUntilRotation(couple, 165, 195);
			else idleUntilRotation(couple, 30, 120);
			touchDown(couple);
			waitForGameThreads();
			idle(16);
		}
		assertEquals(4, a.intScore);
		assertEquals(a.getString(R.string.hug_game_win_msg_title), shadowOf(latestDialog()).getTitle());

		press(AlertDialog.BUTTON_NEUTRAL);
		// intScore 4 gives result 3; the hug sends attribute 1 at 1.5 times attribute 0, so 10
		// gives 15.
		assertMainScreenResult(a, 3, 1, new float[]{10, 15, 0, 0, 0, 0});
	}

	@Test
	public void kissPlayedWithThreeKissesEndsOnMainScreen() throws Exception {
		KissActivity a = start(KissActivity.class, new Intent());
		assertEquals(a.getString(R.string.kiss_game_instructions), shadowOf(latestDialog()).getMessage());
		press(AlertDialog.BUTTON_NEUTRAL);

		// each kiss: start the swing, stop it pointing down, then stop the way back pointing up
		View button = a.findViewById(R.id.imgButtonKiss);
		for (int kiss = 0; kiss < 3; kiss++) {
			touchDown(button);
			idleUntilRotation(a.pendulum1, 176, 184);
			touchDown(button);
			// Two frames pass before waiting for the upright window, so the swing back has begun.
			idle(32);
			idleUntilRotation(a.pendulum1, -4, 4);
			touchDown(button);
			idle(16);
		}
		assertEquals(3, a.intScore);
		assertEquals(View.VISIBLE, a.heart3.getVisibility());
		idle(2100); // the result shows 2 s after the third kiss
		assertEquals(a.getString(R.string.kiss_game_epic_win_msg_title), shadowOf(latestDialog()).getTitle());

		press(AlertDialog.BUTTON_NEUTRAL);
		// Three kisses give result 4; the kiss sends attribute 1 at twice attribute 0, so 15 gives
		// 30.
		assertMainScreenResult(a, 4, 1, new float[]{15, 30, 0, 0, 0, 0});
	}

	// ---- the rules they rest on ----

	@Test
	public void skipButtonReportsAnEpicFailToMainScreen() throws Exception {
		// Each row holds the game, its skip view and the attributes it should send; these match
		// the score-0 rows of the table below.
		Object[][] games = {
				{WinkActivity.class, R.id.iSkipWink, new float[]{-10, -10, 0, 0, 0, 0}},
				{HugActivity.class, R.id.iSkipHug, new float[]{-10, -15, 0, 0, 0, 0}},
				{KissActivity.class, R.id.iSkipKiss, new float[]{-10, -20, 0, 0, 0, 0}}};
		for (Object[] g : games) {
			Activity a = start(((Class<?>) g[0]).asSubclass(Activity.class), new Intent());
			press(AlertDialog.BUTTON_NEUTRAL);
			View skip = a.findViewById((Integer) g[1]);
			// Skip answers a touch rather than a click, and is expected to be disabled once used.
			touchDown(skip);
			idle(16);
			assertFalse(skip.isEnabled());
			assertEquals(a.getString(R.string.skip_game_msg_title), shadowOf(latestDialog()).getTitle());
			press(AlertDialog.BUTTON_NEUTRAL);
			// Result 1 (an epic fail) gives reaction 2, as in reactionIsGoodForAWinAndBadForAFail.
			assertMainScreenResult(a, 1, 2, (float[]) g[2]);
		}
	}

	@Test
	public void winbackGameReportsItsScoreToGetBackActivity() throws Exception {
		// wink: the clock runs out with no tap, an epic fail
		WinkActivity w = start(WinkActivity.class, new Intent().putExtra("winback", true));
		press(AlertDialog.BUTTON_NEUTRAL);
		// Ten seconds and a bit with no tap run the wink clock out.
		idle(10100);
		assertEquals(w.getString(R.string.mini_game_failure), shadowOf(latestDialog()).getMessage());
		press(AlertDialog.BUTTON_NEUTRAL);
		// In a winback game the result, here 1, goes to GetBackActivity instead of main.
		assertGetBackScore(w, 1);

		// kiss: back hands the score so far to GetBackActivity, not the skip penalty to main
		KissActivity k = start(KissActivity.class, new Intent().putExtra("winback", true));
		press(AlertDialog.BUTTON_NEUTRAL);
		// Score 2 is set directly; the kiss table maps 2 to result 3, the score checked below.
		k.intScore = 2;
		k.onBackPressed();
		press(AlertDialog.BUTTON_NEUTRAL); // the skip question
		// In a winback game the result's button reads keep_trying.
		assertEquals(k.getString(R.string.keep_trying), latestDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		press(AlertDialog.BUTTON_NEUTRAL); // the result
		assertGetBackScore(k, 3);
	}

	@Test
	public void skipInAWinbackGameReportsItsScoreToGetBackActivity() {
		Object[][] games = {{WinkActivity.class, R.id.iSkipWink}, {HugActivity.class, R.id.iSkipHug}, {KissActivity.class, R.id.iSkipKiss}};
		for (Object[] g : games) {
			Activity a = start(((Class<?>) g[0]).asSubclass(Activity.class), new Intent().putExtra("winback", true));
			press(AlertDialog.BUTTON_NEUTRAL);
			touchDown(a.findViewById((Integer) g[1]));
			idle(16);
			press(AlertDialog.BUTTON_NEUTRAL); // the skip question
			assertEquals(a.getString(R.string.mini_game_failure), shadowOf(latestDialog()).getMessage());
			press(AlertDialog.BUTTON_NEUTRAL); // the result
			// A winback skip counts as result 1 in each game.
			assertGetBackScore(a, 1);
		}
	}

	/**
	 * The game-over method is named gameOverScore in the wink and gameoverScore in the others,
	 * hence the call by name.
	 */
	@Test
	public void scoreGivesResultAndScalesTheAttributesSent() throws Exception {
		// {game, its game-over method, score, result, attribute 0, attribute 1}
		Object[][] cases = {
				{WinkActivity.class, "gameOverScore", 0, 1, -10f, -10f},
				{WinkActivity.class, "gameOverScore", 4, 2, -5f, -5f},
				{WinkActivity.class, "gameOverScore", 7, 3, 10f, 10f},
				{WinkActivity.class, "gameOverScore", 8, 4, 15f, 15f},
				{HugActivity.class, "gameoverScore", 0, 1, -10f, -15f},
				{HugActivity.class, "gameoverScore", 2, 2, -5f, -7.5f},
				{HugActivity.class, "gameoverScore", 5, 3, 10f, 15f},
				{HugActivity.class, "gameoverScore", 6, 4, 15f, 22.5f},
				{KissActivity.class, "gameoverScore", 0, 1, -10f, -20f},
				{KissActivity.class, "gameoverScore", 1, 2, -5f, -10f},
				{KissActivity.class, "gameoverScore", 2, 3, 10f, 20f},
				{KissActivity.class, "gameoverScore", 3, 4, 15f, 30f}};
		for (Object[] k : cases) {
			Class<? extends MiniGame> cls = ((Class<?>) k[0]).asSubclass(MiniGame.class);
			MiniGame a = Robolectric.buildActivity(cls).setup().get();
			// getDeclaredField finds only fields declared on the concrete class, so each game must
			// declare intScore, intResult and attributes itself. Across the table, results 1 to 4
			// give attribute 0 of -10, -5, 10 and 15 in every game.
			cls.getDeclaredField("intScore").setInt(a, (Integer) k[2]);
			gameOver(a, (String) k[1]);
			String what = cls.getSimpleName() + " score " + k[2];
			assertEquals(what, k[3], cls.getDeclaredField("intResult").getInt(a));
			float[] attributes = (float[]) cls.getDeclaredField("attributes").get(a);
			assertEquals(what, (Float) k[4], attributes[0], 0.001f);
			assertEquals(what, (Float) k[5], attributes[1], 0.001f);
		}

		// a full wink score with a miss on the way is a plain win
		WinkActivity a = Robolectric.buildActivity(WinkActivity.class).setup().get();
		a.intScore = 8;
		// A miss clears boolEpicWin, so a full score of 8 drops from result 4 to 3 with the second
		// win message.
		a.boolEpicWin = false;
		gameOver(a, "gameOverScore");
		assertEquals(3, a.intResult);
		assertEquals(a.getString(R.string.wink_game_win_2_msg_text), shadowOf(latestDialog()).getMessage());
	}

	@Test
	public void winkMissLowersTheScoreAndSpoilsTheEpicWin() throws Exception {
		WinkActivity a = start(WinkActivity.class, new Intent());
		press(AlertDialog.BUTTON_NEUTRAL);
		a.intScore = 3;
		ImageView w = a.iWink1;
		// Tag "0" is an open face, so tapping it is a miss.
		w.setTag("0"); // eyes open: not a wink
		w.performClick();
		waitForGameThreads();
		assertEquals(2, a.intScore);
		assertFalse(a.boolEpicWin);
		// After the miss the tag is the Integer 3, so the int 3 boxes equal to it.
		assertEquals(3, w.getTag()); // shows the tongue until the next refresh
	}

	@Test
	public void reactionIsGoodForAWinAndBadForAFail() {
		// Indexed by result: 0 and 5 give 0, the fails 1 and 2 give 2, and the wins 3 and 4 give
		// 1, in all three games.
		int[] expected = {0, 2, 2, 1, 1, 0};
		// The activities are built but not set up, so getReactionID is checked without onCreate
		// having run.
		WinkActivity wink = Robolectric.buildActivity(WinkActivity.class).get();
		HugActivity hug = Robolectric.buildActivity(HugActivity.class).get();
		KissActivity kiss = Robolectric.buildActivity(KissActivity.class).get();
		for (int result = 0; result < expected.length; result++) {
			assertEquals(expected[result], wink.getReactionID(result));
			assertEquals(expected[result], hug.getReactionID(result));
			assertEquals(expected[result], kiss.getReactionID(result));
		}
	}

	@Test
	public void hintsShowUntilTurnedOffWithTheHintsButton() throws Exception {
		Object[][] games = {{WinkActivity.class, "Hints_Wink"}, {HugActivity.class, "Hints_Hug"}, {KissActivity.class, "Hints_Kiss"}};
		for (Object[] g : games) {
			Class<? extends Activity> cls = ((Class<?>) g[0]).asSubclass(Activity.class);
			Activity first = start(cls, new Intent());
			// The negative button of the hints turns them off, saved as false under the game's
			// key.
			press(AlertDialog.BUTTON_NEGATIVE);
			assertFalse(first.getSharedPreferences("MySharedPreferences", 0).getBoolean((String) g[1], true));

			// The dialog count taken before the second start must not grow, which shows no hints
			// came up with focus.
			int shown = ShadowDialog.getShownDialogs().size();
			start(cls, new Intent());
			assertEquals(cls.getSimpleName(), shown, ShadowDialog.getShownDialogs().size());
		}
	}

	// ---- leaving a game and coming back (home) ----

	@Test
	public void hugLeftAndReturnedToMidGameScoresTheNextCouple() throws Exception {
		ActivityController<HugActivity> c = started(HugActivity.class, new Intent());
		press(AlertDialog.BUTTON_NEUTRAL);
		// A full pause, stop, restart and resume cycle in the middle of play.
		c.pause().stop().restart().resume();
		touchDown(c.get().findViewById(R.id.couple2));
		waitForGameThreads();
		idle(16);
		// imgResults[1] belongs to the second couple; a background there shows the hug was scored
		// after returning.
		assertNotNull(c.get().imgResults[1].getBackground()); // its hug is shown
	}

	@Test
	public void kissLeftAndReturnedToMidGameShowsTheNextHeart() {
		ActivityController<KissActivity> c = started(KissActivity.class, new Intent());
		press(AlertDialog.BUTTON_NEUTRAL);
		c.pause().stop().restart().resume();
		kiss(c.get());
		assertEquals(View.VISIBLE, c.get().heart1.getVisibility());
		assertNotNull(c.get().heart1.getDrawable());
	}

	@Test
	public void kissLeftRightAfterTheThirdKissShowsTheResultOnReturn() {
		ActivityController<KissActivity> c = started(KissActivity.class, new Intent());
		KissActivity a = c.get();
		press(AlertDialog.BUTTON_NEUTRAL);
		// With two kisses counted, the next one is the third and ends the game.
		a.intNumKisses = 2;
		kiss(a); // the third, a bad one
		c.pause().stop();
		// The result's 2 s delay passes while the game is stopped; the dialog is expected once it
		// resumes.
		idle(2100);
		c.restart().resume();
		assertEquals(a.getString(R.string.kiss_game_epic_fail_msg_title), shadowOf(latestDialog()).getTitle());
		press(AlertDialog.BUTTON_NEUTRAL);
		// Three bad kisses leave intScore 0, so result 1 and the kiss's -10, -20.
		assertMainScreenResult(a, 1, 2, new float[]{-10, -20, 0, 0, 0, 0});
	}

	@Test
	public void winkClockRunningOutWhileAwayShowsTheResultOnReturn() {
		ActivityController<WinkActivity> c = started(WinkActivity.class, new Intent());
		press(AlertDialog.BUTTON_NEUTRAL);
		c.pause().stop();
		// The whole ten seconds pass while the game is stopped.
		idle(10100);
		c.restart().resume();
		assertEquals(c.get().getString(R.string.wink_game_epic_fail_msg_title), shadowOf(latestDialog()).getTitle());
		press(AlertDialog.BUTTON_NEUTRAL);
		assertMainScreenResult(c.get(), 1, 2, new float[]{-10, -10, 0, 0, 0, 0});
	}

	@Test
	public void winkBackAfterComingBackAsksToSkip() {
		ActivityController<WinkActivity> c = started(WinkActivity.class, new Intent());
		press(AlertDialog.BUTTON_NEUTRAL);
		c.pause().stop().restart().resume();
		c.get().onBackPressed();
		assertEquals(c.get().getString(R.string.skip_game_msg_title), shadowOf(latestDialog()).getTitle());
		press(AlertDialog.BUTTON_NEUTRAL);
		// After coming back, back still asks to skip, and its neutral button finishes the game.
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void kissSkippedMidSwingLeavesQuietly() {
		ActivityController<KissActivity> c = started(KissActivity.class, new Intent());
		press(AlertDialog.BUTTON_NEUTRAL);
		touchDown(c.get().findViewById(R.id.imgButtonKiss));
		idle(100);
		touchDown(c.get().findViewById(R.id.iSkipKiss));
		idle(16);
		press(AlertDialog.BUTTON_NEUTRAL);
		c.pause().stop().destroy();
		idle(3000); // the swing ends after the game is gone, with no sound on its released pool
	}

	// ---- helpers ----

	/** The hug's couples turn for ever; their animators would outlive the test and stall the next one's. */
	@After
	public void clearAnimations() {
		ValueAnimator.clearAllAnimations();
	}

	/** Starts a game as its menu does and lets its window take focus, which shows the hints. */
	static <T extends Activity> T start(Class<T> game, Intent intent) {
		return started(game, intent).get();
	}

	/** As start, keeping the controller to leave the game and come back with. */
	static <T extends Activity> ActivityController<T> started(Class<T> game, Intent intent) {
		// setup runs create, start and resume; the hints come only with focus, given after one
		// frame so a dialog is showing for the caller's first press.
		ActivityController<T> c = Robolectric.buildActivity(game, intent).setup();
		idle(16);
		c.get().onWindowFocusChanged(true);
		return c;
	}

	/** One quick kiss: the swing started and stopped at once both ways, a bad kiss. */
	static void kiss(KissActivity a) {
		View button = a.findViewById(R.id.imgButtonKiss);
		// No tap waits for the pendulum's windows, so the kiss scores nothing;
		// kissLeftRightAfterTheThirdKissShowsTheResultOnReturn relies on that.
		for (int tap = 0; tap < 3; tap++) {
			touchDown(button);
			idle(100);
		}
	}

	static void gameOver(MiniGame game, String method) throws Exception {
		// getDeclaredMethod finds only methods declared on the concrete class, including private
		// ones, which setAccessible lets the test call.
		Method m = game.getClass().getDeclaredMethod(method);
		m.setAccessible(true);
		m.invoke(game);
	}

	/** Advances the clock in small steps until the view's rotation is between from and to. */
	static void idleUntilRotation(View v, float from, float to) {
		// Steps of 4 ms, a quarter frame, so narrow windows such as 176° to 184° are not stepped
		// over; 1000 steps allow 4 s of clock before failing.
		for (int i = 0; i < 1000; i++) {
			float r = ViewHelper.getRotation(v);
			if (r >= from && r <= to) return;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4));
		}
		throw new AssertionError("rotation never reached " + from + ".." + to + ", at " + ViewHelper.getRotation(v));
	}

	/** The games score on threads of their own; waits until none of them runs the game's code. */
	static void waitForGameThreads() throws InterruptedException {
		// At most 200 waits of 5 ms, about a second of real time; it returns quietly even if a
		// thread still runs.
		for (int i = 0; i < 200 && gameThreadRunning(); i++) Thread.sleep(5);
	}

	static boolean gameThreadRunning() {
		// The test classes share the game's package, so the current thread is skipped or it would
		// always match.
		for (var t : Thread.getAllStackTraces().entrySet())
			if (t.getKey() != Thread.currentThread())
				for (StackTraceElement f : t.getValue())
					if (f.getClassName().startsWith("com.zenbeza.dateonedirection")) return true;
		return false;
	}

	static void touchDown(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the view's centre, the up stamped 50 ms later; the clock itself does not
		// move.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	static void assertMainScreenResult(Activity game, int score, int reaction, float[] attributes) {
		// One frame lets a start posted from the dialog's click happen before the intent is read.
		idle(16);
		Intent i = shadowOf(game).getNextStartedActivity();
		assertNotNull(game.getClass().getSimpleName() + " started nothing", i);
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(score, i.getIntExtra("score", 0));
		assertEquals(reaction, i.getIntExtra("reaction", 0));
		// Mini games send game 1; FrameByFrame.assertMain expects 2 for the date games.
		assertEquals(1, i.getIntExtra("game", 0));
		// Compared as text, so the values must match exactly and a missing array fails as "null".
		assertEquals(Arrays.toString(attributes), Arrays.toString(i.getFloatArrayExtra("attributes")));
		assertTrue(game.isFinishing());
	}

	static void assertGetBackScore(Activity game, int score) {
		idle(16);
		Intent i = shadowOf(game).getNextStartedActivity();
		// With no null check, a game that started nothing fails here with a NullPointerException.
		assertEquals(GetBackActivity.class.getName(), i.getComponent().getClassName());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(score, i.getIntExtra("score", 0));
		assertTrue(game.isFinishing());
	}
}
