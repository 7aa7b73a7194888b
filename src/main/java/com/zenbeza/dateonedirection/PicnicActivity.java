/*
 * Runs a timed sandwich-building minigame. Fillings scroll past in a strip, and each tap on the
 * blanket button picks whatever filling sits under the pick box, which counts only if it is the
 * next one the current stack expects. Play begins on the first window focus (scaling, image
 * loading, an optional instructions dialog). A 60-second CountDownTimer and clock-hand animation
 * then run while makeSandwich, updateScore, addToSandwich and sandwichScore cycle through up to
 * three sandwiches of 3, 4 and 5 fillings plus a bread top. Shared fields such as level,
 * numFillings, images, sandwich and the Handler link these steps; most delayed work goes through
 * that Handler, so clearing it stops scrolling and every pending step at once. The run ends in
 * gameOverScore, which reports to MainActivity after the ad step, or in gameOverWinBack, which
 * reports to GetBackActivity, depending on the winback intent extra.
 */
package com.zenbeza.dateonedirection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.vanteon.uiscaling.UIScaler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PicnicActivity extends MiniGame implements View.OnTouchListener 
{
	private String filename = "MySharedPreferences";// - Name of prefs file
	SharedPreferences userPrefs;						//User profile
	SharedPreferences.Editor editor;					//Preference editing
	AlertDialog.Builder alertDialogBuilder;				//Dialog
	/**
	 * Read from Hints_Picnic; choosing the hints-off option in the instructions dialog stores
	 * false there, so later runs go straight to play.
	 */
	boolean textHints;									//Flag for text hints
	/**
	 * Read from the shared Sound preference; every soundPool.play call below is gated on it.
	 */
	boolean soundon;
	
	CountDownTimer timer;								//Timer
	ObjectAnimator animClock;							//Clock hand animation
	RelativeLayout rlBackground, rlBox;					//Relative Layouts
	ImageView imgClockHand, imgMan, imgWoman, imgDroppedFilling, imgBase, imgRating, imgBlanket, imgSkip;				
	ImageButton imgButtonBlanket;
	ImageView imgLeftArrow, imgRightArrow, imgTapArrow, imgBox;						
	/**
	 * level runs 1 to 3 while sandwiches are built and reaches 4 after the last one; size is the
	 * piece count of the current sandwich, fillings plus bread top; numFillings is the index of
	 * the next expected piece; droppedFillings counts misses on the current sandwich.
	 */
	int level, size, dropHeight, numFillings, droppedFillings;
	final int INT_ROMANCE = 3;							//Game id reported to MainActivity
	/**
	 * Multipliers applied to attributes[0] and attributes[3] by result band: epic fail flips the
	 * sign, fail halves and flips it, epic win adds half.
	 */
	final float FLT_EPIC_FAIL = -1.0f;
	final float FLT_FAIL = -0.5f;
	final float FLT_EPIC_WIN = 1.5f;
	/**
	 * Sum of per-sandwich percentages, so at most 300 when all three sandwiches are perfect with
	 * no drops.
	 */
	float score;										//Accumulated score
	/**
	 * Result band 1 to 4, set by gameOverScore or gameOverWinBack; 0 until one of them runs.
	 */
	int intResult;
	
	/**
	 * images holds the waiting stack of the current sandwich, bottom filling at index 0 and bread
	 * top at the last index; newImages holds the pieces already dropped onto the base, so
	 * removeSandwich can take them off the layout.
	 */
	List<ImageView> images = new ArrayList<ImageView>();
	List<ImageView> newImages = new ArrayList<ImageView>();
	/**
	 * Indexed by filling id 0 to 7, the same ids fillingsID shuffles and that are stored as view
	 * tags.
	 */
	int fillings[] = {R.drawable.filling1,  
					  R.drawable.filling2, 
					  R.drawable.filling3,
					  R.drawable.filling4,
					  R.drawable.filling5,
					  R.drawable.filling6,
					  R.drawable.filling7,
					  R.drawable.filling8};
	
	/**
	 * Indexed by result band minus one, from the lowest rating to the highest.
	 */
	int ratings[] = {R.drawable.ratingrubbish,
					 R.drawable.ratingsloppy,
					 R.drawable.ratingnice,
					 R.drawable.ratingperfect};
	
	/**
	 * Player images for a poor, neutral and good reaction; sandwichScore picks one by band and
	 * animateResult's delayed reset restores the neutral one.
	 */
	int players[] = {R.drawable.playerpicnicbad,
					 R.drawable.playerpicnicnormal,
					 R.drawable.playerpicnicgood};
	
	/**
	 * Filling ids of the current sandwich in stacking order, ending with 8 for the bread top. 8 is
	 * never used as an index into fillings, because the strip draws only from the first size-1
	 * entries and numFillings is reset before reaching the last one.
	 */
	List<Integer> sandwich = new ArrayList<Integer>();
	Random rand = new Random();
	Rect boundsBread;
	float sandwichAccuracy;
	RelativeLayout.LayoutParams layoutParams;
	ObjectAnimator anim;
	/**
	 * Delay in milliseconds between scroll steps; it starts at 55 and drops by 10 after the first
	 * and the second sandwich, so the strip speeds up to 45 and then 35.
	 */
	int interval;
	/**
	 * Largest scroll offset of the strip, measured after layout in displaySandwich; 0 until then.
	 */
	int scrollMax;
	Runnable scrollFillings;
	int scrollPos; 
	float moveY;
	/**
	 * Screen x bounds of the bread base, used to decide whether a picked filling lands on it.
	 */
	int baseLeft;
	int baseRight;
	AlphaAnimation fadeOut;
	AlphaAnimation fadeIn;
	Thread scrollSandwich;
	/**
	 * True until the first makeSandwich call starts the self-reposting scroll runnable, so that
	 * runnable is started once per activity.
	 */
	boolean startScroller;
	/**
	 * Values reported to MainActivity; only indexes 0 and 3 are scaled by the result multipliers,
	 * e.g. 10 and 15 become 15 and 22.5 on an epic win.
	 */
	float[] attributes = {10f,0,0,15f,0,0};
	/**
	 * Target y of each stack slot, six entries for the largest sandwich; slot i sits one piece
	 * height above slot i-1.
	 */
	float[] fillingsY = { 0, 0, 0, 0, 0, 0 };
	float intFillingX;
	float intFillingY;
	AnimationDrawable boyAnim;
	SoundPool soundPool;
	/**
	 * Maps the SOUND_ keys below to the sample ids SoundPool.load returns.
	 */
	Map<Integer, Integer> soundMap;
	final int SOUND_POSITIVE = 0;
	final int SOUND_NEGATIVE1 = 1;
	final int SOUND_NEGATIVE2 = 2;
	final int SOUND_MINIWIN = 3;
	final int SOUND_MINIFAIL = 4;
	final int SOUND_WIN = 5;
	final int SOUND_FAIL = 6;
	final int SOUND_EPICWIN = 7;
	final int SOUND_EPICFAIL = 8;
	Handler handler;										//Animation handler
	HorizontalScrollView horizontalScrollview;
	LinearLayout horizontalScrollviewLayout;
	/**
	 * Filling ids 0 to 7, shuffled before each sandwich so its fillings are distinct.
	 */
	ArrayList<Integer> fillingsID;
	LinearLayout.LayoutParams params;
	/**
	 * Set from the winback intent extra in onStart; it chooses which game-over routine runs.
	 */
	boolean winBackGame;
	/**
	 * Guards the one-time scaling and game start in onWindowFocusChanged, which is called again on
	 * every later focus change.
	 */
	boolean scalingComplete = false;

	/**
	 * Prepares preferences, sounds, views and the timer but starts no play; play starts from
	 * onWindowFocusChanged once views have real sizes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picnic);
		userPrefs = getSharedPreferences(filename, 0);
		editor = userPrefs.edit();
		textHints = userPrefs.getBoolean("Hints_Picnic", true);	
		soundon = userPrefs.getBoolean("Sound", true);
		//Allow volume control, even when silent/vibrate mode
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);	
		//Initialise SoundPool and Mapping of sound Id's to load
		soundPool = new SoundPool(1,  AudioManager.STREAM_MUSIC,  0);
		soundMap = new HashMap<Integer, Integer>();
		// Must come after soundPool and soundMap exist, since it loads sounds into both.
		initialiseViewAndSound();
		
		//Set touch listeners
		imgButtonBlanket.setOnTouchListener(this);
		imgSkip.setOnTouchListener(this);
		
		level = 1;
		size = 0;
		sandwichAccuracy = 0f;
		dropHeight = 0;
		numFillings = 0;
		droppedFillings = 0;
		score = 0f;
		intResult = 0;
		// First scroll delay in milliseconds.
		interval = 55;
		startScroller = true;
		scrollMax = 0;
		winBackGame = false;
		boyAnim = new AnimationDrawable();
		fadeOut = new AlphaAnimation(1.0f, 0f);
		fadeOut.setFillAfter(true);
		fadeOut.setDuration(2000L);
		fadeIn = new AlphaAnimation(0f, 1.0f);
		fadeIn.setFillAfter(true);
		fadeIn.setDuration(2000L);
		fillingsID = new ArrayList<Integer>(Arrays.asList(0,1,2,3,4,5,6,7));
		params = new LinearLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 
				  LayoutParams.WRAP_CONTENT));
		params.setMargins(50, 0, 50, 0);
		
		
		handler = new Handler();
		// Same 60-second span as the timer below, so one full turn of the hand marks the time
		// limit.
		animClock = ObjectAnimator.ofFloat(imgClockHand, "rotation", 0, 360).setDuration(60000L);
		
		//Timer set up to post to handler to update the UI
				timer = new CountDownTimer(60000, 1000) 
				{
					// Only onFinish matters; ticks are ignored.
					public void onTick(long millisUntilFinished) 
					{}

					public void onFinish() 
					{
						handler.post(new Runnable() 
						{
							@Override
							public void run() 
							{
								// A disabled view gets no further touch-listener calls, so a skip
								// can't start a second ending once time has run out.
								imgSkip.setEnabled(false);
								if (winBackGame)
								{
									gameOverWinBack();
								}
								else
								{	gameOverScore();
								}
							}
						});
					}
				};
		alertDialogBuilder = new AlertDialog.Builder(this);
	}

	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		//Check whether this game was started as a win-back game
		if (getIntent().getBooleanExtra("winback", false))
		{
			winBackGame = true;
			// Removing the extra keeps a later onStart on the same intent from reading it again;
			// winBackGame stays set for the activity's life.
			getIntent().removeExtra("winback");
		}
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
    	// Cancelling the timer and clearing the handler keep any onFinish or delayed step from
    	// touching released sounds or unbound views after teardown.
    	timer.cancel();
    	handler.removeCallbacksAndMessages(null);
    	soundPool.release();
    	soundPool = null;
    	UIScaler.unbindDrawables(findViewById(R.id.rlPicnicBkgnd));
    	
	}
	
	//Confirm skipping the game before leaving
	public void onBackPressed() 
	{ 
				//Stop the timer and animations
				timer.cancel();
				// Clearing the handler also stops the filling strip, because its scroll runnable
				// reposts itself through this same handler.
				handler.removeCallbacksAndMessages(null);
				alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
				alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
				// The only button; OK ends the game either way.
				alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int id) 
					{
						if (winBackGame)
						{
							dialog.dismiss();
							gameOverWinBack();
						}
						else
						{
							dialog.dismiss();
				        	Bundle bundle = new Bundle();
				        	// A skip reports score 1 with reaction 6, the same pair getReactionID
				        	// gives for the lowest result, and scales the attributes as it does.
				        	attributes[0] *= FLT_EPIC_FAIL;
				        	attributes[3] *= FLT_EPIC_FAIL;
				        	bundle.putInt("score",1);
				        	bundle.putInt("reaction",6);
				        	bundle.putFloatArray("attributes", attributes);
							Intent intent = new Intent(getBaseContext(), MainActivity.class);
							intent.putExtras(bundle);
							//Clear activities above the target
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}
				}); 
				
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
	}
	
	
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) 
	{
		// Runs once, on the first focus change, by which point views have been laid out;
		// loadUIImages and displayAlert both depend on the scaled layout and its sizes.
		if (!scalingComplete)
		{
			//UI has been drawn, scale 
			UIScaler.scaleContents(findViewById(R.id.picniccontents),findViewById(R.id.rlPicnicBkgnd));
			scalingComplete = true;
			loadUIImages(); 
			displayAlert();
		}
		super.onWindowFocusChanged(hasFocus);
	}	
	
	/**
	 * Decodes the fixed images from assets at each view's current on-screen size, so it must run
	 * after UIScaler has resized the views. An IOException from any asset closes the activity.
	 */
	private void loadUIImages()
	{
		AssetManager assets = getAssets();
		//Load bitmaps, maintain aspect ratio
		int requiredWidthBox = imgBox.getWidth();
		int requiredHeightBox = imgBox.getHeight();
		int requiredWidthTapArrow = imgTapArrow.getWidth();
		int requiredHeightTapArrow = imgTapArrow.getHeight();
		int requiredWidthBase = imgBase.getWidth();
		int requiredHeightBase = imgBase.getHeight();
		int requiredWidthWoman = imgWoman.getWidth();
		int requiredHeightWoman = imgWoman.getHeight();
		int requiredWidthMan = imgMan.getWidth();
		int requiredHeightMan = imgMan.getHeight();
		
		int scaled75 = (int)(75*UIScaler.getScale(findViewById(R.id.picniccontents), findViewById(R.id.rlPicnicBkgnd)));
		int scaled34 = (int)(34*UIScaler.getScale(findViewById(R.id.picniccontents), findViewById(R.id.rlPicnicBkgnd)));
		
		
		try
		{
			InputStream iStream = null;
			BitmapDrawable bmpD;
			//Box
			iStream = assets.open("pickbox.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthBox,requiredHeightBox);
			imgBox.setImageDrawable(bmpD);
			iStream.close();
			//Man
			iStream = assets.open("BfEatNice1.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthMan,requiredHeightMan);
			imgMan.setImageDrawable(bmpD);
			iStream.close();
			//Woman
			iStream = assets.open("PlayerPicnicNormal.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthWoman,requiredHeightWoman);
			imgWoman.setImageDrawable(bmpD);
			iStream.close();
			//Arrow
			iStream = assets.open("taparrow.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthTapArrow,requiredHeightTapArrow);
			imgTapArrow.setImageDrawable(bmpD);
			iStream.close();
			//Base
			iStream = assets.open("breadbase.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthBase,requiredHeightBase);
			imgBase.setImageDrawable(bmpD);
			iStream.close();
		}
		catch (IOException e) 
        {
            finish();
        }
	}
	
	/**
	 * Loads one asset scaled to the view's current size; returns null when the asset can't be
	 * opened or read, since the exception is swallowed.
	 */
	private BitmapDrawable loadImage(ImageView imgView, String strImageFile)
	{
		BitmapDrawable bmpD = null;
		AssetManager assets = getAssets();
		//Load bitmaps, maintain aspect ratio
		int requiredWidth = imgView.getWidth();
		int requiredHeight = imgView.getHeight();
		try
		{
			InputStream iStream = null;
			iStream = assets.open(strImageFile);
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidth,requiredHeight);
			iStream.close();
		}
		catch (IOException e) 
        {}
		return bmpD;
	}

	
	//Dialog to play the game
	private void displayAlert()
	{
		// Both buttons start the game; the negative one also stores Hints_Picnic as false, so
		// later runs take the else branch and call startGame directly.
		if(textHints)
		{
			alertDialogBuilder.setMessage(R.string.picnic_game_instructions);  
			alertDialogBuilder.setNegativeButton(R.string.text_hints_option, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int id) 
				{
					dialog.dismiss();
					editor.putBoolean("Hints_Picnic", false);
					editor.commit();
					startGame();
				}
			});
			alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int id) 
				{
					dialog.dismiss();
					startGame();
				}
			});  		
			//Create and show alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		else
		{
			startGame();
		}
	}
	
	//Start the game
	private void startGame()
	{
		// Timer and clock hand start together, so the hand finishes its turn when onFinish fires.
		timer.start();
		animClock.start();
		makeSandwich();
	}
	
	private void initialiseViewAndSound()
	{
		rlBackground = (RelativeLayout) findViewById(R.id.rlPicnicBkgnd);
		rlBox = (RelativeLayout) findViewById(R.id.rlPickBox);

		imgBase = (ImageView) findViewById(R.id.iBreadBase);
		imgClockHand = (ImageView) findViewById(R.id.iClockHandPicnic);
		imgButtonBlanket = (ImageButton) findViewById(R.id.imageButtonBlanket);
		imgRightArrow = (ImageView) findViewById(R.id.iRightArrow);
		imgLeftArrow = (ImageView) findViewById(R.id.iLeftArrow);
		imgBox = (ImageView) findViewById(R.id.iPickBox);
		imgSkip = (ImageView) findViewById(R.id.iSkipPicnic);

		imgDroppedFilling = (ImageView) findViewById(R.id.iDroppedFilling);
		imgRating = (ImageView) findViewById(R.id.iRating);
		imgMan = (ImageView) findViewById(R.id.iBoyPicnic1);
		imgWoman = (ImageView) findViewById(R.id.iGirlPicnic);
		imgTapArrow = (ImageView) findViewById(R.id.iTapArrow);
		
		horizontalScrollview = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);  
        // The strip's content is this LinearLayout, added as the scroll view's only child;
        // addImagesToView refills it and the scrollMax measurement reads it through getChildAt(0).
        horizontalScrollviewLayout = new LinearLayout(this);
        horizontalScrollviewLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 
        		 LayoutParams.WRAP_CONTENT));
        
        horizontalScrollviewLayout.setGravity(Gravity.CENTER);
        horizontalScrollview.setHorizontalScrollBarEnabled(false);
        horizontalScrollview.addView(horizontalScrollviewLayout);
		
		//Load sounds
		soundMap.put(SOUND_POSITIVE, soundPool.load(this, R.raw.positivesound02,1));
		// Each load returns a sample id stored under its SOUND_ key; play calls look the ids up
		// through soundMap.
		soundMap.put(SOUND_NEGATIVE1, soundPool.load(this, R.raw.negativesound01,1));
		soundMap.put(SOUND_NEGATIVE2, soundPool.load(this, R.raw.negativesound02,1));
		soundMap.put(SOUND_MINIWIN, soundPool.load(this, R.raw.miniwin,1));
		soundMap.put(SOUND_MINIFAIL, soundPool.load(this, R.raw.minifail,1));
		soundMap.put(SOUND_WIN, soundPool.load(this, R.raw.outcomewin,1));
		soundMap.put(SOUND_FAIL, soundPool.load(this, R.raw.outcomefail,1));
		soundMap.put(SOUND_EPICWIN, soundPool.load(this, R.raw.outcomeepicwin,1));
		soundMap.put(SOUND_EPICFAIL, soundPool.load(this, R.raw.outcomeepicfail,1));
	}

	/**
	 * Builds one sandwich for the current level: fresh stack views, random fillings, a refilled
	 * strip, then the animated stack. It is called at game start, after each finished sandwich of
	 * levels 1 and 2, and after a wrong pick.
	 */
	private void makeSandwich()
	{
		// Each sandwich is scored on its own pieces and drops.
		sandwichAccuracy = 0f;
		droppedFillings = 0;
		imgButtonBlanket.setEnabled(true);
		// Levels 1, 2 and 3 give 4, 5 and 6 pieces, one of them the bread top; for any other level
		// size keeps its last value.
		switch (level)
		{
		case 1:
			size = 4;
			break;
		case 2:
			size = 5;
			break;
		case 3:
			size = 6;
			break;
		}
		
		//Clearing arrays
		if (!images.isEmpty())
		{
			// Only the list is emptied here; removeSandwich is what takes the old views off the
			// layout.
			images.clear();
		}			
		
		for (int i=0; i<size; i++)
		{
			ImageView imgFilling = new ImageView(this);
			// Ids 20 upward, one per stack slot.
			imgFilling.setId(i+20);
			images.add(imgFilling);
			rlBackground.addView(imgFilling);
		} 

		getFillings();
		addImagesToView();
		// The scroll runnable reposts itself, so a second start would double its step rate; it is
		// started only with the first sandwich.
		if (startScroller)
		{
			startScroller = false;
			startScrolling();
		}

		// displaySandwich reads the new views' widths and heights, which stay 0 until a layout
		// pass has run; the 100 ms delay gives that pass a chance to happen.
		handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				displaySandwich();	
			}
		}, 100);
	}
	
	/**
	 * Runs one scroll step at once and then reposts itself every interval ms through handler,
	 * reading interval each time so later decreases take effect; it stops only when the handler's
	 * callbacks are removed.
	 */
	private void startScrolling()  
	{  
	    scrollPos = scrollMax;  
	    scrollFillings = new Runnable()   
	    {  
	        public void run()   
	        {                 
	            moveScrollView();  
	            handler.postDelayed(this, interval);  
	        }  
	    };  
	    scrollFillings.run();  
	}  
	  
	/**
	 * Lowers the scroll offset by 15 px per step and wraps to scrollMax once it reaches 0.
	 * Example: from 30 it goes to 15, then 0, which wraps to scrollMax. While scrollMax is still 0
	 * every step lands at 0.
	 */
	private void moveScrollView()  
	{  
	    scrollPos = horizontalScrollview.getScrollX() - 15;
	    if (scrollPos <= 0)  
	    {  
	        scrollPos = scrollMax;  
	    }  	
	    horizontalScrollview.scrollTo(scrollPos, 0);  
	}
	
	/**
	 * Refills the strip with 100 random picks from the current sandwich's fillings, each tagged
	 * with its filling id for updateScore to compare; the mix of fillings varies with each refill.
	 */
	private void addImagesToView()  
	{  
		horizontalScrollviewLayout.removeAllViews();
		// A local params shadows the field of the same name; each strip item gets 50 px of margin
		// on both sides.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 
																						  LayoutParams.WRAP_CONTENT));
								  params.setMargins(50, 0, 50, 0); 
		//Random fillings of the current sandwich, excluding the bread top
		for (int i=0;i<100;i++)
		{
			ImageView imgFilling = new ImageView(this);
			// For size 4 this yields 0, 1 or 2, an index into sandwich rather than a filling id.
			int fillingID = rand.nextInt(size-1);
			imgFilling.setImageResource(fillings[sandwich.get(fillingID)]);
			imgFilling.setTag(sandwich.get(fillingID));
			imgFilling.setLayoutParams(params);	
			horizontalScrollviewLayout.addView(imgFilling);  
		}	
	} 

	/**
	 * Animates each stack piece from near the top-left corner into a centred column, the bottom
	 * filling level with the left arrow and each later piece one height above, then records the
	 * bread base's screen bounds and, after the next layout, the strip's scroll limit.
	 */
	private void displaySandwich()
	{
		//drop target just above the base
		dropHeight = (int) (ViewHelper.getY(imgBase)-6);
		intFillingY = (int)ViewHelper.getY(imgLeftArrow);
		// Centres the bottom piece horizontally; the other pieces share this x.
		intFillingX = (rlBackground.getWidth()/2) - (images.get(0).getWidth()/2); 
		fillingsY[0] = intFillingY;
		AnimatorSet set1 = new AnimatorSet();
		set1.playTogether(ObjectAnimator.ofFloat(images.get(0), "x",10, intFillingX),
				ObjectAnimator.ofFloat(images.get(0), "y", 20, intFillingY));
		set1.setInterpolator(new LinearInterpolator());
		set1.addListener(new AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
							
				// After the slide, the bottom piece gets fresh WRAP_CONTENT params with no rules.
				layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				images.get(0).setLayoutParams(layoutParams);
				
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}});
		set1.setDuration(1000).start();
		imgRightArrow.startAnimation(fadeIn);
		imgLeftArrow.startAnimation(fadeIn);
			
		for (int i=1; i<images.size(); i++)
		{
			final int ID = i;
			int moveX = (int)intFillingX;
			// Stacking example: with the arrow at y 400 and pieces 50 px tall, the slots are 400,
			// 350, 300 and 250.
			fillingsY[i] = fillingsY[i-1] - images.get(i).getHeight();
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(images.get(i), "x",10,  moveX),
							 ObjectAnimator.ofFloat(images.get(i), "y", 20,  fillingsY[ID]));
			set.setInterpolator(new LinearInterpolator());
			set.setDuration(1000).start();
			set.addListener(new AnimatorListener(){

				@Override
				public void onAnimationStart(Animator animation) {
					
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					images.get(ID).clearAnimation();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}});
		}

		
		int location[] = new int[2];   
        imgBase.getLocationOnScreen(location);       
        boundsBread = new Rect(location[0],location[1],location[0]+imgBase.getWidth(), location[1]+imgBase.getHeight()); 
        // Bounds of 0 mean the base wasn't measured on screen yet; the previous values are then
        // kept.
        if((boundsBread.left!=0)&(boundsBread.right!=0))
        {
	        baseLeft = boundsBread.left;
	        baseRight = boundsBread.right;
        }
		
		ViewTreeObserver vto = horizontalScrollview.getViewTreeObserver();  
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()  
        {  
            @Override  
            public void onGlobalLayout()   
            {  
            	// Removed on the first call so scrollMax is measured once per sandwich; e.g. a
            	// 12000 px strip on a 1080 px wide display gives 10920.
            	horizontalScrollview.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
    
                // Calculate the max scroll offset of the ScrollView child  
                scrollMax = horizontalScrollview.getChildAt(0).getMeasuredWidth() -   
                getWindowManager().getDefaultDisplay().getWidth();  
            }  
        });   
        
        
	}
	
	/**
	 * For each level, shuffles the ids and takes the first size-1 as the fillings, so no filling
	 * repeats, then puts the bread top in the last slot. It relies on makeSandwich having just
	 * created size views in images.
	 */
	private void getFillings()
	{
		switch (level)
		{
		case 1:
			if(!sandwich.isEmpty())
			{
				sandwich.clear();
			}
			//select 3 random, unique fillings
			Collections.shuffle(fillingsID);
            
			for(int i=0; i<3;i++)
			{
				images.get(i).setImageResource(fillings[fillingsID.get(i)]);
				images.get(i).setTag(fillingsID.get(i));
				images.get(i).setVisibility(View.VISIBLE);
				sandwich.add(fillingsID.get(i));
			}
				images.get(3).setImageResource(R.drawable.breadtop);
				images.get(3).setVisibility(View.VISIBLE);	
				// 8 stands for the bread top in sandwich.
				sandwich.add(8);
				break;
		case 2:
			Collections.shuffle(fillingsID);
			if(!sandwich.isEmpty())
			{
				sandwich.clear();
			}
			for(int i=0; i<4;i++)
			{
				
				images.get(i).setImageResource(fillings[fillingsID.get(i)]);
				images.get(i).setTag(fillingsID.get(i));
				images.get(i).setVisibility(View.VISIBLE);
				sandwich.add(fillingsID.get(i));
			}
			images.get(4).setImageResource(R.drawable.breadtop);
			images.get(4).setVisibility(View.VISIBLE);
			sandwich.add(8);
			break;
		case 3:
			Collections.shuffle(fillingsID);
			if(!sandwich.isEmpty())
			{
				sandwich.clear();
			}
			for(int i=0; i<5;i++)
			{
				
				images.get(i).setImageResource(fillings[fillingsID.get(i)]);
				images.get(i).setTag(fillingsID.get(i));
				images.get(i).setVisibility(View.VISIBLE);
				sandwich.add(fillingsID.get(i));
			}
			images.get(5).setImageResource(R.drawable.breadtop);
			images.get(5).setVisibility(View.VISIBLE);
			sandwich.add(8);
			break;
		}
	}

	/**
	 * Handles one blanket tap: finds strip items whose top-centre point lies inside the pick box
	 * on screen and checks each one's tag against the filling expected next,
	 * sandwich.get(numFillings).
	 */
	private void updateScore()
	{
		ImageView imgFilling = new ImageView(this);
		int location[] = new int[2];  
		imgBox.getLocationOnScreen(location);     
		Rect boxRect = new Rect(location[0],location[1],location[0]+imgBox.getWidth(), location[1]+imgBox.getHeight());  
		//Get filling under the pickbox
		for (int i=0; i<horizontalScrollviewLayout.getChildCount(); i++)
		{
			int location2[] = new int[2];  
			horizontalScrollviewLayout.getChildAt(i).getLocationOnScreen(location2);     
			Rect bounds = new Rect(location2[0],location2[1],location2[0]+horizontalScrollviewLayout.getChildAt(i).getWidth(), 
															 location2[1]+horizontalScrollviewLayout.getChildAt(i).getHeight());
			// The test uses the item's top edge at its horizontal centre, so an item counts as
			// under the box once that point is inside, whatever its height.
			if (boxRect.contains(bounds.centerX(),bounds.top))
			{
				// Tags are compared as strings, so the Integer tag and the int in sandwich match
				// when their decimal forms are equal.
				if (horizontalScrollviewLayout.getChildAt(i).getTag().toString().equalsIgnoreCase(Integer.toString(sandwich.get(numFillings))))
				{
					//Copy the image of the matching filling
					try
					{
						// images.get(numFillings) is the stack piece for the same filling id, so
						// its drawable matches the picked item.
						imgFilling.setImageDrawable(images.get(numFillings).getDrawable());
					}
					catch (IndexOutOfBoundsException e) 
					{
						Log.e("Picnic", e.getMessage());
					} 
					//Place the grabbed filling where it was picked
			        RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
			        myParams.leftMargin = bounds.left;  
			        myParams.addRule(RelativeLayout.CENTER_VERTICAL);  
			        rlBackground.addView(imgFilling,myParams);  
			        // The picked item leaves the strip so it can't be picked again.
			        horizontalScrollviewLayout.removeView(horizontalScrollviewLayout.getChildAt(i));
			        // addToSandwich runs 100 ms later, after the newly added view has had time to
			        // be laid out.
			        handler.postDelayed(new Runnable() 
					{
						public void run() 
						{
							addToSandwich(imgFilling, bounds);	
						}
					}, 100);
				}
				else
				{
					//Wrong filling: clear and restart the sandwich
					numFillings = 0;
					droppedFillings = 0;
					// A wrong pick discards every piece placed so far and builds a fresh sandwich
					// at the same level, with new random fillings and accuracy reset to 0.
					removeSandwich();
					makeSandwich();
				}
			}
		}
	}
	
	/**
	 * Slides the pieces still waiting, from index numFillings up to the bread top, down so the
	 * next expected one sits in slot fillingsY[0] and each later one sits one height above the
	 * previous. Example: at level 1 after one placement, pieces 1, 2 and 3 move to y0, y0 minus
	 * piece 2's height, and that minus piece 3's height. The parameter shadows the field of the
	 * same name.
	 */
	private void moveFillings(int numFillings)
	{		
		switch(level)
		{
		case 1:
			int moveY = (int) fillingsY[0];				
			for (int i=numFillings; i < 4; i++)
			{	
				AnimatorSet set = new AnimatorSet();
				set.playTogether(ObjectAnimator.ofFloat(images.get(i), "x", ViewHelper.getX(images.get(i)), intFillingX),
								 ObjectAnimator.ofFloat(images.get(i), "y", ViewHelper.getY(images.get(i)), moveY));
				set.setDuration(1000).start();
				if(i<3)
				{
					moveY -= images.get(i+1).getHeight();
				}
			}
			break;
		case 2:
			moveY = (int) fillingsY[0];				
			for (int i=numFillings; i < 5; i++)
			{	
				AnimatorSet set = new AnimatorSet();
				set.playTogether(ObjectAnimator.ofFloat(images.get(i), "x", ViewHelper.getX(images.get(i)), intFillingX),
								 ObjectAnimator.ofFloat(images.get(i), "y", ViewHelper.getY(images.get(i)), moveY));
				set.setDuration(1000).start();
				
				if(i<4)
				{
					moveY -= images.get(i+1).getHeight();
				}
			}
			break;
		case 3:
			moveY = (int) fillingsY[0];				
			for (int i=numFillings; i < 6; i++)
			{	
				AnimatorSet set = new AnimatorSet();
				set.playTogether(ObjectAnimator.ofFloat(images.get(i), "x", ViewHelper.getX(images.get(i)), intFillingX),
								 ObjectAnimator.ofFloat(images.get(i), "y", ViewHelper.getY(images.get(i)), moveY));
				set.setDuration(1000).start();
				
				if(i<5)
				{
					
					moveY -= images.get(i+1).getHeight();
				}
			}
			break;
		}
	}
	
	/**
	 * Decides whether a picked filling lands on the bread by comparing its centre x with the
	 * base's screen bounds, scores an accepted one by its distance from the base's centre, and
	 * finishes the sandwich once its last filling is placed.
	 */
	private void addToSandwich(ImageView filling, Rect bounds)
	{
		float breadCentreX;
		float breadHalf;
		float distanceFromCentre;
		float fillingAccuracy;

		// Both bounds are exclusive, so a centre exactly on an edge counts as a miss.
		if ((bounds.centerX()>baseLeft) & (bounds.centerX()<baseRight))
		{
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_POSITIVE), 1f, 1f, 1, 0, 1f);
			}
			newImages.add(filling);
			//Animate the accepted filling
			ObjectAnimator anim = ObjectAnimator.ofFloat(filling, "y", ViewHelper.getY(filling), dropHeight).setDuration(1000);				
			anim.start();
			// The stack piece this filling was copied from is removed; the dropped copy stands in
			// for it.
			rlBackground.removeView(images.get(numFillings));
			numFillings++;
			dropHeight -= 7;
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	layoutParams.addRule(RelativeLayout.ALIGN_TOP, imgRightArrow.getId());
	    	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The next waiting piece, which after the last filling is the bread top at index
			// size-1, is aligned with the right arrow's top and centred.
			images.get(numFillings).setLayoutParams(layoutParams);
			//Calculate accuracy
			breadCentreX = baseLeft + ((baseRight-baseLeft)/2);
			breadHalf = (imgBase.getWidth()/2);
			
			if (bounds.centerX() <= breadCentreX)
			{
				distanceFromCentre = breadCentreX - bounds.centerX();
			}
			else
			{
				distanceFromCentre = bounds.centerX() - breadCentreX;
			}
			
			if (distanceFromCentre == 0)
			{
				fillingAccuracy = 100f;
			}
			else
			{
				// Example: a base from 200 to 600 has centre 400 and half width 200; a filling
				// centred at 450 is 50 away and scores 100 - 50/200*100 = 75.
				fillingAccuracy = 100f - (distanceFromCentre/breadHalf) * 100f;
			}
			
			sandwichAccuracy += fillingAccuracy;	
			moveFillings(numFillings);
		}
		else
		{		
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_NEGATIVE1), 1f, 1f, 1, 0, 1f);
			}
			//handle a filling drop off the sandwich
			int randomdropHeight = rand.nextInt(50) + 250;
			// A miss falls a random 250 to 299 px below where it was picked; it adds nothing to
			// sandwichAccuracy but raises the divisor in sandwichScore by 100.
			droppedFillings++;
			ObjectAnimator anim = ObjectAnimator.ofFloat(filling, "y", ViewHelper.getY(filling), 
										   ViewHelper.getY(filling) + randomdropHeight).setDuration(1000);
			anim.start();	
		}	
		
		switch (level)
		{
		case 1:
			// numFillings above 2 means all three fillings are placed; the bread top at index 3
			// then drops 7 px above the last filling's landing point.
			if(numFillings > 2)
			{
				newImages.add(images.get(3));
				ObjectAnimator.ofFloat(images.get(3), "y", ViewHelper.getY(images.get(3)), dropHeight).setDuration(1000).start();
				imgRightArrow.startAnimation(fadeOut);
				imgLeftArrow.startAnimation(fadeOut);
				images.get(3).bringToFront();
				imgButtonBlanket.setEnabled(false); // the finished sandwich takes no more picks
				// level is raised before sandwichScore runs, so scoring counts the finished
				// sandwich's fillings as level+1.
				level++;
				interval-=10;
				numFillings = 0;
				// Waits 1 s for the drop animations before scoring, clearing and building the next
				// sandwich.
				handler.postDelayed(new Runnable() 
				{
					public void run() 
					{
						sandwichScore();
						removeSandwich();
						makeSandwich();	
					}
				}, 1000);
			}
			break;
		case 2: 
			if(numFillings > 3)
			{
				newImages.add(images.get(4));
				ObjectAnimator.ofFloat(images.get(4), "y", ViewHelper.getY(images.get(4)), dropHeight).setDuration(1000).start();
				imgRightArrow.startAnimation(fadeOut);
				imgLeftArrow.startAnimation(fadeOut);
				images.get(4).bringToFront();
				imgButtonBlanket.setEnabled(false); // the finished sandwich takes no more picks
				level++;
				interval-=10;
				numFillings = 0;
				handler.postDelayed(new Runnable() 
				{
					public void run() 
					{
						sandwichScore();
						removeSandwich();
						makeSandwich();	
					}
				}, 1000);
			}
			break;
		case 3:
			// Last sandwich: it is scored at once rather than after a delay, and the game ends 4 s
			// later, after the 3 s eating animation and its reset have run.
			if(numFillings > 4)
			{
				newImages.add(images.get(5));
				ObjectAnimator.ofFloat(images.get(5), "y", ViewHelper.getY(images.get(5)), dropHeight).setDuration(1000).start();
				imgRightArrow.startAnimation(fadeOut);
				imgLeftArrow.startAnimation(fadeOut);
				images.get(5).bringToFront();
				imgButtonBlanket.setEnabled(false); // the finished sandwich takes no more picks
				numFillings = 0;
				level++;	
				timer.cancel(); // all three are made, so the clock must not end the game a second time
				removeSandwich();
				sandwichScore();
				handler.postDelayed(new Runnable() 
				{
					public void run() 
					{
		            	if (winBackGame)
		            	{
		            		gameOverWinBack();
		            	}
		            	else
		            	{
		            		gameOverScore();	
		            	}
					}
				}, 4000);
			}
			break;
		}
	}

	/**
	 * Takes every placed piece and every stack view off the layout and empties both lists, leaving
	 * the layout ready for makeSandwich.
	 */
	private void removeSandwich()
	{
		//reset layout for replacement sandwich
		if(!newImages.isEmpty())
		{
			for (int i=0; i<newImages.size();i++)
			{
				rlBackground.removeView(newImages.get(i));
			}		
			newImages.clear();
		}
		
		if(!images.isEmpty())
		{
			for (int i=0; i<images.size();i++)
			{
				rlBackground.removeView(images.get(i));
			}		
			images.clear();
		}
	}
	
	/**
	 * Turns the finished sandwich's accuracy into a percentage, adds it to score, and shows the
	 * matching rating, player image, sound and eating animation; each rating is hidden again after
	 * 750 ms.
	 */
	private void sandwichScore()
	{
		float overallAccuracy;
		
		// Divides summed accuracy by 100 per expected piece plus 100 per dropped filling, so drops
		// lower the score. Example: 270 accumulated on the level-2 sandwich (level is 3 by now)
		// with no drops gives 270 / 400 * 100 = 67.5.
		overallAccuracy = sandwichAccuracy/((level+1)*100 + (droppedFillings * 100)) * 100;
		score += overallAccuracy;
		
		// Bands: up to 40 rubbish, above 40 to 60 sloppy, above 60 to 80 nice, above 80 perfect;
		// the lower two play the mini-fail sound and the upper two the mini-win sound.
		if (overallAccuracy <= 40)
		{
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_MINIFAIL), 1f, 1f, 1, 0, 1f);
			}
			imgRating.setImageResource(ratings[0]);
			imgRating.setVisibility(View.VISIBLE);
			imgRating.bringToFront();
			imgWoman.setImageResource(players[0]);
			animateResult(1);
			handler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					imgRating.setVisibility(View.INVISIBLE);
				}
			}, 750);
			
		}
		else if (overallAccuracy > 40 && overallAccuracy <= 60)
		{	
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_MINIFAIL), 1f, 1f, 1, 0, 1f);
			}
			imgRating.setImageResource(ratings[1]);
			imgRating.setVisibility(View.VISIBLE);
			imgRating.bringToFront();
			imgWoman.setImageResource(players[0]);
			animateResult(2);
			handler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					imgRating.setVisibility(View.INVISIBLE);
				}
			}, 750);


		}
		else if (overallAccuracy > 60 && overallAccuracy <= 80)
		{	
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_MINIWIN), 1f, 1f, 1, 0, 1f);
			}
			imgRating.setImageResource(ratings[2]);
			imgRating.setVisibility(View.VISIBLE);
			imgRating.bringToFront();
			imgWoman.setImageResource(players[1]);
			animateResult(3);
			handler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					imgRating.setVisibility(View.INVISIBLE);
				}
			}, 750);

		}
		else
		{	
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_MINIWIN), 1f, 1f, 1, 0, 1f);
			}
			imgRating.setImageResource(ratings[3]);
			imgRating.setVisibility(View.VISIBLE);
			imgRating.bringToFront();
			imgWoman.setImageResource(players[2]);
			animateResult(4);	
			handler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					imgRating.setVisibility(View.INVISIBLE);
				}
			}, 750);
			
		}
	}

	/**
	 * Plays a one-shot eating animation for result 1 to 4. Each case clears the current boy view,
	 * points imgMan at the view for that result, and adds four 750 ms frames, 3 s in all. After 3
	 * s it restores the neutral player image and points imgMan back at iBoyPicnic1 with its
	 * default image. Frames are loaded at the target view's current size; any other result value
	 * does nothing.
	 */
	private void animateResult(int result)
	{
		switch (result)
		{
		case 1:
			//Yuk animation
			AnimationDrawable boyEatRubbishAnim = new AnimationDrawable();
			imgMan.setImageDrawable(null);
			// imgMan is a field, so every later use goes to this view until the delayed reset
			// points it back.
			imgMan = (ImageView) findViewById(R.id.iBoyPicnic2);
			boyEatRubbishAnim.addFrame(loadImage(imgMan,"BfEatRubbish1.png"), 750);
			boyEatRubbishAnim.addFrame(loadImage(imgMan,"BfEatRubbish2.png"), 750);
			boyEatRubbishAnim.addFrame(loadImage(imgMan,"BfEatRubbish1.png"), 750);
			boyEatRubbishAnim.addFrame(loadImage(imgMan,"BfEatRubbish2.png"), 750);
			boyEatRubbishAnim.setOneShot(true);
			imgMan.setImageDrawable(boyEatRubbishAnim);
			boyEatRubbishAnim.start();
			// If the handler is cleared before this runs, imgMan stays on the result view.
			handler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					imgWoman.setImageResource(players[1]);
					imgMan.setImageDrawable(null); //Reset animation drawable
					imgMan = (ImageView) findViewById(R.id.iBoyPicnic1);
					imgMan.setImageDrawable(loadImage(imgMan,"BfEatNice1.png"));
				}
			}, 3000);
			
			break;
		case 2:
			//Sloppy animation
			AnimationDrawable boyEatSloppyAnim = new AnimationDrawable();
			imgMan.setImageDrawable(null);
			imgMan = (ImageView) findViewById(R.id.iBoyPicnic3);
			boyEatSloppyAnim.addFrame(loadImage(imgMan,"BfEatSloppy1.png"), 750);
			boyEatSloppyAnim.addFrame(loadImage(imgMan,"BfEatSloppy2.png"), 750);
			boyEatSloppyAnim.addFrame(loadImage(imgMan,"BfEatSloppy1.png"), 750);
			boyEatSloppyAnim.addFrame(loadImage(imgMan,"BfEatSloppy2.png"), 750);
			boyEatSloppyAnim.setOneShot(true);
			imgMan.setImageDrawable(boyEatSloppyAnim);
			boyEatSloppyAnim.start();
			handler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					imgWoman.setImageResource(players[1]);
					imgMan.setImageDrawable(null); //Reset animation drawable
					imgMan = (ImageView) findViewById(R.id.iBoyPicnic1);
					imgMan.setImageDrawable(loadImage(imgMan,"BfEatNice1.png"));
				}
			}, 3000);
			
			break;
		case 3:
			//Nice animation
			AnimationDrawable boyEatNiceAnim = new AnimationDrawable();
			imgMan.setImageDrawable(null);
			imgMan = (ImageView) findViewById(R.id.iBoyPicnic1);
			boyEatNiceAnim.addFrame(loadImage(imgMan,"BfEatNice1.png"), 750);
			boyEatNiceAnim.addFrame(loadImage(imgMan,"BfEatNice2.png"), 750);
			boyEatNiceAnim.addFrame(loadImage(imgMan,"BfEatNice1.png"), 750);
			boyEatNiceAnim.addFrame(loadImage(imgMan,"BfEatNice2.png"), 750);
			boyEatNiceAnim.setOneShot(true);
			imgMan.setImageDrawable(boyEatNiceAnim);
			boyEatNiceAnim.start();
			handler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					imgWoman.setImageResource(players[1]);
					imgMan.setImageDrawable(null); //Reset animation drawable
					imgMan = (ImageView) findViewById(R.id.iBoyPicnic1);
					imgMan.setImageDrawable(loadImage(imgMan,"BfEatNice1.png"));
				}
			}, 3000);
			
			break;
		case 4:
			//Perfect animation
			AnimationDrawable boyEatPerfectAnim = new AnimationDrawable();
			imgMan.setImageDrawable(null);
			imgMan = (ImageView) findViewById(R.id.iBoyPicnic4);
			boyEatPerfectAnim.addFrame(loadImage(imgMan,"BfEatPerfect1.png"), 750);
			boyEatPerfectAnim.addFrame(loadImage(imgMan,"BfEatPerfect2.png"), 750);
			boyEatPerfectAnim.addFrame(loadImage(imgMan,"BfEatPerfect1.png"), 750);
			boyEatPerfectAnim.addFrame(loadImage(imgMan,"BfEatPerfect2.png"), 750);
			boyEatPerfectAnim.setOneShot(true);
			imgMan.setImageDrawable(boyEatPerfectAnim);
			boyEatPerfectAnim.start();
			handler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					imgWoman.setImageResource(players[1]);
					imgMan.setImageDrawable(null); //Reset animation drawable
					imgMan = (ImageView) findViewById(R.id.iBoyPicnic1);
					imgMan.setImageDrawable(loadImage(imgMan,"BfEatNice1.png"));
				}
			}, 3000);
			
			break;
		}
	}
	
	/**
	 * Ends a normal game: clears the handler, which stops the strip and any pending steps, then
	 * bands the total, scales attributes, plays the outcome sound and shows a dialog whose OK
	 * starts the ad step.
	 */
	private void gameOverScore()
	{	
        String strResultTitle = new String();
        String strResultMessage = new String();
        
		handler.removeCallbacksAndMessages(null);   
		// score holds up to three per-sandwich percentages, so dividing by 300 averages over all
		// three even if time ran out first. Example: two sandwiches at 90 and no third give
		// 180/300*100 = 60, result 2.
		float totalAccuracy = score/300 * 100;

		// 40, 60 and 80 are the upper limits of results 1, 2 and 3, the same bands as
		// sandwichScore.
		if (totalAccuracy <= 40)
		{
			intResult = 1;
			// attributes is scaled in place, and exitGame later sends these same values.
			attributes[0] *= FLT_EPIC_FAIL;
			attributes[3] *= FLT_EPIC_FAIL;
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_EPICFAIL), 1f, 1f, 1, 0, 1f);
			}
			strResultTitle = getString(R.string.picnic_game_epic_fail_msg_title);
			strResultMessage = getString(R.string.picnic_game_epic_fail_msg_text);
		}
		else if (totalAccuracy > 40 && totalAccuracy <= 60)
		{
			intResult = 2;
			attributes[0] *= FLT_FAIL;
			attributes[3] *= FLT_FAIL;
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_FAIL), 1f, 1f, 1, 0, 1f);
			}
			strResultTitle = getString(R.string.picnic_game_fail_msg_title);
			strResultMessage = getString(R.string.picnic_game_fail_msg_text);
		}
		else if (totalAccuracy > 60 && totalAccuracy <= 80)
		{
			// A plain win leaves attributes unchanged.
			intResult = 3;
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_WIN), 1f, 1f, 1, 0, 1f);
			}
			strResultTitle = getString(R.string.picnic_game_win_msg_title);
			strResultMessage = getString(R.string.picnic_game_win_msg_text);
		}
		else if (totalAccuracy > 80)
		{
			intResult = 4;
			attributes[0] *= FLT_EPIC_WIN;
			attributes[3] *= FLT_EPIC_WIN;
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_EPICWIN), 1f, 1f, 1, 0, 1f);
			}
			strResultTitle = getString(R.string.picnic_game_epic_win_msg_title);
			strResultMessage = getString(R.string.picnic_game_epic_win_msg_text);
		}
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(strResultTitle);
		alertDialogBuilder.setMessage(strResultMessage);
		alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id) 
			{
				dialog.dismiss();
				// startAd is inherited; both ad callbacks below call exitGame.
				startAd();
			}
		});  
		//Create and show alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
	}
	
	/**
	 * Ends a win-back game with the same result bands as gameOverScore but leaves attributes
	 * alone, shows a bonus message chosen by band, and on its button sends the result as score to
	 * GetBackActivity. Results 2 and 3 share the same message and button text.
	 */
	private void gameOverWinBack()
	{
		String msg = new String();
		String msgButton = new String();
		
		handler.removeCallbacksAndMessages(null);   
		// Same 300-point scale as gameOverScore.
		float totalAccuracy = score/300 * 100;

		if (totalAccuracy <= 40)
		{
			intResult = 1;
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_EPICFAIL), 1f, 1f, 1, 0, 1f);
			}
			msg = getResources().getString(R.string.mini_game_failure);
			msgButton = getResources().getString(R.string.oh);
			
		}
		else if (totalAccuracy > 40 && totalAccuracy <= 60)
		{
			intResult = 2;
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_FAIL), 1f, 1f, 1, 0, 1f);
			}
			msg = getResources().getString(R.string.mini_game_no_bonus);
			msgButton = getResources().getString(R.string.keep_trying);
		}
		else if (totalAccuracy > 60 && totalAccuracy <= 80)
		{
			intResult = 3;
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_WIN), 1f, 1f, 1, 0, 1f);
			}
			msg = getResources().getString(R.string.mini_game_no_bonus);
			msgButton = getResources().getString(R.string.keep_trying);
		}
		else if (totalAccuracy > 80)
		{
			intResult = 4;
			if(soundon) 
			{
				soundPool.play(soundMap.get(SOUND_EPICWIN), 1f, 1f, 1, 0, 1f);
			}
			msg = getResources().getString(R.string.mini_game_bonus);
			msgButton = getResources().getString(R.string.great);
		}

		alertDialogBuilder = new AlertDialog.Builder(this);
		
		//Custom made dialog title view
		TextView tvDialogTitle = new TextView(this);
		// A TextView title allows centred, padded, white 20 sp text.
		tvDialogTitle.setText(R.string.result);
		tvDialogTitle.setPadding(10, 10, 10, 10);
		tvDialogTitle.setGravity(Gravity.CENTER);
		tvDialogTitle.setTextColor(Color.WHITE);
		tvDialogTitle.setTextSize(20);
		alertDialogBuilder.setCustomTitle(tvDialogTitle); 
		
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setNeutralButton(msgButton,new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id) 
			{
				dialog.dismiss();
				Bundle bundle = new Bundle();
				// Only the band is passed on; no reaction, game id or attributes go with it.
				bundle.putInt("score",intResult);
				Intent intent = new Intent(getBaseContext(), GetBackActivity.class);
				intent.putExtras(bundle);
				//Clear activities above the target
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);			
				finish();
			}
		});
		//Create and show alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

    
    
	/**
	 * Maps results 1 and 2 to reaction 6 and results 3 and 4 to reaction 5; any other value, such
	 * as the initial 0, gives 0.
	 */
	protected int getReactionID(int	i)
	{
		int ID=0;

		switch (i)
		{
		case 1:
			ID = 6;
			break;
		case 2:
			ID = 6;
			break;
		case 3:
			ID = 5;
			break;
		case 4:
			ID = 5;
			break;
		}
		return ID;
	}
	
	
	/**
	 * Failure to load and closing the ad both lead to the same exit.
	 */
	@Override
	public void spaceDidFailToReceiveAd(String message) 
	{
		  exitGame();		
	}

	@Override
	public void onAdClosed(String placement) 
	{
		  exitGame();
	}	
	
	/**
	 * Sends result, reaction, game id and the scaled attributes to MainActivity, clearing
	 * activities above it, and closes this one.
	 */
	public void exitGame()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("score",intResult);
		int intReaction = getReactionID(intResult);
		bundle.putInt("reaction",intReaction);
		bundle.putInt("game", INT_ROMANCE);
		bundle.putFloatArray("attributes", attributes);
		Intent intent = new Intent(getBaseContext(), MainActivity.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Reacts to presses only; every event is reported as consumed, so moves and releases on these
	 * views are swallowed too.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
        switch (event.getAction()) 
        {
        case MotionEvent.ACTION_DOWN://Touch screen pressed        	
                switch (v.getId())  
                { 
            	// Skip is disabled first, and a disabled view gets no more listener calls, so
            	// another tap can't open a second dialog.
            	case R.id.iSkipPicnic:
            		//Confirm skip
            		imgSkip.setEnabled(false);
        			//Stop the timer and animations
        			timer.cancel();
        			// Clearing the handler halts the strip's scroll loop and any pending sandwich
        			// steps while the dialog is up.
        			handler.removeCallbacksAndMessages(null);
        			alertDialogBuilder = new AlertDialog.Builder(this);
        			alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
        			alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
        			alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() 
        			{
        				public void onClick(DialogInterface dialog,int id) 
        				{
        					dialog.dismiss();
        					// In a win-back game, skipping goes through gameOverWinBack, which
        					// bands whatever score has been earned so far.
        					if (winBackGame)
        					{
        						gameOverWinBack();
        						return;
        					}
				        	Bundle bundle = new Bundle();
				        	// Same report as the lowest result: score 1, reaction 6, and
				        	// attributes scaled by the epic-fail multiplier.
				        	attributes[0] *= FLT_EPIC_FAIL;
				        	attributes[3] *= FLT_EPIC_FAIL;
				        	bundle.putInt("score",1);
				        	bundle.putInt("reaction",6);
							bundle.putInt("game", INT_ROMANCE);
							bundle.putFloatArray("attributes", attributes);
							Intent intent = new Intent(getBaseContext(), MainActivity.class);
							intent.putExtras(bundle);
							//Clear activities above the target
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
        				}
        			}); 	
        			AlertDialog alertDialog = alertDialogBuilder.create();
        			alertDialog.show();
            		return true;  
            		
            	// Each tap tries one pick; the button is disabled after a sandwich is finished
            	// until makeSandwich enables it again.
            	case R.id.imageButtonBlanket:	
            		//Try to pick the filling under the pick box
            		updateScore();
            		break;
                }
        	}
		return true;
	}	
}
