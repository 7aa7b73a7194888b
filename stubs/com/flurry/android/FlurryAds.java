// A stand-in for the Flurry ads SDK (com.flurry.android.FlurryAds): a plain ad service that never
// has an ad. Every fetch is answered "no ad" on the main thread through the listener's
// spaceDidFailToReceiveAd, so nothing is ever displayed.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public final class FlurryAds
{
	private static FlurryAdListener adListener;

	private FlurryAds() {}

	public static void setAdListener(FlurryAdListener listener)
	{
		adListener = listener;
	}

	public static void initializeAds(Context context) {}

	/**
	 * Answers "no ad" to the listener set at the time of the fetch, after the caller returns.
	 */
	public static void fetchAd(Context context, final String adSpace, ViewGroup adView, FlurryAdSize size)
	{
		final FlurryAdListener listener = adListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.spaceDidFailToReceiveAd(adSpace);
			}
		});
	}

	/** No ad is ever received, so there is nothing to display. */
	public static void displayAd(Context context, String adSpace, ViewGroup adView) {}

	/** No ad is ever displayed, so there is nothing to remove. */
	public static void removeAd(Context context, String adSpace, ViewGroup adView) {}
}
