/*
 * Checks under Robolectric that each of the three game menus gives every button a bitmap
 * background, and that tapping a button starts that game's action and finishes the menu. The three
 * tests pass parallel arrays of button ids and action suffixes to one shared helper, which walks
 * them index by index.
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The flirt, date and romance menus: each button shows its menu image and starts its game. */
@RunWith(RobolectricTestRunner.class)
public class GameMenusTest {

	/** Opens the menu fresh for each button, checks its image, taps it and checks the game it starts. */
	private void checkMenu(Class<? extends Activity> menu, int[] buttons, String[] actions) {
		// buttons and actions are parallel arrays: entry i of one pairs with entry i of the other,
		// so both must have the same length.
		for (int i = 0; i < buttons.length; i++) {
			// A fresh activity is built for each button, because the tap finishes the menu and
			// leaves it no use for the next button.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(menu).setup();
			Activity a = c.get();
			c.windowFocusChanged(true);
			Button b = (Button) a.findViewById(buttons[i]);
			assertTrue(b.getBackground() instanceof BitmapDrawable);
			b.performClick();
			assertEquals("com.dateonedirection.grace." + actions[i], shadowOf(a).getNextStartedActivity().getAction());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void flirtMenuStartsWinkHugKiss() {
		checkMenu(FlirtGames.class, new int[] {R.id.imgbWink, R.id.bHug, R.id.bKiss},
				new String[] {"WINKACTIVITY", "HUGACTIVITY", "KISSACTIVITY"});
	}

	@Test
	public void dateMenuStartsCoffeeMovieDinner() {
		checkMenu(DateGames.class, new int[] {R.id.bCoffee, R.id.bMovie, R.id.bDinner},
				new String[] {"COFFEEACTIVITY", "MOVIEACTIVITY", "DINNERACTIVITY"});
	}

	@Test
	public void romanceMenuStartsBreakfastPicnicBath() {
		checkMenu(RomanceGames.class, new int[] {R.id.bBreakfast, R.id.bPicnic, R.id.bBath},
				new String[] {"BREAKFASTACTIVITY", "PICNICACTIVITY", "BATHACTIVITY"});
	}
}
