package com.zenbeza.dateonedirection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nineoldandroids.animation.Animator;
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
import java.util.Map;

/*
 * An activity that represents the movie game where the woman offers snacks
 * and the user taps each snack while its outline shrinks. The reactions of the
 * male and female depend on the timing, and a score is determined.
 */
public class MovieActivity extends MiniGame implements View.OnTouchListener {
	
	private String filename = "MySharedPreferences";
	SharedPreferences userPrefs;
	SharedPreferences.Editor editor;
	boolean textHints;
	boolean soundon;
	
	final int INT_INTEREST = 2;	// Relationship attribute
	final float FLT_EPIC_FAIL = -1.0f;
	final float FLT_FAIL = -0.5f;
	final float FLT_EPIC_WIN = 1.5f;
	// Relationship attributes initialisation
	float[] attributes = {10, 0, 15, 0, 0, 0};
	
	// Timing for snack animation
	int durationScale;
	
	// Snacks array
	int[] imgSnacks = {R.drawable.chocolate, R.drawable.hotdog, 
					   R.drawable.nachos, R.drawable.popcorn, R.drawable.soda};
	
	// Game Attributes
	ArrayList<Integer> snacks;			// Holds order of snacks
	AlertDialog.Builder alertDialogBuilder;
	
	// Images
	RelativeLayout mainLayout;
	ImageView imgCinemaMan1;
	ImageView imgCinemaMan2;
	ImageView imgBackground;
	ImageView imgWoman;
	ImageView imgMan;
	ImageView imgSnack;
	ImageView imgSkip;
	
	ImageView imgOutlinePos;
	ImageView imgSnackOutline;
	
	// Predetermined Labels for Animations & Sound Effects
	AnimatorSet set;
	AnimationDrawable backgroundAnim; // Background Animation
	AnimationDrawable girlfriendAnim; // Girlfriend Animation
	AnimationDrawable boyfriendAnim; // Boyfriend Animation
	int intResult;		// Holds game result
	int intScore;		
	int intNumSnacks;	// Number of snacks
	boolean winBackGame;
	final int SOUND_MINI_WIN = 0;
	final int SOUND_MINI_FAIL = 1;
	final int SOUND_WIN = 2;
	final int SOUND_FAIL = 3;
	final int SOUND_EPICWIN = 4;
	final int SOUND_EPICFAIL = 5;
	final int SOUND_POSITIVE = 6;
	final int SOUND_OMNOMNOM = 7;
	Handler handler;
	Map<Integer, Integer> soundMap;
	SoundPool soundPool;
		
	/**
	 * Handles saved instance for activity. Sets up the layout of the movie game.
	 * 
	 * @param savedInstanceState containing bundle type data from previous states
	 */	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        setContentView(R.layout.activity_movie);
        
        // Obtain user preferences
  		userPrefs = getSharedPreferences(filename, Activity.MODE_PRIVATE);
  		editor = userPrefs.edit();
  		textHints = userPrefs.getBoolean("Hints_Movie", true);
  		soundon = userPrefs.getBoolean("Sound", true);
  		
  		// Set volume control to media stream
  		setVolumeControlStream(AudioManager.STREAM_MUSIC);
  		
  		// Prepare sound pool
  		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
  		soundMap = new HashMap<Integer, Integer>();
  		initialiseViewAndSound();
  		
  		// Set up touch listeners
		imgSnack.setOnTouchListener(this);
		imgSkip.setOnTouchListener(this);
		
        // Initialization
  		Integer snackArray[] = {0, 1, 2, 3, 4}; // represents snack IDs
        snacks = new ArrayList<Integer>(Arrays.asList(snackArray)); // Holds order of snacks
        // The five IDs 0 to 4 index both imgSnacks and the outline switch in displaySnack, so each
        // snack appears exactly once per game in a random order.
        Collections.shuffle(snacks); // Randomise order of snacks
        intResult = 0;				// Holds game result
        intScore = 0;				// Holds score
        intNumSnacks = 0;			// Number of snacks
        // Each snack's shrink lasts this many milliseconds, and displaySnack cuts it by 500 after
        // use, giving 5000, 4500, 4000, 3500 and 3000 ms for the five snacks.
        durationScale = 5000;		// Timing for snacks (deducted in display snack)
        winBackGame = false;
		backgroundAnim = new AnimationDrawable();
		handler = new Handler();
		alertDialogBuilder = new AlertDialog.Builder(this);
    }
    
	/**
	 * Logs the start of the session for analysis purposes
	 */	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// The extra is removed after reading so a later onStart on the same intent does not read
		// it again; winBackGame stays true once set.
		if(getIntent().getBooleanExtra("winback", false)) {
			winBackGame = true;
			getIntent().removeExtra("winback");
		}
	}
	
	/**
	 * Logs the end of the session for analysis purposes
	 */	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Releases resources and unbinds bitmaps.
	 */	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Garbage collection
		backgroundAnim.stop();
		if(set != null) {
			set.removeAllListeners();
		}
		// Clearing every pending runnable keeps delayed snack and result steps from running after
		// the sound pool is released below.
		handler.removeCallbacksAndMessages(null);
		soundPool.release();
		soundPool = null;	
		UIScaler.unbindDrawables(findViewById(R.id.moviecontainer));
	}
	
	/**
	 * Allows the user to skip the game by pressing the android back button
	 */	
	@Override
	public void onBackPressed() {		
    	// Stop activity
    	backgroundAnim.stop();
    	// Clears pending snack display and result runnables so the game freezes behind the dialog.
    	handler.removeCallbacksAndMessages(null);
    	if(set != null) {
			set.removeAllListeners();
		}
		
		// Reset girlfriend image
		imgWoman.setBackgroundResource(R.drawable.girlfriendspill1);
		imgMan.setBackgroundResource(R.drawable.popcornbad1);
		
    	alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
		alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
		
		alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				if(winBackGame) {
					dialog.dismiss();
					gameOverWinBack();
				}
				else {
					// Lose relationship points, and return to main activity
					Bundle bundle = new Bundle();
					// Multiplying by -1 turns both relationship values negative, e.g. 10 becomes
					// -10 and 15 becomes -15, the same as an epic fail.
					attributes[0] = attributes[0] * FLT_EPIC_FAIL;
					attributes[2] = attributes[2] * FLT_EPIC_FAIL;
					// Score 1 and reaction 4 match what exitGame sends for a zero-score result.
					bundle.putInt("score", 1);
					bundle.putInt("reaction", 4);
					bundle.putFloatArray("attributes", attributes);	
					
					// Go back to MainActivity 
					Intent intent = new Intent(getBaseContext(), MainActivity.class);		
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  		startActivity(intent);
			  		finish();
				}
		  	}
		});
		alertDialogBuilder.setCancelable(false);
		
		// Display Dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
    }
	
	/**
	 * Initial set up method for the movies game
	 */	
	public void startGame() {
		// Create & Initialise Outline Image to dynamically add into RelativeLayout
		imgSnackOutline = new ImageView(this);
		// The outline reuses the layout params of the placeholder view from the layout, so it sits
		// in the same place within mainLayout.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imgOutlinePos.getLayoutParams();
		imgSnackOutline.setVisibility(View.INVISIBLE); // Initially Invisible
		mainLayout.addView(imgSnackOutline, lp);
		
		// Store Position (X, Y) of outline snack in XML into an array
		int[] locBase = new int[2];
    	imgOutlinePos.getLocationOnScreen(locBase);
    	ViewHelper.setX(imgSnackOutline, 0f);
    	ViewHelper.setY(imgSnackOutline, 0f);
    	// Clear Previous Animation
    	imgSnackOutline.clearAnimation();
		
    	// From here the game runs itself: each snack's result schedules the next until five have
    	// been shown.
    	displaySnack(); // Display First Snack
	}
	
	/**
	 * Sets up and displays the snacks which the woman would be carrying. 
	 * This also sets up the game timer, in which scores dependant on the accuracy
	 * of the clicks to the shrinking target outline.
	 */
	private void displaySnack() {
		// Display woman offering snack
		imgWoman.setBackgroundResource(R.drawable.girlfriendoffer);
				
		// Display snack in shuffled order
		imgSnack.setImageResource(imgSnacks[snacks.get(intNumSnacks)]);

		// Set the outline image matching the current snack
		switch(snacks.get(intNumSnacks)) {
		
			case 0: imgSnackOutline.setImageResource(R.drawable.chocolatelinewhite);
			break;
			
			case 1: imgSnackOutline.setImageResource(R.drawable.hotdoglinewhite);
			break;
			
			case 2: imgSnackOutline.setImageResource(R.drawable.nachoslinewhite);
			break;
			
			case 3: imgSnackOutline.setImageResource(R.drawable.popcornlinewhite);
			break;
			
			case 4: imgSnackOutline.setImageResource(R.drawable.sodalinewhite);
			break;
		
		}

		/* Animation */
		// 2.5x Previous Size, has to shrink down correctly.
		set = new AnimatorSet(); 
		// The outline shrinks from 2.5 times its size to nothing; a tap cancels it partway, and
		// the scale at that moment decides the score.
		set.playTogether(ObjectAnimator.ofFloat(imgSnackOutline, "scaleX", 2.5f, 0)
        		,ObjectAnimator.ofFloat(imgSnackOutline, "scaleY", 2.5f, 0));
		// Duration is set before durationScale is reduced below, so the first snack uses the full
		// 5000 ms.
		set.setDuration(durationScale);
		
		// After each animation, obtain final size of Outline
		// Then invoke updateScore with the scale value, found after
		// animation completes, via an AnimatorListener.
		set.addListener(new Animator.AnimatorListener() {
			
		    @Override
			public void onAnimationStart(Animator animation) {
		    	// Do Nothing
			}
		    
		    // When cancelled by a tap, an animator also calls onAnimationEnd, so this runs both on
		    // a tap and when the shrink finishes untapped. An untapped snack ends at scale 0 and
		    // so always fails.
		    @Override
		    public void onAnimationEnd(Animator animation) {
		    	// Obtain horizontal scale of the outline
			    final float fltScaleX = ViewHelper.getScaleX(imgSnackOutline);
			    
			    // Change Image of Woman to Sit Position
			    imgWoman.setBackgroundResource(R.drawable.girlfriendsit);
			    
			    // Hide snack and outline
			    imgSnack.setVisibility(View.INVISIBLE);
			    imgSnackOutline.clearAnimation();
			    imgSnackOutline.setVisibility(View.INVISIBLE);
			    
			    // Perform calculation of score from size of Outline at end of animation
			    updateScore(fltScaleX, snacks.get(intNumSnacks));				
		    }

			@Override
			public void onAnimationCancel(Animator animation) {	
				// Do Nothing
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				// Do nothing
			}
		});
		 
		// delay display snack and animation by 1 sec
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imgSnack.setVisibility(View.VISIBLE);
				imgSnackOutline.setVisibility(View.VISIBLE);	
				if(soundon) {
					soundPool.play(soundMap.get(SOUND_POSITIVE), 1,1, 1, 0, 1f);
				}
				set.start();
			}
		}, 1000);
		
		// The next snack shrinks 500 ms faster than this one.
		durationScale = durationScale - 500;
	}

	/**
	 * Updates the score of the movie game based on the scale of the outline.
	 * A correct time, accuracy of the click, would increase the score,
	 * whereas an incorrect time or accuracy would not.
	 * 
	 * @param fltScaleX a value that represents the horizontal scale of the outline
	 * @param intSnackID a value that represents the id of the snack
	 */		
	private void updateScore(float fltScaleX, int intSnackID) {
		/* CHECK scale position of outline before animation resets */
		if((fltScaleX <= 0.39f)&(fltScaleX >= 0.28f)) {
			intScore++;
			if(soundon) {
				// The pool allows only one stream, so the second sound started right after this
				// one can cut it off.
				soundPool.play(soundMap.get(SOUND_OMNOMNOM), 1,1, 1, 0, 1f);			
			}
			if(soundon) {
				soundPool.play(soundMap.get(SOUND_MINI_WIN), 1,1, 1, 0, 1f);
			}
			animateResult(intSnackID, true);
		}
		else {
			if(soundon) {
				soundPool.play(soundMap.get(SOUND_MINI_FAIL), 1,1, 1, 0, 1f);
			}
			animateResult(intSnackID, false);
		}
	}
	
	/**
	 * Handles the animation of the snacks when they interact with both the
	 * man and the woman based on whether they were a plus or a minus.
	 * 
	 * @param intSnackID Integer type value that represents the snack ID
	 * @param pass whether the snack was caught in time
	 */		
	private void animateResult(final int intSnackID, final boolean pass) {
		// array of snacks has resources in the same order, hence 
		// using snacks ID to determine which background will be used
		switch(intSnackID) {
	    	case 0: if(pass) {
	    				imgMan.setBackgroundResource(R.drawable.chocolategood_anim);
	    				boyfriendAnim = (AnimationDrawable) imgMan.getBackground();
	    				boyfriendAnim.start();
        			} 
        			else {
        				imgWoman.setBackgroundResource(R.drawable.girlfriendspill_anim);
        				girlfriendAnim = (AnimationDrawable) imgWoman.getBackground();
        				girlfriendAnim.start();
        				imgMan.setBackgroundResource(R.drawable.chocolatebad_anim);
	    				boyfriendAnim = (AnimationDrawable) imgMan.getBackground();
        				boyfriendAnim.start();
        			}
	    			break;
	    			
        	case 1: if(pass) {
        				imgMan.setBackgroundResource(R.drawable.hotdoggood_anim);
        				boyfriendAnim = (AnimationDrawable) imgMan.getBackground();
        				boyfriendAnim.start();
        			} 
        			else {
        				imgWoman.setBackgroundResource(R.drawable.girlfriendspill_anim);
        				girlfriendAnim = (AnimationDrawable) imgWoman.getBackground();
        				girlfriendAnim.start();
        				imgMan.setBackgroundResource(R.drawable.hotdogbad_anim);
	    				boyfriendAnim = (AnimationDrawable) imgMan.getBackground();
        				boyfriendAnim.start();
        			}
        			break;
	    			
        	case 2: if(pass) {
        				imgMan.setBackgroundResource(R.drawable.nachosgood_anim);
        				boyfriendAnim = (AnimationDrawable) imgMan.getBackground();
        				boyfriendAnim.start();
        			} 
        			else {
        				imgWoman.setBackgroundResource(R.drawable.girlfriendspill_anim);
        				girlfriendAnim = (AnimationDrawable) imgWoman.getBackground();
        				girlfriendAnim.start();
        				imgMan.setBackgroundResource(R.drawable.nachosbad_anim);
	    				boyfriendAnim = (AnimationDrawable) imgMan.getBackground();
        				boyfriendAnim.start();
        			}
        			break;
	    			
        	case 3: if(pass) {
        				imgMan.setBackgroundResource(R.drawable.popcorngood_anim);
	    				boyfriendAnim = (AnimationDrawable) imgMan.getBackground();
        				boyfriendAnim.start();
        			} 
        			else {
        				imgWoman.setBackgroundResource(R.drawable.girlfriendspill_anim);
        				girlfriendAnim = (AnimationDrawable) imgWoman.getBackground();
        				girlfriendAnim.start();
        				imgMan.setBackgroundResource(R.drawable.popcornbad_anim);
	    				boyfriendAnim = (AnimationDrawable) imgMan.getBackground();
        				boyfriendAnim.start();
        			}
	        		break;
	        		
	    	case 4: if(pass) {
        				imgMan.setBackgroundResource(R.drawable.sodagood_anim);
        				boyfriendAnim = (AnimationDrawable) imgMan.getBackground();
        				boyfriendAnim.start();
        			} 
        			else {
        				imgWoman.setBackgroundResource(R.drawable.girlfriendspill_anim);
        				girlfriendAnim = (AnimationDrawable) imgWoman.getBackground();
        				girlfriendAnim.start();
        				imgMan.setBackgroundResource(R.drawable.sodabad_anim);
	    				boyfriendAnim = (AnimationDrawable) imgMan.getBackground();
        				boyfriendAnim.start();
        			}
        			break;
        }
		// Counting the snack here, before the delay, lets the runnable below tell when all five
		// are done.
		intNumSnacks++;
		
		// Delay to start of next snack
		handler.postDelayed(new Runnable() {
			
			// Stop animation
			@Override
			public void run() {
				
				// Only the animations started above are stopped: just the boyfriend's on a hit,
				// both on a miss.
				if(pass) {
					boyfriendAnim.stop();
				}
				else {
					// Stop animation
					girlfriendAnim.stop();
					boyfriendAnim.stop();
				}
				// Reset background images
				imgWoman.setBackgroundResource(R.drawable.girlfriendsit);
				imgMan.setBackgroundResource(R.drawable.boyfriendsit);
				
				// Check if number of snacks have been displayed
		    	if(intNumSnacks == 5) {
		    		// Perform win back game outcomes
		    		if(winBackGame) {
		    			gameOverWinBack();
		    		}
		    		// Perform normal game outcomes
		    		else {
		    			gameOverScore(); 
		    		}
		    	}
		    	else {
		    		displaySnack();
		    	}
			}
		} , 1100);
	}

	/**
	 * Calculates the score to determine the outcome of the movie game
	 */		
	private void gameOverScore() {
		String strResultTitle = new String();
		String strResultMessage = new String();
		
		// Zero is a special failure type
		if (intScore == 0) {
			intResult = 1;
			// Lose relationship points
			attributes[0] = attributes[0] * FLT_EPIC_FAIL;
			attributes[2] = attributes[2] * FLT_EPIC_FAIL;
			
			if(soundon) {
				soundPool.play(soundMap.get(SOUND_EPICFAIL), 1,1, 1, 0, 1f);
			}
			
			// Reset girlfriend image
			imgWoman.setBackgroundResource(R.drawable.girlfriendspill1);
			imgMan.setBackgroundResource(R.drawable.popcornbad1);
			strResultTitle = getString(R.string.movie_game_epic_fail_msg_title);
			strResultMessage = getString(R.string.movie_game_epic_fail_msg_text);
		}
		// Failure type
		else if ((intScore > 0) & (intScore < 3)) {
			intResult = 2;
			// Lose relationship points
			attributes[0] = attributes[0] * FLT_FAIL;
			attributes[2] = attributes[2] * FLT_FAIL;
			if(soundon) {
				soundPool.play(soundMap.get(SOUND_FAIL), 1,1, 1, 0, 1f);
			}
			
			// Reset girlfriend image
			imgWoman.setBackgroundResource(R.drawable.girlfriendspill1);
			imgMan.setBackgroundResource(R.drawable.popcornbad1);
			strResultTitle = getString(R.string.movie_game_fail_msg_title);
			strResultMessage = getString(R.string.movie_game_fail_msg_text);
		}
		// Win type
		else if ((intScore >= 3) & (intScore < 5)) {
			intResult = 3;
			if(soundon) {
				soundPool.play(soundMap.get(SOUND_WIN), 1,1, 1, 0, 1f);
			}
			strResultTitle = getString(R.string.movie_game_win_msg_title);
			strResultMessage = getString(R.string.movie_game_win_msg_text);
		}
		else {
			intResult = 4;
			// Earn relationship points
			attributes[0] = attributes[0] * FLT_EPIC_WIN;
			attributes[2] = attributes[2] * FLT_EPIC_WIN;
			
			if(soundon) {
				soundPool.play(soundMap.get(SOUND_EPICWIN), 1,1, 1, 0, 1f);
			}
			strResultTitle = getString(R.string.movie_game_epic_win_msg_title);
			strResultMessage = getString(R.string.movie_game_epic_win_msg_text);
		}
		// Game has ended, show game result and perform outcome
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(strResultTitle);
		alertDialogBuilder.setMessage(strResultMessage);
		alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// startAd leads on to exitGame through the ad callbacks, whether the ad closes or
				// fails to load.
				startAd();
			}
		});
		// Not cancelable: only OK leads on to exitGame.
		alertDialogBuilder.setCancelable(false);
		
		// Display Dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Calculates the score to determine the outcome of the win back game
	 */		
	private void gameOverWinBack() {
		String msg = new String();
    	String msgButton = new String();
		if (intScore == 0) {
			intResult = 1;
			
			if(soundon) {
				soundPool.play(soundMap.get(SOUND_EPICFAIL), 1,1, 1, 0, 1f);
			}
			
			// Reset girlfriend image
			imgWoman.setBackgroundResource(R.drawable.girlfriendspill1);
			imgMan.setBackgroundResource(R.drawable.popcornbad1);
			msg = getResources().getString(R.string.mini_game_failure);
			msgButton = getResources().getString(R.string.oh);
		}
		// Failure type
		else if ((intScore > 0) & (intScore < 3)) {
			intResult = 2;
			if(soundon) {
				soundPool.play(soundMap.get(SOUND_FAIL), 1,1, 1, 0, 1f);
			}
			msg = getResources().getString(R.string.mini_game_no_bonus);
			msgButton = getResources().getString(R.string.keep_trying);
		}
		// Win type
		else if ((intScore >= 3) & (intScore < 5)) {
			intResult = 3;
			if(soundon) {
				soundPool.play(soundMap.get(SOUND_WIN), 1,1, 1, 0, 1f);
			}
			msg = getResources().getString(R.string.mini_game_no_bonus);
			msgButton = getResources().getString(R.string.keep_trying);

		}
		else {
			intResult = 4;
			
			if(soundon) {
				soundPool.play(soundMap.get(SOUND_EPICWIN), 1,1, 1, 0, 1f);
			}

			msg = getResources().getString(R.string.mini_game_bonus);
			msgButton = getResources().getString(R.string.great);

		}
		// Game has ended, show game result and perform outcome
		
		alertDialogBuilder = new AlertDialog.Builder(this);
		TextView tvDialogTitle = new TextView(this);
		tvDialogTitle.setText(R.string.result);
		tvDialogTitle.setPadding(10, 10, 10, 10);
		tvDialogTitle.setGravity(Gravity.CENTER);
		tvDialogTitle.setTextColor(Color.WHITE);
		tvDialogTitle.setTextSize(20f);
		alertDialogBuilder.setCustomTitle(tvDialogTitle);
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setNeutralButton(msgButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putInt("score", intResult);
				
				Intent intent = new Intent(getBaseContext(), GetBackActivity.class);		
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		alertDialogBuilder.setCancelable(false);
		
		// Display Dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Obtains the reactionID to depict the correct image for the result gained
	 * 
	 * @return int type value that represents the reaction ID
	 */		
	protected int getReactionID(int intResult) {
		// Results 1 and 2 map to reaction 4 and results 3 and 4 map to reaction 3. Any other
		// value, such as an unset 0, returns 0.
		int ID = 0;
		switch(intResult) {
		
			case 1: ID = 4;
			break;
			
			case 2: ID = 4;
			break;
			
			case 3: ID = 3;
			break;
			
			case 4: ID = 3;
			break;
		}
		return ID;
	}	
	
	/**
	 * Initialises the movie game
	 */	
	private void initialiseViewAndSound() {
		mainLayout = (RelativeLayout) findViewById(R.id.moviecontainer);
		imgBackground = (ImageView) findViewById(R.id.iMovieBackground);
		imgWoman = (ImageView) findViewById(R.id.iMovieWoman);
		imgMan = (ImageView) findViewById(R.id.iMovieMan);
		imgSnack = (ImageView) findViewById(R.id.iSnack);
		imgSkip = (ImageView) findViewById(R.id.iMovieSkip);
		imgCinemaMan1 = (ImageView) findViewById(R.id.iOtherMan1);
		imgCinemaMan2 = (ImageView) findViewById(R.id.iOtherMan2);
		imgOutlinePos = (ImageView) findViewById(R.id.iOutline);
		
		// Each constant maps to the pool's sample ID, which play needs. The loads are
		// asynchronous, so a sound played before loading finishes may stay silent.
		soundMap.put(SOUND_MINI_WIN, soundPool.load(this, R.raw.miniwin, 1));
		soundMap.put(SOUND_MINI_FAIL, soundPool.load(this, R.raw.minifail, 1));
		soundMap.put(SOUND_WIN, soundPool.load(this, R.raw.outcomewin, 1));
		soundMap.put(SOUND_FAIL, soundPool.load(this, R.raw.outcomefail, 1));
		soundMap.put(SOUND_EPICWIN, soundPool.load(this, R.raw.outcomeepicwin, 1));
		soundMap.put(SOUND_EPICFAIL, soundPool.load(this, R.raw.outcomeepicfail, 1));
		soundMap.put(SOUND_POSITIVE, soundPool.load(this, R.raw.positivesound01, 1));
		soundMap.put(SOUND_OMNOMNOM, soundPool.load(this, R.raw.omnom, 1));	
	}
	
	boolean scalingComplete = false;
	
	/**
	 * Handles the window focus changed event, scales the UI
	 * 
	 * @param hasFocus is a boolean value to determine if focus has changed
	 */		
	@Override
	public void onWindowFocusChanged(boolean hasFocus)	{		
		
		// View sizes are known only after layout, which has happened by the first focus change.
		// Scaling, image loading and the game start run once, so later focus changes do not
		// restart the game.
		if (!scalingComplete) {	
			UIScaler.scaleContents(findViewById(R.id.moviecontents), findViewById(R.id.moviecontainer));	
			scalingComplete = true;
		
			loadUIImages();			
			displayAlert();	
		}		
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Loads and scales the UI images to the correct size
	 */		
	private void loadUIImages() {		
		
		/* Setup Activity */
		AssetManager assets = getAssets();		
		InputStream iStream;
		BitmapDrawable bmpD;
		
        // These sizes come from the scaled layout and are the targets for decoding each bitmap.
        int requiredWidthBackground = imgBackground.getWidth(); 
        int requiredHeightBackground = imgBackground.getHeight();	
        
        int requiredWidthMan = imgMan.getWidth(); 
        int requiredHeightMan = imgMan.getHeight();	
        
        int requiredWidthOtherMan1 = imgCinemaMan1.getWidth(); 
        int requiredHeightOtherMan1 = imgCinemaMan1.getHeight();
        
        int requiredWidthOtherMan2 = imgCinemaMan2.getWidth(); 
        int requiredHeightOtherMan2 = imgCinemaMan2.getHeight();
        
        int requiredWidthWoman = imgWoman.getWidth(); 
        int requiredHeightWoman = imgWoman.getHeight();	        
        
		try {
			iStream = assets.open("boyfriendsit.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthMan, requiredHeightMan);
			imgMan.setBackgroundDrawable(bmpD);
			iStream.close();
			
			iStream = assets.open("girlfriendsit.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthWoman, requiredHeightWoman);
			imgWoman.setBackgroundDrawable(bmpD);
			iStream.close();
			
			iStream = assets.open("cinemaman2a.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthOtherMan1, requiredHeightOtherMan1);
			imgCinemaMan1.setImageDrawable(bmpD);
			iStream.close();
	
			iStream = assets.open("cinemaman1a.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthOtherMan2, requiredHeightOtherMan2);
			imgCinemaMan2.setImageDrawable(bmpD);
			iStream.close();  
			
		} catch (IOException e) {
			// A missing asset ends the activity rather than showing views without images.
			finish();
		}
        	
        /* Load background image */
		try {				
			backgroundAnim.addFrame(MyImageUtils.loadImage(imgBackground, assets.open("cinemabackground.png")), 500);
			backgroundAnim.addFrame(MyImageUtils.loadImage(imgBackground, assets.open("cinemabackground1.png")), 500);
			backgroundAnim.addFrame(MyImageUtils.loadImage(imgBackground, assets.open("cinemabackground2.png")), 500);            
        }
		catch (IOException e) {
			finish();
		}
		
		backgroundAnim.setOneShot(false);
		imgBackground.setImageDrawable(backgroundAnim);
		Runnable runnableBkgd = new Runnable() {

			@Override
			public void run() {
				backgroundAnim.start();
			}
		};		
		// The background animation is started from a posted runnable so it starts once the view
		// has the drawable attached.
		imgBackground.post(runnableBkgd);
		
	}
	
	/**
	 * Displays alert dialog with text hint
	 */		
	private void displayAlert() {
		if (textHints) {
			// Cleared so the hint shows at most once per activity, even if this is reached again.
			textHints = false;
			// This reuses the builder made in onCreate, which has had nothing else set on it yet.
			alertDialogBuilder.setMessage(R.string.movie_game_instructions);
			alertDialogBuilder.setNegativeButton(R.string.text_hints_option, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.dismiss();
		        	// The "don't show again" choice is saved so later games skip straight to
		        	// startGame.
		        	editor.putBoolean("Hints_Movie", false);
		    		editor.commit();
		    		startGame();
		        }
		    });
			alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
					startGame();
			  	}
			});
			// Not cancelable: only its buttons start the game.
			alertDialogBuilder.setCancelable(false);
			
			// Display Dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		else {
    		startGame();
    	}
	}
	
	/**
	 * Whether or not an ad loads, play returns to MainActivity with the result.
	 */
	@Override
	public void spaceDidFailToReceiveAd(String spaceName) {
		exitGame();
	}
	
	@Override
	public void onAdClosed(String adSpace) {
		exitGame();
	}
	
	/**
	 * Closes the activity and returns to the Main Activity
	 */	
	public void exitGame() {
		Bundle bundle = new Bundle();
		// The attributes sent here are those already scaled in gameOverScore.
		bundle.putInt("score", intResult);
		int intReaction = getReactionID(intResult);
		bundle.putInt("reaction", intReaction);		
		bundle.putInt("game", INT_INTEREST);		
		bundle.putFloatArray("attributes", attributes);	
		
		// Package up data to send back to main
		Intent intent = new Intent(getBaseContext(), MainActivity.class);		
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  		startActivity(intent);
  		finish();
	}
	
	/**
	 * Handles the touch event when user selects the skip button or the snack
	 * 
	 * @param v is the view of the object selected
	 * @param event is the action of the user
	 */	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			
				switch (v.getId()) {
				
				case R.id.iMovieSkip:
					
					// Ensure button can only be pressed once
					imgSkip.setEnabled(false);
					
					// Stop animation
		        	backgroundAnim.stop();
		        	handler.removeCallbacksAndMessages(null);
		        	set.removeAllListeners();
					
					// Reset girlfriend image
					imgWoman.setBackgroundResource(R.drawable.girlfriendspill1);
					imgMan.setBackgroundResource(R.drawable.popcornbad1);
					
	            	alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
					alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
					alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							
							// Lose relationship points, and return to main activity
							Bundle bundle = new Bundle();
							// Skipping costs the same as an epic fail: both values flip sign, e.g.
							// 10 becomes -10.
							attributes[0] = attributes[0] * FLT_EPIC_FAIL;
							attributes[2] = attributes[2] * FLT_EPIC_FAIL;
							bundle.putInt("score", 1);
							bundle.putInt("reaction", 4);
							bundle.putInt("game", INT_INTEREST);
							bundle.putFloatArray("attributes", attributes);	
					
							// Go back to MainActivity 
							Intent intent = new Intent(getBaseContext(), MainActivity.class);		
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  		startActivity(intent);
					  		finish();
					  	}
					});
					alertDialogBuilder.setCancelable(false);
					
					// Display Dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					
					break;
					
				case R.id.iSnack:
					// Stop the current animation
					set.cancel();						
					break;
					
				}
				break;
		}
		
		// Every touch is consumed, so these views get no further touch handling.
		return true;
	}
}
