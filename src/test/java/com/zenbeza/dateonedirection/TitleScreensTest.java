/*
 * Robolectric tests drive the Splash, Game and Credits activities and check what each leaves
 * behind: the next started intent, a saved preference, the media player's state or the handler's
 * queued callbacks. setUp runs before each test so the shadowed MediaPlayer knows every data
 * source. touch imitates a finger tap for views that react to touch events rather than clicks.
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The start, the title screen and the credits. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreensTest {

	@Before
	public void setUp() {
		// Every source reports a 1000 ms duration and a 0 ms preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		// Down and up share one timestamp at point (1, 1) with no meta state, so the pair reads as
		// a single tap.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void splashOpensTheTitleScreenWhileNoBoyfriendIsSaved() throws Exception {
		Splash splash = Robolectric.setupActivity(Splash.class);
		Intent next = null;
		// Polls up to 80 times at 100 ms, about 8 s, stopping at the first activity Splash starts.
		for (int i = 0; i < 80 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals("com.dateonedirection.grace.GAME", next.getAction());
	}

	@Test
	public void soundToggleIsSavedAndOptionsOpenCredits() {
		Game game = Robolectric.setupActivity(Game.class);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Game.filename, 0);
		touch(game.findViewById(R.id.iSoundTitle));
		// Each read's default is the opposite of the expected value, so a missing key fails the
		// assertion.
		assertTrue(prefs.getBoolean("GameSongPause", false));
		touch(game.findViewById(R.id.iSoundTitle));
		assertFalse(prefs.getBoolean("GameSongPause", true));

		touch(game.findViewById(R.id.iOptionsTitle));
		Intent options = shadowOf(game).getNextStartedActivity();
		// The options intent is resolved through the package manager, so the check holds even if
		// it names no class directly.
		assertEquals(Credits.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(options, 0).activityInfo.name);
	}

	@Test
	public void leavingTheTitleScreenReleasesTheSongAndStopsTheHeartbeatUntilItComesBack() {
		ActivityController<Game> c = Robolectric.buildActivity(Game.class).setup();
		Game game = c.get();
		MediaPlayer song = game.mp;
		c.pause();
		// END is the shadow state after release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
		assertFalse(game.handler.hasCallbacks(game.runnable));
		c.resume();
		assertTrue(game.handler.hasCallbacks(game.runnable));
	}

	@Test
	public void contactStartsASendIntent() {
		Credits credits = Robolectric.setupActivity(Credits.class);
		credits.findViewById(R.id.btnCreditsContact).performClick();
		Intent chooser = shadowOf(credits).getNextStartedActivity();
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
	}
}
