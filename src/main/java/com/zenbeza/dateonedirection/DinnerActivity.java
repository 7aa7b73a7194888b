/*
 * Runs a timed memory-matching minigame over three courses of covered dishes: 8 starter tiles (4
 * pairs), 12 mains (6 pairs) and 18 desserts (9 pairs), each course's dishes dealt by a shuffled
 * index list. onCreate wires the views and sounds, the first window-focus callback scales the
 * layout, loads the bitmaps and shows the instructions, and only then do the 55-second clock
 * animation and countdown start. Tile clicks go through onClick to the per-course handlers; a
 * match sends a Message to the main-thread handler, whose updateScore counts pairs and moves
 * `level` from 1 up to 4. When time runs out or the desserts are cleared, `level` picks the
 * outcome, which either scales `attributes` and returns to MainActivity after the ad callbacks,
 * or, in win-back mode, hands `level` to GetBackActivity.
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
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nineoldandroids.animation.ObjectAnimator;
import com.vanteon.uiscaling.UIScaler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DinnerActivity extends MiniGame implements View.OnClickListener
{
	AlertDialog.Builder	alertDialogBuilder;

	TableLayout			tlStarters, tlMains;
	RelativeLayout		rlDesserts;
	SharedPreferences	userPrefs;
	SharedPreferences.Editor	editor;

	int numclicks;
	ImageView			imgBoy, imgWaiter, imgTable, imgSkip, imgClockHand;
	AnimationDrawable	boyBadAnim;
	ImageView			imgStarter1, imgStarter2, imgStarter3, imgStarter4, imgStarter5, imgStarter6, imgStarter7, imgStarter8;
	ImageView			imgMain1, imgMain2, imgMain3, imgMain4, imgMain5, imgMain6, imgMain7, imgMain8, imgMain9, imgMain10, imgMain11,
						imgMain12;
	ImageView			imgDessert1, imgDessert2, imgDessert3, imgDessert4, imgDessert5, imgDessert6, imgDessert7, imgDessert8, imgDessert9;
	ImageView			imgDessert10, imgDessert11, imgDessert12, imgDessert13, imgDessert14, imgDessert15, imgDessert16, imgDessert17,
						imgDessert18;
	ImageView			imgCloseDish1, imgCloseDish2, imgGirl;
	/**
	 * Shuffled deals, one per course; each entry is an index into the matching drawable array and
	 * each index appears exactly twice, so two positions match when they hold the same value.
	 */
	ArrayList<Integer>	starterList, mainsList, dessertsList;

	ImageView		imgFirstDish, imgSecondDish;
	/**
	 * Positions (parsed tile tags) of the first and second dish turned over in the current
	 * attempt.
	 */
	int				firstID, secondID;
	/**
	 * Course in play: 1 starters, 2 mains, 3 desserts; it reaches 4 only when all nine dessert
	 * pairs are matched, and the game-over methods read it as the result.
	 */
	int				level;
	private String	filename		= "MySharedPreferences";
	/**
	 * firstDish is true while waiting for the first dish of a pair; paired is set and cleared
	 * within one click, so it is false again when the next click arrives.
	 */
	boolean			paired, startPair, firstDish, textHints, soundon;
	/**
	 * Sent to MainActivity under the "game" key to identify this minigame's results.
	 */
	final int		INT_INTEREST	= 2;
	/**
	 * Multipliers applied to attributes[0] and attributes[2]: with the starting values 10 and 20,
	 * epic fail gives -10 and -20, fail gives -5 and -10, epic win gives 15 and 30.
	 */
	final float		FLT_EPIC_FAIL	= -1.0f, FLT_FAIL = -0.5f, FLT_EPIC_WIN = 1.5f;
	/**
	 * Created on the main thread in onCreate, so messages from the background match threads and
	 * the delayed runnables all run on the UI thread.
	 */
	Handler			handler;
	/**
	 * Drawable tables indexed by the values in starterList, mainsList and dessertsList; their
	 * lengths 4, 6 and 9 equal the pair counts updateScore waits for.
	 */
	int[]			starters		= {R.drawable.starter1, R.drawable.starter2, R.drawable.starter3, R.drawable.starter4};
	int[]			mains			= {R.drawable.main1, R.drawable.main2, R.drawable.main3, R.drawable.main4, R.drawable.main5, R.drawable.main6};
	int[]			desserts		= {R.drawable.dessert1, R.drawable.dessert2, R.drawable.dessert3, R.drawable.dessert4, R.drawable.dessert5,
			R.drawable.dessert6, R.drawable.dessert7, R.drawable.dessert8, R.drawable.dessert9					};
	/**
	 * Pairs matched in the current course; reset to 0 when starters or mains are completed.
	 */
	int				numPairs		= 0;
	/**
	 * Result vector passed to MainActivity; only indices 0 and 2 are changed here, by the FLT_
	 * multipliers.
	 */
	float[]			attributes		= {10, 0, 20, 0, 0, 0};
	CountDownTimer	timer;
	ObjectAnimator	animClock;

	SoundPool			soundPool;
	Map<Integer, Integer>	soundMap;

	/**
	 * Keys into soundMap; initialiseViewAndSound maps each to the sample ID that SoundPool.load
	 * returns.
	 */
	final int SOUND_POSITIVE_1	= 0, SOUND_POSITIVE_2 = 1, SOUND_NEGATIVE = 2, SOUND_MINIWIN = 3, SOUND_WIN = 4, SOUND_FAIL = 5, SOUND_EPICWIN = 6, SOUND_EPICFAIL = 7;
	/**
	 * Set from the "winback" intent extra in onStart; routes every game ending to gameOverWinBack
	 * instead of gameOverScore.
	 */
	boolean winBackGame;
	
	/**
	 * Guards the first-focus setup so scaling, image loading and the instructions dialog happen
	 * only once, not on every focus change.
	 */
	boolean scalingComplete	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dinner);
		userPrefs = getSharedPreferences(filename , MODE_PRIVATE);
		editor = userPrefs.edit();
		textHints = userPrefs.getBoolean("Hints_Dinner" , true);
		soundon = userPrefs.getBoolean("Sound" , true);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// A pool with a single stream, so only one effect plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); // the third
																	// param
																	// 0 =
																	// src quality
		soundMap = new HashMap<Integer, Integer>();
		// Must come after soundPool and soundMap are created, because it loads the samples into
		// them.
		initialiseViewAndSound();
		imgSkip.setOnClickListener(this);

		level = 1;
		paired = false;
		firstDish = true;
		startPair = true;
		secondID = firstID = 0;
		
		winBackGame = false;

		// Each course list holds every index twice; e.g. a shuffled starterList of
		// [2,0,3,1,1,2,0,3] puts starters[2] under positions 0 and 5.
		starterList = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 0, 1, 2, 3));
		mainsList = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5));
		dessertsList = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 0, 1, 2, 3, 4, 5, 6, 7, 8));
		Collections.shuffle(starterList);
		Collections.shuffle(mainsList);
		Collections.shuffle(dessertsList);
		// Ignores the message contents; every message means one more matched pair.
		handler = new Handler()
				{
			@Override
			public void handleMessage(Message msg)
			{
				updateScore();
			}
				};

		// The hand turns once over 55000 ms, the same span as the countdown, so a full turn shows
		// that time is up.
		animClock = ObjectAnimator.ofFloat(imgClockHand , "rotation" , 0, 360);
		animClock.setDuration(55000);
		// Ticks every second but onTick does nothing; only onFinish matters.
		timer = new CountDownTimer(55000 , 1000)
		{

			@Override
			public void onFinish()
			{
				// Posts the game-over onto the handler; the skip button is disabled first so it
				// cannot start a second ending over the result dialog.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						imgSkip.setEnabled(false);
						if (winBackGame)
							gameOverWinBack();
						else
							gameOverScore();
					}
				});

			}

			@Override
			public void onTick(long millisUntilFinished)
			{
			}
		};

		alertDialogBuilder = new AlertDialog.Builder(this);

		numclicks = 0;
		
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Session is opened here and closed in onStop, so the two calls stay paired across
		// visibility changes.
		FlurryAgent.onStartSession(this , "YOUR_FLURRY_API_KEY");
		
		// The flag is copied to a field and the extra removed; a later onStart then reads false
		// and leaves winBackGame as it is.
		Intent intent = getIntent();
		if (intent.getBooleanExtra("winback" , false))
		{
			
			winBackGame = true;
			intent.removeExtra("winback");
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Runs at the first focus change, after layout, so the view widths and heights read in
		// loadUIImages are non-zero.
		if (!scalingComplete)
		{
			UIScaler.scaleContents(findViewById(R.id.dinnercontents) , findViewById(R.id.dinnercontainer));
			scalingComplete = true;
			
			loadUIImages();
			loadInteractionImages();
			 
			displayAlert();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void loadUIImages()
	{
		AssetManager assets = getAssets();
		InputStream iStream;
		BitmapDrawable bmpD;
		
		// Each bitmap is decoded to the size its view was laid out at after scaling.
		int requiredWidthTable	= imgTable.getWidth();
		int requiredHeightTable	= imgTable.getHeight();
		int requiredWidthMan 	= imgBoy.getWidth();
		int requiredHeightMan	= imgBoy.getHeight();
		int requiredWidthWaiter	= imgWaiter.getWidth();
		int requiredHeightWaiter = imgWaiter.getHeight();
		// The lid size comes from a 100 by 76 base size multiplied by the UI scale factor; at
		// scale 1.5 that is 150 by 114 pixels.
		int requiredWidthLid 	= (int) (100 * UIScaler.getScale(findViewById(R.id.dinnercontents) , findViewById(R.id.dinnercontainer)));
		int requiredHeightLid 	= (int) (76 * UIScaler.getScale(findViewById(R.id.dinnercontents) , findViewById(R.id.dinnercontainer)));
		int requiredWidthWoman	= imgGirl.getWidth();
		int requiredHeightWoman	= imgGirl.getHeight();
		
		
		try
		{
			// Table background
			iStream = assets.open("restauranttable.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthTable, requiredHeightTable);
			imgTable.setImageDrawable(bmpD);
			iStream.close();
			
			// Man background
			iStream = assets.open("dinnerboyfriendgood.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthMan, requiredHeightMan);
			imgBoy.setImageDrawable(bmpD);
			iStream.close();
			
			// Woman background
			iStream = assets.open("dinnerplayergood.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthWoman, requiredHeightWoman);
			imgGirl.setImageDrawable(bmpD);
			iStream.close();
			
			// Waiter background
			iStream = assets.open("waitergood.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthWaiter, requiredHeightWaiter);
			imgWaiter.setImageDrawable(bmpD);
			iStream.close();
			
			// Lids
			iStream = assets.open("lid.png");
			// One decoded lid drawable is shared by all eight starter tiles; mains and desserts
			// are not given it here.
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthLid, requiredHeightLid);
			imgStarter1.setImageDrawable(bmpD);
			imgStarter2.setImageDrawable(bmpD);
			imgStarter3.setImageDrawable(bmpD);
			imgStarter4.setImageDrawable(bmpD);
			imgStarter5.setImageDrawable(bmpD);
			imgStarter6.setImageDrawable(bmpD);
			imgStarter7.setImageDrawable(bmpD);
			imgStarter8.setImageDrawable(bmpD);
			iStream.close();
			
			
		}
		catch (IOException e)
		{
			// Any asset that fails to open or decode ends the activity before the game starts.
			finish();
		}
	}
	
	private void loadInteractionImages() {
		
	}

	private void displayAlert()
	{
		if (textHints)
		{
			alertDialogBuilder.setMessage(R.string.dinner_game_instructions);
			// This choice stores Hints_Dinner as false, so on later runs onCreate reads false and
			// displayAlert starts the game straight away.
			alertDialogBuilder.setNegativeButton(R.string.text_hints_option , new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog , int which)
				{
					dialog.dismiss();
					editor.putBoolean("Hints_Dinner" , false);
					editor.commit();
					startGame();
				}
			});
			// OK starts the game but leaves the preference set, so the instructions show again
			// next time.
			alertDialogBuilder.setNeutralButton("OK" , new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog , int which)
				{
					dialog.dismiss();
					startGame();
				}
			});
			alertDialogBuilder.setCancelable(false); // only a button starts the game

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		else
		{
		startGame();
		}
	}
	
	private void startGame()
	{
		// Clock and countdown start together, so the hand's position tracks the time left.
		animClock.start();
		timer.start();
	}
	

	@Override
	public void onBackPressed()
	{
		// Stops the countdown and drops pending handler work (lid closes, match messages, course
		// switches) so nothing changes behind the skip dialog.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		imgBoy.setBackgroundResource(R.drawable.dinnerboyfriendbad1);

		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
		alertDialogBuilder.setMessage(R.string.skip_game_msg_text);

		alertDialogBuilder.setNeutralButton("OK" , new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog , int which)
			{
				// In win-back mode the current level is reported as reached; otherwise backing out
				// counts as an epic fail.
				if (winBackGame)
				{
					dialog.dismiss();
					gameOverWinBack();
				}
				else
				{
				Bundle bundle = new Bundle();
				// Flips the sign of both attributes, e.g. 10 and 20 become -10 and -20, then sends
				// score 1 and reaction 4 straight to MainActivity.
				attributes[0] = attributes[0] * FLT_EPIC_FAIL;
				attributes[2] = attributes[2] * FLT_EPIC_FAIL;
				bundle.putInt("score" , 1); // failed
				bundle.putInt("reaction" , 4); // bad reaction
				bundle.putFloatArray("attributes" , attributes);
				Intent intent = new Intent(getBaseContext() , MainActivity.class);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				}
			}
		});
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the timer and pending handler work so neither touches views or the released sound
		// pool after destruction.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		imgBoy.clearAnimation();
		// Frees the loaded samples; the field is nulled after release.
		soundPool.release();
		soundPool = null;
		UIScaler.unbindDrawables(findViewById(R.id.dinnercontainer));
	}

	private void initialiseViewAndSound()
	{
		// @formatter:off
		tlStarters = (TableLayout) findViewById(R.id.tableStarter);
		tlMains = (TableLayout) findViewById(R.id.tableMain);
		rlDesserts = (RelativeLayout) findViewById(R.id.rlDesserts);
		imgBoy = (ImageView) findViewById(R.id.iBoy);
		imgGirl = (ImageView) findViewById(R.id.iGirl);
		imgWaiter = (ImageView) findViewById(R.id.iWaiter);
		imgSkip = (ImageView) findViewById(R.id.iSkipDinner);
		imgClockHand = (ImageView) findViewById(R.id.iClockHandDinner);
		imgTable = (ImageView) findViewById(R.id.iDinnerTable);
		// Samples load asynchronously; soundMap stores the pool's sample IDs under the SOUND_
		// keys.
		soundMap.put(SOUND_POSITIVE_1, soundPool.load(this, R.raw.positivesound01, 1));
		soundMap.put(SOUND_POSITIVE_2, soundPool.load(this, R.raw.positivesound02, 1));
		soundMap.put(SOUND_NEGATIVE, soundPool.load(this, R.raw.negativesound01, 1));
		soundMap.put(SOUND_MINIWIN, soundPool.load(this, R.raw.miniwin, 1));
		soundMap.put(SOUND_WIN, soundPool.load(this, R.raw.outcomewin, 1));
		soundMap.put(SOUND_FAIL, soundPool.load(this, R.raw.outcomefail, 1));
		soundMap.put(SOUND_EPICWIN, soundPool.load(this, R.raw.outcomeepicwin, 1));
		soundMap.put(SOUND_EPICFAIL, soundPool.load(this, R.raw.outcomeepicfail, 1));

		// STARTERS
		imgStarter1 = (ImageView) findViewById(R.id.iStarter1);
		imgStarter2 = (ImageView) findViewById(R.id.iStarter2);
		imgStarter3 = (ImageView) findViewById(R.id.iStarter3);
		imgStarter4 = (ImageView) findViewById(R.id.iStarter4);
		imgStarter5 = (ImageView) findViewById(R.id.iStarter5);
		imgStarter6 = (ImageView) findViewById(R.id.iStarter6);
		imgStarter7 = (ImageView) findViewById(R.id.iStarter7);
		imgStarter8 = (ImageView) findViewById(R.id.iStarter8);

		// All tiles share this activity as listener; onClick dispatches by view ID to the course
		// handler.
		imgStarter1.setOnClickListener(this);
		imgStarter2.setOnClickListener(this);
		imgStarter3.setOnClickListener(this);
		imgStarter4.setOnClickListener(this);
		imgStarter5.setOnClickListener(this);
		imgStarter6.setOnClickListener(this);
		imgStarter7.setOnClickListener(this);
		imgStarter8.setOnClickListener(this);

		// MAINS
		imgMain1 = (ImageView) findViewById(R.id.iMain1);
		imgMain2 = (ImageView) findViewById(R.id.iMain2);
		imgMain3 = (ImageView) findViewById(R.id.iMain3);
		imgMain4 = (ImageView) findViewById(R.id.iMain4);
		imgMain5 = (ImageView) findViewById(R.id.iMain5);
		imgMain6 = (ImageView) findViewById(R.id.iMain6);
		imgMain7 = (ImageView) findViewById(R.id.iMain7);
		imgMain8 = (ImageView) findViewById(R.id.iMain8);
		imgMain9 = (ImageView) findViewById(R.id.iMain9);
		imgMain10 = (ImageView) findViewById(R.id.iMain10);
		imgMain11 = (ImageView) findViewById(R.id.iMain11);
		imgMain12 = (ImageView) findViewById(R.id.iMain12);

		imgMain1.setOnClickListener(this);
		imgMain2.setOnClickListener(this);
		imgMain3.setOnClickListener(this);
		imgMain4.setOnClickListener(this);
		imgMain5.setOnClickListener(this);
		imgMain6.setOnClickListener(this);
		imgMain7.setOnClickListener(this);
		imgMain8.setOnClickListener(this);
		imgMain9.setOnClickListener(this);
		imgMain10.setOnClickListener(this);
		imgMain11.setOnClickListener(this);
		imgMain12.setOnClickListener(this);

		// DESSERTS
		imgDessert1 = (ImageView) findViewById(R.id.iDinner1);
		imgDessert2 = (ImageView) findViewById(R.id.iDinner2);
		imgDessert3 = (ImageView) findViewById(R.id.iDinner3);
		imgDessert4 = (ImageView) findViewById(R.id.iDinner4);
		imgDessert5 = (ImageView) findViewById(R.id.iDinner5);
		imgDessert6 = (ImageView) findViewById(R.id.iDinner6);
		imgDessert7 = (ImageView) findViewById(R.id.iDinner7);
		imgDessert8 = (ImageView) findViewById(R.id.iDinner8);
		imgDessert9 = (ImageView) findViewById(R.id.iDinner9);
		imgDessert10 = (ImageView) findViewById(R.id.iDinner10);
		imgDessert11 = (ImageView) findViewById(R.id.iDinner11);
		imgDessert12 = (ImageView) findViewById(R.id.iDinner12);
		imgDessert13 = (ImageView) findViewById(R.id.iDinner13);
		imgDessert14 = (ImageView) findViewById(R.id.iDinner14);
		imgDessert15 = (ImageView) findViewById(R.id.iDinner15);
		imgDessert16 = (ImageView) findViewById(R.id.iDinner16);
		imgDessert17 = (ImageView) findViewById(R.id.iDinner17);
		imgDessert18 = (ImageView) findViewById(R.id.iDinner18);

		imgDessert1.setOnClickListener(this);
		imgDessert2.setOnClickListener(this);
		imgDessert3.setOnClickListener(this);
		imgDessert4.setOnClickListener(this);
		imgDessert5.setOnClickListener(this);
		imgDessert6.setOnClickListener(this);
		imgDessert7.setOnClickListener(this);
		imgDessert8.setOnClickListener(this);
		imgDessert9.setOnClickListener(this);
		imgDessert10.setOnClickListener(this);
		imgDessert11.setOnClickListener(this);
		imgDessert12.setOnClickListener(this);
		imgDessert13.setOnClickListener(this);
		imgDessert14.setOnClickListener(this);
		imgDessert15.setOnClickListener(this);
		imgDessert16.setOnClickListener(this);
		imgDessert17.setOnClickListener(this);
		imgDessert18.setOnClickListener(this);
		// @formatter:on
	}

	public void starterClicked(View v)
	{
		// Disables the tile at once so a second tap on the same dish cannot be counted as its own
		// pair; closeDishes re-enables it after a mismatch.
		v.setClickable(false);
		if (!paired)
		{ // used to restrict no. of pairs choice to 2

			// The tile's tag is its position in starterList, so tags must run 0 to 7 or get
			// throws.
			int imageID = Integer.parseInt(v.getTag().toString());
			if (firstDish)
			{
				firstDish = false;
				if (soundon)
					soundPool.play(soundMap.get(SOUND_POSITIVE_1), 1, 1, 1, 0, 1f);
				firstID = imageID;
				imgFirstDish = (ImageView) v;
				// Reveals the dish by following the position to a list value and that value to a
				// drawable, e.g. position 5 with starterList[5] == 2 shows starters[2].
				imgFirstDish.setImageResource(starters[starterList.get(firstID)]);
			}
			else
			{
				// Second dish of the attempt: show it, then compare the two list values.
				paired = true;
				secondID = imageID;
				imgSecondDish = (ImageView) v;
				imgSecondDish.setImageResource(starters[starterList.get(secondID)]);

				// Different values mean different dishes: play the negative sound, show the bad
				// faces and turn both dishes back after 500 ms.
				if (starterList.get(firstID).intValue() != starterList.get(imageID).intValue())
				{
					if (soundon)
						soundPool.play(soundMap.get(SOUND_NEGATIVE), 1, 1, 1, 0, 1f);
					imgBoy.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerboyfriendbad1));
					imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayerbad));
					imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waiterbad));
					closeDishes(imgFirstDish, imgSecondDish);
				}
				else
				{
					if (soundon)
						soundPool.play(soundMap.get(SOUND_POSITIVE_2), 1, 1, 1, 0, 1f);
					imgBoy.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerboyfriendgood));
					imgBoy.invalidate();
					imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayergood));
					imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waitergood));
					// Removing the listeners takes matched tiles out of play for good.
					imgFirstDish.setOnClickListener(null);
					imgSecondDish.setOnClickListener(null);
					// The score message is sent from a worker thread; the handler brings
					// updateScore back onto the UI thread.
					Thread background = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								Message msg = new Message();
								handler.sendMessage(msg);
							}
							catch (Throwable t)
							{
								// just end the background thread
							}
						}
					});
					background.start();
				}
				// Resets for the next attempt, whether the pair matched or not.
				firstDish = true;
				paired = false;
			}
		}

	}

	/**
	 * Same flow as starterClicked over the 12 main tiles, whose tags must run 0 to 11 to index
	 * mainsList.
	 */
	public void mainClicked(View v)
	{
		v.setClickable(false);
		if (!paired)
		{
			int imageID = Integer.parseInt(v.getTag().toString());
			if (firstDish)
			{
				firstDish = false;
				if (soundon)
					soundPool.play(soundMap.get(SOUND_POSITIVE_1), 1, 1, 1, 0, 1f);
				firstID = imageID;
				imgFirstDish = (ImageView) v;
				imgFirstDish.setImageResource(mains[mainsList.get(firstID)]);
			}
			else
			{
				paired = true;
				secondID = imageID;
				imgSecondDish = (ImageView) v;
				imgSecondDish.setImageResource(mains[mainsList.get(secondID)]);
				if (mainsList.get(firstID).intValue() != mainsList.get(secondID).intValue())
				{
					if (soundon)
						soundPool.play(soundMap.get(SOUND_NEGATIVE), 1, 1, 1, 0, 1f);
					imgBoy.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerboyfriendbad1));
					imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayerbad));
					imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waiterbad));
					closeDishes(imgFirstDish, imgSecondDish);
				}
				else
				{
					if (soundon)
						soundPool.play(soundMap.get(SOUND_POSITIVE_2), 1, 1, 1, 0, 1f);
					imgBoy.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerboyfriendgood));
					imgBoy.invalidate();
					imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayergood));
					imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waitergood));
					imgFirstDish.setOnClickListener(null);
					imgSecondDish.setOnClickListener(null);
					Thread background = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								Message msg = new Message();
								handler.sendMessage(msg);
							}
							catch (Throwable t)
							{
								// just end the background thread
							}
						}
					});
					background.start();
				}
				firstDish = true;
				paired = false;
			}
		}
	}

	/**
	 * Same flow as starterClicked over the 18 dessert tiles, whose tags must run 0 to 17 to index
	 * dessertsList.
	 */
	public void dessertClicked(View v)
	{
		v.setClickable(false);
		if (!paired)
		{
			int imageID = Integer.parseInt(v.getTag().toString());
			if (firstDish)
			{
				firstDish = false;
				if (soundon)
					soundPool.play(soundMap.get(SOUND_POSITIVE_1), 1, 1, 1, 0, 1f);
				firstID = imageID;
				imgFirstDish = (ImageView) v;
				imgFirstDish.setImageResource(desserts[dessertsList.get(firstID)]);
			}
			else
			{
				paired = true;
				secondID = imageID;
				imgSecondDish = (ImageView) v;
				imgSecondDish.setImageResource(desserts[dessertsList.get(secondID)]);
				if (dessertsList.get(firstID).intValue() != dessertsList.get(secondID).intValue())
				{
					if (soundon)
						soundPool.play(soundMap.get(SOUND_NEGATIVE), 1, 1, 1, 0, 1f);
					imgBoy.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerboyfriendbad1));
					imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayerbad));
					imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waiterbad));
					closeDishes(imgFirstDish, imgSecondDish);
				}
				else
				{
					if (soundon)
						soundPool.play(soundMap.get(SOUND_POSITIVE_2), 1, 1, 1, 0, 1f);
					imgBoy.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerboyfriendgood));
					imgBoy.invalidate();
					imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayergood));
					imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waitergood));
					imgFirstDish.setOnClickListener(null);
					imgSecondDish.setOnClickListener(null);
					Thread background = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putBoolean("Score", true);
								msg.setData(b);
								handler.sendMessage(msg);
							}
							catch (Throwable t)
							{
								// just end the background thread
							}
						}
					});
					background.start();
				}
				firstDish = true;
				paired = false;
			}
		}
	}

	/**
	 * After 500 ms both dishes get the lid image back and become clickable again; the delay lets
	 * the player see the wrong pair.
	 */
	private void closeDishes(final ImageView imgCloseDish1, final ImageView imgCloseDish2)
	{
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				imgCloseDish1.setImageResource(R.drawable.lid);
				imgCloseDish1.setClickable(true);
				imgCloseDish2.setImageResource(R.drawable.lid);
				imgCloseDish2.setClickable(true);
			}
		}, 500);
	}

	private void updateScore()
	{
		// Called once per matched pair; the course ends when the count equals that course's pair
		// total (4, 6 or 9).
		numPairs++;
		// Levels 1 and 2 switch the visible table after 500 ms so the last matched pair stays on
		// screen briefly; level 3 ends the game at once.
		switch (level)
		{
			case 1:
				if (numPairs == 4)
				{
					if (soundon)
						soundPool.play(soundMap.get(SOUND_MINIWIN), 1, 1, 1, 0, 1f);
					numPairs = 0;
					level++;
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							tlStarters.setVisibility(View.GONE);
							tlMains.setVisibility(View.VISIBLE);
						}
					}, 500);
				}
				break;
			case 2:
				if (numPairs == 6)
				{
					if (soundon)
						soundPool.play(soundMap.get(SOUND_MINIWIN), 1, 1, 1, 0, 1f);
					numPairs = 0;
					level++;
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							tlMains.setVisibility(View.GONE);
							rlDesserts.setVisibility(View.VISIBLE);
						}
					}, 500);
				}
				break;
			case 3:
				// Nine dessert pairs finishes every course; level becomes 4, the epic-win value.
				if (numPairs == 9)
				{
					if (soundon)
						soundPool.play(soundMap.get(SOUND_MINIWIN), 1, 1, 1, 0, 1f);
					level++;
					// Cancels the countdown so onFinish cannot run a second game-over after this
					// one.
					timer.cancel();
					if (winBackGame)
						gameOverWinBack();
					else
					gameOverScore();
				}
				break;
		}
	}

	/**
	 * Maps the level reached to a result: 1 epic fail, 2 fail, 3 win with attributes unchanged, 4
	 * epic win.
	 */
	private void gameOverScore()
	{
		String strResultTitle = new String();
		String strResultMessage = new String();
		switch (level)
		{
			case 1:
				// Level 1 at time-out means no course was completed; both attributes change sign.
				attributes[0] = attributes[0] * FLT_EPIC_FAIL;
				attributes[2] = attributes[2] * FLT_EPIC_FAIL;
				if (soundon)
					soundPool.play(soundMap.get(SOUND_EPICFAIL), 1, 1, 1, 0, 1f);
				imgBoy.setBackgroundResource(R.drawable.dinnerboyfriendbad_anim);
				boyBadAnim = (AnimationDrawable) imgBoy.getBackground();
				boyBadAnim.start();
				imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayerbad));
				imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waiterbad));
				strResultTitle = getString(R.string.dinner_game_epic_fail_msg_title);
				strResultMessage = getString(R.string.dinner_game_epic_fail_msg_text);
				break;
			case 2:
				attributes[0] = attributes[0] * FLT_FAIL;
				attributes[2] = attributes[2] * FLT_FAIL;
				if (soundon)
					soundPool.play(soundMap.get(SOUND_FAIL), 1, 1, 1, 0, 1f);
				imgBoy.setBackgroundResource(R.drawable.dinnerboyfriendbad_anim);
				boyBadAnim = (AnimationDrawable) imgBoy.getBackground();
				boyBadAnim.start();
				imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayerbad));
				imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waiterbad));
				strResultTitle = getString(R.string.dinner_game_fail_msg_title);
				strResultMessage = getString(R.string.dinner_game_fail_msg_text);
				break;
			case 3:
				if (soundon)
					soundPool.play(soundMap.get(SOUND_WIN), 1, 1, 1, 0, 1f);
				imgBoy.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerboyfriendgood));
				imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayergood));
				imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waitergood));
				strResultTitle = getString(R.string.dinner_game_win_msg_title);
				strResultMessage = getString(R.string.dinner_game_win_msg_text);
				break;
			case 4:
				attributes[0] = attributes[0] * FLT_EPIC_WIN;
				attributes[2] = attributes[2] * FLT_EPIC_WIN;
				if (soundon)
					soundPool.play(soundMap.get(SOUND_EPICWIN), 1, 1, 1, 0, 1f);
				imgBoy.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerboyfriendgood));
				imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayergood));
				imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waitergood));
				strResultTitle = getString(R.string.dinner_game_epic_win_msg_title);
				strResultMessage = getString(R.string.dinner_game_epic_win_msg_text);
				break;
		}

		// A fresh builder is used so the buttons set for the instructions dialog are not carried
		// over.
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(strResultTitle);
		alertDialogBuilder.setMessage(strResultMessage);

		alertDialogBuilder.setNeutralButton("OK" , new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog , int which)
			{
				dialog.dismiss();
				// Leaves through startAd; the ad callbacks below then call exitGame.
				startAd();
			}
		});
		alertDialogBuilder.setCancelable(false); // only OK leads on to exitGame
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Win-back ending: sounds, faces and message follow the level reached, and the level is handed
	 * to GetBackActivity without touching attributes.
	 */
	private void gameOverWinBack()
	{
		String msg = new String();
		String msgButton = new String();
		// Level 1 is the only case that shows the bad faces; levels 2 and 3 share the no-bonus
		// message and only level 4 gives the bonus message.
		switch (level)
		{
			case 1:
				// epic fail
				if (soundon)
					soundPool.play(soundMap.get(SOUND_EPICFAIL), 1, 1, 1, 0, 1f);
				imgBoy.setBackgroundResource(R.drawable.dinnerboyfriendbad_anim);
				boyBadAnim = (AnimationDrawable) imgBoy.getBackground();
				boyBadAnim.start();
				imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayerbad));
				imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waiterbad));

				msg = getResources().getString(R.string.mini_game_failure);
				msgButton = getResources().getString(R.string.oh);
				break;
			case 2:
				// fail
				if (soundon)
					soundPool.play(soundMap.get(SOUND_FAIL), 1, 1, 1, 0, 1f);
				imgBoy.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerboyfriendgood));
				imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayergood));
				imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waitergood));

				msg = getResources().getString(R.string.mini_game_no_bonus);
				msgButton = getResources().getString(R.string.keep_trying);
				break;
			case 3:
				// win
				if (soundon)
					soundPool.play(soundMap.get(SOUND_WIN), 1, 1, 1, 0, 1f);
				imgBoy.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerboyfriendgood));
				imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayergood));
				imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waitergood));

				msg = getResources().getString(R.string.mini_game_no_bonus);
				msgButton = getResources().getString(R.string.keep_trying);
				break;
			case 4:
				// epic win
				if (soundon)
					soundPool.play(soundMap.get(SOUND_EPICWIN), 1, 1, 1, 0, 1f);
				imgBoy.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerboyfriendgood));
				imgGirl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dinnerplayergood));
				imgWaiter.setBackgroundDrawable(getResources().getDrawable(R.drawable.waitergood));

				msg = getResources().getString(R.string.mini_game_bonus);
				msgButton = getResources().getString(R.string.great);
				break;
		}

		alertDialogBuilder = new AlertDialog.Builder(this);
		// create a title
		TextView tvDialogTitle = new TextView(this);
		tvDialogTitle.setText(R.string.result);
		tvDialogTitle.setPadding(10 , 10 , 10 , 10);
		tvDialogTitle.setGravity(Gravity.CENTER);
		tvDialogTitle.setTextColor(Color.WHITE);
		tvDialogTitle.setTextSize(20);
		// assign the title to the dialog
		alertDialogBuilder.setCustomTitle(tvDialogTitle);
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setNeutralButton(msgButton , new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog , int which)
			{
				dialog.dismiss();
				Bundle bundle = new Bundle();
				// The level reached, 1 to 4, is passed on as the score.
				bundle.putInt("score" , level);
				Intent intent = new Intent(getBaseContext() , GetBackActivity.class);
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

	/**
	 * Maps a result to a reaction identifier
	 * 
	 * @param intResult
	 *            indication of the type of result
	 * @return the identifier for the image to display and also the key for a
	 *         set of random messages
	 */
	protected int getReactionID(int intResult)
	{
		// Levels 1 and 2 map to 4, levels 3 and 4 map to 3, and any other value falls through to
		// 0.
		int ID = 0;
		switch (intResult)
		{
			case 1:
				ID = 4;// very bad
				break;
			case 2:
				ID = 4;// very bad
				break;
			case 3:
				ID = 3; // bad
				break;
			case 4:
				ID = 3; // bad
				break;
		}
		return ID;
	}

	/**
	 * Both ad outcomes, no ad received or ad closed, lead to the same exit.
	 */
	@Override
	public void spaceDidFailToReceiveAd(String arg0)
	{
		exitGame();
	}

	@Override
	public void onAdClosed(String arg0)
	{
		exitGame();
	}

	/**
	 * Sends the level as score, its reaction ID, the game ID and the scaled attributes to
	 * MainActivity, clearing activities above it.
	 */
	public void exitGame()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("score" , level);
		// The reaction follows the level reached, the same value sent as "score".
		int intReaction = getReactionID(level);
		bundle.putInt("reaction" , intReaction);
		bundle.putInt("game" , INT_INTEREST); // minigame 2 to show different results
		bundle.putFloatArray("attributes" , attributes); // so the result
															// appears in main
		Intent intent = new Intent(getBaseContext() , MainActivity.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches by view ID: the skip button or a tile of one of the three courses.
		switch (v.getId())
		{
			case R.id.iSkipDinner:
				// Disables skip and halts the timer and pending handler work before the dialog, as
				// onBackPressed does.
				imgSkip.setEnabled(false);
				timer.cancel();
				handler.removeCallbacksAndMessages(null);
				imgBoy.setBackgroundResource(R.drawable.dinnerboyfriendbad1);

				alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
				alertDialogBuilder.setMessage(R.string.skip_game_msg_text);

				alertDialogBuilder.setNeutralButton("OK" , new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog , int which)
					{
						Bundle bundle = new Bundle();
						// Skipping always counts as an epic fail here, whatever winBackGame is:
						// both attributes change sign before returning to MainActivity.
						attributes[0] = attributes[0] * FLT_EPIC_FAIL;
						attributes[2] = attributes[2] * FLT_EPIC_FAIL;
						bundle.putInt("score" , 1); // failed
						bundle.putInt("reaction" , 4); // bad reaction
						bundle.putInt("game" , INT_INTEREST); // minigame 2 to show different results
						bundle.putFloatArray("attributes" , attributes);

						Intent intent = new Intent(getBaseContext() , MainActivity.class);
						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
				alertDialogBuilder.setCancelable(false);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				break;

			// The eight starter IDs all go to the same handler; the tile's tag, not its ID, picks
			// its position in the deal.
			case R.id.iStarter1:
			case R.id.iStarter2:
			case R.id.iStarter3:
			case R.id.iStarter4:
			case R.id.iStarter5:
			case R.id.iStarter6:
			case R.id.iStarter7:
			case R.id.iStarter8:
				starterClicked(v);
				break;
			case R.id.iMain1:
			case R.id.iMain2:
			case R.id.iMain3:
			case R.id.iMain4:
			case R.id.iMain5:
			case R.id.iMain6:
			case R.id.iMain7:
			case R.id.iMain8:
			case R.id.iMain9:
			case R.id.iMain10:
			case R.id.iMain11:
			case R.id.iMain12:
				mainClicked(v);
				break;
			case R.id.iDinner1:
			case R.id.iDinner2:
			case R.id.iDinner3:
			case R.id.iDinner4:
			case R.id.iDinner5:
			case R.id.iDinner6:
			case R.id.iDinner7:
			case R.id.iDinner8:
			case R.id.iDinner9:
			case R.id.iDinner10:
			case R.id.iDinner11:
			case R.id.iDinner12:
			case R.id.iDinner13:
			case R.id.iDinner14:
			case R.id.iDinner15:
			case R.id.iDinner16:
			case R.id.iDinner17:
			case R.id.iDinner18:
				dessertClicked(v);
				break;
		}

	}

}
