/*
 * Lets the player pick one of nine pets: a grid of thumbnails leads to a swipeable page of large
 * pet images, each with a name field and a select button. Choosing a pet writes its 1-based ID,
 * the typed name and two flags to a Boyfriend object, then closes the screen. A ViewSwitcher
 * toggles between the grid (child 0) and a ViewFlipper of large pets (child 1), and the nested
 * gesture listener turns horizontal swipes on the flipper into page changes. Only one image set is
 * kept at a time: thumbnails load on first window focus, tapping one loads the large set and
 * clears the thumbnails, a back button does the reverse, and onStop clears both while onRestart
 * reloads the page on show. A click sound is loaded into a one-stream SoundPool and played only
 * while the stored Sound preference is on.
 */
package com.zenbeza.dateonedirection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for all eighteen select and back buttons and the touch listener for
 * the nine thumbnails, telling them apart by view ID.
 */
public class SelectPetActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	
	// SHARED PREFERENCES
	private String		filename = "MySharedPreferences";
	/**
	 * Opened in onCreate with mode 0, which is Context.MODE_PRIVATE; only the Sound flag is read
	 * from it here.
	 */
	SharedPreferences	userPrefs;

	// DECLARE VIEWS
	ViewFlipper		viewFlipper;
	/**
	 * Child 0 holds the thumbnail grid and child 1 holds the flipper of large pets; onRestart
	 * reads which one is showing to decide what to reload.
	 */
	ViewSwitcher	viewSwitcher;

	/**
	 * smallPets[i] is filled from iPetIcons[i] and largePets[i] from iPets[i], so view order, file
	 * order and the nine-slot size must stay aligned.
	 */
	ImageView[]	smallPets	= new ImageView[9];
	ImageView[]	largePets	= new ImageView[9];
	/**
	 * petName[i] belongs to the pet with ID i + 1; each select button reads the field for its own
	 * pet.
	 */
	EditText[]	petName		= new EditText[9];
	/**
	 * Fed every touch on the flipper and reports flings to MyGestureDetector.
	 */
	GestureDetector	gestureDetector;
	Button			bSelectPet1, bSelectPet2, bSelectPet3, bSelectPet4, bSelectPet5, bSelectPet6, bSelectPet7, bSelectPet8, bSelectPet9;
	Button			bBackPet1, bBackPet2, bBackPet3, bBackPet4, bBackPet5, bBackPet6, bBackPet7, bBackPet8, bBackPet9;
	

	// DECLARE VARIABLES
	boolean		loaded;
	/**
	 * Holds the 1-based pet ID of the last tapped thumbnail or pressed select button, starting at
	 * 0 in onCreate.
	 */
	int			intPetID;
	/**
	 * Receives the chosen pet's ID, name and flags when a select button is pressed.
	 */
	Boyfriend	theBoyfriend;
	/**
	 * Built once in onCreate and reused on every swipe.
	 */
	Animation	inFromRight, outToLeft, inFromLeft, outToRight;

	// SOUND FX
	SoundPool			soundPool;
	/**
	 * Maps the local key below to the ID that SoundPool.load returned.
	 */
	Map<Integer, Integer>	soundMap;
	boolean				soundon;
	/**
	 * A key into soundMap, not a SoundPool sound ID.
	 */
	final int			SOUND_BUTTON_PRESS_3 = 0;

	// DECLARE ALERT DIALOG
	AlertDialog.Builder	alertDialogBuilder;

	// POINTS AND ACHIEVEMENT
	String	strResultTitle		= new String();
	String	strResultMessage	= new String();
	
	//FILENAMES 
	String[] iPetIcons = {"terrierthumb.png","armadillothumb.png","frogthumb.png","chimpthumb.png",
			"pigthumb.png","bearthumb.png","catthumb.png","pugthumb.png","rexthumb.png"};	

	/**
	 * Large pet images in the same order as the thumbnails above, so index i names the same pet in
	 * both arrays.
	 */
	String[] iPets = {"terrier.png","armadillo.png","frog.png","chimp.png",
			"pig.png","bear.png","cat.png","pug.png","rex.png"};	
			
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before initialiseViewAndSound looks up views, or every
		// findViewById call returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpet);
		userPrefs = getSharedPreferences(filename, 0); 
		intPetID = 0;
		// Created once and used only by the select buttons in onClick.
		theBoyfriend = new Boyfriend(this);
		alertDialogBuilder = new AlertDialog.Builder(this);
	
		// Each slide moves one whole parent width along X and none along Y, over 500 ms with an
		// accelerating curve; inFromRight with outToLeft shows the next pet, inFromLeft with
		// outToRight the previous one.
		inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
				);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		outToLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
				);
		outToLeft.setDuration(500);
		outToLeft.setInterpolator(new AccelerateInterpolator());
		inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
				);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		outToRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
				);
		outToRight.setDuration(500);
		outToRight.setInterpolator(new AccelerateInterpolator());

		// DETERMINE WHETHER THE USER WANTS SOUND ON 		
		soundon = userPrefs.getBoolean("Sound", true);		

		// SETUP THE SOUND EFFECTS
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// At most one stream plays at a time; the last argument is the quality setting, which
		// SoundPool ignores.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();			
		
		// Must come after soundPool and soundMap are created, because it loads the click sound
		// into them right away.
		initialiseViewAndSound();
	
	}

	// ***************************************************
	// FUNCTION TO INITALIZE SOUNDS AND BUTTON AND IMAGE HANDLERS
	// ***************************************************
	private void initialiseViewAndSound()
	{

		// SoundPool.load runs asynchronously and returns an ID at once; that ID is stored under
		// the local key for every later play call.
		soundMap.put(SOUND_BUTTON_PRESS_3, soundPool.load(this, R.raw.buttonpress03, 1));
		
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher1);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipperPets);
		// The listener is an inner class so it can reach viewFlipper and the four animations
		// directly.
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		viewFlipper.setOnTouchListener(new View.OnTouchListener()
		
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returns false when the detector reports the event handled and true otherwise.
				return !gestureDetector.onTouchEvent(event);
			}
		});
		
		// PETS
		smallPets[0] = (ImageView) findViewById(R.id.imagePet1);
		// View IDs imagePet1 to imagePet9 sit at indexes 0 to 8; onTouch maps each ID to flipper
		// page N - 1.
		smallPets[1] = (ImageView) findViewById(R.id.imagePet2);
		smallPets[2] = (ImageView) findViewById(R.id.imagePet3);
		smallPets[3] = (ImageView) findViewById(R.id.imagePet4);
		smallPets[4] = (ImageView) findViewById(R.id.imagePet5);
		smallPets[5] = (ImageView) findViewById(R.id.imagePet6);
		smallPets[6] = (ImageView) findViewById(R.id.imagePet7);
		smallPets[7] = (ImageView) findViewById(R.id.imagePet8);
		smallPets[8] = (ImageView) findViewById(R.id.imagePet9);
		
		// Views iPet1 to iPet9 at indexes 0 to 8 receive the large images from loadPetImages.
		largePets[0] = (ImageView) findViewById(R.id.iPet1);
		largePets[1] = (ImageView) findViewById(R.id.iPet2);
		largePets[2] = (ImageView) findViewById(R.id.iPet3);
		largePets[3] = (ImageView) findViewById(R.id.iPet4);
		largePets[4] = (ImageView) findViewById(R.id.iPet5);
		largePets[5] = (ImageView) findViewById(R.id.iPet6);
		largePets[6] = (ImageView) findViewById(R.id.iPet7);
		largePets[7] = (ImageView) findViewById(R.id.iPet8);
		largePets[8] = (ImageView) findViewById(R.id.iPet9);

	
		
		// Thumbnails use touch, not click, so onTouch reacts on the first finger-down instead of
		// waiting for release.
		smallPets[0].setOnTouchListener(this);

		smallPets[1].setOnTouchListener(this);

		smallPets[2].setOnTouchListener(this);

		smallPets[3].setOnTouchListener(this);

		smallPets[4].setOnTouchListener(this);

		smallPets[5].setOnTouchListener(this);

		smallPets[6].setOnTouchListener(this);

		smallPets[7].setOnTouchListener(this);

		smallPets[8].setOnTouchListener(this);

		// SELECT BUTTONS
		bSelectPet1 = (Button) findViewById(R.id.buttonSelectPet1);
		// Select button N records pet ID N and reads petName[N - 1].
		bSelectPet2 = (Button) findViewById(R.id.buttonSelectPet2);
		bSelectPet3 = (Button) findViewById(R.id.buttonSelectPet3);
		bSelectPet4 = (Button) findViewById(R.id.buttonSelectPet4);
		bSelectPet5 = (Button) findViewById(R.id.buttonSelectPet5);
		bSelectPet6 = (Button) findViewById(R.id.buttonSelectPet6);
		bSelectPet7 = (Button) findViewById(R.id.buttonSelectPet7);
		bSelectPet8 = (Button) findViewById(R.id.buttonSelectPet8);
		bSelectPet9 = (Button) findViewById(R.id.buttonSelectPet9);

		// All select buttons share onClick, which switches on the view ID.
		bSelectPet1.setOnClickListener(this);
		bSelectPet2.setOnClickListener(this);
		bSelectPet3.setOnClickListener(this);
		bSelectPet4.setOnClickListener(this);
		bSelectPet5.setOnClickListener(this);
		bSelectPet6.setOnClickListener(this);
		bSelectPet7.setOnClickListener(this);
		bSelectPet8.setOnClickListener(this);
		bSelectPet9.setOnClickListener(this);
		
		// BACK BUTTONS
		bBackPet1 = (Button) findViewById(R.id.buttonBackPet1);
		// Back buttons return from the large-pet pages to the thumbnail grid.
		bBackPet2 = (Button) findViewById(R.id.buttonBackPet2);
		bBackPet3 = (Button) findViewById(R.id.buttonBackPet3);
		bBackPet4 = (Button) findViewById(R.id.buttonBackPet4);
		bBackPet5 = (Button) findViewById(R.id.buttonBackPet5);
		bBackPet6 = (Button) findViewById(R.id.buttonBackPet6);
		bBackPet7 = (Button) findViewById(R.id.buttonBackPet7);
		bBackPet8 = (Button) findViewById(R.id.buttonBackPet8);
		bBackPet9 = (Button) findViewById(R.id.buttonBackPet9);

		// Every back button takes the same path in onClick, whichever pet page is showing.
		bBackPet1.setOnClickListener(this);
		bBackPet2.setOnClickListener(this);
		bBackPet3.setOnClickListener(this);
		bBackPet4.setOnClickListener(this);
		bBackPet5.setOnClickListener(this);
		bBackPet6.setOnClickListener(this);
		bBackPet7.setOnClickListener(this);
		bBackPet8.setOnClickListener(this);
		bBackPet9.setOnClickListener(this);
		
	
		// Name fields are read only when a select button is pressed.
		petName[0] = (EditText) findViewById(R.id.editText1);
		petName[1] = (EditText) findViewById(R.id.editText2);
		petName[2] = (EditText) findViewById(R.id.editText3);
		petName[3] = (EditText) findViewById(R.id.editText4);
		petName[4] = (EditText) findViewById(R.id.editText5);
		petName[5] = (EditText) findViewById(R.id.editText6);
		petName[6] = (EditText) findViewById(R.id.editText7);
		petName[7] = (EditText) findViewById(R.id.editText8);
		petName[8] = (EditText) findViewById(R.id.editText9);
		
		Typeface mfnTypeface;
		// The typeface is created once and shared by all nine name fields instead of being loaded
		// per field.
		mfnTypeface = Typeface.createFromAsset(getAssets(), "fonts/markerfeltnormal.ttf");
		for(int i = 0; i < petName.length; i++)
		{
			petName[i].setTypeface(mfnTypeface);
		}
		
	}
	
	// *****************************************************************
	// LOAD THE PET THUMBNAILS THE FIRST TIME THE WINDOW GETS FOCUS
	// ****************************************************************
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus changes fire on both gain and loss; the flag makes only the first one load the
		// thumbnails, once the window is showing.
		if (!loaded) {
			loaded = true;	
			loadPetButtons();
		}
		// Called after loading, so the thumbnails are set before the framework handles the focus
		// change.
		super.onWindowFocusChanged(hasFocus);
	}
	
	// **************************************************************
	// FUNCTION TO LOAD IN THE BUTTONS FOR ALL OF THE PET SELECTIONS
	// *************************************************************
	
	private void loadPetButtons(){
	
		// USE ASSETMANAGER TO FETCH BITMAPS
		AssetManager assets = this.getAssets();
		
		// The same 120 by 120 bounds go to MyImageUtils.getScaledDrawable for every thumbnail.
		int requiredHeight			= 120;
		int requiredWidth 		= 120;
		int mWidth, mHeight;
		InputStream iStream = null;  
		BitmapDrawable bmpD;	
		try
		{
			// Runs once per thumbnail view, nine times, pairing each view with the icon file at
			// the same index.
			for(int i = 0; i < smallPets.length; i++)
			{
				// Opens the file from the app's assets folder by the plain file name.
				iStream = assets.open(iPetIcons[i]);
			
				mWidth 			= requiredWidth;
				mHeight			= requiredHeight;		
				bmpD 			= MyImageUtils.getScaledDrawable(iStream,  
													mWidth, 
													mHeight);
				smallPets[i].setImageDrawable(bmpD);
				// Closes the stream once its image is set, so nine streams are never open
				// together.
				iStream.close();
			}
  			
		}
		// NO FILE READ - THIS SHOULD RARELY HAPPEN
		catch (IOException e)
		{
			// One failed file closes the whole screen; thumbnails already set before the failure
			// are kept until then.
			finish();
		}
	}
	
	// **************************************************************
	// FUNCTION TO LOAD IN THE LARGE IMAGES FOR ALL OF THE PETS
	// *************************************************************
	
	private void loadPetImages()
	{
		
		// USE ASSETMANAGER TO FETCH BITMAPS
		AssetManager assets = this.getAssets();
		
		// Large images load only when a thumbnail is tapped or their page comes back after a stop,
		// and the back buttons clear them again, so only one full set is held at a time.
		int requiredHeight		= 150;
		// Large images use 150 by 150 bounds instead of the thumbnails' 120.
		int requiredWidth		= 150;
		int mWidth, mHeight;
		InputStream iStream = null;  
		BitmapDrawable bmpD;	
		try
		{
			// Loads all nine large images at once, so swiping to any page finds its image already
			// set.
			for(int i = 0; i < largePets.length; i++)
			{
					// Reads iPets[i], which must name the same pet as iPetIcons[i].
					iStream = assets.open(iPets[i]);
				
					mWidth 				= requiredWidth;
					mHeight				= requiredHeight;		
					bmpD 				= MyImageUtils.getScaledDrawable(iStream,  
														mWidth, 
														mHeight);
					largePets[i].setImageDrawable(bmpD);
					// Closed before the next file opens, as in loadPetButtons.
					iStream.close();
			}
  			
		}
		// NO FILE READ - THIS SHOULD RARELY HAPPEN
		catch (IOException e)
		{
			// A read failure ends the screen as the thumbnail loader does.
			finish();
		}

	}

	// ***********************************************************
	// DEFAULT ANDROID ACTIVITY MANAGEMENT FUNCTIONS START/STOP
	// ***********************************************************
	@Override
	protected void onStart()
	{
		super.onStart();
		// Starts an analytics session here; onStop ends it, so each visible period counts as one
		// session.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}

	@Override
	protected void onRestart()
	{
		// The switcher page, not a saved flag, decides which image set returns.
		super.onRestart();
		// onStop freed the images, so the page that shows gets its own back.
		if (viewSwitcher.getDisplayedChild() == 0)
			loadPetButtons();
		else
			loadPetImages();
	}

	// ********************************************************************
	// DEFAULT ANDROID ACTIVITY LIFECYCLE FUNCTION ONSTOP
	// ********************************************************************
	@Override
	protected void onStop()
	{
		// Called before the images are cleared, so clearing happens after the framework's stop
		// work.
		super.onStop();
		// Image memory is released whenever the screen stops; onRestart loads the shown page's
		// images again.
		FlurryAgent.onEndSession(this);
		
		// Both sets are cleared, since either page may be showing when the screen stops.
		MyImageUtils.cleanImageView(largePets);
		MyImageUtils.cleanImageView(smallPets);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the pool and the click sound loaded in initialiseViewAndSound; nothing plays from
		// it afterward.
		soundPool.release();
	}


	// *********************************************************************
	// FUNCTION TO HANDLE ONCLICK EVENTS FOR ALL BUTTONS ON THIS ACTIVITY 
	// *********************************************************************
	@Override
	public void onClick(View v)
	{
		// Nine back IDs share one branch, while each select ID has its own case.
		switch (v.getId())
		{
		
		case R.id.buttonBackPet1:			
		case R.id.buttonBackPet2:			
		case R.id.buttonBackPet3:			
		case R.id.buttonBackPet4:			
		case R.id.buttonBackPet5:			
		case R.id.buttonBackPet6:			
		case R.id.buttonBackPet7:			
		case R.id.buttonBackPet8:			
		case R.id.buttonBackPet9:			
			// Thumbnails load before the grid is shown so it never appears blank, and the large
			// images are cleared only after the switch hides them.
			loadPetButtons();
			viewSwitcher.setDisplayedChild(0);
			MyImageUtils.cleanImageView(largePets);
			break;
			
		case R.id.buttonSelectPet1:
			// BUTTON SOUND
			if (soundon)
			{
				// Arguments are the sound ID, full left and right volume, priority 1, no loop and
				// normal rate 1f.
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
			}
			// Button number equals pet ID; for example buttonSelectPet3 gives ID 3 and takes the
			// name from petName[2].
			intPetID = 1;
			theBoyfriend.setPetID(1);
			theBoyfriend.setHasPet(true);
			theBoyfriend.setPetNew(true);
			// The text goes over as typed, so a blank field gives an empty name.
			theBoyfriend.setPetName(petName[0].getText().toString());
			// Closes the screen right after recording the choice; the break below ends the switch.
			finish();
			
		
			break;
			
		case R.id.buttonSelectPet2:
			// BUTTON SOUND
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
			}
			
			// Same steps as pet 1, with ID 2 and petName[1].
			intPetID = 2;
			theBoyfriend.setPetID(2);
			theBoyfriend.setHasPet(true);
			theBoyfriend.setPetNew(true);
			theBoyfriend.setPetName(petName[1].getText().toString());
			finish();
			
		
			break;
			
		case R.id.buttonSelectPet3:
			// BUTTON SOUND
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
			}
			// Same steps with ID 3 and petName[2].
			intPetID = 3;
			theBoyfriend.setPetID(3);
			theBoyfriend.setHasPet(true);
			theBoyfriend.setPetNew(true);
			theBoyfriend.setPetName(petName[2].getText().toString());
			finish();
			
		
			break;
			
		case R.id.buttonSelectPet4:
			// BUTTON SOUND
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
			}
			// Same steps with ID 4 and petName[3].
			intPetID = 4;
			theBoyfriend.setPetID(4);
			theBoyfriend.setHasPet(true);
			theBoyfriend.setPetNew(true);
			theBoyfriend.setPetName(petName[3].getText().toString());
			finish();
			
		
			break;
			
		case R.id.buttonSelectPet5:
			// BUTTON SOUND
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
			}
			// Same steps with ID 5 and petName[4].
			intPetID = 5;
			theBoyfriend.setPetID(5);
			theBoyfriend.setHasPet(true);
			theBoyfriend.setPetNew(true);
			theBoyfriend.setPetName(petName[4].getText().toString());
			finish();
			
		
			break;
			
		case R.id.buttonSelectPet6:
			// BUTTON SOUND
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
			}
			// Same steps with ID 6 and petName[5].
			intPetID = 6;
			theBoyfriend.setPetID(6);
			theBoyfriend.setHasPet(true);
			theBoyfriend.setPetNew(true);
			theBoyfriend.setPetName(petName[5].getText().toString());
			finish();
			
		
			break;
		case R.id.buttonSelectPet7:
			// BUTTON SOUND
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
			}
			// Same steps with ID 7 and petName[6].
			intPetID = 7;
			theBoyfriend.setPetID(7);
			theBoyfriend.setHasPet(true);
			theBoyfriend.setPetNew(true);
			theBoyfriend.setPetName(petName[6].getText().toString());
			finish();
			
		
			break;
			
		case R.id.buttonSelectPet8:
			// BUTTON SOUND
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
			}
			// Same steps with ID 8 and petName[7].
			intPetID = 8;
			theBoyfriend.setPetID(8);
			theBoyfriend.setHasPet(true);
			theBoyfriend.setPetNew(true);
			theBoyfriend.setPetName(petName[7].getText().toString());
			finish();
			
		
			break;
			
		case R.id.buttonSelectPet9:
			// BUTTON SOUND
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
			}
			// Same steps with ID 9 and petName[8], the last field.
			intPetID = 9;
			theBoyfriend.setPetID(9);
			theBoyfriend.setHasPet(true);
			theBoyfriend.setPetNew(true);
			theBoyfriend.setPetName(petName[8].getText().toString());
			finish();
			
		
			break;
			
		}
	}
	
	// ***********************************************************************
	// FUNCTION TO HANDLE TOUCH EVENTS FOR ALL IMAGES ON THIS ACTIVITY 
	// **********************************************************************
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only ACTION_DOWN does anything; move and up events fall through and are still consumed
		// by the return below.
		switch (event.getAction())
		{
		
		case MotionEvent.ACTION_DOWN:
			
			switch (v.getId())
			{
				case R.id.imagePet1:
					
					// BUTTON SOUND
					if (soundon)
					{
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					// Large images load before the switch to page 1 so the flipper never shows
					// empty views.
					loadPetImages();
					viewSwitcher.setDisplayedChild(1);
					intPetID = 1;
					// Thumbnail N opens flipper page N - 1, here page 0; ID and page must move
					// together if pets are reordered.
					viewFlipper.setDisplayedChild(0);
					// Thumbnails are cleared only after the grid is hidden; a back button reloads
					// them.
					MyImageUtils.cleanImageView(smallPets);
					break;
				case R.id.imagePet2:
					
					// BUTTON SOUND
					if (soundon)
					{
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					loadPetImages();
					viewSwitcher.setDisplayedChild(1);
					intPetID = 2;
					// Thumbnail 2 opens page 1.
					viewFlipper.setDisplayedChild(1);
					MyImageUtils.cleanImageView(smallPets);
					break;	
				case R.id.imagePet3:
					
					// BUTTON SOUND
					if (soundon)
					{
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					loadPetImages();
					viewSwitcher.setDisplayedChild(1);
					intPetID = 3;
					// Thumbnail 3 opens page 2.
					viewFlipper.setDisplayedChild(2);
					MyImageUtils.cleanImageView(smallPets);
					break;
				case R.id.imagePet4:
					
					// BUTTON SOUND
					if (soundon)
					{
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					loadPetImages();
					viewSwitcher.setDisplayedChild(1);
					intPetID = 4;
					// Thumbnail 4 opens page 3.
					viewFlipper.setDisplayedChild(3);
					MyImageUtils.cleanImageView(smallPets);
					break;	
				case R.id.imagePet5:
					
					// BUTTON SOUND
					if (soundon)
					{
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					loadPetImages();
					viewSwitcher.setDisplayedChild(1);
					intPetID = 5;
					// Thumbnail 5 opens page 4.
					viewFlipper.setDisplayedChild(4);
					MyImageUtils.cleanImageView(smallPets);
					break;
				
				case R.id.imagePet6:
					
					// BUTTON SOUND
					if (soundon)
					{
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					loadPetImages();
					viewSwitcher.setDisplayedChild(1);
					intPetID = 6;
					// Thumbnail 6 opens page 5.
					viewFlipper.setDisplayedChild(5);
					MyImageUtils.cleanImageView(smallPets);
					break;
				case R.id.imagePet7:
					
					// BUTTON SOUND
					if (soundon)
					{
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					loadPetImages();
					viewSwitcher.setDisplayedChild(1);
					intPetID = 7;
					// Thumbnail 7 opens page 6.
					viewFlipper.setDisplayedChild(6);
					MyImageUtils.cleanImageView(smallPets);
					break;	
				case R.id.imagePet8:
					
					// BUTTON SOUND
					if (soundon)
					{
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					loadPetImages();
					viewSwitcher.setDisplayedChild(1);
					intPetID = 8;
					// Thumbnail 8 opens page 7.
					viewFlipper.setDisplayedChild(7);
					MyImageUtils.cleanImageView(smallPets);
					break;	
				case R.id.imagePet9:
					
					// BUTTON SOUND
					if (soundon)
					{
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					loadPetImages();
					viewSwitcher.setDisplayedChild(1);
					intPetID = 9;
					// Thumbnail 9 opens page 8, the last flipper page.
					viewFlipper.setDisplayedChild(8);
					MyImageUtils.cleanImageView(smallPets);
					break;	
				
			}
			
		}
		// EVENT IS ALWAYS CONSUMED
		return true;
	}
	
	// ********************************************************
	// NESTED CLASS TO HANDLE SWIPE GESTURES
	// ********************************************************
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Distances are in pixels and the speed limit in pixels per second, matching MotionEvent
		 * coordinates and fling velocity.
		 */
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// A swipe that drifts more than 250 pixels up or down is ignored as not horizontal.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// For example, going from x 400 to x 200 at 800 pixels per second moves 200 to the
				// left, past both limits, so the next pet slides in from the right.
				viewFlipper.setInAnimation(inFromRight);
				viewFlipper.setOutAnimation(outToLeft);
				viewFlipper.showNext();
				
			}
			// left to right swipe
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// Going from x 200 to x 400 at the same speed shows the previous pet; showNext and
				// showPrevious wrap around at the ends of the flipper.
				viewFlipper.setInAnimation(inFromLeft);
				viewFlipper.setOutAnimation(outToRight);
				viewFlipper.showPrevious();
			}
			// The base listener's onFling returns false, so this returns false whether or not the
			// page changed.
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	
}
