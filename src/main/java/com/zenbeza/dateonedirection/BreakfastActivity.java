/*
 * Runs a timed tap game. On first window focus the layout is scaled, images are sized to their
 * views, optional instructions appear and both faces slide to mid-container. When the man's
 * descent ends, a 20000 ms timer and the clock rotation start. At the same time a
 * self-rescheduling handler runnable shows bumps in random cells out of 16, and each touch on a
 * shown bump raises intScore and shortens the interval. At timer end intScore picks one of four
 * bands, shown by sound, images and a delayed dialog. Normal mode applies the band to attributes
 * and returns to MainActivity after the ad callbacks; win-back mode reports the band to
 * GetBackActivity.
 */
package com.zenbeza.dateonedirection;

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
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.vanteon.uiscaling.UIScaler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BreakfastActivity extends MiniGame implements View.OnTouchListener{
	LinearLayout llSheet;
	TableLayout tlSheet;
	ImageView imgSkip;
	ImageView imgClockHand;
	ImageView imgMan;
	ImageView imgWoman;
	ImageView imgBump;
	/**
	 * Holds cells iBash1 to iBash16 in order; displayBump indexes it with rand.nextInt(16), so the
	 * length and the view lookups must both stay at 16.
	 */
	ImageView[] imgAreas = new ImageView[16];
	Random rand = new Random();
	boolean animDown;
	/**
	 * The man's y before the descent; startAnimUp moves the result views from endY back to this
	 * value.
	 */
	float startY;
	/**
	 * Half the container height, used as the y that both faces descend to.
	 */
	float endY;
	/**
	 * Set only from the "winback" intent extra in onStart, and it picks gameOverWinBack over
	 * gameOverScore at every ending.
	 */
	boolean winBackGame;
	ObjectAnimator animClock;
	ObjectAnimator anim1;
	ObjectAnimator anim2;
	AnimationDrawable boyAnim;
	AnimationDrawable girlAnim;
	AnimationDrawable boyBadAnim;
	CountDownTimer timer;
	Handler handler;
	Runnable displayBumps;
	boolean gameStarted;
	final int INT_ROMANCE = 3;
	AlertDialog.Builder alertDialogBuilder;
	int intResult;
	/**
	 * Counts hits this round; the skip button resets it to 0 before any ending runs.
	 */
	int intScore;
	/**
	 * Delay in ms between bumps. It is read each time the bump runnable reposts, so the reductions
	 * made in onTouch apply from the next bump.
	 */
	int intDuration;
	/**
	 * The score at which intDuration next drops; it grows by 5 per step until it reaches 20 (see
	 * onTouch).
	 */
	int intThreshold;
	/**
	 * Multipliers for attributes[0] and attributes[3], which start at 10, so an epic fail gives
	 * -10, a fail -5 and an epic win 15.
	 */
	final float FLT_EPIC_FAIL = -1.0f;
	final float FLT_FAIL = -0.5f;
	final float FLT_EPIC_WIN = 1.5f;
	String[] boyBedDownImages = {"BoyfriendBed2.png","BoyfriendBed4.png"};
	String[] girlBedDownImages = {"PlayerBed1.png", "PlayerBed4.png"};
	String[] boyCompleteBadImages = {"BoyfriendCompleteBad1.png", "BoyfriendCompleteBad2.png"};
	String[] bumpList = {"b1.png","b2.png","b3.png","b4.png","b5.png","b6.png","b7.png"};
	String[] bashList = {"Bash1.png","Bash2.png"};
	/**
	 * Only indexes 0 and 3 are changed in this class; the whole array is passed back to
	 * MainActivity as "attributes".
	 */
	float[] attributes = {10.0F,0.0F,0.0F,10.0F,0.0F,0.0F};
	SharedPreferences userPrefs;
	SharedPreferences.Editor editor;
	boolean textHints;
	boolean soundon;
	/**
	 * Keys into soundMap, each mapped in initialiseViewAndSound to the ID that SoundPool returned
	 * for one raw sound.
	 */
	final int SOUND_POSITIVE = 0;
	final int SOUND_WIN = 2;
	final int SOUND_FAIL = 3;
	final int SOUND_EPICWIN = 4;
	final int SOUND_EPICFAIL = 5;
	//Sounds
	SoundPool soundPool;
	Map<Integer,Integer>soundMap;

	// The file where the preferences are saved.
	private String filename = "MySharedPreferences";
	/**
	 * Guards onWindowFocusChanged so that scaling, image loading and the game start happen on the
	 * first focus change only.
	 */
	boolean scalingComplete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breakfast);
		userPrefs = getSharedPreferences(filename,0);
		editor = userPrefs.edit();
		textHints = userPrefs.getBoolean("Hints_Breakfast", true);
		soundon = userPrefs.getBoolean("Sound", true);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// With a maximum of one stream, at most one of these sounds plays at a time.
		soundPool = new SoundPool(1,AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer,Integer>();
		// Needs soundPool and soundMap created above, since it loads the sounds into them. It must
		// also run before imgSkip gets its listener, because it is what finds that view.
		initialiseViewAndSound();
		imgSkip.setOnTouchListener(this);
		intResult=0;//The outcome result
		intScore=0;//The actual score
		intDuration=900;//The interval between new bump images
		intThreshold=5; //The limit when the difficulty will increase
		endY = 0;
		startY = 0;
		winBackGame = false;
		handler = new Handler();
		// One full turn over 20000 ms matches the timer length, so the hand completes a circle as
		// the round ends.
		animClock = ObjectAnimator.ofFloat(imgClockHand, "rotation", 0f, 360f);
		animClock.setDuration(20000);
		// Ticks are ignored and the round ends only through onFinish, which disables skip so that
		// it cannot start a second ending.
		timer = new CountDownTimer(20000,1000){
			@Override
			public void onTick(long millisUntilFinished){
			}
			@Override
			public void onFinish(){
				handler.post(new Runnable() {
					@Override
					public void run() {
						imgSkip.setEnabled(false);
						if(winBackGame){
							gameOverWinBack();
						}else{
							gameOverScore();	
						}
					}
				});
			}	
		};
		// These are filled with frames only when the game starts or a result shows, because
		// loadImage needs laid-out view sizes.
		boyAnim = new AnimationDrawable();
		girlAnim = new AnimationDrawable();
		boyBadAnim = new AnimationDrawable();
		alertDialogBuilder = new AlertDialog.Builder(this);
	}//End onCreate
	@Override
	protected void onStart(){
		super.onStart();
		/*Check to see if this activity has been started in win back mode */
		if(getIntent().getBooleanExtra("winback", false)){
			winBackGame=true;
			// winBackGame is never cleared, so removing the extra only stops a later start with
			// the same intent from reading it again.
			getIntent().removeExtra("winback");
		}
	}
	@Override
    protected void onStop() {
		super.onStop();
	}
	
	//Wait for the window focus to change and start scaling images and fonts
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Scaling needs measured views, which exist by the first focus change. loadUIImages reads
    	// widths and heights, so it must come after scaling, and displayAlert, which starts play,
    	// must come after both.
    	if(!scalingComplete){
    		  //Scale the contents to the container
        	UIScaler.scaleContents(findViewById(R.id.breakfastcontents), findViewById(R.id.breakfastcontainer));
        	//Set scalingComplete to True
        	scalingComplete=true;
        	loadUIImages();
        	displayAlert();
        	
    	}
    	 super.onWindowFocusChanged(hasFocus);
    	}
	/**
	 * Decodes the sheet and the resting faces at the scaled sizes of their views; any IOException
	 * finishes the activity.
	 */
	private void loadUIImages(){
		AssetManager assets = getAssets();
		InputStream iStream;
		BitmapDrawable bmpD;
		//Get the required width and height from the layout view elements
		int requiredWidthSheet=llSheet.getWidth();
		int requiredHeightSheet=llSheet.getHeight();
		int requiredWidthMan=imgMan.getWidth();
		int requiredHeightMan = imgMan.getHeight();
		int requiredWidthWoman=imgWoman.getWidth();
		int requiredHeightWoman = imgWoman.getHeight();
		try{
			iStream = assets.open("sheet.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthSheet, requiredHeightSheet);
			llSheet.setBackgroundDrawable(bmpD);
			iStream.close();
			iStream = assets.open("BoyfriendBed3.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthMan, requiredHeightMan);
			imgMan.setImageDrawable(bmpD);
			iStream.close();
			iStream = assets.open("PlayerBed2.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthWoman, requiredHeightWoman);
			imgWoman.setImageDrawable(bmpD);
			iStream.close();
					
		}catch (IOException e){
			finish();
		}		
	}
	/**
	 * Decodes one asset to the current size of iv and returns null when the asset cannot be
	 * opened; callers pass the result on unchecked.
	 */
	private BitmapDrawable loadImage(ImageView iv,String strFile){
		AssetManager assets = getAssets();
		InputStream iStream;
		BitmapDrawable bmpD;
		int requiredWidth = iv.getWidth();
		int requiredHeight = iv.getHeight();
		try{
			iStream = assets.open(strFile);
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidth, requiredHeight);
			iStream.close();
		}catch (IOException e){
					bmpD=null;
		}
		return bmpD;	
	}
	//Show the instructions if hints are on, then start the mini game
	private void displayAlert(){
		if(textHints){
			textHints = false;
			alertDialogBuilder.setMessage(R.string.breakfast_game_instructions);
			//"Don't use text hints"
			alertDialogBuilder.setNegativeButton(R.string.text_hints_option,new DialogInterface.OnClickListener(){
	        		public void onClick(DialogInterface dialog,int id){
	        			//Close the dialog and start the game
	        				dialog.dismiss();
	        				// Saving false makes later launches skip these instructions and call
	        				// startGame directly, while OK skips them only for this run.
	        				editor.putBoolean("Hints_Breakfast", false);
	        				editor.commit();
	        				startGame();
	        			}      				
	        		});
	        //"OK" start game
			alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener(){
	        	public void onClick(DialogInterface dialog,int id){
	        				dialog.dismiss();
	        				startGame();
	        			}      				
	        		});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}else{
			startGame();//Start the game
		}	
	}
	
	//Android back button pressed
	@Override
	public void onBackPressed(){
		// The timer, every pending handler callback and the descent's end listener are stopped
		// first, so no bumps appear and the round cannot end while the skip dialog is open.
		timer.cancel();
    	handler.removeCallbacksAndMessages(null);
    	if(anim1!=null) anim1.removeAllListeners();
    	// Hides the bump grid so the round looks over behind the dialog.
    	tlSheet.setVisibility(View.INVISIBLE);
    	alertDialogBuilder = new AlertDialog.Builder(this);
    	alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
    	alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
		alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog,int id){
        		//Button skipped so skip game and go back to the main story
        		if(winBackGame){
        			// In win-back mode intScore is kept at the value reached, whereas the skip
        			// button zeroes it first.
        			dialog.dismiss();
        			gameOverWinBack();
        		}else{
        				Bundle bundle = new Bundle();
        				//Build array of attributes. Change +ve to -ve
        				attributes[0] = attributes[0]*FLT_EPIC_FAIL;
        				attributes[3] = attributes[3]*FLT_EPIC_FAIL;
        				// Score 1 with reaction 6 is the same pair that exitGame sends for result
        				// 1 via getReactionID.
        				bundle.putInt("score",1);//equivalent of epic fail
       					bundle.putInt("reaction", 6);
       					bundle.putFloatArray("attributes", attributes);
       					Intent intent = new Intent(getBaseContext(), MainActivity.class);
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
	/**
	 * The face frames take 2 x 550 = 1100 ms, and startAnimDown delays the descent by 1200 ms, so
	 * the faces finish animating before they move.
	 */
	private void startGame(){
		animFaces(); //Animate the sleeping faces
		startAnimDown();
	}
	/**
	 * Each face gets a one-shot, two-frame animation, so it plays once and stays on its second
	 * image.
	 */
	private void animFaces() {
		boyAnim.addFrame(loadImage(imgMan,boyBedDownImages[0]), 550);
		boyAnim.addFrame(loadImage(imgMan,boyBedDownImages[1]), 550);
		boyAnim.setOneShot(true);
		imgMan.setImageDrawable(boyAnim);
		girlAnim.addFrame(loadImage(imgWoman,girlBedDownImages[0]),550);
		girlAnim.addFrame(loadImage(imgWoman,girlBedDownImages[1]),550);
		girlAnim.setOneShot(true);
		imgWoman.setImageDrawable(girlAnim);
		boyAnim.start();
		girlAnim.start();		
	}
	//Animate the images down to the middle of the container
	private void startAnimDown(){
		// Recorded before any movement so that startAnimUp can return to it.
		startY = ViewHelper.getY(imgMan);
		endY = ((findViewById(R.id.breakfastcontainer).getHeight()/2));
		//INITIAL DOWN
		 anim1 = ObjectAnimator.ofFloat(imgMan, "y",
				 ViewHelper.getY(imgMan), endY).setDuration(1000L);
		anim1.setInterpolator(new LinearInterpolator());
		anim2 = ObjectAnimator.ofFloat(imgWoman, "y",
				 ViewHelper.getY(imgWoman), endY).setDuration(1000L);
		anim2.setInterpolator(new LinearInterpolator());	
		// Only the man's animation has a listener; since both run for 1000 ms from the same post,
		// its end stands for both faces arriving.
		anim1.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator arg0) {	
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				// animDown tells the skip button that the faces are down and must be moved back
				// up. Clock, timer and bumps start together so the 20 s round and the clock hand
				// stay aligned.
				animDown = true;
				animClock.start();
				timer.start();
				startBashing();
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {	
			}
			@Override
			public void onAnimationStart(Animator arg0) {
			}
		});
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				anim1.start();
				anim2.start();
			}
		};
		// The 1200 ms wait lets the face animations end first, and clearing the handler before it
		// fires keeps the descent from starting at all.
		handler.postDelayed(runnable, 1200);

	}
	//ANIMATE UP
	private void startAnimUp(){

		// Callers point imgMan and imgWoman at the result views first, so this moves those views
		// from the middle back to startY; each view becomes visible when its animation starts.
		anim1 = ObjectAnimator.ofFloat(imgMan, "y",
				endY, startY).setDuration(500L);
		anim1.setInterpolator(new LinearInterpolator());
		anim1.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator arg0) {	
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				animDown = false;
				// Waits 1000 ms after the 500 ms climb, then animateResult plays. With its 2000 ms
				// animation this ends at 3500 ms, before the result dialog's 4000 ms wait.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
							animateResult();									
					}
				}, 1000L);
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {	
			}
			@Override
			public void onAnimationStart(Animator arg0) {
				imgMan.setVisibility(View.VISIBLE);
			}
		});
		 anim2 = ObjectAnimator.ofFloat(imgWoman, "y",
					endY, startY).setDuration(500L);
		anim2.setInterpolator(new LinearInterpolator());
		anim2.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator arg0) {	
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {	
			}
			@Override
			public void onAnimationStart(Animator arg0) {
				imgWoman.setVisibility(View.VISIBLE);
			}
		});
		anim2.start();
		anim1.start();
	}//End animUp
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Stops the timer and pending runnables so that none of them plays a sound or touches
		// views after soundPool is released below.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		soundPool.release();
		soundPool=null;
		UIScaler.unbindDrawables(findViewById(R.id.breakfastcontainer));
	}
	/**
	 * Only the two failing bands (a score of 29 or less) get this: four 500 ms frames alternating
	 * the two bad images, played once on whichever view imgMan refers to by then.
	 */
	private void animateResult(){
    	if(intScore<=29){
			boyBadAnim.addFrame(loadImage(imgMan,boyCompleteBadImages[0]),500);
			boyBadAnim.addFrame(loadImage(imgMan,boyCompleteBadImages[1]),500);
			boyBadAnim.addFrame(loadImage(imgMan,boyCompleteBadImages[0]),500);
			boyBadAnim.addFrame(loadImage(imgMan,boyCompleteBadImages[1]),500);
			boyBadAnim.setOneShot(true);
			imgMan.setImageDrawable(boyBadAnim);
			boyBadAnim.start();
		}
	}
	private void startBashing(){
		// Reposts itself after intDuration ms, so it runs until removeCallbacks(displayBumps) or a
		// full handler clear. Cells are drawn at random and can repeat.
		displayBumps = new Runnable() {
			int nextBash;
			int prevBash=0;
			@Override
			public void run() {
				nextBash = rand.nextInt(16);
				displayBump(nextBash);
				handler.postDelayed(this, intDuration);
			}
		};
		// Runs once directly so that the first bump appears as soon as the descent ends.
		displayBumps.run();
	}
	/**
	 * Each bump stays 1000 ms, so with intervals of 900 ms or less several can be shown at once.
	 * If the same cell is drawn again, its earlier hide still runs 1000 ms after the first
	 * showing.
	 */
	private void displayBump(final int ID){
		imgAreas[ID].setImageDrawable(loadImage(imgAreas[ID],bumpList[rand.nextInt(7)]));
		// Visible and enabled are set together, because the touch listener only gets events from a
		// shown, enabled cell.
		imgAreas[ID].setVisibility(View.VISIBLE);
		imgAreas[ID].setEnabled(true);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imgAreas[ID].setVisibility(View.INVISIBLE);
				imgAreas[ID].setEnabled(false);			
			}
		}, 1000L);
	}
	/**
	 * Binds the skip button, the sheet, the faces and the 16 cells, registers this activity as the
	 * cells' touch listener, and loads the five sounds keyed by the SOUND_ constants.
	 */
	private void initialiseViewAndSound(){
		llSheet = (LinearLayout)findViewById(R.id.llSheet);
		tlSheet = (TableLayout)findViewById(R.id.tableSheet);
		imgSkip = (ImageView)findViewById(R.id.iSkipBreakfast);
		imgClockHand = (ImageView)findViewById(R.id.iClockHandBreakfast);
		imgMan = (ImageView)findViewById(R.id.iBoy1);
		imgWoman = (ImageView)findViewById(R.id.iGirl1);
		imgAreas[0] = (ImageView)findViewById(R.id.iBash1);
		imgAreas[1] = (ImageView)findViewById(R.id.iBash2);
		imgAreas[2] = (ImageView)findViewById(R.id.iBash3);
		imgAreas[3] = (ImageView)findViewById(R.id.iBash4);
		imgAreas[4] = (ImageView)findViewById(R.id.iBash5);
		imgAreas[5] = (ImageView)findViewById(R.id.iBash6);
		imgAreas[6] = (ImageView)findViewById(R.id.iBash7);
		imgAreas[7] = (ImageView)findViewById(R.id.iBash8);
		imgAreas[8] = (ImageView)findViewById(R.id.iBash9);
		imgAreas[9] = (ImageView)findViewById(R.id.iBash10);
		imgAreas[10] = (ImageView)findViewById(R.id.iBash11);
		imgAreas[11] = (ImageView)findViewById(R.id.iBash12);
		imgAreas[12] = (ImageView)findViewById(R.id.iBash13);
		imgAreas[13] = (ImageView)findViewById(R.id.iBash14);
		imgAreas[14] = (ImageView)findViewById(R.id.iBash15);
		imgAreas[15] = (ImageView)findViewById(R.id.iBash16);
		imgAreas[0].setOnTouchListener(this);
		imgAreas[1].setOnTouchListener(this);
		imgAreas[2].setOnTouchListener(this);
		imgAreas[3].setOnTouchListener(this);
		imgAreas[4].setOnTouchListener(this);
		imgAreas[5].setOnTouchListener(this);
		imgAreas[6].setOnTouchListener(this);
		imgAreas[7].setOnTouchListener(this);
		imgAreas[8].setOnTouchListener(this);
		imgAreas[9].setOnTouchListener(this);
		imgAreas[10].setOnTouchListener(this);
		imgAreas[11].setOnTouchListener(this);
		imgAreas[12].setOnTouchListener(this);
		imgAreas[13].setOnTouchListener(this);
		imgAreas[14].setOnTouchListener(this);
		imgAreas[15].setOnTouchListener(this);
		//Set up the sounds
		soundMap.put(SOUND_POSITIVE, soundPool.load(this, R.raw.positivesound01,1));
		soundMap.put(SOUND_WIN, soundPool.load(this, R.raw.outcomewin,1));
		soundMap.put(SOUND_FAIL, soundPool.load(this, R.raw.outcomefail,1));
		soundMap.put(SOUND_EPICWIN, soundPool.load(this, R.raw.outcomeepicwin,1));
		soundMap.put(SOUND_EPICFAIL, soundPool.load(this, R.raw.outcomeepicfail,1));
	}
	/**
	 * Score bands are 0-15 for result 1, 16-29 for 2, 30-40 for 3 and over 40 for 4, so exactly
	 * one branch runs. For example, 22 hits gives result 2: attributes[0] and [3] go from 10 to
	 * -5, the fail sound plays and the bad result views rise.
	 */
	private void gameOverScore(){
		String strResultTitle = new String();
		String strResultMessage = new String();
		// Stops new bumps, though hide runnables already posted still run.
		handler.removeCallbacks(displayBumps);
    	tlSheet.setVisibility(View.INVISIBLE);
    	if(intScore<=15){
    		intResult=1;
    		attributes[0] = attributes[0]*FLT_EPIC_FAIL;
    		attributes[3] = attributes[3]*FLT_EPIC_FAIL;
    		if(soundon){
    			soundPool.play(soundMap.get(SOUND_EPICFAIL),1.0f, 1.0f, 1, 0, 1.0f);
    		}
    		//Display bad ending
    		imgMan = (ImageView)findViewById(R.id.iBoy2);
			imgMan.setImageDrawable(loadImage(imgMan,"BoyfriendCompleteBad1.png"));
			imgWoman=(ImageView)findViewById(R.id.iGirl2);
			imgWoman.setImageDrawable(loadImage(imgWoman,"PlayerCompleteBad.png"));
			strResultTitle = getString(R.string.breakfast_game_epic_fail_msg_title);
			strResultMessage = getString(R.string.breakfast_game_epic_fail_msg_text);
			startAnimUp();	
    	}else if(intScore>15 && intScore<=29){
    		intResult=2;
    		//Reduce the attributes
    		attributes[0] = attributes[0]*FLT_FAIL;
    		attributes[3] = attributes[3]*FLT_FAIL;
    		if(soundon){
    			soundPool.play(soundMap.get(SOUND_FAIL),1.0f, 1.0f, 1, 0, 1.0f);
    		}
    		//Display bad ending
    		imgMan = (ImageView)findViewById(R.id.iBoy2);
			imgMan.setImageDrawable(loadImage(imgMan,"BoyfriendCompleteBad1.png"));
			imgWoman=(ImageView)findViewById(R.id.iGirl2);
			imgWoman.setImageDrawable(loadImage(imgWoman,"PlayerCompleteBad.png"));
			strResultTitle = getString(R.string.breakfast_game_fail_msg_title);
			strResultMessage = getString(R.string.breakfast_game_fail_msg_text);
			startAnimUp();	
    	}else if(intScore>29 && intScore<=40){
    		intResult=3;
    		if(soundon){
    			soundPool.play(soundMap.get(SOUND_WIN),1.0f, 1.0f, 1, 0, 1.0f);
    		}
    		strResultTitle = getString(R.string.breakfast_game_win_msg_title);
			strResultMessage = getString(R.string.breakfast_game_win_msg_text);
			imgMan = (ImageView)findViewById(R.id.iBoy3);
			imgMan.setImageDrawable(loadImage(imgMan,"BoyfriendComplete.png"));
			imgWoman = (ImageView)findViewById(R.id.iGirl3);
			imgWoman.setImageDrawable(loadImage(imgWoman,"PlayerComplete.png"));
			startAnimUp();		
    	}else if(intScore>40){
    		intResult=4;
    		attributes[0] = attributes[0]*FLT_EPIC_WIN;
    		attributes[3] = attributes[3]*FLT_EPIC_WIN;
    		if(soundon){
    			soundPool.play(soundMap.get(SOUND_EPICWIN),1.0f, 1.0f, 1, 0, 1.0f);
    		}
			strResultTitle = getString(R.string.breakfast_game_epic_win_msg_title);
			strResultMessage = getString(R.string.breakfast_game_epic_win_msg_text);
			imgMan = (ImageView)findViewById(R.id.iBoy3);
			imgMan.setImageDrawable(loadImage(imgMan,"BoyfriendComplete.png"));
			imgWoman = (ImageView)findViewById(R.id.iGirl3);
			imgWoman.setImageDrawable(loadImage(imgWoman,"PlayerComplete.png"));
			startAnimUp();
    	}
    	// The OK button calls startAd from MiniGame; exitGame then runs from the ad callbacks,
    	// whether an ad closes or none arrives.
    	alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(strResultTitle);
    	alertDialogBuilder.setMessage(strResultMessage);
    	//"OK" continue on
		alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog,int id){
        			startAd();	
        		}
			});
		final AlertDialog alertDialog = alertDialogBuilder.create();	
		// The result dialog is shown 4000 ms later on the UI thread, unless the game was left by
		// then, leaving time for the faces to move up and the result animation to play.
		Thread thread = new Thread(){
			@Override
        	public void run(){
           	 try {
           		 sleep(4000);
				runOnUiThread(new Runnable(){
  
					@Override
					public void run(){
						if(!isFinishing()) alertDialog.show();
					}
				});
           	 } catch (InterruptedException e) {
            		e.printStackTrace();
           	 }
        	}
       	};
       	thread.start();	
	}

	/**
	 * Uses the same score bands as gameOverScore but leaves attributes alone. Scores of 16-29 show
	 * the good result images with the no-bonus message, and only a score over 40 earns the bonus
	 * message.
	 */
	private void gameOverWinBack(){
		handler.removeCallbacks(displayBumps);
    	tlSheet.setVisibility(View.INVISIBLE);
    	String msg = new String();
    	String msgButton = new String();
    	if(intScore<=15){
    		intResult=1;
    		if(soundon){
    			soundPool.play(soundMap.get(SOUND_EPICFAIL),1.0f, 1.0f, 1, 0, 1.0f);
    		}
    		//bad result
    		imgMan = (ImageView)findViewById(R.id.iBoy2);
			imgMan.setImageDrawable(loadImage(imgMan,"BoyfriendCompleteBad1.png"));
			imgWoman=(ImageView)findViewById(R.id.iGirl2);
			imgWoman.setImageDrawable(loadImage(imgWoman,"PlayerCompleteBad.png"));
			startAnimUp();
			msg = getResources().getString(R.string.mini_game_failure);
			msgButton = getResources().getString(R.string.oh);
	    }else if(intScore>15 && intScore<=29){
	    	intResult=2;
	    	if(soundon){
	    		soundPool.play(soundMap.get(SOUND_FAIL),1.0f, 1.0f, 1, 0, 1.0f);
	    	}
	   		imgMan = (ImageView)findViewById(R.id.iBoy3);
			imgMan.setImageDrawable(loadImage(imgMan,"BoyfriendComplete.png"));
			imgWoman = (ImageView)findViewById(R.id.iGirl3);
			imgWoman.setImageDrawable(loadImage(imgWoman,"PlayerComplete.png"));
			startAnimUp();
			msg = getResources().getString(R.string.mini_game_no_bonus);
			msgButton = getResources().getString(R.string.keep_trying);
	 	}else if(intScore>29 && intScore<=40){
			intResult=3;
			if(soundon){
				soundPool.play(soundMap.get(SOUND_WIN),1.0f, 1.0f, 1, 0, 1.0f);
			}
			imgMan = (ImageView)findViewById(R.id.iBoy3);
			imgMan.setImageDrawable(loadImage(imgMan,"BoyfriendComplete.png"));
			imgWoman = (ImageView)findViewById(R.id.iGirl3);
			imgWoman.setImageDrawable(loadImage(imgWoman,"PlayerComplete.png"));
			startAnimUp();
			msg = getResources().getString(R.string.mini_game_no_bonus);
			msgButton = getResources().getString(R.string.keep_trying);;
	 	}else if(intScore>40){
	 		intResult=4;
	 		if(soundon){
				soundPool.play(soundMap.get(SOUND_EPICWIN),1.0f, 1.0f, 1, 0, 1.0f);
	 		}
			imgMan = (ImageView)findViewById(R.id.iBoy3);
			imgMan.setImageDrawable(loadImage(imgMan,"BoyfriendComplete.png"));
			imgWoman = (ImageView)findViewById(R.id.iGirl3);
			imgWoman.setImageDrawable(loadImage(imgWoman,"PlayerComplete.png"));
			startAnimUp();
			msg = getResources().getString(R.string.mini_game_bonus);
			msgButton = getResources().getString(R.string.great);
		}
	    alertDialogBuilder = new AlertDialog.Builder(this);
		// A custom title view gives white, centred, size-20 text in place of the builder's own
		// title.
		TextView tvDialogTitle = new TextView(this);
		tvDialogTitle.setText(R.string.result);
		tvDialogTitle.setPadding(10,10,10,10);
		tvDialogTitle.setGravity(Gravity.CENTER);
		tvDialogTitle.setTextColor(Color.WHITE);
		tvDialogTitle.setTextSize(20);
		alertDialogBuilder.setCustomTitle(tvDialogTitle);
		alertDialogBuilder.setMessage(msg);
	    	//Return to GetBackActivity with the result
		alertDialogBuilder.setNeutralButton(msgButton,new DialogInterface.OnClickListener(){
	        	public void onClick(DialogInterface dialog,int id){
	        		dialog.dismiss();	//Dismiss the dialog box
	        		Bundle bundle = new Bundle();
	        		// intResult (1 to 4) goes back as "score"; FLAG_ACTIVITY_CLEAR_TOP closes
	        		// whatever sits above an existing GetBackActivity in the task.
	        		bundle.putInt("score",intResult);
	        		Intent intent = new Intent(getBaseContext(), GetBackActivity.class);
	       			intent.putExtras(bundle);
	       			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	       			startActivity(intent);
	       			finish();//Exit to GetBackActivity       			
	        		}
				});
		final AlertDialog alertDialog = alertDialogBuilder.create();
		// Waits 4000 ms off the UI thread, as gameOverScore does, then shows the dialog on the UI
		// thread unless the activity is finishing.
		Thread thread = new Thread(){
			@Override
        	public void run() {
           	 try {
           		 sleep(4000);
				runOnUiThread(new Runnable(){
  
					@Override
					public void run() {
						if(!isFinishing()) alertDialog.show();
					}
				});
           	 } catch (InterruptedException e) {
            		e.printStackTrace();
           	 }
        	}
       	};
        thread.start();	
	}
	/**
	 * Results 1 and 2 map to reaction 6, and 3 and 4 map to 5. Any other value, such as 0 before a
	 * round has ended, gives 0.
	 */
	protected int getReactionID(int intResult){
		int ID=0;
		switch(intResult){
		case 1:
			ID=6;
			break;
		case 2:
			ID=6;
			break;
		case 3:
			ID=5;
			break;
		case 4:
			ID=5;
			break;
		}//End Switch	
			return ID;
	}
	@Override
	public void spaceDidFailToReceiveAd(String arg0) {
		exitGame();//Do not show the ad - Just exit		
	}
	@Override
	public void onAdClosed(String arg0) {
		exitGame();//Switch Activity to return to the story	
	}
	/**
	 * Sends the result, its reaction, game type INT_ROMANCE and the scaled attributes to
	 * MainActivity. CLEAR_TOP closes the activities above it in the task, and finish ends this
	 * one.
	 */
	public void exitGame(){
		Bundle bundle = new Bundle();
		bundle.putInt("score",intResult);
		int intReaction = getReactionID(intResult);
		bundle.putInt("reaction", intReaction);
		bundle.putInt("game",INT_ROMANCE);
		bundle.putFloatArray("attributes", attributes);
		Intent intent = new Intent(getBaseContext(), MainActivity.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();	
	}
	//Input from the bump areas and the skip button
	@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN is handled; returning true for every action keeps the rest of each
			// gesture on this listener.
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				switch(v.getId()){
				case 	R.id.iBash1:
				case	R.id.iBash2:
				case	R.id.iBash3:
				case	R.id.iBash4:
				case	R.id.iBash5:
				case	R.id.iBash6:
				case	R.id.iBash7:
				case	R.id.iBash8:
				case	R.id.iBash9:
				case	R.id.iBash10:
				case	R.id.iBash11:
				case	R.id.iBash12:
				case	R.id.iBash13:
				case	R.id.iBash14:
				case	R.id.iBash15:
				case	R.id.iBash16:
					// Each press on a shown cell counts, so a cell can score more than once within
					// its 1000 ms; the cell swaps in one of two bash images.
					imgBump = (ImageView)v;
					imgBump.setImageDrawable(loadImage(imgBump, bashList[rand.nextInt(2)]));
					if(soundon){
						soundPool.play(soundMap.get(SOUND_POSITIVE),1.0f, 1.0f, 1, 0, 1.0f);	
					}
					intScore++;
					//Increase the difficulty by showing new bumps more often
					if(intScore>=intThreshold && intThreshold<19){
						 intThreshold+=5;
						 intDuration-=200;
					}
					break;
				case R.id.iSkipBreakfast:
					// Ends the round the way onBackPressed does, but also disables itself and
					// zeroes intScore, so a win-back ending reports result 1.
					imgSkip.setEnabled(false);
					timer.cancel();	
			    	handler.removeCallbacksAndMessages(null);
			    	if(anim1!=null) anim1.removeAllListeners();
			    	tlSheet.setVisibility(View.INVISIBLE);
			    	intScore=0;
			    	// While the faces are down, they are swapped for the bad result views and
			    	// moved up, and a score of 0 then plays the bad animation. Before the descent
			    	// ends nothing moves back, because the descent listener and the pending start
			    	// were just removed.
			    	if(animDown){
			    		imgMan = (ImageView)findViewById(R.id.iBoy2);
						imgMan.setImageDrawable(loadImage(imgMan,"BoyfriendCompleteBad1.png"));
						imgWoman=(ImageView)findViewById(R.id.iGirl2);
						imgWoman.setImageDrawable(loadImage(imgWoman,"PlayerCompleteBad.png"));
						startAnimUp();
			    	}
					alertDialogBuilder = new AlertDialog.Builder(this);
			    	alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
			    	alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
					alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener(){
			        	public void onClick(DialogInterface dialog,int id){
			        		// Win-back mode goes to gameOverWinBack with the zeroed score;
			        		// otherwise the attributes are negated as for an epic fail and the
			        		// game type is sent with the result.
			        		if(winBackGame){
			        			gameOverWinBack();
			        			return;
			        		}
		        		//Button skipped so skip game and go back to the main story
			        			Bundle bundle = new Bundle();
			        			//Build array of attributes. Change +ve to -ve
			        			attributes[0] = attributes[0]*FLT_EPIC_FAIL;
			        			attributes[3] = attributes[3]*FLT_EPIC_FAIL;
			        			bundle.putInt("score",1);//equivalent of epic fail
			       					bundle.putInt("reaction", 6);
			       					bundle.putInt("game", INT_ROMANCE);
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
				}//end of switch View
			}//end of switch getAction
			return true;
	}
}
