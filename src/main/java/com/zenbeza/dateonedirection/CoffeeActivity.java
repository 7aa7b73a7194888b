/*
 * Runs a timed memory mini game: a man shows a random sequence of face icons in a speech bubble,
 * and the player must repeat it by tapping six face buttons in the same order. Once the window
 * first gains focus, the layout is scaled, images load, and an optional instructions dialog leads
 * to startGame, which starts a 40 second timer and the clock hand and calls manspeaks. manspeaks
 * and manSpeaksAgain post displayFaces, which plays the sequence and then hands over to
 * womanspeaks; taps go from onClick to updateScore, which advances numFace, replays the sequence
 * after a mistake, or moves up a level with sequences of 4, 5 and 6 faces. Running out of time,
 * finishing level 3 or skipping leads to animateResult, which picks an ending from the shared
 * level field before the player is sent on to MainActivity, or to GetBackActivity when the intent
 * asked for the win-back mode. All delayed UI work goes through one Handler so that a single
 * removeCallbacksAndMessages call can stop it.
 */
package com.zenbeza.dateonedirection;

import android.app.AlertDialog;
import android.content.Context;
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.vanteon.uiscaling.UIScaler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CoffeeActivity extends MiniGame implements View.OnClickListener {
	
	/**
	 * Name of the private preference file; onCreate reads "Hints_Coffee" and "Sound" from it, and
	 * the hints dialog writes "Hints_Coffee" back through editor.
	 */
	private String filename = "MySharedPreferences";
	SharedPreferences userPrefs;
	SharedPreferences.Editor editor;
	/**
	 * soundon gates every soundPool.play call in this class, so turning sound off silences speech
	 * and outcome sounds alike.
	 */
	boolean textHints, soundon;	
	/**
	 * Set only from the "winback" intent extra; when true, results go through gameOverWinBack to
	 * GetBackActivity and attributes are left unscaled.
	 */
	boolean winBackGame;
	
	TextView tvSpeech; 
	RelativeLayout rlCoffee, rlCoffeeContents, rlCoffeeSpeech;
	ImageView imgSpeech, imgSpeechMan, imgSpeechWoman;
	ImageView imgFaceRed, imgFaceOrange, imgFaceYellow, imgFaceGreen, imgFaceBlue, imgFacePurple;
	ImageView imgCoffee1, imgCoffee2, imgTable, imgCream, imgClockHand, imgSkip;
	ImageView imgMan, imgManAngry, imgWoman;	
	LinearLayout llFaces;
	
	ObjectAnimator anim1, anim2, animClock;
	AnimationDrawable womanTeary, womanSpeaking, manSpeaking, manAngry, creamFrothing;
	
	/**
	 * level is 0 after a skip, 1 to 3 while playing, and 4 once level 3 is completed; prevFace
	 * holds the last drawn face index; numFace is the position in facesMan of the next face the
	 * player must tap.
	 */
	int level, prevFace, numFace;
	List<Integer> facesMan = new ArrayList<Integer>();	// the array to store faces for animation of manspeaks() and switching between levels
	/**
	 * Sequence length for the current level, read by the delayed runnables in manspeaks and
	 * manSpeaksAgain when they fire rather than when they are posted.
	 */
	int length;
	Random rand = new Random();
	/**
	 * Only entries 0 and 2 are ever scaled: an epic fail turns them into -10 and -15, and an epic
	 * win into 15 and 22.5.
	 */
	float[] attributes = new float[] {10, 0, 15, 0, 0, 0};	// the attributes array to be passed into the MainActivity Class
	/**
	 * Sent under the "game" key by exitGame and by the skip dialog.
	 */
	final int INT_INTEREST = 2;
	/**
	 * Multipliers applied to attributes[0] and attributes[2] by result; a plain win (level 3)
	 * leaves them at 10 and 15.
	 */
	final float FLT_EPIC_FAIL = -1;
	final float FLT_FAIL = -0.5f;
	final float FLT_EPIC_WIN = 1.5f;
	int[] imgFaces = {R.drawable.facebubblered, R.drawable.facebubbleorange, R.drawable.facebubbleyellow, R.drawable.facebubblegreen,
			R.drawable.facebubbleblue, R.drawable.facebubblepurple}; 	// the master list of image faces to animate in the speech bubble
	
	// the string arrays for the speech text - each level has multiple messages, one is picked at random
	int[] levelOneMsg = {R.string.coffee_game_level_one_1, R.string.coffee_game_level_one_2, R.string.coffee_game_level_one_3,
						 R.string.coffee_game_level_one_4, R.string.coffee_game_level_one_5};
	int[] levelTwoMsg = {R.string.coffee_game_level_two_1, R.string.coffee_game_level_two_2, R.string.coffee_game_level_two_3,
						 R.string.coffee_game_level_two_4, R.string.coffee_game_level_two_5};	
	int[] levelThreeMsg = {R.string.coffee_game_level_three_1, R.string.coffee_game_level_three_2, R.string.coffee_game_level_three_3,
						   R.string.coffee_game_level_three_4, R.string.coffee_game_level_three_5};	
	int[] angerMsg = {R.string.coffee_game_anger_1, R.string.coffee_game_anger_2, R.string.coffee_game_anger_3,
			R.string.coffee_game_anger_4, R.string.coffee_game_anger_5};
	
	/**
	 * Created with a limit of one stream, so a new sound can cut off the one already playing.
	 */
	SoundPool soundPool;
	/**
	 * Maps the SOUND_ constants to the sample IDs returned by soundPool.load.
	 */
	Map<Integer, Integer> soundMap;
	
	AlertDialog.Builder alertDialogBuilder;
	
	// Sound IDs
	final int SOUND_SPEECH_1 = 0;
	/**
	 * The four speech keys must stay 0 to 3 in a row, because random picks use rand.nextInt(4) and
	 * rand.nextInt(3) + 1 directly as map keys.
	 */
	final int SOUND_SPEECH_2 = 1;
	final int SOUND_SPEECH_3 = 2;
	final int SOUND_SPEECH_4 = 3;
	final int SOUND_BADSPEECH = 4;
	final int SOUND_WIN = 5;
	final int SOUND_FAIL = 6;
	final int SOUND_EPICWIN = 7;
	final int SOUND_EPICFAIL = 8;
	
	Handler handler;
	/**
	 * changeFaces holds the current playback runnable so displayFaces can remove it from the
	 * handler when playback ends.
	 */
	Runnable changeFaces, runnable;
	CountDownTimer timer;
	/**
	 * Guards the one-time setup in onWindowFocusChanged.
	 */
	boolean scalingComplete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coffee);		
		userPrefs = this.getSharedPreferences(filename, Context.MODE_PRIVATE);
		editor = userPrefs.edit();
		textHints = userPrefs.getBoolean("Hints_Coffee", true);				// whether to show the game instructions
		soundon = userPrefs.getBoolean("Sound", true);	
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The pool and the map must exist before initialiseViewAndSound, which loads every sample
		// into them.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		initialiseViewAndSound();

		level = 1;															// initialise the game level and the previous face number
		prevFace = 10;														// sets the last face to out of range value
		winBackGame = false;
		
		// the handler for all delayed UI updates
		handler = new Handler();
		// the animator class to animate the clock hand
		animClock = ObjectAnimator.ofFloat(imgClockHand, "rotation", 0f, 360f);
		// Matches the 40000 ms of the timer below, so the hand makes exactly one full turn over
		// the game.
		animClock.setDuration(40000);
		// the countdown timer that ends the game when the time runs out
		timer = new CountDownTimer(40000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				// Skip is disabled before the result runs, so onBackPressed ignores back presses
				// from then on; animateResult then uses whatever level was reached, e.g. level 2
				// gives the fail ending.
				handler.post(new Runnable() {
					public void run() {
						imgSkip.setEnabled(false);
						animateResult();
					}
				});
		    } 
		};
		// This builder is used by displayAlert; later dialogs make fresh builders so that buttons
		// and settings set here do not carry over.
		alertDialogBuilder = new AlertDialog.Builder(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The extra is removed once read, while the field keeps the flag for the life of this
		// instance.
		if (getIntent().getBooleanExtra("winback", false)) {
			winBackGame = true;
			getIntent().removeExtra("winback");
		}
	}
	
	@Override
    protected void onStop() {
		super.onStop();
	}
		

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus changes again whenever a dialog shows or closes, so without this flag the scaling,
		// the image loading and the start of the game would repeat.
		if(scalingComplete==false) {
			// Scaling runs before loadUIImages so that the view sizes read there are the scaled
			// ones.
			UIScaler.scaleContents(findViewById(R.id.coffeecontents), findViewById(R.id.rlCoffee));
			scalingComplete = true;
			loadUIImages();//images scale better if scaled during onWindowFocus as opposed to onCreate, plus can't easily get dimensions during onCreate
			loadInteractionImages();
			displayAlert();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	
	/**
	 * Each asset is decoded against the measured width and height of the view it fills, so this
	 * only works after layout and scaling have run.
	 */
	private void loadUIImages() {
		AssetManager assets = getAssets();

			//first load the man
			int requiredWidthMan1 = imgMan.getWidth();
			int requiredHeightMan1 = imgMan.getHeight();
			int requiredWidthMan2 = imgManAngry.getWidth();
			int requiredHeightMan2 = imgManAngry.getHeight();

			int requiredWidthWoman = imgWoman.getWidth();
			int requiredHeightWoman = imgWoman.getHeight();

			int requiredWidthCoffee = imgCoffee1.getWidth();
			int requiredHeightCoffee = imgCoffee1.getHeight();

			int requiredWidthTable = imgTable.getWidth();
			int requiredHeightTable = imgTable.getHeight();

			int requiredWidthCream = imgCream.getWidth();
			int requiredHeightCream = imgCream.getHeight();




		    try {
		    	InputStream iStream = assets.open("manclosed.png");
		    	BitmapDrawable bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthMan1, requiredHeightMan1);
		    	imgMan.setImageDrawable(bmpD);
		    	iStream.close();

		    	//woman
		    	iStream = assets.open("womanclosed.png");
		    	bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthWoman, requiredHeightWoman);
		    	imgWoman.setImageDrawable(bmpD);
		    	iStream.close();

		    	//coffee
		    	iStream = assets.open("coffeecup.png");
		    	bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthCoffee, requiredHeightCoffee);
		    	// One scaled drawable serves both cups, sized from the first cup.
		    	imgCoffee1.setImageDrawable(bmpD);
		    	imgCoffee2.setImageDrawable(bmpD);
		    	iStream.close();

		    	//table
		    	iStream = assets.open("table.png");
		    	bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthTable, requiredHeightTable);
		    	imgTable.setImageDrawable(bmpD);
		    	iStream.close();

		    	//cream
		    	iStream = assets.open("cream1a.png");
		    	bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthCream, requiredHeightCream);
		    	imgCream.setImageDrawable(bmpD);
		    	iStream.close();



		    }catch (IOException e) {
		    	// Any failed asset read closes the screen; images after the failing one are not
		    	// loaded.
		    	this.finish();
		    }
	}
	
	private void loadInteractionImages() {
		//not needed - everything is scaled at onWindowFocus change

	}
	
	private void displayAlert() {
		// provides the game instructions
		if (textHints == true) {									// if the user has elected to see tips
			alertDialogBuilder.setMessage(R.string.coffee_game_instructions);			
			alertDialogBuilder.setNegativeButton(R.string.text_hints_option, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {                     
					dialog.dismiss();
					// With the flag stored as false, the next visit takes the else branch and
					// starts straight away.
					editor.putBoolean("Hints_Coffee", false);		// multiple boolean values for management of TEXT HINTS status
					editor.commit();
					startGame();              
				}
			});
			alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {               
					dialog.dismiss();
					startGame();
				}
			});
			alertDialogBuilder.setCancelable(false);		// the game starts only from a button
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} 
		else {
			startGame();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (!imgSkip.isEnabled()) {		// the game has ended and its result is on the way
			return;
		}
		// A fresh builder keeps the hints buttons and the non-cancelable setting of the first
		// dialog out of this one; this dialog stays cancelable, and the timer keeps running while
		// it is shown.
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
		alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
					
		alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (winBackGame) {
					dialog.dismiss();
					gameOverWinBack();
				}
				else {
					Bundle bundle = new Bundle();											// a fail state - but also linked to routines requiring attributes, so assign the attributes properly	
					// Scored as an epic fail: 10 and 15 become -10 and -15, and score 1 with
					// reaction 4 matches what exitGame sends for level 1.
					attributes[0] = attributes[0] * FLT_EPIC_FAIL;
					attributes[2] = attributes[2] * FLT_EPIC_FAIL;
					bundle.putInt("score", 1);
					bundle.putInt("reaction", 4);
					bundle.putFloatArray("attributes", attributes);
					Intent intent = new Intent(getBaseContext(),MainActivity.class);
					intent.putExtras(bundle);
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
	protected void onDestroy() {
		super.onDestroy();		
		// Posted runnables and the timer would otherwise go on touching views and the sound pool
		// after destruction.
		handler.removeCallbacksAndMessages(null);			// stops all runnables from executing any further 
		timer.cancel();										// cancels the timer and resets everything
		// Released after the handler is cleared, so no pending runnable reaches the pool
		// afterwards.
		soundPool.release();
		soundPool = null;	
		UIScaler.unbindDrawables(findViewById(R.id.rlCoffee));
	}
	////////////////////////////////////////////////////////////
	private void startGame() {
		// The clock and the timer start together so the hand stays in step with the remaining
		// time.
		animClock.start();
		timer.start();
		// Sets up the level 1 sequence and starts its playback.
		manspeaks();										// initialises the first request from the man with a request	
	}
	
	private void initialiseViewAndSound() {
		imgSpeech = (ImageView) findViewById(R.id.iSpeech);
		imgSpeechMan = (ImageView) findViewById(R.id.iSpeechLeft);
		imgSpeechWoman = (ImageView) findViewById(R.id.iSpeechRight);
		imgSkip = (ImageView) findViewById(R.id.iSkipCoffee);
		imgClockHand = (ImageView) findViewById(R.id.iClockHandCoffee);
		imgFaceRed = (ImageView) findViewById(R.id.iFace1);
		imgFaceOrange = (ImageView) findViewById(R.id.iFace2);
		imgFaceYellow = (ImageView) findViewById(R.id.iFace3);
		imgFaceGreen = (ImageView) findViewById(R.id.iFace4);
		imgFaceBlue = (ImageView) findViewById(R.id.iFace5);
		imgFacePurple = (ImageView) findViewById(R.id.iFace6);
		imgMan = (ImageView) findViewById(R.id.iMan);
		imgManAngry = (ImageView) findViewById(R.id.iManAngry);
		imgWoman = (ImageView) findViewById(R.id.iWoman);
		imgCream = (ImageView) findViewById(R.id.iCream);
		
		tvSpeech = (TextView) findViewById(R.id.tvSpeech);
		llFaces = (LinearLayout) findViewById(R.id.llThree);
		rlCoffee = (RelativeLayout) findViewById(R.id.rlCoffee);
		rlCoffeeContents = (RelativeLayout) findViewById(R.id.coffeecontents);
		rlCoffeeSpeech = (RelativeLayout) findViewById(R.id.rlOneCoffee);
		
		imgCoffee1 = (ImageView) findViewById(R.id.iCoffee1);
		imgCoffee2 = (ImageView) findViewById(R.id.iCoffee2);
		imgTable = (ImageView) findViewById(R.id.iTable);
		
		// The six face buttons and skip all route to onClick; the face buttons are told apart
		// there by view ID.
		imgSkip.setOnClickListener(this);
		imgClockHand.setOnClickListener(this);
		imgFaceRed.setOnClickListener(this);
		imgFaceOrange.setOnClickListener(this);
		imgFaceYellow.setOnClickListener(this);
		imgFaceGreen.setOnClickListener(this);
		imgFaceBlue.setOnClickListener(this);
		imgFacePurple.setOnClickListener(this);

		// speech audio for the face animations and the outcome sounds
		soundMap.put(SOUND_SPEECH_1, soundPool.load(this, R.raw.speech01, 1));
		soundMap.put(SOUND_SPEECH_2, soundPool.load(this, R.raw.speech02, 1));
		soundMap.put(SOUND_SPEECH_3, soundPool.load(this, R.raw.speech03, 1));
		soundMap.put(SOUND_SPEECH_4, soundPool.load(this, R.raw.speech04, 1));
		// Each value saved here is the sample ID that later play calls look up through the SOUND_
		// key.
		soundMap.put(SOUND_BADSPEECH, soundPool.load(this, R.raw.negativesound02, 1));
		soundMap.put(SOUND_WIN, soundPool.load(this, R.raw.outcomewin, 1));
		soundMap.put(SOUND_FAIL, soundPool.load(this, R.raw.outcomefail, 1));
		soundMap.put(SOUND_EPICWIN, soundPool.load(this, R.raw.outcomeepicwin, 1));
		soundMap.put(SOUND_EPICFAIL, soundPool.load(this, R.raw.outcomeepicfail, 1));
	}
	////////////////////////////////////////////////////////
	
	// method to deliver an AlertDialog dealing with the score outcome of the game
	private void gameOverScore() {
		String strResultTitle = new String();
		String strResultMessage = new String();		
		// Level decides the outcome, e.g. reaching level 2 at time-out multiplies 10 and 15 by
		// -0.5, giving -5 and -7.5, and plays the fail sound.
		switch (level) {
			case 1: 
				attributes[0] = attributes[0] * FLT_EPIC_FAIL;
				attributes[2] = attributes[2] * FLT_EPIC_FAIL;
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_EPICFAIL), 1, 1, 1, 0, 1f);
				}
				strResultTitle = getString(R.string.coffee_game_epic_fail_msg_title);
				strResultMessage = getString(R.string.coffee_game_epic_fail_msg_text);
				break;
			case 2:
				attributes[0] = attributes[0] * FLT_FAIL;
				attributes[2] = attributes[2] * FLT_FAIL;
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_FAIL), 1, 1, 1, 0, 1f);
				}
				strResultTitle = getString(R.string.coffee_game_fail_msg_title);
				strResultMessage = getString(R.string.coffee_game_fail_msg_text);
				break;
			// A plain win leaves the attributes unchanged.
			case 3: 
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_WIN), 1, 1, 1, 0, 1f);
				}
				strResultTitle = getString(R.string.coffee_game_win_msg_title);
				strResultMessage = getString(R.string.coffee_game_win_msg_text);
				break;
			case 4:
				attributes[0] = attributes[0] * FLT_EPIC_WIN;
				attributes[2] = attributes[2] * FLT_EPIC_WIN;
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_EPICWIN), 1, 1, 1, 0, 1f);
				}
				strResultTitle = getString(R.string.coffee_game_epic_win_msg_title);
				strResultMessage = getString(R.string.coffee_game_epic_win_msg_text);
				break;
		}

		// A new builder stops the earlier buttons and settings from leaking into the result
		// dialog.
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(strResultTitle);
		alertDialogBuilder.setMessage(strResultMessage);

		alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// startAd leads on to onAdClosed or spaceDidFailToReceiveAd, both of which end in
				// exitGame.
				startAd();
			}
		});
		alertDialogBuilder.setCancelable(false);		// only OK leads on to exitGame
		final AlertDialog alertDialog = alertDialogBuilder.create();
		// Delayed 2 s so the ending animation plays first; it is posted after animateResult has
		// cleared the handler, so that clearing does not remove it.
		handler.postDelayed(new Runnable() {
			public void run() {
				alertDialog.show();
			}
		}, 2000); // 2sec
	}
	
	private void gameOverWinBack() {
		String msg = new String();
		String msgButton = new String();
		
		// Only the sound, the message and the button text depend on level here; levels 2 and 3
		// share the same text and differ only in sound.
		switch (level) {
			case 1:
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_EPICFAIL), 1, 1, 1, 0, 1f);
				}
				msg = getResources().getString(R.string.mini_game_failure);
				msgButton = getResources().getString(R.string.oh);
				break;
			case 2:
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_FAIL), 1, 1, 1, 0, 1f);
				}
				msg = getResources().getString(R.string.mini_game_no_bonus);
				msgButton = getResources().getString(R.string.keep_trying);
				break;
			case 3:
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_WIN), 1, 1, 1, 0, 1f);
				}
				msg = getResources().getString(R.string.mini_game_no_bonus);
				msgButton = getResources().getString(R.string.keep_trying);
				break;
			case 4:
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_EPICWIN), 1, 1, 1, 0, 1f);
				}
				msg = getResources().getString(R.string.mini_game_bonus);
				msgButton = getResources().getString(R.string.great);
				break;
		}
		
		alertDialogBuilder = new AlertDialog.Builder(this);
		// A custom white, centred TextView replaces the standard dialog title.
		TextView tvDialogTitle = new TextView(this);
		tvDialogTitle.setText(R.string.result);
		tvDialogTitle.setPadding(10, 10, 10, 10);
		tvDialogTitle.setGravity(Gravity.CENTER);
		tvDialogTitle.setTextColor(Color.WHITE);
		tvDialogTitle.setTextSize(20);
		alertDialogBuilder.setCustomTitle(tvDialogTitle);
		
		alertDialogBuilder.setMessage(msg);
		
		alertDialogBuilder.setNeutralButton(msgButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				Bundle bundle = new Bundle();
				// The raw level (1 to 4) goes on as the score, and no attributes are sent.
				bundle.putInt("score", level);
				Intent intent = new Intent(getBaseContext(), GetBackActivity.class);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();	
			}
		});
		
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();			
	}
	
	private void updateScore(int intFaceID) {	// the method running through the game for each level based on whether or not player has chosen the correct ImageView
		// Each level branch matches taps against facesMan in order, e.g. for the level 1 sequence
		// [3, 0, 5, 2], tapping tags 3, 0, 5, 2 moves numFace from 0 to 4 and advances the level.
		switch (level) {
			case 1:			
				// The tapped face's tag is compared with the expected index in facesMan; a wrong
				// tap leaves numFace where it is.
				if (intFaceID == facesMan.get(numFace)) {
					if (soundon) {
						soundPool.play(soundMap.get(rand.nextInt(4)), 1, 1, 1, 0, 1f);
					}					
					numFace++;
				}
				else {
					imgWoman.setBackgroundResource(R.drawable.womanbad);
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BADSPEECH), 1, 1, 1, 0, 1f);
					}
					imgMan.setVisibility(View.INVISIBLE);
					imgManAngry.setBackgroundResource(R.drawable.manangry_anim);
					imgManAngry.setVisibility(View.VISIBLE);
					manAngry = (AnimationDrawable) imgManAngry.getBackground();
					manAngry.start();
					imgMan.clearAnimation();
					imgSpeechWoman.setVisibility(View.INVISIBLE);
					
					// The angry look ends after 1.3 s, just after the 1.25 s replay in
					// manSpeaksAgain has begun.
					handler.postDelayed(new Runnable() {
						public void run() {
							imgManAngry.setVisibility(View.INVISIBLE);
							tvSpeech.setVisibility(View.INVISIBLE);
							imgMan.setVisibility(View.VISIBLE);
						}		
						
					}, 1300); // 1.3s
					
					// No new sequence is drawn, so the same faces play again, and displayFaces
					// resets numFace to 0 when the replay ends.
					manSpeaksAgain();
				}
				if (numFace == 4) {		// if the player successfully achieves current question set, animate man moving and proceed to next level
					// Both characters move a sixth of the gap between them, e.g. man at x 100 and
					// woman at x 700 gives 100, so the man ends at 200 and the woman at 600.
					int distX1a = (int) ((ViewHelper.getX(imgWoman) - ViewHelper.getX(imgMan))/6);
					// In that example the angry view's left margin becomes 200 - 44 = 156.
					final int distX1b = (int) (ViewHelper.getX(imgMan) + distX1a - 44);
					final int newmargin = (int) (ViewHelper.getX(imgMan) + distX1a);
					
					imgSpeech.setVisibility(View.INVISIBLE);
					imgManAngry.setVisibility(View.INVISIBLE);
					// The level goes up before manspeaks, so the next call draws the longer
					// sequence for the new level.
					level++;
					anim1 = ObjectAnimator.ofFloat(imgMan, "x", ViewHelper.getX(imgMan), ViewHelper.getX(imgMan) + distX1a);
					
					anim1.addListener(new Animator.AnimatorListener() {
						public void onAnimationStart(Animator animation) {
						}
						public void onAnimationEnd(Animator animation) {
						   	// The animated offset is turned into a left margin and the translation
						   	// is reset to 0, so the view stays put but its position now comes from
						   	// the layout.
						   	ViewGroup.LayoutParams vglayoutParams = imgMan.getLayoutParams();
						   	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(vglayoutParams.width, vglayoutParams.height);
						   	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						   	layoutParams.setMargins(newmargin, 0, 0, 0);
						   	imgMan.setLayoutParams(layoutParams);
						   	imgMan.clearAnimation();
						   	ViewHelper.setTranslationX(imgMan, 0);
						   	// The angry view is moved too, so it appears where the man now stands
						   	// when the next mistake swaps the two.
						   	ViewGroup.LayoutParams vglayoutParamsAngry = imgManAngry.getLayoutParams();
						   	RelativeLayout.LayoutParams layoutParamsAngry = new RelativeLayout.LayoutParams(vglayoutParamsAngry.width, vglayoutParamsAngry.height);
						   	layoutParamsAngry.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						   	layoutParamsAngry.setMargins(distX1b, 0, 0, 0);
						   	imgManAngry.setLayoutParams(layoutParamsAngry);
						}
						public void onAnimationCancel(Animator animation) {
						}
						public void onAnimationRepeat(Animator animation) {
						}
					});
					
					anim2 = ObjectAnimator.ofFloat(imgWoman, "x", ViewHelper.getX(imgWoman), ViewHelper.getX(imgWoman) - distX1a);
					anim2.addListener(new Animator.AnimatorListener() {
						public void onAnimationStart(Animator animation) {
						}
						public void onAnimationEnd(Animator animation) {
						   	// The woman is anchored to the right edge with a right margin equal to
						   	// the man's new left margin.
						   	ViewGroup.LayoutParams vglayoutParams = imgWoman.getLayoutParams();	// for the woman moving as well..
						   	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(vglayoutParams.width, vglayoutParams.height);
						   	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						   	layoutParams.setMargins(0, 0, newmargin, 0);
						   	imgWoman.setLayoutParams(layoutParams);
						   	imgWoman.clearAnimation();
						   	ViewHelper.setTranslationX(imgWoman, 0);
						}
						public void onAnimationCancel(Animator animation) {
						}
						public void onAnimationRepeat(Animator animation) {
						}
					});
					anim1.start();
					anim2.start();
					imgSpeechWoman.setVisibility(View.INVISIBLE);
					llFaces.setVisibility(View.INVISIBLE);
					manspeaks();
				}
				break;
			case 2:
				// Same rules as level 1, but the player must repeat five faces.
				if (intFaceID == facesMan.get(numFace)) {
					if (soundon) {
						soundPool.play(soundMap.get(rand.nextInt(4)), 1, 1, 1, 0, 1f);
					}					
					numFace++;
				}
				else {
					imgWoman.setBackgroundResource(R.drawable.womanbad);
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BADSPEECH), 1, 1, 1, 0, 1f);
					}
					imgMan.setVisibility(View.INVISIBLE);
					imgManAngry.setBackgroundResource(R.drawable.manangry_anim);
					imgManAngry.setVisibility(View.VISIBLE);
					manAngry = (AnimationDrawable) imgManAngry.getBackground();
					manAngry.start();
					imgMan.clearAnimation();
					imgSpeechWoman.setVisibility(View.INVISIBLE);
					
					handler.postDelayed(new Runnable() {
						public void run() {
							imgManAngry.setVisibility(View.INVISIBLE);
							tvSpeech.setVisibility(View.INVISIBLE);
							imgMan.setVisibility(View.VISIBLE);
						}		
						
					}, 1300); // 1.3s
					
					manSpeaksAgain();
				}
				if (numFace == 5) {		// if the player successfully achieves current question set, animate man moving and proceed to next level
					imgSpeech.setVisibility(View.INVISIBLE);
					imgManAngry.setVisibility(View.INVISIBLE);
					level++;
					final int distXa = (int) ((ViewHelper.getX(imgWoman) - ViewHelper.getX(imgMan))/6);		
					final int distXb = (int) (ViewHelper.getX(imgMan) + distXa - 44);
					final int newmargin = (int) (ViewHelper.getX(imgMan) + distXa);
					anim1 = ObjectAnimator.ofFloat(imgMan, "x", ViewHelper.getX(imgMan), ViewHelper.getX(imgMan) + distXa);
					anim1.addListener(new Animator.AnimatorListener() {
						public void onAnimationStart(Animator animation) {
						}
						public void onAnimationEnd(Animator animation) {
						   	ViewGroup.LayoutParams vglayoutParams = imgMan.getLayoutParams();
						   	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(vglayoutParams.width, vglayoutParams.height);
						   	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						   	// Same margin handover as level 1, with two extra pixels added.
						   	layoutParams.setMargins(newmargin +2, 0, 0, 0);
						   	imgMan.setLayoutParams(layoutParams);
						   	imgMan.clearAnimation();
						   	ViewHelper.setTranslationX(imgMan, 0);
						   	
						   	ViewGroup.LayoutParams vglayoutParamsAngry = imgManAngry.getLayoutParams();
						   	// Here the angry view is sized by WRAP_CONTENT instead of copying its
						   	// earlier width and height.
						   	RelativeLayout.LayoutParams layoutParamsAngry = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						   	layoutParamsAngry.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						   	layoutParamsAngry.setMargins(distXb, 0, 0, 0);
						   	imgManAngry.setLayoutParams(layoutParamsAngry);
						}
						public void onAnimationCancel(Animator animation) {
						}
						public void onAnimationRepeat(Animator animation) {
						}
					});
					
					anim2 = ObjectAnimator.ofFloat(imgWoman, "x", ViewHelper.getX(imgWoman), ViewHelper.getX(imgWoman) - distXa);
					anim2.addListener(new Animator.AnimatorListener() {
						public void onAnimationStart(Animator animation) {
						}
						public void onAnimationEnd(Animator animation) {
						   	ViewGroup.LayoutParams vglayoutParams = imgWoman.getLayoutParams();	// for the woman moving as well..
						   	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(vglayoutParams.width, vglayoutParams.height);
						   	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						   	layoutParams.setMargins(0, 0, newmargin +2, 0);
						   	imgWoman.setLayoutParams(layoutParams);
						   	imgWoman.clearAnimation();
						   	ViewHelper.setTranslationX(imgWoman, 0);
						}
						public void onAnimationCancel(Animator animation) {
						}
						public void onAnimationRepeat(Animator animation) {
						}
					});
					
					anim1.start();
					anim2.start();
					imgSpeechWoman.setVisibility(View.INVISIBLE);
					llFaces.setVisibility(View.INVISIBLE);
					manspeaks();
				}
				break;
			case 3:
				// Same rules again, with six faces.
				if (intFaceID == facesMan.get(numFace)) {
					if (soundon) {
						soundPool.play(soundMap.get(rand.nextInt(4)), 1, 1, 1, 0, 1f);
					}					
					numFace++;
				}
				else {
					imgWoman.setBackgroundResource(R.drawable.womanbad);
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BADSPEECH), 1, 1, 1, 0, 1f);
					}
					imgMan.setVisibility(View.INVISIBLE);
					imgManAngry.setBackgroundResource(R.drawable.manangry_anim);
					imgManAngry.setVisibility(View.VISIBLE);
					manAngry = (AnimationDrawable) imgManAngry.getBackground();
					manAngry.start();
					imgSpeechWoman.setVisibility(View.INVISIBLE);
					
					handler.postDelayed(new Runnable() {
						public void run() {
							imgManAngry.setVisibility(View.INVISIBLE);
							tvSpeech.setVisibility(View.INVISIBLE);
							imgMan.setVisibility(View.VISIBLE);
						}		
						
					}, 1300); // 1.3s
					
					manSpeaksAgain();
				}
				// Completing six faces ends the game with level set to 4, the epic win.
				if (numFace == 6) {
					level++;
					// Moves the man so his right edge sits at the centre, e.g. container 800 and
					// man width 150 gives x 250.
					final int distXa = (rlCoffee.getWidth() / 2) - imgMan.getWidth();		// slightly adjust these to not overlap
					final int distXb = distXa - 44;
					imgSpeech.setVisibility(View.INVISIBLE);
					imgManAngry.setVisibility(View.INVISIBLE);
					imgSpeechWoman.setVisibility(View.INVISIBLE);
					llFaces.setVisibility(View.INVISIBLE);
					anim1 = ObjectAnimator.ofFloat(imgMan, "x", ViewHelper.getX(imgMan), distXa);
					anim1.addListener(new Animator.AnimatorListener() {
						public void onAnimationStart(Animator animation) {
						}
						public void onAnimationEnd(Animator animation) {
						   	ViewGroup.LayoutParams vglayoutParams = imgMan.getLayoutParams();
						   	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(vglayoutParams.width, vglayoutParams.height);
						   	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						   	layoutParams.setMargins(distXa + 1, 0, 0, 0);
						   	imgMan.setLayoutParams(layoutParams);
						   	imgMan.clearAnimation();
						   	ViewHelper.setTranslationX(imgMan, 0);
						   	
						   	ViewGroup.LayoutParams vglayoutParamsAngry = imgManAngry.getLayoutParams();
						   	RelativeLayout.LayoutParams layoutParamsAngry = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						   	layoutParamsAngry.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						   	layoutParamsAngry.setMargins(distXa, 0, 0, 0);
						   	imgManAngry.setLayoutParams(layoutParamsAngry);
						}
						public void onAnimationCancel(Animator animation) {
						}
						public void onAnimationRepeat(Animator animation) {
						}
					});
					
					final int distX2 = (rlCoffee.getWidth() / 2);
					// The woman's left edge goes to the centre, e.g. x 400 in an 800 wide
					// container.
					anim2 = ObjectAnimator.ofFloat(imgWoman, "x", ViewHelper.getX(imgWoman), distX2);
					anim2.addListener(new Animator.AnimatorListener() {
						public void onAnimationStart(Animator animation) {
						}
						public void onAnimationEnd(Animator animation) {
						   	ViewGroup.LayoutParams vglayoutParams = imgWoman.getLayoutParams();	// for the woman moving as well..
						   	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(vglayoutParams.width, vglayoutParams.height);
						   	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						   	// A right margin of half width minus her width keeps her at the centre
						   	// edge, e.g. 400 - 150 = 250, so her right edge sits at 550 of 800.
						   	layoutParams.setMargins(0, 0, distX2 - imgWoman.getWidth(), 0);
						   	imgWoman.setLayoutParams(layoutParams);
						   	imgWoman.clearAnimation();
						   	ViewHelper.setTranslationX(imgWoman, 0);
						}
						public void onAnimationCancel(Animator animation) {
						}
						public void onAnimationRepeat(Animator animation) {
						}
					});
					anim1.start();
					anim2.start();
					
					// The timer is cancelled before showing the result so onFinish cannot call
					// animateResult a second time with level 4. Skip is disabled as when time runs out.
					imgSkip.setEnabled(false);
					timer.cancel();
					animateResult();
				}
				break;
		}
	}
	
	private void manspeaks() {					// method to display the requests made from the guy
		imgSpeechMan.setVisibility(View.VISIBLE);

		// Each level sets the sequence length, draws a fresh sequence and shows a random intro
		// line picked from its five messages.
		switch (level) {
			case 1:
				length = 4;						// length value sets the number of stages for the sequence
				generateFaces(length);
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_SPEECH_1), 1, 1, 1, 0, 1f);
				}
				tvSpeech.setText(levelOneMsg[rand.nextInt(5)]);			// random number selector for string selection, zero-based!!!
				tvSpeech.setVisibility(View.VISIBLE);
				break;
			case 2:
				length = 5;
				generateFaces(length);
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_SPEECH_1), 1, 1, 1, 0, 1f);
				}
				tvSpeech.setText(levelTwoMsg[rand.nextInt(5)]);
				tvSpeech.setVisibility(View.VISIBLE);
				break;
			case 3:
				length = 6;
				generateFaces(length);
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_SPEECH_1), 1, 1, 1, 0, 1f);
				}
				tvSpeech.setText(levelThreeMsg[rand.nextInt(5)]);
				tvSpeech.setVisibility(View.VISIBLE);
				break;
		}

		// Playback starts 1 s later, leaving the intro text readable first.
		handler.postDelayed(new Runnable() {
			public void run() {
				displayFaces(length);			// animate where speech bubble cycles through random images, stops at last image
			}		
		}, 1000); // 1s
	}
	
	private void manSpeaksAgain() {
		// The bubble and the face buttons are hidden so the player cannot tap during the replay.
		imgSpeech.setVisibility(View.INVISIBLE);
		llFaces.setVisibility(View.INVISIBLE);
		imgSpeechMan.setVisibility(View.VISIBLE);
		
		// Unlike manspeaks, this only restores length and shows one of the anger lines; facesMan
		// keeps the sequence that was already drawn.
		switch (level) {
			case 1: 
				length = 4;
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_SPEECH_1), 1, 1, 1, 0, 1f);
				}
				tvSpeech.setText(angerMsg[rand.nextInt(5)]);
				tvSpeech.setVisibility(View.VISIBLE);
				break;
			case 2:
				length = 5;
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_SPEECH_1), 1, 1, 1, 0, 1f);
				}
				tvSpeech.setText(angerMsg[rand.nextInt(5)]);
				tvSpeech.setVisibility(View.VISIBLE);
				break;
			case 3:
				length = 6;
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_SPEECH_1), 1, 1, 1, 0, 1f);
				}
				tvSpeech.setText(angerMsg[rand.nextInt(5)]);
				tvSpeech.setVisibility(View.VISIBLE);
				break;
		}

		handler.postDelayed(new Runnable() {
			public void run() {
				displayFaces(length);			// animate where speech bubble cycles through random images, stops at last image
			}
		}, 1250); // 1.25s
	}
	
	private void displayFaces(final int length) {			// the animation method for the ImageView cycle with appropriate sound
		// The speech text goes away and the face bubble takes its place while the man's speaking
		// animation runs.
		tvSpeech.setVisibility(View.INVISIBLE);
		
		imgSpeech.setVisibility(View.VISIBLE);
		imgWoman.setBackgroundResource(R.drawable.womanclosed);
		imgMan.setBackgroundResource(R.drawable.manspeaking_anim);
		manSpeaking = (AnimationDrawable) imgMan.getBackground();
		manSpeaking.start();
		changeFaces = new Runnable() {
			// A counter owned by this runnable, separate from the numFace field.
			int numFaces = 0;
			public void run() {
		        if (numFaces < length) {
		            if (soundon) {
		            	// rand.nextInt(3) + 1 gives keys 1 to 3, i.e. SOUND_SPEECH_2 to
		            	// SOUND_SPEECH_4.
		            	soundPool.play(soundMap.get(rand.nextInt(3) + 1), 1, 1, 1, 0, 1f);
		            }
		            imgSpeech.setBackgroundResource(imgFaces[facesMan.get(numFaces)]);
		            // Each face stays up for 850 ms; with length 4, faces show at 0, 850, 1700 and
		            // 2550 ms, and the handover runs at 3400 ms.
		            handler.postDelayed(this, 850);				// the time delay per speech bubble face swap
		        }
		        // Reached on the call after the last face, when the first branch is skipped and
		        // nothing more is posted.
		        if (numFaces == length) {
		        	manSpeaking.stop();
		        	imgMan.setBackgroundResource(R.drawable.manclosed);
		        	handler.removeCallbacks(changeFaces);
		        	numFace = 0;								// reset the numFace int
		        	womanspeaks();
		        }
		        // After the handover the counter passes length, so neither branch would run again.
		        numFaces++;
		    }
		};
		changeFaces.run();
	}
	
	public int generateRandomInt() {		// to generate a random integer, making sure it isn't equal to the one before it
		int intFaceID = rand.nextInt(6);
		// prevFace starts at 10, outside 0 to 5, so the first draw is never rejected; it carries
		// across levels, so a new sequence never starts with the previous one's last face, and
		// only back-to-back repeats are ruled out, e.g. [2, 5, 2, 1] can occur.
		while (intFaceID == prevFace) {
			intFaceID = rand.nextInt(6);
		}
		prevFace = intFaceID;
		return intFaceID;
	}
	
	public void generateFaces(int length) {			// to generate an array for the whole length of the communication between the characters
		if (!facesMan.isEmpty()) {
			facesMan.clear();						// clear up the array incase it has been used previously
		}
		// Each entry is an index from 0 to 5 into imgFaces.
		for (int i = 0; i < length; i++) {
			facesMan.add(generateRandomInt());
		}
	}
	
	public void womanspeaks() {
		// animate the transition between man and woman speaking clearly in animation
		imgSpeechMan.setVisibility(View.INVISIBLE);
		imgSpeech.setVisibility(View.INVISIBLE);
		imgSpeechWoman.setVisibility(View.VISIBLE);
		// The face buttons are made visible only here, so the player can answer only once a full
		// playback has ended.
		llFaces.setVisibility(View.VISIBLE);
	}
	
	private void womanspeaksAnim() {	// the method to animate when the woman speaks, after a user button input
		imgWoman.setBackgroundResource(R.drawable.womanspeaking_anim);
		womanSpeaking = (AnimationDrawable) imgWoman.getBackground();
		// setVisible with restart true restarts the one-shot animation from its first frame on
		// every tap.
		womanSpeaking.setOneShot(true);
		womanSpeaking.setVisible(true, true);
	}
	
	@Override
	public void spaceDidFailToReceiveAd(String arg0) {
		// Both ad outcomes end in exitGame, so the game ends whether or not an ad is shown.
		exitGame();
	}
	
	@Override
	public void onAdClosed(String arg0) {
		exitGame();
	}
	
	public void exitGame() {
		Bundle bundle = new Bundle();
		// The level reached is the score, e.g. level 3 sends score 3 and reaction 3, with
		// attributes 10 and 15 unchanged.
		bundle.putInt("score", level);	
		// The reaction follows the level reached, the same value sent as "score".
		int intReaction = getReactionID(level);
		bundle.putInt("reaction", intReaction);
		bundle.putInt("game", INT_INTEREST);
		bundle.putFloatArray("attributes", attributes);
		Intent intent = new Intent(getBaseContext(),MainActivity.class);	// instantiate the main activity class
		intent.putExtras(bundle);
		// CLEAR_TOP reuses an existing MainActivity in the task and removes the activities above
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	protected int getReactionID(int intResult) {
		// Levels 1 and 2 map to 4, levels 3 and 4 to 3, and any other value, such as 0 after a
		// skip, to 0.
		int ID = 0;
		switch (intResult) {
		case 1: 
			ID = 4;
			break;
		case 2:
			ID = 4;
			break;
		case 3: 
			ID = 3;
			break;
		case 4: 
			ID = 3;
			break;
		}
		return ID;
	}
	
	private void animateResult() {		// the post-game animation effect
		timer.cancel();										// to ensure the timer does not go off and call this again
		handler.removeCallbacksAndMessages(null);			// remove all pending runnables
		
		// The speech area is hidden so no bubble or face button stays on screen during the ending.
		rlCoffeeSpeech.setVisibility(View.INVISIBLE);
		
		switch (level) {
			case 0:										// the game was skipped
				imgMan.setBackgroundResource(R.drawable.manleaves);
				imgWoman.setBackgroundResource(R.drawable.womanbad);
				imgWoman.setBackgroundResource(R.drawable.womancrying_anim);
				womanTeary = (AnimationDrawable) imgWoman.getBackground();
				womanTeary.setOneShot(false);
				womanTeary.start();
				// The man slides off to x -300 over 2 s while the woman cries; the skip dialog is
				// handled by onClick, not here.
				anim1 = ObjectAnimator.ofFloat(imgMan, "x", ViewHelper.getX(imgMan), -300f).setDuration(2000);
				break;
			case 1:
				imgMan.setBackgroundResource(R.drawable.manleaves);
				imgWoman.setBackgroundResource(R.drawable.womanbad);
				imgWoman.setBackgroundResource(R.drawable.womancrying_anim);
				womanTeary = (AnimationDrawable) imgWoman.getBackground();
				womanTeary.setOneShot(false);
				womanTeary.start();
				anim1 = ObjectAnimator.ofFloat(imgMan, "x", ViewHelper.getX(imgMan), -300f).setDuration(2000);
				if (winBackGame) {
					gameOverWinBack();
				}
				else {
					gameOverScore();
				}
				break;
			case 2:
				imgMan.setBackgroundResource(R.drawable.manleaves);
				imgWoman.setBackgroundResource(R.drawable.womanbad);
				imgWoman.setBackgroundResource(R.drawable.womancrying_anim);
				womanTeary = (AnimationDrawable) imgWoman.getBackground();
				womanTeary.setOneShot(false);
				womanTeary.start();
				anim1 = ObjectAnimator.ofFloat(imgMan, "x", ViewHelper.getX(imgMan), -300f).setDuration(2000);
				if (winBackGame) {
					gameOverWinBack();
				}
				else {
					gameOverScore();
				}
				break;
			case 3:
				imgMan.setBackgroundResource(R.drawable.manclosed);
				imgWoman.setBackgroundResource(R.drawable.womanclosed);
				// A plain win shows neutral faces, but the man still walks off.
				anim1 = ObjectAnimator.ofFloat(imgMan, "x", ViewHelper.getX(imgMan), -300f).setDuration(2000);
				if (winBackGame) {
					gameOverWinBack();
				}
				else {
					gameOverScore();
				}
				break;
			case 4: 
				imgMan.setBackgroundResource(R.drawable.mankiss);
				imgWoman.setBackgroundResource(R.drawable.womankiss);
				rlCoffeeContents.setBackgroundResource(R.drawable.heartbackground);			// swap to a heart background
				// Both characters move to y 90 over 2 s, with the cream animation playing
				// alongside.
				anim1 = ObjectAnimator.ofFloat(imgMan, "y", ViewHelper.getY(imgMan), 90).setDuration(2000);
				anim2 = ObjectAnimator.ofFloat(imgWoman, "y", ViewHelper.getY(imgWoman), 90).setDuration(2000);
				//pour the cream in celebration into the coffee cup 
				imgCream.setBackgroundResource(R.drawable.cream_anim);
				creamFrothing = (AnimationDrawable) imgCream.getBackground();				
				creamFrothing.start();
				anim2.start();
				if (winBackGame) {
					gameOverWinBack();
				}
				else {
					gameOverScore();
				}
				break;
		}
		// Every case sets anim1, so the one start call here covers all the endings.
		anim1.start();
	}

	@Override
	public void onClick(View v) {				// onClick function for all the ImageViews
		switch (v.getId()) {
			case R.id.iSkipCoffee: 
				// Disabling skip stops repeat taps and back presses, and level 0 makes
				// animateResult pick the skip ending.
				imgSkip.setEnabled(false);
				level = 0;
				animateResult();

				alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
				alertDialogBuilder.setMessage(R.string.skip_game_msg_text);		

				alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();											// a fail state - but also linked to routines requiring attributes, so assign the attributes properly	
						attributes[0] = attributes[0] * FLT_EPIC_FAIL;
						attributes[2] = attributes[2] * FLT_EPIC_FAIL;
						bundle.putInt("score", 1);
						bundle.putInt("reaction", 4);
						bundle.putInt("game", INT_INTEREST);
						bundle.putFloatArray("attributes", attributes);
						Intent intent = new Intent(getBaseContext(),MainActivity.class);	// instantiate the main activity class
						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
				alertDialogBuilder.setCancelable(false);
				final AlertDialog alertDialog = alertDialogBuilder.create();
				// Posted after animateResult has cleared the handler, so the skip dialog survives
				// and shows after the 2 s ending.
				handler.postDelayed(new Runnable() {
					public void run() {
						alertDialog.show();
					}		    
				}, 2000); // 2s
				break;
			// Each face button shows its own fixed face in the bubble, while the score check uses
			// the number parsed from the view's tag.
			case R.id.iFace1:
				womanspeaksAnim();
				imgSpeech.setBackgroundResource(imgFaces[0]);
				imgSpeech.setVisibility(View.VISIBLE);
				updateScore(Integer.parseInt(imgFaceRed.getTag().toString()));		// this is the index
				break;
			case R.id.iFace2: 
				womanspeaksAnim();
				imgSpeech.setBackgroundResource(imgFaces[1]);
				imgSpeech.setVisibility(View.VISIBLE);
				updateScore(Integer.parseInt(imgFaceOrange.getTag().toString()));
				break;
			case R.id.iFace3: 
				womanspeaksAnim();
				imgSpeech.setBackgroundResource(imgFaces[2]);
				imgSpeech.setVisibility(View.VISIBLE);
				updateScore(Integer.parseInt(imgFaceYellow.getTag().toString()));
				break;
			case R.id.iFace4: 
				womanspeaksAnim();
				imgSpeech.setBackgroundResource(imgFaces[3]);
				imgSpeech.setVisibility(View.VISIBLE);
				updateScore(Integer.parseInt(imgFaceGreen.getTag().toString()));
				break;
			case R.id.iFace5: 
				womanspeaksAnim();
				imgSpeech.setBackgroundResource(imgFaces[4]);
				imgSpeech.setVisibility(View.VISIBLE);
				updateScore(Integer.parseInt(imgFaceBlue.getTag().toString()));
				break;
			case R.id.iFace6: 
				womanspeaksAnim();
				imgSpeech.setBackgroundResource(imgFaces[5]);
				imgSpeech.setVisibility(View.VISIBLE);
				updateScore(Integer.parseInt(imgFacePurple.getTag().toString()));
				break;
			default: break;
		}
	}
	
}
