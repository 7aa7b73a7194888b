/*
 * Robolectric test that builds the wedding screen from an action intent, checks its rendered text
 * holds the just-married line, then checks that back finishes the activity.
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

/** The wedding screen shows the couple and its line; back leaves it for the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MarriageActivityTest {

	@Test
	public void showsTheWeddingAndBackLeavesIt() {
		MarriageActivity wedding = Robolectric.buildActivity(MarriageActivity.class,
				new Intent("com.dateonedirection.grace.MARRIAGEACTIVITY")).setup().get();
		String text = ShadowView.innerText(wedding.getWindow().getDecorView());
		assertTrue(text.contains(wedding.getString(R.string.just_married)));
		// The couple container must hold exactly two children, so adding or removing a view in
		// that layout breaks this count.
		assertEquals(2, ((android.view.ViewGroup) wedding.findViewById(R.id.llCouple)).getChildCount());
		wedding.onBackPressed();
		assertTrue(wedding.isFinishing());
	}
}
