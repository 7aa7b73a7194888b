/*
 * Runs a three-round timing mini-game in which a pendulum image swings out and back, and the
 * player taps a button to stop it, first on the way out and then on the way back. onCreate reads
 * the preferences and loads sounds, and the first window-focus change scales the layout, loads the
 * images and shows the help dialog. Each round is a chain of calls: initialiseKissAnimation starts
 * the outward swing, its end handler calls endKissAnimation for the return swing, and that end
 * handler scores the round through animateResult and updateScore. After the third round the game
 * either applies the attribute changes and returns to MainActivity once an ad callback fires, or,
 * in win-back mode, sends the score to GetBackActivity. The field anim always holds the current
 * swing animator and is shared by the swing methods, onTouch and updateScore.
 */
package com.zenbeza.dateonedirection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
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

/**
 * Acts as its own touch listener, so one onTouch handles both the kiss button and the skip button
 * by view id; ad callbacks declared in MiniGame end the game through exitGame.
 */
public class KissActivity extends MiniGame implements View.OnTouchListener{
	/**
	 * Preferences file that supplies the hint and sound flags and that is written when the player
	 * turns hints off.
	 */
	private String filename = "MySharedPreferences";
	SharedPreferences userPrefs;
	SharedPreferences.Editor editor;
	/**
	 * Sent under the "game" key to MainActivity.
	 */
	final int INT_ATTRACTION = 1;
	/**
	 * Multipliers for the first two attribute gains: zero hits negates them, one hit halves and
	 * negates them, and three hits scales them by 1.5. Two hits applies no multiplier.
	 */
	final float FLT_EPIC_FAIL = -1.0f;
	final float FLT_FAIL = -0.5f;
	final float FLT_EPIC_WIN = 1.5f;
	/**
	 * Set from the launching intent in onStart; it routes every game end to gameOverWinBack
	 * instead of the attribute and ad path.
	 */
	boolean winBackGame;
	ImageView pendulum1;
	ImageView pendulum2;
	ImageView heart1;
	ImageView heart2;
	ImageView heart3;
	ImageView grooveFace;
	ImageView tongueFace;
	ImageView kissButton;
	ImageView iSkipButton;
	RelativeLayout rlKissResult;
	ImageView kissBackground;
	ImageView kissImage;
	/**
	 * Index 0 is decoded from the first entry of imageFilenames and index 1 from the second, so a
	 * round result of 0 or 1 picks its heart directly.
	 */
	BitmapDrawable [] heartImages = new BitmapDrawable[2];
	AnimationDrawable tongueAnim;
	AnimationDrawable grooveAnim;
	Random rand = new Random();
	int intScore;
	int intNumKisses;
	/**
	 * Angle where the outward swing stopped; 200 is the end of an untouched outward swing.
	 */
	float fltKiss1Degrees;
	float fltKiss2Degrees;
	/**
	 * True when a kiss-button press should start a new round rather than cancel the running swing.
	 */
	boolean startKiss;
	ObjectAnimator anim;
	/**
	 * Only the first two entries are changed by the outcome; for example, three hits turn 10 and
	 * 20 into 15 and 30.
	 */
	float[] attributes = {10, 20, 0, 0, 0, 0}; //Attributes gained on win
	//Arrays holding all image filenames
	String [] imageFilenames = {"kissheart.png", "kissheartbroken.png"};
	List<ImageView> viewImages = new ArrayList<ImageView>();
	String [] badKissImages = {"badkiss1.png", "badkiss2.png", "badkiss3.png", "badkiss4.png"};
	String [] goodKissImages = {"goodkiss1.png", "goodkiss2.png", "goodkiss3.png", "goodkiss4.png"};
	String [] tongueImages = {"tongueface1.png", "tongueface2.png"};
	String [] grooveImages = {"grooveface1.png", "grooveface2.png"};
	AlertDialog.Builder alertDialogBuilder;
	Handler animHandler;
	Runnable runnable;
	ImageView tonguegrooveWords;
	/**
	 * Used only to size the return swing from the angle reached on the way out.
	 */
	float floatAngularSpeed;
	//Sound variables
	SoundPool soundPool;
	/**
	 * Maps the SOUND_ constants to the IDs returned by SoundPool.load, which play needs.
	 */
	Map<Integer, Integer> soundMap;
	boolean soundon;
	final int SOUND_MINI_WIN = 0; final int SOUND_MINI_FAIL = 1;
	final int SOUND_WIN = 2; final int SOUND_FAIL = 3;
	final int SOUND_EPICWIN = 4; final int SOUND_EPICFAIL = 5;
	final int SOUND_BUTTONPRESS_1 = 6; final int SOUND_BUTTONPRESS_2 = 7;
	final int SOUND_BUTTONPRESS_3 = 8;
	/**
	 * Outcome code 1 to 4 for zero to three perfect rounds, sent as "score".
	 */
	int intResult;
	boolean textHints;
	/**
	 * Guards the one-time scaling and image loading on the first focus change.
	 */
	boolean scalingComplete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_kiss);

		//Get shared preference file and editor
		userPrefs = getSharedPreferences(filename, 0);
		editor = userPrefs.edit();
		textHints = userPrefs.getBoolean("Hints_Kiss", true);
		soundon = userPrefs.getBoolean("Sound", true);
		//Set stream control to media
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//Create sound pool for sounds
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();

		initialiseViewandSound();
		//Initialise scoring
		intResult = 0;
		intScore = 0;
		intNumKisses = 0;		
		fltKiss1Degrees = 200;
		fltKiss2Degrees = 0;
		startKiss = true;
		winBackGame = false;
		
		// Example: a swing stopped at 180 degrees is π radians, so the return takes about 3.1416 /
		// 0.0024933 ≈ 1260 ms.
		floatAngularSpeed = 0.0024933275f; //Angular speed in radians per millisecond
		tongueAnim = new AnimationDrawable();
		grooveAnim = new AnimationDrawable();

		//Initialise animation handler
		animHandler = new Handler();
		//Initialise alertbuilder for dialogs
		alertDialogBuilder = new AlertDialog.Builder(this);
	}

	@Override
	public void onBackPressed() {
		//Stop any animations running
		animHandler.removeCallbacks(runnable);

		//Show dialog to check user wants to exit mini-game
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
		alertDialogBuilder.setMessage(R.string.skip_game_msg_text);

		alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			// In win-back mode, skipping reports the current hit count instead of a forced
			// failure.
			if(winBackGame){
				//Dialog to signify no bonus
				dialog.dismiss();
				gameOverWinBack();
			}
			else{
				Bundle bundle = new Bundle();
				// Skipping counts as the worst outcome, turning 10 and 20 into -10 and -20, with
				// score 1 and reaction 2.
				attributes[0] = attributes[0] * FLT_EPIC_FAIL;
				attributes[1] = attributes[1] * FLT_EPIC_FAIL;
				bundle.putInt("score", 1);
				bundle.putInt("reaction", 2);
				bundle.putFloatArray("attributes", attributes);
				Intent intent = new Intent(getBaseContext(), MainActivity.class);
				intent.putExtras(bundle);
			    // CLEAR_TOP returns to an existing MainActivity instead of stacking a new one.
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show(); //display menu
	}

	@Override
	protected void onStart(){
		super.onStart();
		Intent intent = getIntent();
		if (intent.getBooleanExtra("winback", false)){
			winBackGame = true;
			// Removing the extra stops the intent from carrying it again, while winBackGame stays
			// true for the life of this instance.
			getIntent().removeExtra("winback"); //Clear winback extra
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops every pending runnable and a running swing's end handler, and releases the sound
		// pool; after this nothing plays on, since soundPool and the animations are set to null.
		animHandler.removeCallbacksAndMessages(null);
		if (anim != null){
			anim.removeAllListeners();
		}
		if (soundPool != null){
			soundPool.release();
			soundPool = null;
		}
		if (heartImages != null){
			heartImages = null;
		}
		if (tongueAnim != null){
			tongueFace.removeCallbacks(tongueAnim);
			tongueAnim = null;
		}
		if (grooveAnim != null){
			grooveFace.removeCallbacks(grooveAnim);
			grooveAnim = null;
			// viewImages holds the pendulums, hearts, kiss button and words view added in
			// initialiseViewandSound, but not the faces or the result images.
			MyImageUtils.cleanImageView(viewImages);
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	/**
	 * Needs setContentView, soundPool and soundMap to exist first, which is why onCreate calls it
	 * after creating them. The views are only looked up here; images are loaded later, once they
	 * have a size.
	 */
	private void initialiseViewandSound(){
		pendulum1 = (ImageView) findViewById(R.id.imgPendulum1);
		viewImages.add(pendulum1);
		pendulum2 = (ImageView) findViewById(R.id.imgPendulum2);
		viewImages.add(pendulum2);
		tongueFace = (ImageView) findViewById(R.id.iTongue);
		grooveFace = (ImageView) findViewById(R.id.iGroove);
		heart1 = (ImageView) findViewById(R.id.imgHeart1);
		viewImages.add(heart1);
		heart2 = (ImageView) findViewById(R.id.imgHeart2);
		viewImages.add(heart2);
		heart3 = (ImageView) findViewById(R.id.imgHeart3);
		viewImages.add(heart3);
		kissImage = (ImageView) findViewById(R.id.imgAnimKiss);
		kissBackground = (ImageView) findViewById(R.id.imgAnimBackground);
		kissButton = (ImageView) findViewById(R.id.imgButtonKiss);
		viewImages.add(kissButton);
		iSkipButton = (ImageView) findViewById(R.id.iSkipKiss);
		rlKissResult = (RelativeLayout) findViewById(R.id.rlAnimResult);
		tonguegrooveWords = (ImageView) findViewById(R.id.iWords);
		viewImages.add(tonguegrooveWords);

		// Both buttons report to onTouch, which tells them apart by id.
		kissButton.setOnTouchListener(this);
		iSkipButton.setOnTouchListener(this);
		//Load sounds
		soundMap.put(SOUND_MINI_WIN, soundPool.load(this, R.raw.miniwin, 1)); 
		soundMap.put(SOUND_MINI_FAIL, soundPool.load(this, R.raw.minifail, 1)); 
		soundMap.put(SOUND_WIN, soundPool.load(this, R.raw.outcomewin, 1)); 
		soundMap.put(SOUND_FAIL, soundPool.load(this, R.raw.outcomefail, 1)); 
		soundMap.put(SOUND_EPICWIN, soundPool.load(this, R.raw.outcomeepicwin, 1)); 
		soundMap.put(SOUND_EPICFAIL, soundPool.load(this, R.raw.outcomeepicfail, 1)); 
		soundMap.put(SOUND_BUTTONPRESS_1, soundPool.load(this, R.raw.buttonpress01, 1));
		soundMap.put(SOUND_BUTTONPRESS_2, soundPool.load(this, R.raw.buttonpress02, 1));
		soundMap.put(SOUND_BUTTONPRESS_3, soundPool.load(this, R.raw.buttonpress03, 1));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Views have no width or height until layout is done, and the loaders size bitmaps with
		// getWidth/getHeight, so loading waits for the first focus change. The flag keeps later
		// focus changes, such as dialogs opening, from reloading.
		if(!scalingComplete){
			UIScaler.scaleContents(findViewById(R.id.kisscontents),findViewById(R.id.kisscontainer));
			scalingComplete = true;
			loadUIImages();
			loadInteractionImages();
			displayAlert();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * The one decoded pendulum drawable is shared by both pendulum views and sized to pendulum1.
	 * The face animations are built from the faces' own sizes through loadImage.
	 */
	private void loadUIImages() {
		AssetManager assets = this.getAssets();
		InputStream iStream;
		BitmapDrawable bmpD;
		int requiredWidthPendulum;
		int requiredHeightPendulum;
		int requiredHeightButton;
		int requiredWidthButton;
		int requiredHeightWords;
		int requiredWidthWords;
		String strFilename;

		requiredWidthPendulum = pendulum1.getWidth();
		requiredHeightPendulum = pendulum1.getHeight();
		requiredWidthButton = kissButton.getWidth();
		requiredHeightButton = kissButton.getHeight();
		requiredWidthWords = tonguegrooveWords.getWidth();
		requiredHeightWords = tonguegrooveWords.getHeight();

		try{
			//Load images
			strFilename = String.format("pendulum.png");
			iStream = assets.open(strFilename);
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthPendulum, requiredHeightPendulum);
			pendulum1.setImageDrawable(bmpD);
			pendulum2.setImageDrawable(bmpD);
			iStream.close();
			strFilename = String.format("kissbutton.png");
			iStream = assets.open(strFilename);
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthButton, requiredHeightButton);
			kissButton.setImageDrawable(bmpD);
			iStream.close();
			strFilename = String.format("tonguegroovewords.png");
			iStream = assets.open(strFilename);
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthWords, requiredHeightWords);
			tonguegrooveWords.setImageDrawable(bmpD);
			iStream.close();
		}
		catch(IOException e){
			// finish() does not return early, so the animation setup below still runs after a
			// failed load.
			finish();
		}

		//Load animations
		tongueAnim.addFrame(loadImage(tongueFace, tongueImages[0]), 500);
		tongueAnim.addFrame(loadImage(tongueFace, tongueImages[1]), 500);
		tongueAnim.setOneShot(false);
		tongueFace.setImageDrawable(tongueAnim);
		grooveAnim.addFrame(loadImage(grooveFace, grooveImages[0]), 500);
		grooveAnim.addFrame(loadImage(grooveFace, grooveImages[1]), 500);
		grooveAnim.setOneShot(false);
		grooveFace.setImageDrawable(grooveAnim);

		Runnable runnableTongue = new Runnable(){
			@Override
			public void run() {
				tongueAnim.start();
			}

		};
		// Starting through post runs start after this call returns, with the drawable already set
		// on the view.
		tongueFace.post(runnableTongue); 
		Runnable runnableGroove = new Runnable(){
			@Override
			public void run() {
				grooveAnim.start();
			}
		};
		grooveFace.post(runnableGroove); 
	}

	/**
	 * Both hearts are scaled to heart1's size, and the decoded drawables are kept for updateScore
	 * to assign per round.
	 */
	private void loadInteractionImages() {
		AssetManager assets = this.getAssets();
		InputStream iStream;
		int requiredWidthHeart;
		int requiredHeightHeart;

		requiredWidthHeart = heart1.getWidth();
		requiredHeightHeart = heart1.getHeight();

		try{
			//Load images
			iStream = assets.open(imageFilenames[0]);
			heartImages[0] = MyImageUtils.getScaledDrawable(iStream, requiredWidthHeart, requiredHeightHeart);
			iStream.close();
			iStream = assets.open(imageFilenames[1]);
			heartImages[1] = MyImageUtils.getScaledDrawable(iStream, requiredWidthHeart, requiredHeightHeart);
			iStream.close();
		}
		catch(IOException e){
			finish();
		}
	}

	/**
	 * Returns the asset scaled to the view's current size, or null if the asset cannot be opened
	 * or read; callers use the result directly.
	 */
	private BitmapDrawable loadImage(ImageView iv, String strFile){
		AssetManager assets = this.getAssets();
		int requiredWidth;
		int requiredHeight;
		InputStream iStream;
		BitmapDrawable bmpD;

		requiredWidth = iv.getWidth();
		requiredHeight = iv.getHeight();

		try {
			iStream = assets.open(strFile);
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidth, requiredHeight);
			iStream.close();
		} catch (IOException e) {
			bmpD = null;
		}	
		return bmpD;
	}

	/**
	 * Uses the builder created in onCreate. Clearing textHints limits the help to once per
	 * instance, and only the negative button stores the choice so it also holds on later launches.
	 */
	private void displayAlert(){
		if (textHints){
			textHints = false;
			//Display help dialog upon starting game if preference is true
			alertDialogBuilder.setMessage(R.string.kiss_game_instructions);
			alertDialogBuilder.setNegativeButton(R.string.text_hints_option, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					//Set shared preference to false
					editor.putBoolean("Hints_Kiss", false);
					// commit writes the preference synchronously before returning.
					editor.commit();
				}
			});

			alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show(); //display menu
		}
	}

	/**
	 * Clearing startKiss first sends every later kiss-button press to the cancel branch of onTouch
	 * until updateScore sets it again. The outward swing is a linear 0 to 200 degrees over 1000
	 * ms.
	 */
	private void initialiseKissAnimation(){

		startKiss = false;
		//Animate pendulum with a rotation to 200 degrees
		anim = ObjectAnimator.ofFloat(pendulum1, "rotation", 0, 200);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(1000);
		// The listener and start are deferred to the handler, so the anim.cancel() that onTouch
		// calls right after this method finds an unstarted animator with no listener, and the
		// swing then starts normally.
		runnable = new Runnable(){
			@Override
			public void run() {

				//Add listener
				anim.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationCancel(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						// onAnimationEnd fires both when a tap cancels the swing and when it
						// finishes alone, so an untouched swing stops at 200 degrees.
						if (soundon) {soundPool.play(soundMap.get(SOUND_BUTTONPRESS_2), 1, 1, 1, 0, 1f);}
						//Start 2nd animator to finish animation
						//Find endpoint of animation
						fltKiss1Degrees = ViewHelper.getRotation(pendulum1);
						// pendulum2 stays at the stop angle as a marker while pendulum1 swings
						// back.
						ViewHelper.setRotation(pendulum2, fltKiss1Degrees);
						pendulum2.setVisibility(View.VISIBLE);

						//Determine angular speed from past animation to determine new animation duration 2
						long duration2 = (long) (fltKiss1Degrees * (Math.PI / 180) / floatAngularSpeed);
						endKissAnimation(duration2);
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationStart(Animator arg0) {
					}	
				});
				anim.start();
			}
		};
		animHandler.post(runnable);
	}

	/**
	 * The return swing runs from the stop angle to -20, but its duration covers only the distance
	 * to 0. An untouched return ends at -20, outside the ±12 window, so it scores as a miss.
	 */
	private void endKissAnimation(long duration2){
		anim = ObjectAnimator.ofFloat(pendulum1, "rotation", fltKiss1Degrees, -20);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(duration2);
		runnable = new Runnable(){
			@Override
			public void run() {

				//Add listener
				anim.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationCancel(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						if (soundon) {soundPool.play(soundMap.get(SOUND_BUTTONPRESS_3), 1, 1, 1, 0, 1f);}
						//Process animation result
						fltKiss2Degrees = ViewHelper.getRotation(pendulum1);
						int kissResult = 1;
						// A round is perfect only when both stops fall in their windows; for
						// example, 175 and -5 give 0, while 195 and 0 give 1.
						if ((fltKiss1Degrees >= 180 - 12) & (fltKiss1Degrees <= 180 + 12)){ //Allow 12 degree error either side
							if ((fltKiss2Degrees >= - 12) & (fltKiss2Degrees <= 12)){
								kissResult = 0;
							}
						}
						animateResult(kissResult);
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationStart(Animator arg0) {
					}	
				});
				anim.start();
			}
		};
		animHandler.post(runnable);

	}

	/**
	 * Called once per round from the return swing's end handler. Removing the listeners means
	 * further kiss-button presses only cancel an animator that no longer scores.
	 */
	private void updateScore (int kiss){
		//Display a heart depending on the result
		intNumKisses++;
		if (kiss == 0){
			intScore++;
		}
		anim.removeAllListeners();

		switch (intNumKisses){
		// Rounds one and two reset pendulum1 to 0, hide the marker and allow a new round.
		case 1:
			startKiss = true;
			heart1.setImageDrawable(heartImages[kiss]);
			heart1.setVisibility(View.VISIBLE);
			ViewHelper.setRotation(pendulum1, 0);
			pendulum2.clearAnimation(); //Stop any running animations
			pendulum2.setVisibility(View.INVISIBLE);
			break;
		case 2:
			startKiss = true;
			heart2.setImageDrawable(heartImages[kiss]);
			heart2.setVisibility(View.VISIBLE);
			ViewHelper.setRotation(pendulum1, 0);
			pendulum2.clearAnimation();
			pendulum2.setVisibility(View.INVISIBLE);
			break;
		// startKiss stays false here, so the third round is the last, and the result is shown 2000
		// ms later.
		case 3:
			heart3.setImageDrawable(heartImages[kiss]);
			heart3.setVisibility(View.VISIBLE);
			//End of game, so calculate score with a delay
			animHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					if (winBackGame)
						gameOverWinBack();
					else
						gameoverScore();
				}
			}, 2000);
			break;
		}
	}

	/**
	 * Shows a looping red or green background of three 100 ms frames with a random result image,
	 * and hides the overlay after 2000 ms. updateScore runs straight away, so on the last round
	 * the 2000 ms end-of-game delay starts at the same moment.
	 */
	private void animateResult(int kissResult) {
		AnimationDrawable animationbkgrnd = new AnimationDrawable();
		int intSound;
		// nextInt(3) yields 0 to 2 as the image index.
		int numKissImage = rand.nextInt(3);

		if (kissResult == 0){ //perfect kiss (0)
			intSound = SOUND_MINI_WIN;
			animationbkgrnd.addFrame(loadImage(kissBackground, "animgreen1.png"), 100);
			animationbkgrnd.addFrame(loadImage(kissBackground, "animgreen2.png"), 100);
			animationbkgrnd.addFrame(loadImage(kissBackground, "animgreen3.png"), 100);
			kissImage.setImageDrawable(loadImage(kissImage, goodKissImages[numKissImage]));
		}
		else {
			intSound = SOUND_MINI_FAIL;
			animationbkgrnd.addFrame(loadImage(kissBackground, "animred1.png"), 100);
			animationbkgrnd.addFrame(loadImage(kissBackground, "animred2.png"), 100);
			animationbkgrnd.addFrame(loadImage(kissBackground, "animred3.png"), 100);
			kissImage.setImageDrawable(loadImage(kissImage, badKissImages[numKissImage]));
		}
		animationbkgrnd.setOneShot(false);
		kissBackground.setImageDrawable(animationbkgrnd);
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				animationbkgrnd.start();
			}

		};
		kissBackground.post(runnable);
		rlKissResult.setVisibility(View.VISIBLE);
		if (soundon){soundPool.play(soundMap.get(intSound), 1, 1, 1, 0, 1f);}
		//Start a handler to remove animation
		animHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				// runnable here is the local starter from above, which shadows the field of the
				// same name.
				kissBackground.removeCallbacks(runnable);
				kissBackground.setImageDrawable(null);
				MyImageUtils.cleanImageView(kissImage);
				rlKissResult.setVisibility(View.INVISIBLE);
			}
		}, 2000);

		updateScore(kissResult);
	}

	/**
	 * Maps the hit count 0 to 3 to intResult 1 to 4 and scales the attributes. The OK button calls
	 * startAd from MiniGame, and the ad callbacks then leave through exitGame.
	 */
	private void gameoverScore(){
		String strResultTitle = new String();
		String strResultMessage = new String();

		switch(intScore){
		case 0:
			intResult = 1;
			attributes[0] = attributes[0] * FLT_EPIC_FAIL;
			attributes[1] = attributes[1] * FLT_EPIC_FAIL;
			// soundMap.get is unboxed for play, so the sound constant must have been loaded into
			// the map.
			if (soundon){soundPool.play(soundMap.get(SOUND_EPICFAIL), 1, 1, 1, 0, 1f);}
			strResultTitle = getString(R.string.kiss_game_epic_fail_msg_title);
			strResultMessage = getString(R.string.kiss_game_epic_fail_msg_text);
		break;
		case 1:
			intResult = 2;
			attributes[0] = attributes[0] * FLT_FAIL;
			attributes[1] = attributes[1] * FLT_FAIL;
			if (soundon){soundPool.play(soundMap.get(SOUND_FAIL), 1, 1, 1, 0, 1f);}
			strResultTitle = getString(R.string.kiss_game_fail_msg_title);
			strResultMessage = getString(R.string.kiss_game_fail_msg_text);
			break;
		case 2:
			intResult = 3;
			if (soundon){soundPool.play(soundMap.get(SOUND_WIN), 1, 1, 1, 0, 1f);}
			strResultTitle = getString(R.string.kiss_game_win_msg_title);
			strResultMessage = getString(R.string.kiss_game_win_msg_text);
			break;
		case 3:
			intResult = 4;
			attributes[0] = attributes[0] * FLT_EPIC_WIN;
			attributes[1] = attributes[1] * FLT_EPIC_WIN;
			if (soundon){
				try{
					soundPool.play(soundMap.get(SOUND_EPICWIN), 1, 1, 1, 0, 1f);
				}
				catch(NullPointerException e){
					//Do nothing
				}
			}
			strResultTitle = getString(R.string.kiss_game_epic_win_msg_title);
			strResultMessage = getString(R.string.kiss_game_epic_win_msg_text);
			break;
		}

		//Show dialog and upon ok, show ad
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(strResultTitle);
		alertDialogBuilder.setMessage(strResultMessage);

		alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startAd();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show(); //display menu
	}

	/**
	 * Leaves attributes untouched and only reports the outcome code. The dialog uses a centred
	 * white custom title, and its button text varies with the result; the button opens
	 * GetBackActivity with the score.
	 */
	private void gameOverWinBack(){
		String msg = new String();
		String msgButton = new String();
		switch(intScore){
		case 0:
			intResult = 1;
			if (soundon){soundPool.play(soundMap.get(SOUND_EPICFAIL), 1, 1, 1, 0, 1f);}
			msg = getResources().getString(R.string.mini_game_failure);
			msgButton = getResources().getString(R.string.oh);
			break;
		case 1:
			intResult = 2;
			if (soundon){soundPool.play(soundMap.get(SOUND_FAIL), 1, 1, 1, 0, 1f);}
			msg = getResources().getString(R.string.mini_game_no_bonus);
			msgButton = getResources().getString(R.string.keep_trying);
			break;
		case 2:
			intResult = 3;
			if (soundon){soundPool.play(soundMap.get(SOUND_WIN), 1, 1, 1, 0, 1f);}
			msg = getResources().getString(R.string.mini_game_no_bonus);
			msgButton = getResources().getString(R.string.keep_trying);
			break;
		case 3:
			intResult = 4;
			if (soundon){soundPool.play(soundMap.get(SOUND_EPICWIN), 1, 1, 1, 0, 1f);}	
			msg = getResources().getString(R.string.mini_game_bonus);
			msgButton = getResources().getString(R.string.great);
			break;
		}

		alertDialogBuilder = new AlertDialog.Builder(this);
		TextView tvDialogTitle = new TextView(this);
		tvDialogTitle.setText(R.string.result);
		tvDialogTitle.setPadding(10, 10, 10, 10);
		tvDialogTitle.setGravity(Gravity.CENTER);
		tvDialogTitle.setTextColor(0xFFFFFFFF);
		tvDialogTitle.setTextSize(20);
		alertDialogBuilder.setCustomTitle(tvDialogTitle);
		alertDialogBuilder.setMessage(msg);

		alertDialogBuilder.setNeutralButton(msgButton, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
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

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show(); //display menu
	}

	/**
	 * Outcomes 1 and 2 give reaction 2, outcomes 3 and 4 give reaction 1, and any other value,
	 * including an unset 0, gives 0.
	 */
	protected int getReactionID(int intResult){
		int ID = 0;
		switch(intResult){
		case 1: ID = 2; break;
		case 2: ID = 2; break;
		case 3: ID = 1; break;
		case 4: ID = 1; break;
		}
		return ID;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is acted on, and returning true consumes every event, so the buttons
		// respond on press.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			switch(v.getId()){
			case R.id.imgButtonKiss:
				if (startKiss){
					if (soundon){soundPool.play(soundMap.get(SOUND_BUTTONPRESS_1), 1, 1, 1, 0, 1f);}
					initialiseKissAnimation();
				}
				//Cancel running animation and start end animation
				anim.cancel();
				break;
			case R.id.iSkipKiss:
				// Disabling the button keeps repeated taps from stacking skip dialogs.
				iSkipButton.setEnabled(false);
				//Stop any animations running
				animHandler.removeCallbacks(runnable);

				//Show dialog to check user wants to exit mini-game
				alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
				alertDialogBuilder.setMessage(R.string.skip_game_msg_text);

				alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(winBackGame){
							gameOverWinBack();
							return;
						}
						Bundle bundle = new Bundle();
						attributes[0] = attributes[0] * FLT_EPIC_FAIL;
						attributes[1] = attributes[1] * FLT_EPIC_FAIL;
						bundle.putInt("score", 1);
						bundle.putInt("reaction", 2);
						// Unlike the back-button path, this skip also sends the game key.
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
				alertDialog.show(); //display menu

				break;
			}
		}
		return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String arg0) {
		exitGame();
	}


	@Override
	public void onAdClosed(String arg0) {
		exitGame();		
	}

	/**
	 * Sends the outcome, its reaction, the game key and the scaled attributes to MainActivity, and
	 * closes this activity.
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
