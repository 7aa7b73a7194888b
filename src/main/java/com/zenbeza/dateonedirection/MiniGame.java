package com.zenbeza.dateonedirection;

import android.app.Activity;
import android.view.ViewGroup;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;

/**
 * The base of the mini-games. A game shows its result, then calls startAd; the full-screen ad
 * ends in the game's onAdClosed, or in its spaceDidFailToReceiveAd when there is no ad, and both
 * call exitGame to hand the result on.
 */
public abstract class MiniGame extends Activity implements FlurryAdListener {

	private static final String AD_SPACE_FULLSCREEN = "1D_FULLSCREEN_DROID";

	/**
	 * Asks for the full-screen ad, shown over the game's window when it comes.
	 */
	protected void startAd() {
		// The listener is set before the fetch, so the answer to this fetch comes to this game.
		FlurryAds.setAdListener(this);
		FlurryAds.fetchAd(this, AD_SPACE_FULLSCREEN, (ViewGroup) findViewById(android.R.id.content), FlurryAdSize.FULLSCREEN);
	}

	/**
	 * Hands the game's result on and leaves the game.
	 */
	public abstract void exitGame();

	@Override
	public void spaceDidReceiveAd(String adSpace) {
		// The ad is shown over the activity's content view, the same view it was fetched for.
		FlurryAds.displayAd(this, adSpace, (ViewGroup) findViewById(android.R.id.content));
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
		// Every ad that arrives is shown, so the game always waits for onAdClosed to exit.
		return true;
	}

	/**
	 * The rest of the ad's life is not needed; the game ends only through onAdClosed or
	 * spaceDidFailToReceiveAd.
	 */
	@Override
	public void onAdClicked(String adSpace) {}

	@Override
	public void onAdOpened(String adSpace) {}

	@Override
	public void onApplicationExit(String adSpace) {}

	@Override
	public void onRenderFailed(String adSpace) {}

	@Override
	public void onRendered(String adSpace) {}

	@Override
	public void onVideoCompleted(String adSpace) {}
}
