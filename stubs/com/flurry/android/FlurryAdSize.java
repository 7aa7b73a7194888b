// A stand-in for the Flurry ads SDK's ad size (com.flurry.android.FlurryAdSize): the sizes the game asks for.
package com.flurry.android;

public enum FlurryAdSize
{
	BANNER_TOP,
	FULLSCREEN
}
