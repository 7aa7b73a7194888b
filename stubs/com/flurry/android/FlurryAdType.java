// A stand-in for the Flurry ads SDK's ad type (com.flurry.android.FlurryAdType). This stand-in never
// has an ad to show, so no type is ever passed and none is named.
package com.flurry.android;

public enum FlurryAdType
{
}
