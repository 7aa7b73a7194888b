/*
 * Robolectric tests for choosing the boyfriend's pet. A ViewSwitcher holds nine thumbnails (child
 * 0) and the pet pages (child 1), and a ViewFlipper shows pages 0 to 8. Each page has a name field
 * and select and back buttons. setUp stores boyfriend ID 1 before the screen is built. Selecting
 * writes the pet's ID, name and new flag to that boyfriend and finishes the screen; browsing and
 * backing out write nothing.
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelectPetActivityTest {
	SelectPetActivity activity;
	Boyfriend boyfriend;

	@Before
	public void setUp() {
		// Created on the application context so its getters read back what the screen stored.
		boyfriend = new Boyfriend(RuntimeEnvironment.getApplication());
		// Set before the activity is built; the first test checks that a pet choice leaves this ID
		// unchanged.
		boyfriend.setID(1);
		activity = Robolectric.buildActivity(SelectPetActivity.class).setup().get();
	}

	void touch(int id) {
		long t = SystemClock.uptimeMillis();
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	int page() {
		return ((ViewFlipper) activity.findViewById(R.id.viewFlipperPets)).getDisplayedChild();
	}

	int switcher() {
		return ((ViewSwitcher) activity.findViewById(R.id.viewSwitcher1)).getDisplayedChild();
	}

	@Test
	public void choosingANamedPetSavesItOnTheBoyfriendAndGoesBack() {
		touch(R.id.imagePet1);
		swipe(false); // right from the terrier wraps round to rex
		assertEquals(8, page());
		((EditText) activity.findViewById(R.id.editText9)).setText("Rex");
		activity.findViewById(R.id.buttonSelectPet9).performClick();

		assertTrue(boyfriend.hasPet());
		// Page 8 is pet ID 9: IDs run one above the page index.
		assertEquals(9, boyfriend.getPetID());
		assertEquals("Rex", boyfriend.getPetName());
		assertTrue(boyfriend.isPetNew());
		assertEquals(1, boyfriend.getID());
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity()); // main is below, finish returns to it
	}

	@Test
	public void anEmptyNameIsSavedAsEmpty() {
		touch(R.id.imagePet2);
		// With no text typed, the saved name is the empty string, not null.
		activity.findViewById(R.id.buttonSelectPet2).performClick();

		assertEquals(2, boyfriend.getPetID());
		assertEquals("", boyfriend.getPetName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void thumbnailsOpenTheirPageBackReturnsAndSwipesWrap() {
		int[] thumbs = {R.id.imagePet1, R.id.imagePet2, R.id.imagePet3, R.id.imagePet4, R.id.imagePet5,
				R.id.imagePet6, R.id.imagePet7, R.id.imagePet8, R.id.imagePet9};
		int[] backs = {R.id.buttonBackPet1, R.id.buttonBackPet2, R.id.buttonBackPet3, R.id.buttonBackPet4,
				R.id.buttonBackPet5, R.id.buttonBackPet6, R.id.buttonBackPet7, R.id.buttonBackPet8, R.id.buttonBackPet9};
		// Thumbnail i opens page i with its back button shown, and back returns to the grid.
		for (int i = 0; i < thumbs.length; i++) {
			touch(thumbs[i]);
			assertEquals(1, switcher());
			assertEquals(i, page());
			assertTrue(activity.findViewById(backs[i]).isShown());
			activity.findViewById(backs[i]).performClick();
			assertEquals(0, switcher());
		}
		// Opening and closing every page stores no pet.
		assertFalse(boyfriend.hasPet());

		// Thumbnail 8 is page 7; one left swipe reaches page 8 and the second wraps to 0.
		touch(R.id.imagePet8);
		swipe(true);
		swipe(true); // left from rex wraps round to the terrier
		assertEquals(0, page());
	}

	@Test
	public void comingBackShowsTheThumbnailsOrThePetPageAgain() {
		ActivityController<SelectPetActivity> c = Robolectric.buildActivity(SelectPetActivity.class).setup();
		activity = c.get();
		// Focus is given once before the first stop, as a real window would have it.
		c.windowFocusChanged(true);
		c.pause().stop().restart().resume().windowFocusChanged(true);
		// A round trip on the grid must leave the thumbnails with their images set.
		assertNotNull(((ImageView) activity.findViewById(R.id.imagePet1)).getDrawable());

		touch(R.id.imagePet3);
		c.pause().stop().restart().resume().windowFocusChanged(true);
		// A round trip on a pet page must leave that page's image set.
		assertNotNull(((ImageView) activity.findViewById(R.id.iPet3)).getDrawable());
	}

	/**
	 * Drags across the flipper in three events 20 ms apart, from x 300 to 20 for left and 20 to
	 * 300 for right. A left swipe moves to the next page and a right one to the previous, both
	 * wrapping.
	 */
	void swipe(boolean left) {
		View flipper = activity.findViewById(R.id.viewFlipperPets);
		float y = 100, x0 = left ? 300 : 20, x1 = left ? 20 : 300;
		long t = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y, 0));
	}
}
