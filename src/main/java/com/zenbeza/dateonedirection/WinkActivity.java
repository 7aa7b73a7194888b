/*
 * A ten-second tapping mini game: six image views show a random face each second, and a tap on a
 * face showing the wink image raises the score while any other tap lowers it. onCreate wires the
 * views, sounds, preferences, timer and clock animation, and the first window focus scales the
 * layout, loads the bitmaps and shows the instructions or starts play at once. When the timer
 * ends, the face updates stop and the result is scored by one of two game-over paths, chosen by
 * the "winback" extra that onStart reads. The normal path hands `intResult`, a reaction ID and
 * `attributes` to MainActivity after the ad callbacks, and the winback path sends only `intResult`
 * to GetBackActivity.
 */
package com.zenbeza.dateonedirection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nineoldandroids.animation.ObjectAnimator;
import com.vanteon.uiscaling.UIScaler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WinkActivity extends MiniGame implements android.view.View.OnClickListener{

	/**
	 * Opened in onCreate with mode 0 (private), and holds the "Hints_Wink" and "Sound" flags this
	 * game reads.
	 */
	SharedPreferences user_prefs;
	private String filename = "MySharedPreferences";
	SharedPreferences.Editor editor;

	/* game state */
	int  intScore;
	/**
	 * Outcome code set by the game-over methods: 1 epic fail, 2 fail, 3 win, 4 epic win.
	 * getReactionID and the next screen read it.
	 */
	int intResult;
	boolean winBackGame;
	/**
	 * Starts true and becomes false on the first miss, so an epic win needs 8 hits and no misses
	 * at all.
	 */
	boolean boolEpicWin;
	boolean soundon;
	boolean textHints;

	/**
	 * Sent as "game" by exitGame and the skip path.
	 */
	final int INT_ATTRACTION = 1;

	/**
	 * Multipliers for the first two attributes. From the starting {10, 10}, an epic fail gives
	 * {-10, -10}, a fail gives {-5, -5} and an epic win gives {15, 15}.
	 */
	final float FLT_EPIC_FAIL = -1;
	final float FLT_FAIL = (float)-0.5;
	final float FLT_EPIC_WIN = (float)1.5;

	AlertDialog.Builder alertDialogBuilder;
	Random rand = new Random();
	Handler animHandler;
	Runnable runnable;

	/**
	 * Tag of a face that counts as a hit. changeWinkers tags each view with its image index, and
	 * index 2 is the wink image.
	 */
	final String STR_WINK_ID = "2";

	// attributes: span, timer, reaction score, reaction, increased attraction, increased status
	float[] attributes = new float[]{10, 10, 0, 0, 0, 0};

	/**
	 * The timer and the animator are both 10000 ms long, so the clock hand makes exactly one full
	 * turn while the game runs.
	 */
	CountDownTimer timer;
	ObjectAnimator anim;


	/* ImageViews of all the winkers */
	ImageView iWink1;
	ImageView iWink2;
	ImageView iWink3;
	ImageView iWink4;
	ImageView iWink5;
	ImageView iWink6;

	ImageView iClockHand;
	ImageView iSkip;

	/* Image file names */
	String[] imageFilenames = {"winkeropen.png", "winkerclosed.png", "winkerwink.png",
								"winkertongue.png"}; 
	/* For managing the winkers within the UI */
	List <ImageView> viewImages = new ArrayList<ImageView>();

	/* UI images */
	BitmapDrawable[] WinkersBmp = new BitmapDrawable[4];

	/* injecting sound support */
	SoundPool soundPool;
	/**
	 * Maps the SOUND_* keys below to the sound IDs that SoundPool.load returns. It is filled in
	 * initialiseViewAndSound and read at every play call.
	 */
	Map<Integer,Integer> soundMap;

	/* keys into soundMap */
	final int SOUND_POSITIVE = 0;
	final int SOUND_NEGATIVE = 1;
	final int SOUND_WIN = 2;
	final int SOUND_FAIL = 3;
	final int SOUND_EPICWIN = 4;
	final int SOUND_EPICFAIL = 5;

	/**
	 * Makes the scaling and image loading in onWindowFocusChanged run only on the first focus
	 * change.
	 */
	boolean scalingComplete = false;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wink);

		// Access the device's key-value storage
		user_prefs = getSharedPreferences(filename, 0);
		// One editor kept for the activity's life. displayAlert uses it to turn the hints off.
		editor = user_prefs.edit();
		textHints = user_prefs.getBoolean("Hints_Wink", true);
		soundon = user_prefs.getBoolean("Sound", true);

		//set volume for sounds
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// maxStreams is 1, so a new sound can cut off one that is still playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer,Integer>();
		// Must follow the creation of soundPool and soundMap, because it loads sounds into both.
		initialiseViewAndSound();

		intResult =0;
		intScore = 0;

		boolEpicWin = true;

		winBackGame=false;
		animHandler = new Handler();

		/* animator for the clock */
		anim = ObjectAnimator.ofFloat(iClockHand, "rotation", 0f, 360f);
		// Matches the 10000 ms timer below.
		anim.setDuration(10000);

		/* set the counter to 10 seconds, after that affect a game over */
		timer = new CountDownTimer(10000, 1000) {

			public void onTick(long millisUntilFinished) {

			}

			// onTick does nothing; only the end of the 10 seconds matters. The work is posted to
			// animHandler so that it runs on the main thread, after pending face updates.
			public void onFinish() {
				animHandler.post(new Runnable()
				{
					public void run()
					{
						/*
						 * Disable the skip button as the game is about to finish
						 * and we do not want user to click on skip even as the
						 * game concludes. 
						 * */
						iSkip.setEnabled(false);
						// stop the periodic winker updates
						animHandler.removeCallbacks(runnable);

						// winBackGame is set in onStart, before the timer can be started.
						if(winBackGame)
						{
							gameOverWinBack();															
						}
						else
						{
							gameOverScore();
						}
					}
				});
			}
		};

		// Reused by displayAlert for the instructions. The game-over and skip paths replace it
		// with fresh builders.
		alertDialogBuilder  = new AlertDialog.Builder(this);
	}

	/**
	 * Reads the "winback" extra once. The extra is then removed from the intent, but winBackGame
	 * stays true for this instance.
	 */
	protected void onStart()
	{
		super.onStart();		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		// Proceed as normal if it is not a winback game		
		boolean winbackindication  =getIntent().getBooleanExtra("winback", false);
		if(winbackindication)
		{
			winBackGame=true;
			getIntent().removeExtra("winback");
		}		
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        
        if(!scalingComplete){
        	// apply scaling
    		UIScaler.scaleContents(findViewById(R.id.winkcontents),findViewById(R.id.winkcontainer));
    		scalingComplete = true;
			// The order matters: the images are scaled from the measured layout, and displayAlert
			// may start the game, which needs WinkersBmp to be filled.
			loadUIImages();
			displayAlert();
        }
        super.onWindowFocusChanged(hasFocus);
    }	
	
	/**
	 * Back runs the same steps as the skip button: it stops the timer, clock and face updates and
	 * shows every face as image 3, then asks for confirmation.
	 */
	@Override
	public void onBackPressed() {
		iSkip.setEnabled(false);
		timer.cancel();//disable timer
		anim.cancel();
		// stop the periodic winker updates
		animHandler.removeCallbacks(runnable);   
		updateAllWinkers(3);

		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
		alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
		alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				if(winBackGame)
				{
					dialog.dismiss();
					gameOverWinBack();
				}
				else
				{					
					Intent intent;
					Bundle bundle = new Bundle();
					
					// Leaving counts as an epic fail, so the attributes flip sign: 10 becomes -10.
					attributes[0] = attributes[0] * FLT_EPIC_FAIL;
					attributes[1] = attributes[1] * FLT_EPIC_FAIL;					

					// Score 1 and reaction 2 are the values exitGame would send for an epic fail,
					// since getReactionID(1) returns 2.
					bundle.putInt("score", 1);
					bundle.putInt("reaction", 2);
					bundle.putFloatArray("attributes", attributes);

					intent = new Intent(getBaseContext(), MainActivity.class);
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
	protected void onPause() {super.onPause();}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending face-update runnable and any timer-finish post still queued on this
		// handler.
		animHandler.removeCallbacksAndMessages(null);

		// The CountDownTimer is cancelled here, so its onFinish cannot post onto animHandler
		// after this.
		if(timer != null)
			timer.cancel();
		if(anim != null)
			anim = null;
		// Frees the loaded sounds. After this, any play call would have no pool.
		if(soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
		if(viewImages != null)
		{
			MyImageUtils.cleanImageView(viewImages);
			viewImages.clear();
			viewImages = null;
		}

	}

	/**
	 * With hints off, play starts at once. Otherwise, both dialog buttons start play, and the
	 * hints button also turns off future hints.
	 */
	private void displayAlert()
	{
		if(textHints)
		{
			alertDialogBuilder.setMessage(R.string.wink_game_instructions);
			alertDialogBuilder.setNegativeButton(
					R.string.text_hints_option, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// commit writes the preference synchronously, so the next launch of
							// the game skips this dialog.
							editor.putBoolean("Hints_Wink", false);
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
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} else {
			startGame();
		}
	}
	
	/**
	 * changeWinkers runs first, so random faces appear as the timer and the clock hand begin.
	 */
	private void startGame()
	{
		changeWinkers();
		timer.start();
		anim.start();		
	}
	
	/**
	 * Fills viewImages in the order winker 1 to 6, and that list is what onDestroy cleans up.
	 */
	private void initialiseViewAndSound(){
		iWink1 = (ImageView) findViewById(R.id.iWinker1);	
		viewImages.add(iWink1);
		iWink2 = (ImageView) findViewById(R.id.iWinker2);
		viewImages.add(iWink2);
		iWink3 = (ImageView) findViewById(R.id.iWinker3);
		viewImages.add(iWink3);
		iWink4 = (ImageView) findViewById(R.id.iWinker4);
		viewImages.add(iWink4);
		iWink5 = (ImageView) findViewById(R.id.iWinker5);
		viewImages.add(iWink5);
		iWink6 = (ImageView) findViewById(R.id.iWinker6);
		viewImages.add(iWink6);

		iClockHand = (ImageView) findViewById(R.id.iClockHandWink);
		iSkip = (ImageView)findViewById(R.id.iSkipWink);

		// register click listeners
		iWink1.setOnClickListener(this);
		iWink2.setOnClickListener(this);
		iWink3.setOnClickListener(this);
		iWink4.setOnClickListener(this);
		iWink5.setOnClickListener(this);
		iWink6.setOnClickListener(this);

		iSkip.setOnClickListener(this);

		//sound initialisation
		soundMap.put(SOUND_POSITIVE,soundPool.load(this, R.raw.positivesound01, 1));
		// Each load returns a sound ID that play needs later. The key constants only index this
		// map.
		soundMap.put(SOUND_NEGATIVE,soundPool.load(this, R.raw.negativesound02, 1));
		soundMap.put(SOUND_WIN,soundPool.load(this, R.raw.outcomewin, 1));
		soundMap.put(SOUND_FAIL,soundPool.load(this, R.raw.outcomefail, 1));
		soundMap.put(SOUND_EPICWIN,soundPool.load(this, R.raw.outcomeepicwin, 1));
		soundMap.put(SOUND_EPICFAIL,soundPool.load(this, R.raw.outcomeepicfail, 1));
	}

	private void loadUIImages(){
		AssetManager am = getAssets();
		InputStream iStream;
		// The target size is 150 at base scale, times the layout scale factor. A scale of 2.0, for
		// example, gives 300 x 300 pixels.
		int requiredWidth = (int)(150 * UIScaler.getScale(findViewById(R.id.winkcontents), findViewById(R.id.winkcontainer)));
		int requiredHeight= (int)(150 * UIScaler.getScale(findViewById(R.id.winkcontents), findViewById(R.id.winkcontainer)));

		try{
			// Index i in WinkersBmp matches imageFilenames[i]: 0 open, 1 closed, 2 wink, 3 tongue.
			// The rest of the code relies on these indexes.
			for(int i = 0; i < imageFilenames.length; i ++){
				iStream = am.open(imageFilenames[i]);
				WinkersBmp[i] = MyImageUtils.getScaledDrawable(iStream, requiredWidth, requiredHeight);
				iStream.close();
			}
		}catch(IOException ioe){finish();}

		// Now set all the winkes to normal
		updateAllWinkers(0);
	}
	
	/**
	 * The score stays between 0 and 8. Extra hits at 8 and misses at 0 leave it unchanged, but any
	 * miss still clears boolEpicWin.
	 */
	private synchronized void updateScore(boolean result){
		if(result){
			if(intScore < 8)
				intScore++;
		}else{
			boolEpicWin = false;
			if(intScore >= 1)
				intScore--;
		}
	}

	/*
	 * manages the game over event by displaying various alerts depending
	 * on user's score
	 * */
	private synchronized void gameOverScore()
	{
		// Each branch sets intResult, may scale the attributes, plays the matching sound when
		// sound is on, picks the dialog text and sets the final face image.
		String strResultTitle = new String();
		String strResultMessage =  new String();

		// Score 0 is an epic fail: the attributes are multiplied by -1 and every face shows the
		// tongue image.
		if(intScore == 0)
		{
			intResult = 1;

			attributes[0] = attributes[0] * FLT_EPIC_FAIL;
			attributes[1] = attributes[1] * FLT_EPIC_FAIL;	

			if(soundon)
			//play sound when dialog pops up
			soundPool.play(soundMap.get(SOUND_EPICFAIL), 1, 1, 1, 0, 1f);

			strResultTitle = getString(R.string.wink_game_epic_fail_msg_title);
			strResultMessage = getString(R.string.wink_game_epic_fail_msg_text);

			updateAllWinkers(3);
		}
		else if(intScore > 0 && intScore <= 4)
		{
			// Scores 1 to 4 are a fail: the attributes are multiplied by -0.5, so 10 becomes -5.
			intResult = 2;

			attributes[0] = attributes[0] * FLT_FAIL;
			attributes[1] = attributes[1] * FLT_FAIL;	

			if(soundon)
			//play sound when dialog pops up
			soundPool.play(soundMap.get(SOUND_FAIL), 1, 1, 1, 0, 1f);

			strResultTitle = getString(R.string.wink_game_fail_msg_title);
			strResultMessage = getString(R.string.wink_game_fail_msg_text);

			updateAllWinkers(3);
		}
		else if(intScore > 4 && intScore <= 7)
		{
			intResult = 3;			

			if(soundon)
			//play sound when dialogue pops up
			soundPool.play(soundMap.get(SOUND_WIN), 1, 1, 1, 0, 1f);

			// For scores 5 to 7, boolEpicWin only changes the message. The result stays 3 and the
			// attributes stay unchanged.
			if(boolEpicWin)
			{
				strResultTitle = getString(R.string.wink_game_win_msg_title);
				strResultMessage = getString(R.string.wink_game_win_1_msg_text);
			}
			else
			{
				strResultTitle = getString(R.string.wink_game_win_msg_title);
				strResultMessage = getString(R.string.wink_game_win_2_msg_text);
			}

			updateAllWinkers(0);
		}
		else if(intScore == 8)
		{
			// A score of 8 with no miss is the only epic win, and it scales the attributes by 1.5.
			// A score of 8 after a miss is scored like 5 to 7.
			if(boolEpicWin)
			{
				intResult = 4;

				attributes[0] = attributes[0] * FLT_EPIC_WIN;
				attributes[1] = attributes[1] * FLT_EPIC_WIN;	

				if(soundon)
				//play sound when dialog pops up
				soundPool.play(soundMap.get(SOUND_EPICWIN), 1, 1, 1, 0, 1f);

				strResultTitle = getString(R.string.wink_game_epic_win_msg_title);
				strResultMessage = getString(R.string.wink_game_epic_win_msg_text);

				updateAllWinkers(2);
			}
			else
			{
				intResult = 3;

				if(soundon)
				//play sound when dialog pops up
				soundPool.play(soundMap.get(SOUND_WIN), 1, 1, 1, 0, 1f);

				strResultTitle = getString(R.string.wink_game_win_msg_title);
				strResultMessage = getString(R.string.wink_game_win_2_msg_text);

				updateAllWinkers(0);
			}
		}

		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(strResultTitle);
		alertDialogBuilder.setMessage(strResultMessage);

		alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// Both ad callbacks below, failure or close, lead to exitGame, which carries
				// intResult and attributes onward.
				startAd();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}


	/*
	 * manages the game over event by displaying various alerts depending
	 * on user's score
	 * */
	private synchronized void gameOverWinBack()
	{
		// Uses the same score bands as gameOverScore but leaves the attributes alone, and only a
		// flawless 8 gives the bonus message.
		String msg = new String();
		String msgButton = new String();;
		if(intScore == 0)
		{
			intResult = 1;
			if(soundon)
			//play sound when dialog pops up
			soundPool.play(soundMap.get(SOUND_EPICFAIL), 1, 1, 1, 0, 1f);
			msg = getResources().getString(R.string.mini_game_failure);
			msgButton = getResources().getString(R.string.oh);
			updateAllWinkers(3);

		}
		else if(intScore > 0 && intScore <= 4)
		{
			intResult = 2;
			if(soundon)
			//play sound when dialog pops up
			soundPool.play(soundMap.get(SOUND_FAIL), 1, 1, 1, 0, 1f);
			msg = getResources().getString(R.string.mini_game_no_bonus);
			msgButton = getResources().getString(R.string.keep_trying);

			updateAllWinkers(3);
		}
		else if(intScore > 4 && intScore <= 7)
		{
			intResult = 3;				
			if(soundon)
			//play sound when dialogue pops up
			soundPool.play(soundMap.get(SOUND_WIN), 1, 1, 1, 0, 1f);	

			msg = getResources().getString(R.string.mini_game_no_bonus);
			msgButton = getResources().getString(R.string.keep_trying);

			updateAllWinkers(0);
		}
		else if(intScore == 8)
		{
			if(boolEpicWin)
			{				
				intResult = 4;
				if(soundon)
				//play sound when dialog pops up
				soundPool.play(soundMap.get(SOUND_EPICWIN), 1, 1, 1, 0, 1f);				

				msg = getResources().getString(R.string.mini_game_bonus);	
				msgButton = getResources().getString(R.string.great);

				updateAllWinkers(2);
			}
			else
			{
				intResult = 3;
				if(soundon)
				//play sound when dialog pops up
				soundPool.play(soundMap.get(SOUND_WIN), 1, 1, 1, 0, 1f);				

				msg = getResources().getString(R.string.mini_game_no_bonus);
				msgButton = getResources().getString(R.string.keep_trying);

				updateAllWinkers(0);
			}
		}

		alertDialogBuilder = new AlertDialog.Builder(this);
		TextView tvDialogTitle = new TextView(this);
		tvDialogTitle.setText(R.string.result);
		tvDialogTitle.setPadding(10,10,10,10);
		tvDialogTitle.setGravity(Gravity.CENTER);
		tvDialogTitle.setTextColor(Color.WHITE);
		tvDialogTitle.setTextSize(20);

		alertDialogBuilder.setCustomTitle(tvDialogTitle);
		alertDialogBuilder.setMessage(msg);

		alertDialogBuilder.setNeutralButton(msgButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// Only intResult is passed on here. No reaction, game or attributes extras are
				// sent.
				Intent intent = new Intent(getBaseContext(), GetBackActivity.class);
				intent.putExtra("score", intResult);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}


	/**
	 * Maps the outcome to a reaction ID: results 1 and 2 give 2, results 3 and 4 give 1, and any
	 * other value gives 0.
	 */
	protected int getReactionID(int Result){

		int ID = 0;

		switch(Result){

		case 1:
			ID = 2;
			break;
		case 2:
			ID = 2;	
			break;
		case 3:
			ID = 1;
			break;
		case 4:
			ID = 1;
			break;
		}

		return ID;
	}

	/*
	 * Set all the winkers to the same image
	 * */
	private void updateAllWinkers(int winkerID)
	{
		// winkerID must be 0 to 3, the indexes of WinkersBmp. The views' tags are not changed
		// here.
		iWink1.setImageDrawable(WinkersBmp[winkerID]);
		iWink2.setImageDrawable(WinkersBmp[winkerID]);
		iWink3.setImageDrawable(WinkersBmp[winkerID]);
		iWink4.setImageDrawable(WinkersBmp[winkerID]);
		iWink5.setImageDrawable(WinkersBmp[winkerID]);
		iWink6.setImageDrawable(WinkersBmp[winkerID]);
	}

	/* 
	 * change the image view of the winkers, 1 second interval
	 * */
	private void changeWinkers()
	{
		// numWink is reused for all six views. nextInt(3) gives only 0 to 2, so the tongue image
		// (3) appears only after a miss or at game end.
		runnable = new Runnable()
		{
			int numWink ;
			@Override
			public void run() {
				// generate random numbers
				numWink = rand.nextInt(3);
				// Storing the index as the string tag is what lets onClick tell a wink (tag "2")
				// from any other face.
				iWink1.setImageDrawable(WinkersBmp[numWink]);
				iWink1.setTag(Integer.toString(numWink));

				numWink = rand.nextInt(3);
				iWink2.setImageDrawable(WinkersBmp[numWink]);
				iWink2.setTag(Integer.toString(numWink));

				numWink = rand.nextInt(3);
				iWink3.setImageDrawable(WinkersBmp[numWink]);
				iWink3.setTag(Integer.toString(numWink));

				numWink = rand.nextInt(3);
				iWink4.setImageDrawable(WinkersBmp[numWink]);
				iWink4.setTag(Integer.toString(numWink));

				numWink = rand.nextInt(3);
				iWink5.setImageDrawable(WinkersBmp[numWink]);
				iWink5.setTag(Integer.toString(numWink));

				numWink = rand.nextInt(3);
				iWink6.setImageDrawable(WinkersBmp[numWink]);
				iWink6.setTag(Integer.toString(numWink));

				// The runnable reschedules itself every second. The timer, skip and back paths
				// must call removeCallbacks(runnable) to stop it, and onDestroy clears every pending
				// message.
				animHandler.postDelayed(this, 1000);
			}	       	
		};		

		// The first update runs at once, and later ones follow every 1000 ms from inside run.
		runnable.run();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		case R.id.iWinker1:
		case R.id.iWinker2:
		case R.id.iWinker3:
		case R.id.iWinker4:
		case R.id.iWinker5:			
		case R.id.iWinker6:
			ImageView ivWinker= (ImageView) v;
			int badWink = 3; // bad winker
			// The tag is compared as text, so string tags "0" to "2" and the Integer tag 3 set
			// after a miss are all handled.
			if(ivWinker.getTag().toString().equalsIgnoreCase(STR_WINK_ID))
			{
				//play sound
				if(soundon)
				soundPool.play(soundMap.get(SOUND_POSITIVE), 1, 1, 1, 0, 1f);

				// updateScore runs on a new thread, and intScore and boolEpicWin are read on the
				// main thread when the timer finishes. Two fast taps can call updateScore from two
				// threads at once, so it and the game-over methods are synchronized.
				Thread background = new Thread(new Runnable() {
					public void run() {
						try {
							updateScore(true);
						} catch (Throwable t) {
						}
					}
				});
				background.start();
			}
			else
			{
				// display another winker image		
				ivWinker.setImageDrawable(WinkersBmp[badWink]);
				// The view stays tagged 3 until the next refresh, so tapping it again within the
				// same second counts as another miss.
				ivWinker.setTag(badWink);//set the tag

				// play sound
				if(soundon)
				soundPool.play(soundMap.get(SOUND_NEGATIVE), 1, 1, 1, 0, 1f);

				Thread background = new Thread(new Runnable() {
					public void run() {
						try {
							updateScore(false);
						} catch (Throwable t) {
						}
					}
				});
				background.start();
			}
			break;
			
		case R.id.iSkipWink:
			// the skip button has been pressed to skip the game
			// timer
			iSkip.setEnabled(false);
			// These steps match onBackPressed, so both exits leave the screen in the same stopped
			// state.
			timer.cancel();//disable timer
			anim.cancel();
			// stop the periodic winker updates
			animHandler.removeCallbacks(runnable);    

			updateAllWinkers(3);

			alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
			alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
			alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					if(winBackGame)
					{
						gameOverWinBack();
						return;
					}
					// Create a new intent and add the extra
					Intent intent;
					Bundle bundle = new Bundle();
					// Skipping scores as an epic fail with reaction 2. Unlike the back path, this
					// path also sends the "game" extra.
					attributes[0] = attributes[0] * FLT_EPIC_FAIL;
					attributes[1] = attributes[1] * FLT_EPIC_FAIL;
					bundle.putInt("score", 1);
					bundle.putInt("reaction", 2);
					bundle.putInt("game", INT_ATTRACTION);
					bundle.putFloatArray("attributes", attributes);

					intent = new Intent(getBaseContext(), MainActivity.class);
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
	}

	/**
	 * A failed ad load leads to the same exit as a closed ad, so the result is still delivered.
	 */
	@Override
	public void spaceDidFailToReceiveAd(String error) {
		exitGame();
	}

	@Override
	public void onAdClosed(String adName) {
		exitGame();
	}
	
	/**
	 * Packs the outcome for MainActivity: score is intResult (1 to 4), reaction comes from
	 * getReactionID, and attributes holds whatever scaling the game-over branch applied.
	 */
	public void exitGame()
	{
		Intent intent;
		Bundle bundle;

		bundle = new Bundle();
		bundle.putInt("score", intResult);
	    int intReaction = getReactionID(intResult);
		bundle.putInt("reaction", intReaction);
		bundle.putInt("game", INT_ATTRACTION);
		bundle.putFloatArray("attributes", attributes);

		// Create a new intent and add the extra
		intent = new Intent(getBaseContext(), MainActivity.class);
		intent.putExtras(bundle);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		finish();
	}
	
}
