package com.zenbeza.dateonedirection;

import android.app.Activity;
import android.os.Bundle;

/**
 * The wedding, started by MainActivity at level 5: the two of them and a line of text. Back
 * returns to the main screen, which then shows its level 5 congratulation.
 */
public class MarriageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing else is set up here, so Back's default finish is what returns to the main
		// screen.
		setContentView(R.layout.marriage);
	}
}
