/*
 * Runs a timing mini-game in which six couple images spin on swings and the player taps each one
 * to stop it, and a hug counts as good when the couple's angle at the tap is just past 150 and at
 * most 210 degrees. onCreate wires views, sounds and a main-thread Handler. The first
 * onWindowFocusChanged scales the layout, loads the images and shows the hint dialog, which starts
 * the spins. Each tap hands the index and angle through a background thread to the Handler, which
 * scores it. After the sixth tap the result either goes, via an ad, to MainActivity with scaled
 * attributes, or in a win-back game to GetBackActivity.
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
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.vanteon.uiscaling.UIScaler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One onTouch serves all six swings, all six couples and the skip button, which are told apart by
 * view id.
 */
public class HugActivity extends MiniGame implements View.OnTouchListener {
	String filename = "MySharedPreferences";
	SharedPreferences userPrefs;
	SharedPreferences.Editor editor;
	
	// Hug Game 
	AlertDialog.Builder alertDialogBuilder;
	/**
	 * Base of the result codes 1 to 4 (INT_ATTRACTION to INT_ATTRACTION + 3), and also the value
	 * sent as the "game" extra.
	 */
	final int INT_ATTRACTION = 1;
	/**
	 * Multipliers for the first two attributes at game end: 10 becomes -10 on an epic fail, -5 on
	 * a fail and 15 on an epic win; a plain win leaves them alone.
	 */
	final float FLT_EPIC_FAIL = -1.0f;
	final float FLT_FAIL = -0.5f;
	final float FLT_EPIC_WIN = 1.5f;
	int	intScore;				// counter for Hug score.
	/**
	 * Set at game end to a value from 1 to 4, matching the score bands in gameoverScore and
	 * gameOverWinBack.
	 */
	int intResult;				// overall result score
	int intNumClicked;			// holds a count of clicked swings
	/**
	 * Angle of the touched couple, read on the UI thread and picked up from this field by the
	 * background thread that posts the score message.
	 */
	float floatDegrees;
	Handler animHandler;		// holds the handler for processing animation updates.
	Runnable runnable;
	Random rand = new Random();
	/**
	 * Only entries 0 and 1 are ever scaled here; the whole array is passed on in the result
	 * bundle.
	 */
	float[] attributes = {10.0f, 15.0f, 0.0f, 0.0f, 0.0f, 0.0f};
	
	ImageView[] imgSwings = new ImageView[6];			// array to hold the swing ImageViews.
	ImageView[] imgHugs = new ImageView[6];			// array to hold the couple ImageViews.
	ImageView[] imgResults = new ImageView[6];		// array to hold the results ImageViews.
	List<ObjectAnimator> hugAnims = new ArrayList<ObjectAnimator>();	// the couples' spins, cancelled on destroy.
	RelativeLayout rlOne,rlTwo,rlThree,rlFour,rlFive,rlSix;
	ImageView iSkip;
	
	// Sound pool for game and related variables.
	SoundPool soundPool;
	/**
	 * Maps the SOUND_ keys below to the sample ids that SoundPool.load returns.
	 */
	Map<Integer, Integer> soundMap;
	final int SOUND_POSITIVE = 0;
	final int SOUND_NEGATIVE = 1;
	final int SOUND_WIN = 2;
	final int SOUND_FAIL = 3;
	final int SOUND_EPICWIN = 4;
	final int SOUND_EPICFAIL = 5;

	boolean	textHints = true;
	boolean soundon = true;
	/**
	 * Reset in onCreate and set only in onStart. onStart runs after onCreate, so an incoming
	 * win-back flag survives.
	 */
	boolean winBackGame = false;
	
	/**
	 * Guards the one-time scaling, image load and hint dialog, because window focus can change
	 * many times.
	 */
	boolean scalingComplete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hug);
		userPrefs = getSharedPreferences(filename,Context.MODE_PRIVATE);
		editor = userPrefs.edit();
		textHints = userPrefs.getBoolean("Hints_Hug", true);
       	soundon = userPrefs.getBoolean("Sound", true);
       	setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// With a single stream, a newer sound can cut off one that is still playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		initialiseViewAndSound();

		intScore = 0;
		intNumClicked = 0;
		winBackGame = false;
		
		// Define Handler
		animHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Runs on the thread that built the Handler (the UI thread in onCreate), so
				// updateScore can change views even though the message comes from a background
				// thread.
				Bundle b = msg.getData();
				int intIndex = b.getInt("Index");
				float fltDegrees = b.getFloat("Degrees");
				updateScore(intIndex, fltDegrees);
			}
		};
		// displayAlert reuses this builder for the hint dialog; every later dialog builds a fresh
		// one.
		alertDialogBuilder = new AlertDialog.Builder(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(!scalingComplete){
			UIScaler.scaleContents(findViewById(R.id.hugcontents), findViewById(R.id.hugcontainer));
	    	scalingComplete = true;
	    	loadUIImages();
	    	displayAlert();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	
	@Override
	public void onBackPressed() {
		animHandler.removeCallbacks(runnable);
		
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
		alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
		alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        // In a win-back game, backing out ends the game with whatever intScore has so far.
		        if(winBackGame) {
		        	dialog.dismiss();
		        	gameOverWinBack();
		        }else {
		        	// Score 1 and reaction 2 are what exitGame would send for result 1
		        	// (getReactionID gives 2), so leaving counts as an epic fail, including the
		        	// sign flip of the attributes.
		        	Bundle bundle = new Bundle();
		        	
		        	// Update the array of attributes
		        	attributes[0] = attributes[0] * FLT_EPIC_FAIL;
		        	attributes[1] = attributes[1] * FLT_EPIC_FAIL;
		        	
		            bundle.putInt("score", 1);
		            bundle.putInt("reaction", 2);
		            bundle.putFloatArray("attributes", attributes);
		            
		            Intent intent = new Intent(getBaseContext(), MainActivity.class);
		            intent.putExtras(bundle);
		            // CLEAR_TOP returns to an existing MainActivity instance, and the finish()
		            // below removes this one.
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
	protected void onStart() {
		super.onStart();
		// Removing the extra keeps later onStart calls from reading it again; the field itself
		// stays true once set.
		if(getIntent().getBooleanExtra("winback", false)) {
			winBackGame = true;
			getIntent().removeExtra("winback");
		}
	}
	
	@Override
	protected void onDestroy() {
		// The spins repeat forever, so they are cancelled here and not left running after the
		// activity is gone.
		super.onDestroy();
		animHandler.removeCallbacks(runnable);
		for(ObjectAnimator anim : hugAnims) {
			anim.cancel();
		}
		if(soundPool != null) {
			// The pool and image arrays are released and nulled on destroy, so a score message or
			// sound played after this point would find them gone.
			soundPool.release();
			soundPool = null;
		}
		if(imgSwings != null) {
			MyImageUtils.cleanImageView(imgSwings);
			imgSwings = null;
		}
		if(imgResults != null) {
			MyImageUtils.cleanImageView(imgResults);
			imgResults = null;
		}
	}
	
	private void startGame() {
		// start the hug animations
		initialiseAnimation();
	}
	
	
	/**
	 * Must run after setContentView and after soundPool and soundMap exist, because it finds the
	 * views and fills the sound map.
	 */
	private void initialiseViewAndSound() {
        // Initialise swing image views
        imgSwings[0] = (ImageView)findViewById(R.id.swing1);
        imgSwings[1] = (ImageView)findViewById(R.id.swing2);
        imgSwings[2] = (ImageView)findViewById(R.id.swing3);
        imgSwings[3] = (ImageView)findViewById(R.id.swing4);
        imgSwings[4] = (ImageView)findViewById(R.id.swing5);
        imgSwings[5] = (ImageView)findViewById(R.id.swing6);
        
        //Initialise couple image views
        imgHugs[0] = (ImageView)findViewById(R.id.couple1);
        imgHugs[1] = (ImageView)findViewById(R.id.couple2);
        imgHugs[2] = (ImageView)findViewById(R.id.couple3);
        imgHugs[3] = (ImageView)findViewById(R.id.couple4);
        imgHugs[4] = (ImageView)findViewById(R.id.couple5);
        imgHugs[5] = (ImageView)findViewById(R.id.couple6);
        
        // Initialise results image views
        imgResults[0] = (ImageView)findViewById(R.id.result1);
        imgResults[1] = (ImageView)findViewById(R.id.result2);
        imgResults[2] = (ImageView)findViewById(R.id.result3);
        imgResults[3] = (ImageView)findViewById(R.id.result4);
        imgResults[4] = (ImageView)findViewById(R.id.result5);
        imgResults[5] = (ImageView)findViewById(R.id.result6);
        
        iSkip = (ImageView)findViewById(R.id.iSkipHug);
       
        // set a OnTouch Listener on each of the swing and couple ImageViews.
        for(int i = 0; i < imgSwings.length; i++) {
        	imgSwings[i].setOnTouchListener(this);
        }
        for(int i = 0; i < imgHugs.length; i++) {
        	imgHugs[i].setOnTouchListener(this);
        }
        iSkip.setOnTouchListener(this);
        
        // get the relative layouts
        rlOne = (RelativeLayout)findViewById(R.id.rlOne);
        rlTwo = (RelativeLayout)findViewById(R.id.rlTwo);
        rlThree = (RelativeLayout)findViewById(R.id.rlThree);
        rlFour = (RelativeLayout)findViewById(R.id.rlFour);
        rlFive = (RelativeLayout)findViewById(R.id.rlFive);
        rlSix = (RelativeLayout)findViewById(R.id.rlSix);
        

        // Each key stores the sample id from load; play() later looks it up by key.
        soundMap.put(SOUND_POSITIVE, soundPool.load(this, R.raw.positivesound02, 1));
        soundMap.put(SOUND_NEGATIVE, soundPool.load(this, R.raw.negativesound01, 1));
        soundMap.put(SOUND_WIN, soundPool.load(this, R.raw.outcomewin, 1));
        soundMap.put(SOUND_FAIL, soundPool.load(this, R.raw.outcomefail, 1));
        soundMap.put(SOUND_EPICWIN, soundPool.load(this, R.raw.outcomeepicwin, 1));
        soundMap.put(SOUND_EPICFAIL, soundPool.load(this, R.raw.outcomeepicfail, 1));
	}
	
	private void loadUIImages() {
		AssetManager assetManager = getAssets();
	    // read images from assets and assign to ImageView
		int requiredWidthSwing = (int) (140 * UIScaler.getScale(findViewById(R.id.hugcontents), findViewById(R.id.hugcontainer)));
		int requiredHeightSwing = (int) (140 * UIScaler.getScale(findViewById(R.id.hugcontents), findViewById(R.id.hugcontainer)));
		int requiredWidthCouple = (int) (69 * UIScaler.getScale(findViewById(R.id.hugcontents), findViewById(R.id.hugcontainer)));
		int requiredHeightCouple = (int) (36 * UIScaler.getScale(findViewById(R.id.hugcontents), findViewById(R.id.hugcontainer)));
		try {
	        // read swing image
			InputStream iStream = assetManager.open("swing.png");
			// One drawable object is set on all six swings, and another on all six couples.
			BitmapDrawable bmp1 = MyImageUtils.getScaledDrawable(iStream, requiredWidthSwing, requiredHeightSwing);
			iStream.close();
			for(int i = 0; i < imgSwings.length; i++) {
				imgSwings[i].setImageDrawable(bmp1);
			}
	        // read couple image
			iStream = assetManager.open("arrow.png");
			BitmapDrawable bmp2 = MyImageUtils.getScaledDrawable(iStream, requiredWidthCouple, requiredHeightCouple);
			iStream.close();
			for(int i = 0; i < imgHugs.length; i++) {
				imgHugs[i].setImageDrawable(bmp2);
			}
        }catch (IOException e) {
        	// If either asset cannot be opened, the activity closes and no game is shown.
        	finish();
        }
	}

	private void displayAlert() {
		// With hints on, the game starts only when a button is pressed; with hints off it starts
		// at once.
		if(textHints) {
			alertDialogBuilder.setMessage(R.string.hug_game_instructions);
			alertDialogBuilder.setNegativeButton(R.string.text_hints_option, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Saving false makes the next onCreate read Hints_Hug as false, so this dialog
					// is skipped from then on.
					editor.putBoolean("Hints_Hug", false);
					editor.commit();
					startGame();
				}
			});
			alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startGame();
				}
			});
		    AlertDialog alertDialog = alertDialogBuilder.create();
		    alertDialog.show();
	    }else {
	    	startGame();
	    }
	}
	
	/* 
	 * Perform each of the hug animations with different durations so not always
	 * start on the same positions.
	 * 
	 */
	
	private void initialiseAnimation() {

		// Define the animation
		long duration;
		for(int i = 0; i < imgHugs.length; i++) {
			// nextInt(6) gives 0 to 5, so each turn takes 800 to 1300 ms; for example 2 gives (2 +
			// 8) * 100 = 1000 ms. The couples then drift out of step.
			duration = (rand.nextInt(6) + 8) * 100;
			makeNewAnimation(imgHugs[i], duration);
		}
	}
	
	private void makeNewAnimation(ImageView ivHug, long durationSwing) {
		// Animates the view's rotation property from 0 to 360, so getRotation in onTouch returns
		// an angle in that range.
		ObjectAnimator anim = ObjectAnimator.ofFloat(ivHug, "rotation", 
				0.0f, 360.0f);
		anim.setDuration(durationSwing);
		anim.setInterpolator(new LinearInterpolator());
		// Endless linear repeats keep the speed steady; the animator is kept in hugAnims so that
		// onDestroy can cancel it.
		anim.setRepeatCount(ValueAnimator.INFINITE);
		hugAnims.add(anim);

		anim.start();
	}
	
	private void updateScore(int index, float fltdegrees) {
		/*
		 * Start updating score
		 */
		// Rotation is read at touch time from a continuous 0..360 spin, so the window 150..210 (60
		// of 360 degrees, about one sixth) counts as a good hug; an angle of exactly 150 takes
		// this first branch and scores nothing.
		if (fltdegrees <= 150) {
			if(soundon){
			soundPool.play(soundMap.get(SOUND_NEGATIVE), 1, 1, 1, 0, 1);
			}
			animateHugResult(index, imgSwings[index], INT_ATTRACTION);
		}else if((fltdegrees <= 210) & (fltdegrees >= 150)){
			intScore++;
			if(soundon){
			soundPool.play(soundMap.get(SOUND_POSITIVE), 1, 1, 1, 0, 1);
			}
			animateHugResult(index, imgSwings[index], INT_ATTRACTION + 1);
		}else{
			if(soundon){
			soundPool.play(soundMap.get(SOUND_NEGATIVE), 1, 1, 1, 0, 1);
			}
			animateHugResult(index, imgSwings[index], INT_ATTRACTION + 2);
		}
		
		// Checked after each scored tap; once six slots have been touched, the game-over dialog
		// for the current mode opens.
		if (intNumClicked == 6) {
			if(winBackGame) {
				gameOverWinBack();
			}else {
				gameoverScore();
			}
		}
	}
	
	/**
	 * result is 1 (weak hug), 2 (good hug) or 3 (strong hug), as passed by updateScore. The swing
	 * shows a frame animation in its background, and the result view shows a matching one.
	 */
	private void animateHugResult(int index, ImageView swing, int result) {
		AnimationDrawable animationfront;
		AnimationDrawable animationback;
		switch (result){
		case INT_ATTRACTION:
			// Clearing the swing image lets the background animation behind it show through.
			swing.setImageDrawable(null);
			swing.setBackgroundResource(R.drawable.badhugbkground_anim);
			animationback = (AnimationDrawable) swing.getBackground();
			animationback.start();

			imgResults[index].setBackgroundResource(R.drawable.weakhug_anim);
			animationfront = (AnimationDrawable) imgResults[index].getBackground();
			animationfront.start();
			break;
		case INT_ATTRACTION + 1:
			swing.setImageDrawable(null);
			swing.setBackgroundResource(R.drawable.goodhugbkground_anim);
			animationback = (AnimationDrawable) swing.getBackground();
			animationback.start();

			imgResults[index].setBackgroundResource(R.drawable.goodhug_anim);
			animationfront = (AnimationDrawable) imgResults[index].getBackground();
			animationfront.start();
			break;
		case INT_ATTRACTION + 2:
			swing.setImageDrawable(null);
			swing.setBackgroundResource(R.drawable.badhugbkground_anim);
			animationback = (AnimationDrawable) swing.getBackground();
			animationback.start();

			imgResults[index].setBackgroundResource(R.drawable.stronghug_anim);
			animationfront = (AnimationDrawable) imgResults[index].getBackground();
			animationfront.start();
			break;
		}
	}
	
	/**
	 * Bands by good taps out of six: 0 is an epic fail (result 1), 1 to 2 a fail (2), 3 to 5 a win
	 * (3), and 6 an epic win (4). Together they cover every count from 0 to 6.
	 */
	private void gameoverScore() {
		String strResultTitle = new String();
		String strResultMessage = new String();

		// Update the array of attributes
		if (intScore == 0) {
			intResult = INT_ATTRACTION;
			attributes[0] = attributes[0] * FLT_EPIC_FAIL;
			attributes[1] = attributes[1] * FLT_EPIC_FAIL;
			if(soundon){
				soundPool.play(soundMap.get(SOUND_EPICFAIL), 1, 1, 1, 0, 1);
				}
			strResultTitle = getString(R.string.hug_game_epic_fail_msg_title);
			strResultMessage = getString(R.string.hug_game_epic_fail_msg_text);
		} else if (intScore > 0 && intScore <= 2) {
			intResult = INT_ATTRACTION + 1;
			attributes[0] = attributes[0] * FLT_FAIL;
			attributes[1] = attributes[1] * FLT_FAIL;
			if(soundon){
				soundPool.play(soundMap.get(SOUND_FAIL), 1, 1, 1, 0, 1);
			}
			strResultTitle = getString(R.string.hug_game_fail_msg_title);
			strResultMessage = getString(R.string.hug_game_fail_msg_text);
		} else if (intScore > 2 && intScore <= 5) {
			intResult = INT_ATTRACTION + 2;
			if(soundon){
			soundPool.play(soundMap.get(SOUND_WIN), 1, 1, 1, 0, 1);
			}
			strResultTitle = getString(R.string.hug_game_win_msg_title);
			strResultMessage = getString(R.string.hug_game_win_msg_text);
		} else if (intScore == 6) {
			intResult = INT_ATTRACTION + 3;
			attributes[0] = attributes[0] * FLT_EPIC_WIN;
			attributes[1] = attributes[1] * FLT_EPIC_WIN;
			if(soundon){
				soundPool.play(soundMap.get(SOUND_EPICWIN), 1, 1, 1, 0, 1);
			}
			strResultTitle = getString(R.string.hug_game_epic_win_msg_title);
			strResultMessage = getString(R.string.hug_game_epic_win_msg_text);
		}
		// A fresh builder, so no buttons or messages set earlier on the shared builder are carried
		// over.
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(strResultTitle);
		alertDialogBuilder.setMessage(strResultMessage);
		alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				// startAd comes from MiniGame; exitGame runs later from the ad callbacks at the
				// end of this class.
				startAd();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Win-back version of the result: the bands are the same as in gameoverScore, but the
	 * attributes are not changed and only the result code is passed on.
	 */
	private void gameOverWinBack() {
		String msg = new String();
		String msgButton = new String();
		if(intScore == 0) {
			intResult = INT_ATTRACTION;
			if(soundon){
    			soundPool.play(soundMap.get(SOUND_EPICFAIL), 1, 1, 1, 0, 1);
    			}
			msg = getResources().getString(R.string.mini_game_failure);
			msgButton = getResources().getString(R.string.oh);
		}else if(intScore > 0 && intScore <= 2){
			intResult = INT_ATTRACTION + 1;
			if(soundon){
    			soundPool.play(soundMap.get(SOUND_FAIL), 1, 1, 1, 0, 1);
    		}
			msg = getResources().getString(R.string.mini_game_no_bonus);
			msgButton = getResources().getString(R.string.keep_trying);
		}else if(intScore > 2 && intScore <= 5){
			intResult = INT_ATTRACTION + 2;
			if(soundon){
    			soundPool.play(soundMap.get(SOUND_WIN), 1, 1, 1, 0, 1);
    		}
			msg = getResources().getString(R.string.mini_game_no_bonus);
			msgButton = getResources().getString(R.string.keep_trying);
		}else if(intScore == 6){
			intResult = INT_ATTRACTION + 3;
			if(soundon){
    			soundPool.play(soundMap.get(SOUND_EPICWIN), 1, 1, 1, 0, 1);
    		}
			msg = getResources().getString(R.string.mini_game_bonus);
			msgButton = getResources().getString(R.string.great);
		}
		alertDialogBuilder = new AlertDialog.Builder(this);
		
		// A custom title view lets the title be centred, white and 20 in size.
		TextView tvDialogTitle = new TextView(this);
		tvDialogTitle.setText(R.string.result);
		tvDialogTitle.setPadding(10, 10, 10, 10);
		tvDialogTitle.setGravity(Gravity.CENTER);
		tvDialogTitle.setTextColor(Color.WHITE);
		tvDialogTitle.setTextSize(20);
		alertDialogBuilder.setCustomTitle(tvDialogTitle);
		
		alertDialogBuilder.setMessage(msg);
			alertDialogBuilder.setNeutralButton(msgButton, new
			DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				
				Bundle bundle = new Bundle();
				// GetBackActivity gets only the result code from 1 to 4; no reaction or attributes
				// are sent.
				bundle.putInt("score", intResult);
				Intent intent = new Intent(getBaseContext(), GetBackActivity.class);
				intent.putExtras(bundle);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            finish();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Results 1 and 2 (the fails) map to reaction 2, and 3 and 4 (the wins) to reaction 1. Any
	 * other value gives 0.
	 */
	protected int getReactionID(int intResult) {
		int ID = 0;
		switch (intResult) {
		case INT_ATTRACTION:
			ID = 2;
			break;
		case INT_ATTRACTION + 1:
			ID = 2;
			break;
		case INT_ATTRACTION + 2:
			ID = 1;
			break;
		case INT_ATTRACTION + 3:
			ID = 1;
			break;
		}
		return ID;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
	    // Only ACTION_DOWN does anything; other actions fall through to the final return.
	    switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	    	final Thread background; 
	        switch (v.getId()) {
	        case R.id.swing1: 
	        case R.id.couple1: 
	        	// Each slot counts once: the swing's listener is removed and the couple view
	        	// leaves the layout, so neither can be tapped again. The count goes up right away,
	        	// but scoring waits for the Handler message.
	        	intNumClicked++;
	        	floatDegrees = ViewHelper.getRotation(imgHugs[0]);
	        	imgSwings[0].setOnTouchListener(null);
	        	rlOne.removeView(imgHugs[0]);
	        	// The thread only posts a message; updateScore then runs on the UI thread through
	        	// animHandler.
	        	background = new Thread(new Runnable() {
	        		public void run() {
	        			try{
	        				Message msg = new Message();
	        				Bundle b = new Bundle();
	        				b.putInt("Index", 0);
	        				b.putFloat("Degrees", floatDegrees);
	        				msg.setData(b);
	        				animHandler.sendMessage(msg);
	        			}catch (Throwable t){
	        			}
	        		}
	        	});
	        	background.start();
	        	
	        	break;
	        case R.id.swing2: 
	        case R.id.couple2: 
	        	intNumClicked++;
	        	floatDegrees = ViewHelper.getRotation(imgHugs[1]);
	        	imgSwings[1].setOnTouchListener(null);
	        	rlTwo.removeView(imgHugs[1]);
	        	background = new Thread(new Runnable() {
	        		public void run() {
	        			try{
	        				Message msg = new Message();
	        				Bundle b = new Bundle();
	        				b.putInt("Index", 1);
	        				b.putFloat("Degrees", floatDegrees);
	        				msg.setData(b);
	        				animHandler.sendMessage(msg);
	        			}catch (Throwable t){
	        			}
	        		}
	        	});
	        	background.start();
	        	break;
	        case R.id.swing3:
	        case R.id.couple3: 
	        	intNumClicked++;
	        	floatDegrees = ViewHelper.getRotation(imgHugs[2]);
	        	imgSwings[2].setOnTouchListener(null);
	        	rlThree.removeView(imgHugs[2]);
	        	background = new Thread(new Runnable() {
	        		public void run() {
	        			try{
	        				Message msg = new Message();
	        				Bundle b = new Bundle();
	        				b.putInt("Index", 2);
	        				b.putFloat("Degrees", floatDegrees);
	        				msg.setData(b);
	        				animHandler.sendMessage(msg);
	        			}catch (Throwable t){
	        			}
	        		}
	        	});
	        	background.start();
	        	break;
	        case R.id.swing4: 
	        case R.id.couple4: 
	        	intNumClicked++;
	        	floatDegrees = ViewHelper.getRotation(imgHugs[3]);
	        	imgSwings[3].setOnTouchListener(null);
	        	rlFour.removeView(imgHugs[3]);
	        	background = new Thread(new Runnable() {
	        		public void run() {
	        			try{
	        				Message msg = new Message();
	        				Bundle b = new Bundle();
	        				b.putInt("Index", 3);
	        				b.putFloat("Degrees", floatDegrees);
	        				msg.setData(b);
	        				animHandler.sendMessage(msg);
	        			}catch (Throwable t){
	        			}
	        		}
	        	});
	        	background.start();
	        	break;
	        case R.id.swing5: 
	        case R.id.couple5: 
	        	intNumClicked++;
	        	floatDegrees = ViewHelper.getRotation(imgHugs[4]);
	        	imgSwings[4].setOnTouchListener(null);
	        	rlFive.removeView(imgHugs[4]);
	        	background = new Thread(new Runnable() {
	        		public void run() {
	        			try{
	        				Message msg = new Message();
	        				Bundle b = new Bundle();
	        				b.putInt("Index", 4);
	        				b.putFloat("Degrees", floatDegrees);
	        				msg.setData(b);
	        				animHandler.sendMessage(msg);
	        			}catch (Throwable t){
	        			}
	        		}
	        	});
	        	background.start();
	        	break;
	        case R.id.swing6: 
	        case R.id.couple6: 
	        	intNumClicked++;
	        	floatDegrees = ViewHelper.getRotation(imgHugs[5]);
	        	imgSwings[5].setOnTouchListener(null);
	        	rlSix.removeView(imgHugs[5]);
	        	background = new Thread(new Runnable() {
	        		public void run() {
	        			try{
	        				Message msg = new Message();
	        				Bundle b = new Bundle();
	        				b.putInt("Index", 5);
	        				b.putFloat("Degrees", floatDegrees);
	        				msg.setData(b);
	        				animHandler.sendMessage(msg);
	        			}catch (Throwable t){
	        			}
	        		}
	        	});
	        	background.start();
	        	break;
	        case R.id.iSkipHug:
				// Disabling the button stops a second tap from opening a second skip dialog.
				iSkip.setEnabled(false);
				animHandler.removeCallbacks(runnable);
				alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
				alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
				alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// In a win-back game, skipping shows the win-back result for the taps
						// scored so far.
						if(winBackGame) {
							gameOverWinBack();
							return;
						}
						// Same outcome as an epic fail: the attributes are negated, with score 1
						// and reaction 2, plus the "game" extra that exitGame also sends.
						Bundle bundle = new Bundle();
						// Update the array of attributes
						attributes[0] = attributes[0] * FLT_EPIC_FAIL;
						attributes[1] = attributes[1] * FLT_EPIC_FAIL;
						
						bundle.putInt("score", 1);
						bundle.putInt("reaction", 2);
						bundle.putInt("game", INT_ATTRACTION);
						bundle.putFloatArray("attributes", attributes);

						Intent intent = new Intent(getBaseContext(), MainActivity.class);
						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						}
					});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
					
				break; 
				
	        }
	        break;
	    }
	    // Returning true consumes every touch on these views, including ones that are ignored.
	    return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String arg0) {
		// Whether the ad fails to load or is closed, play goes on through exitGame.
		exitGame();
	}

	@Override
	public void onAdClosed(String arg0) {
		exitGame();
	}
	
	/**
	 * Packs the result code, its reaction, the game id and the attributes. For example, 4 good
	 * taps give result 3 and reaction 1, with the attributes left as {10, 15, 0, ...}.
	 */
	public void exitGame() {
		Bundle bundle = new Bundle();

		bundle.putInt("score", intResult);
		int intReaction = getReactionID(intResult);
		bundle.putInt("reaction", intReaction);
		bundle.putInt("game", INT_ATTRACTION);
		bundle.putFloatArray("attributes", attributes);

		Intent intent = new Intent(getBaseContext(), MainActivity.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
