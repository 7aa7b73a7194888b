/*
 * Robolectric tests of BonusActivity. Each test gives the shadow MediaPlayer a 60000 ms track,
 * builds the activity and gives it window focus by hand. It then presses the controls with single
 * ACTION_DOWN touches and checks the player's state and the background animation. dancing builds
 * the same start through an ActivityController, so the lifecycle tests can pause, stop and resume
 * it.
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The disco plays the song, pauses, stops and plays it again; the middle shows the menu. */
@RunWith(RobolectricTestRunner.class)
public class BonusActivityTest {

	/**
	 * Sends one ACTION_DOWN at (1, 1) through the view's dispatch, so its touch listener runs as
	 * it would for a real press.
	 */
	static void touch(BonusActivity a, int id) {
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void playsPausesStopsAndPlaysAgain() {
		// Every data source gets a 60000 ms duration with no preparation delay, so the song can
		// play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		BonusActivity disco = Robolectric.buildActivity(BonusActivity.class).setup().get();
		// setup does not give focus, and the song starts only once focus comes, which the next
		// assertion needs.
		disco.onWindowFocusChanged(true);
		assertTrue(disco.mp.isPlaying());

		touch(disco, R.id.iPauseBonus);
		assertEquals(State.PAUSED, shadowOf(disco.mp).getState());
		touch(disco, R.id.iPlayBonus);
		assertTrue(disco.mp.isPlaying());

		touch(disco, R.id.iStopBonus);
		assertEquals(State.STOPPED, shadowOf(disco.mp).getState());
		assertFalse(disco.backgroundAnim.isRunning());
		touch(disco, R.id.iPlayBonus); // after a stop the song is loaded again
		assertTrue(disco.mp.isPlaying());
		assertTrue(disco.backgroundAnim.isRunning());

		touch(disco, R.id.rlBonusMiddle);
		assertEquals(View.INVISIBLE, disco.findViewById(R.id.rlBonusMenuBar).getVisibility());
		touch(disco, R.id.btnBonusBack);
		assertTrue(disco.isFinishing());
	}

	static ActivityController<BonusActivity> dancing() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<BonusActivity> c = Robolectric.buildActivity(BonusActivity.class).setup();
		c.windowFocusChanged(true);
		return c;
	}

	@Test
	public void afterAPauseTheSongPlaysAgainAndStops() {
		ActivityController<BonusActivity> c = dancing();
		// A pause followed by a resume must leave the song playing.
		c.pause().resume();
		assertTrue(c.get().mp.isPlaying());
		touch(c.get(), R.id.iStopBonus);
		assertEquals(State.STOPPED, shadowOf(c.get().mp).getState());
	}

	@Test
	public void leavingAndComingBackBringsTheDanceAndIconsBack() {
		ActivityController<BonusActivity> c = dancing();
		// Leaves and returns fully; focus is given again so the icons and the dance are restored.
		c.pause().stop().restart().resume().windowFocusChanged(true);
		assertNotNull(((ImageView) c.get().findViewById(R.id.iPlayBonus)).getDrawable());
		touch(c.get(), R.id.iStopBonus);
		touch(c.get(), R.id.iPlayBonus);
		assertTrue(c.get().backgroundAnim.isRunning());
		assertTrue(c.get().mp.isPlaying());
	}
}
