package com.zenbeza.dateonedirection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the splash layout for 5 s, then opens a start screen chosen by whether a boyfriend is
 * saved yet.
 */
public class Splash extends Activity {

	final int NO_BOYFRIEND = 0;
	Boyfriend theBoyfriend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		theBoyfriend = new Boyfriend(this);
		// Thread timer to show splash screen for set amount of time
		Thread timer = new Thread() {
			@Override
			public void run() {
				try {
					// The next screen opens in finally, so it also opens if the sleep is
					// interrupted.
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// An ID of 0 means no boyfriend yet, so the game screen opens; any other ID
					// opens the main activity. Nothing opens once the splash has been left, since
					// onPause finishes it.
					if (!isFinishing()) {
						if (theBoyfriend.getID() == NO_BOYFRIEND) {
							Intent openStartingPoint = new Intent("com.dateonedirection.grace.GAME");
							startActivity(openStartingPoint);
						} else {
							Intent openStartingPoint = new Intent("com.dateonedirection.grace.MAINACTIVITY");
							startActivity(openStartingPoint);
						}
					}
				}
			}
		};
		timer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the splash, including when the next screen opens, finishes it so Back does not
		// return here.
		finish();
	}
}
