/*
 * Runs a win-back mini game screen: nine touchable images in three flipper rows each start a
 * separate game activity by intent action, and the result comes back through a new intent whose
 * "id" and "score" extras onStart reads. On first window focus the ex's level is read from the
 * ExBoyfriends store, which fixes how many rows are open and how many wins are needed. checkScore
 * marks the tried image, updates the tally and flips spent rows, and 2000 ms later updateScore
 * shows a win or fail dialog. A win archives the current Boyfriend into the ex store, removes the
 * ex from it and restores the ex as the Boyfriend before opening MainActivity.
 */
package com.zenbeza.dateonedirection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tekle.oss.android.animation.AnimationFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class GetBackActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
	/**
	 * Set only on a win when the current Boyfriend has a nonzero ID; the win dialog's button then
	 * archives that boyfriend before restoring the ex.
	 */
	boolean hasBoyfriend;
	/**
	 * Game tally: totalScore counts results of 4, target is the number of wins needed and
	 * activegames counts rows still in play. A score of 4 moves one from activegames to
	 * totalScore, so their sum stays equal to target until a row is lost.
	 */
	int totalScore;
	int target;
	int activegames;
	/**
	 * Index into names, parsed from the "id" extra; stays 0 until that extra arrives.
	 */
	int exBoyFriendID;
	SharedPreferences userPrefs;
	private String filename = "MySharedPreferences";
	/**
	 * Relationship level read from the ex store by name; displayAlert indexes ex_relationStatus
	 * with level-2, so it expects 2 to 5.
	 */
	int level;
	/**
	 * Set by onTouch before a game starts and read by checkScore when its score returns, so they
	 * say which image to mark and which row to flip.
	 */
	int activeButtonID;
	int activeRowID;
	/**
	 * Copy of the tried count of the active row; checkScore treats 3 as every image of that row
	 * having been used.
	 */
	int intButtons;
	int intButtonsFlirt;
	int intButtonsDate;
	int intButtonsRomance;
	/**
	 * Carries "winback" = true to each game activity and to MainActivity.
	 */
	Bundle bundle;
	
	AlertDialog.Builder alertDialogBuilder;
	
	/**
	 * Guards the one-time loading in onWindowFocusChanged, which runs on every focus change.
	 */
	boolean UIloaded;
	Handler handler;
	boolean soundon;
	
	// Sound pool variables
	SoundPool soundPool;
	/**
	 * Maps the SOUND_* keys below to the sample ids returned by soundPool.load.
	 */
	Map<Integer, Integer> soundMap;
	final int SOUND_POSITIVE1 = 0, SOUND_POSITIVE2 = 1, SOUND_NEGATIVE1 = 2, SOUND_NEGATIVE2 = 3, 
			SOUND_WIN = 4, SOUND_FAIL = 5, SOUND_EPICWIN = 6, SOUND_EPICFAIL = 7;
	
	/**
	 * Index 0 is the flirt row, 1 the date row and 2 the romance row; iButtons 0-2, 3-5 and 6-8
	 * sit in those rows, and iButtonsFlip holds the back face at the same index.
	 */
	ViewFlipper[] vfRows = new ViewFlipper[3];
	ImageView[] iButtons = new ImageView[9];
	ImageView[] iButtonsFlip = new ImageView[9];
	
	ImageButton ibGiveUp;
	/**
	 * Applied to iButtons by position in loadGames, so the order must match the button order.
	 */
	String[] strFiles = {"gbwinkbutton.png", "gbhugbutton.png", "gbkissbutton.png", 
			"gbcoffeebutton.png", "gbmoviebutton.png", "gbdinnerbutton.png",
			"gbbreakfastbutton.png", "gbpicnicbutton.png", "gbbathbutton.png"};
	/**
	 * Indexed by exBoyFriendID and by Boyfriend IDs; index 0 is what an ID of 0 resolves to.
	 */
	String names[] = {"None", "Harry", "Niall", "Liam", "Zayn", "Louis"};
	String strName = new String();
	
	Boyfriend theBoyfriend;
	
	// Resources Ids
	int[] ex_relationStatus = { R.string.relationship_dating_gb,
			R.string.relationship_boyfriend_gb,
			R.string.relationship_living_together_gb,
			R.string.relationship_married_gb };
	
	final String STATE_NAME = "exBoyfriendName";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getback);
		
		handler = new Handler();
		
		// Mode 0 is Context.MODE_PRIVATE.
		userPrefs = getSharedPreferences(filename , 0);
		theBoyfriend = new Boyfriend(GetBackActivity.this);
		alertDialogBuilder = new AlertDialog.Builder(GetBackActivity.this);
		
		// Sound is on when the preference has never been written.
		soundon = userPrefs.getBoolean("Sound", true);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// A pool of one stream, so at most one effect plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer,Integer>();
		
		totalScore = 0;
		target = 0;
		activegames = 0;
		
		bundle = new Bundle();
		bundle.putBoolean("winback", true);
		
		hasBoyfriend = false;
		exBoyFriendID = 0;
		
		intButtonsRomance = 0;
		intButtonsDate = 0;
		intButtonsFlirt = 0;

		// Sound loading and view lookup only; sizing images waits for onWindowFocusChanged, since
		// views have no width or height before layout.
		initialiseViewAndSound();		
	}
	
	private void initialiseViewAndSound() {
		
		// Sound pool initialisation
		soundMap.put(SOUND_POSITIVE1, soundPool.load(this, R.raw.positivesound01, 1));
		soundMap.put(SOUND_POSITIVE2, soundPool.load(this, R.raw.positivesound02, 1));
		soundMap.put(SOUND_NEGATIVE1, soundPool.load(this, R.raw.negativesound01, 1));
		soundMap.put(SOUND_NEGATIVE2, soundPool.load(this, R.raw.negativesound02, 1));
		soundMap.put(SOUND_WIN, soundPool.load(this, R.raw.outcomewin, 1));
		soundMap.put(SOUND_FAIL, soundPool.load(this, R.raw.outcomefail, 1));
		soundMap.put(SOUND_EPICWIN, soundPool.load(this, R.raw.outcomeepicwin, 1));
		soundMap.put(SOUND_EPICFAIL, soundPool.load(this, R.raw.outcomeepicfail, 1));
	
		// Button and Viewflipper Id's
		vfRows[0] = (ViewFlipper) findViewById(R.id.viewFlipperGB1);
		vfRows[1] = (ViewFlipper) findViewById(R.id.viewFlipperGB2);
		vfRows[2] = (ViewFlipper) findViewById(R.id.viewFlipperGB3);
		
		iButtons[0] = (ImageView) findViewById(R.id.iGBButton1);
		iButtons[1] = (ImageView) findViewById(R.id.iGBButton2);
		iButtons[2] = (ImageView) findViewById(R.id.iGBButton3);
		iButtons[3] = (ImageView) findViewById(R.id.iGBButton4);
		iButtons[4] = (ImageView) findViewById(R.id.iGBButton5);
		iButtons[5] = (ImageView) findViewById(R.id.iGBButton6);
		iButtons[6] = (ImageView) findViewById(R.id.iGBButton7);
		iButtons[7] = (ImageView) findViewById(R.id.iGBButton8);
		iButtons[8] = (ImageView) findViewById(R.id.iGBButton9);
		
		iButtonsFlip[0] = (ImageView) findViewById(R.id.iGBButton11);
		iButtonsFlip[1] = (ImageView) findViewById(R.id.iGBButton22);
		iButtonsFlip[2] = (ImageView) findViewById(R.id.iGBButton33);
		iButtonsFlip[3] = (ImageView) findViewById(R.id.iGBButton44);
		iButtonsFlip[4] = (ImageView) findViewById(R.id.iGBButton55);
		iButtonsFlip[5] = (ImageView) findViewById(R.id.iGBButton66);
		iButtonsFlip[6] = (ImageView) findViewById(R.id.iGBButton77);
		iButtonsFlip[7] = (ImageView) findViewById(R.id.iGBButton88);
		iButtonsFlip[8] = (ImageView) findViewById(R.id.iGBButton99);
		
		// Only the front faces take touches; the iButtonsFlip back faces only display.
		iButtons[0].setOnTouchListener(this);
		iButtons[1].setOnTouchListener(this);
		iButtons[2].setOnTouchListener(this);
		iButtons[3].setOnTouchListener(this);
		iButtons[4].setOnTouchListener(this);
		iButtons[5].setOnTouchListener(this);
		iButtons[6].setOnTouchListener(this);
		iButtons[7].setOnTouchListener(this);
		iButtons[8].setOnTouchListener(this);
	
		ibGiveUp = (ImageButton)findViewById(R.id.iGBGiveUp);
		ibGiveUp.setOnClickListener(this);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the getIntent() calls in onStart see the extras of the
		// returning game, not the ones this screen was first opened with.
		setIntent(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Bundle passBundle = getIntent().getExtras();  
		
		// The id arrives as a string and is parsed to an index into names; removing it stops a
		// later onStart from reading it again.
		if(getIntent().getStringExtra("id") != null){
			exBoyFriendID = Integer.parseInt(passBundle.getString("id"));
			strName = names[exBoyFriendID];
			getIntent().removeExtra("id");
		}
		// A score of 0 is treated the same as no score. The extra is removed before checkScore so
		// a later onStart, such as returning from the background, does not count it twice.
		if(getIntent().getIntExtra("score",0) != 0){
			int intscore = getIntent().getIntExtra("score", 0);
			getIntent().removeExtra("score");
			checkScore(intscore);
		}	
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Scores 1 to 4 each mark the image at activeButtonID; any other value marks nothing but still
	 * schedules updateScore.
	 */
	private void checkScore(int score) {
		switch(score) {
		// Score 1 loses the whole row at once: both faces show a cross and the row flips after 500
		// ms so the mark is seen first.
		case 1:
			if(activegames > 0) activegames--;
			iButtons[activeButtonID].setImageDrawable(loadImage(iButtons[activeButtonID], "gbcross.png"));
			iButtonsFlip[activeButtonID].setImageDrawable(loadImage(iButtonsFlip[activeButtonID], "gbcross.png"));
			handler.postDelayed(new Runnable() {
				public void run() {
					flipButtons(activeRowID);
				}
			}, 500);
			break;
		// Scores 2 and 3 only cross out and dim this image; the row stays open until its third
		// image has been tried, when intButtons reaches 3 and the row is counted as lost.
		case 2:
			iButtons[activeButtonID].setImageDrawable(loadImage(iButtons[activeButtonID], "gbcross.png"));
			iButtons[activeButtonID].setAlpha(191);
			iButtons[activeButtonID].getBackground().setAlpha(100);
			if(intButtons == 3) {
				if(activegames > 0) activegames--;
				// Flip Buttons;
				handler.postDelayed(new Runnable() {
					public void run() {
						flipButtons(activeRowID);
					}
				}, 500);
			}
			break;
		case 3:
			iButtons[activeButtonID].setImageDrawable(loadImage(iButtons[activeButtonID], "gbcross.png"));
			iButtons[activeButtonID].setAlpha(191);
			iButtons[activeButtonID].getBackground().setAlpha(100);
			if(intButtons == 3) {
				if(activegames > 0) activegames--;
				// Flip Buttons;
				handler.postDelayed(new Runnable() {
					public void run() {
						flipButtons(activeRowID);
					}
				}, 500);
			}
			break;
		// Score 4 wins the row: one game moves from activegames to totalScore, so the tally sum is
		// unchanged.
		case 4:
			if(activegames > 0) activegames--;
			totalScore++;
			iButtons[activeButtonID].setImageDrawable(loadImage(iButtons[activeButtonID], "gbtick.png"));
			iButtonsFlip[activeButtonID].setImageDrawable(loadImage(iButtonsFlip[activeButtonID], "gbtick.png"));
			handler.postDelayed(new Runnable() {
				public void run() {
					flipButtons(activeRowID);
				}
			}, 500);
			break;
		}
		
        // Runs 2000 ms after any score, after the 500 ms flip, so the dialog appears over the
        // updated rows.
        handler.postDelayed(new Runnable() {
			public void run() {
				updateScore();
			}
		}, 2000);
		
	}
	
	/**
	 * Example at level 3: target 2 and activegames 2. A first score of 4 gives 1 + 1 = 2 with
	 * totalScore below target, so nothing shows; a second 4 gives 2 + 0 = 2 and the win dialog
	 * opens. A first score of 1 instead gives 0 + 1 = 1, so the epic fail dialog opens.
	 */
	private void updateScore() {
		String title = new String();
		String msgButton = new String();
		String msg = new String();

		// A sum equal to target means no row has been lost; the game is won only once every needed
		// win is in.
		if(totalScore + activegames == target) {
			if(totalScore == target) {
				// Earned BF back!!! Play epic win sound and Alert Dialog
				if(soundon) soundPool.play(soundMap.get(SOUND_EPICWIN), 1, 1, 1, 0, 1f);
				title = getResources().getString(R.string.irresistible);
				msgButton = getResources().getString(R.string.get_back_button);
				// An ID of 0 means there is no current boyfriend, so the message only names the
				// ex.
				if(theBoyfriend.getID() == 0) {
					msg = String.format(getResources().getString(R.string.get_back_success_no_boyfriend), strName);
				} else {
					hasBoyfriend = true;
					msg = String.format(getResources().getString(R.string.get_back_success_has_boyfriend), strName, names[theBoyfriend.getID()]); 
				}

				alertDialogBuilder = new AlertDialog.Builder(GetBackActivity.this);
				TextView tvDialogTitle = new TextView(this);
				tvDialogTitle.setText(title);
				tvDialogTitle.setPadding(10, 10, 10, 10);
				tvDialogTitle.setGravity(Gravity.CENTER);
				tvDialogTitle.setTextColor(Color.WHITE);
				tvDialogTitle.setTextSize(20);

				alertDialogBuilder.setCustomTitle(tvDialogTitle);
				alertDialogBuilder.setMessage(msg);
				alertDialogBuilder.setNeutralButton(msgButton,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int id) {
								dialog.dismiss();
								
								// The current boyfriend is archived before theBoyfriend is
								// overwritten, because dumpBoyfriend reads its ID and level.
								if(hasBoyfriend) dumpBoyfriend();
								removeEx(names[exBoyFriendID]);
								
								// Return to Boyfriend
								theBoyfriend.setID(exBoyFriendID);
								// The ex comes back at the level stored in the ex record.
								theBoyfriend.setRelationshipLevel(level);
								theBoyfriend.setNewBoyfriend(false);
								
								// Load up the main screen
								Intent intent = new Intent(getBaseContext(),MainActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				
				
			}
			
		} else {
			// All chances used up.
			if(totalScore == 0) {
				

			// All failed!!! Play epic fail sound and Alert Dialog
			if(soundon) soundPool.play(soundMap.get(SOUND_EPICFAIL), 1, 1, 1, 0, 1f);

			title = getResources().getString(R.string.blew_it);
			msgButton = getResources().getString(R.string.whoops);
			msg = String.format(getResources().getString(R.string.get_back_epic_fail), strName);

		} else if (target > activegames) {
			// Failed!!! Play fail sound and Alert Dialog
			if(soundon) soundPool.play(soundMap.get(SOUND_FAIL), 1, 1, 1, 0, 1f);

			title = getResources().getString(R.string.not_working);
			msgButton = getResources().getString(R.string.oh_ok);
			msg = String.format(getResources().getString(R.string.get_back_fail), strName);
		}

		// Built for every lost row; its button finishes this activity without changing any
		// boyfriend data.
		alertDialogBuilder = new AlertDialog.Builder(GetBackActivity.this);
		TextView tvDialogTitle = new TextView(this);
		tvDialogTitle.setText(title);
		tvDialogTitle.setPadding(10, 10, 10, 10);
		tvDialogTitle.setGravity(Gravity.CENTER);
		tvDialogTitle.setTextColor(Color.WHITE);
		tvDialogTitle.setTextSize(20);

		alertDialogBuilder.setCustomTitle(tvDialogTitle);
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setNeutralButton(msgButton,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int id) {
						dialog.dismiss();
						finish();
					}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The first focus comes after layout, so view sizes are known here. loadButtons must run
		// before displayAlert because it reads the level that displayAlert uses.
		if(!UIloaded) {
			UIloaded = true;
			loadButtons();
			displayAlert();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	private void displayAlert() {
		// Example: level 4 gives index 2, the living-together string, which is put into the
		// win_back_msg format.
		String strLevel = getResources().getString(ex_relationStatus[level-2]);
		String msgStart = String.format(getResources().getString(R.string.win_back_msg), strLevel);
		String msgEnd = new String();
		
		// Level 2 needs one win, level 3 two, levels 4 and 5 three, matching the rows that
		// disableButtons leaves open.
		switch(level) {
		case 2:
			target = 1; activegames = 1;
			msgEnd = getResources().getString(R.string.win_back_msg_one);
			break;
		case 3:
			target = 2; activegames = 2;
			msgEnd = getResources().getString(R.string.win_back_msg_two);
			break;
		case 4:
			target = 3; activegames = 3;
			msgEnd = getResources().getString(R.string.win_back_msg_two);
			break;
		case 5:
			target = 3; activegames = 3;
			msgEnd = getResources().getString(R.string.win_back_msg_two);
			break;
		}
		
		alertDialogBuilder = new AlertDialog.Builder(GetBackActivity.this);
		TextView tvDialogTitle = new TextView(this);
		tvDialogTitle.setText(R.string.instructions);
		tvDialogTitle.setPadding(10, 10, 10, 10);
		tvDialogTitle.setGravity(Gravity.CENTER);
		tvDialogTitle.setTextColor(Color.WHITE);
		tvDialogTitle.setTextSize(20);

		alertDialogBuilder.setCustomTitle(tvDialogTitle);
		alertDialogBuilder.setMessage(msgStart + msgEnd);
		alertDialogBuilder.setNeutralButton(R.string.win_back_button,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int id) {
						dialog.dismiss();
						// Rows are closed only after the player confirms, so the flip animation is
						// seen.
						disableButtons();
					}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
	}
	
	/**
	 * Deletes the ex record by name; any exception is discarded and the win flow goes on.
	 */
	private void removeEx(String name) {
		try {
			ExBoyfriends exDb = new ExBoyfriends(this);  
			exDb.open();
			exDb.deleteEntry(name);
			exDb.close();
		} catch (Exception e) { }
	}
	
	/**
	 * Saves the current boyfriend as an ex record with ID, name, level, days together and the
	 * current time as break-up date.
	 */
	public void dumpBoyfriend() {
		
		int level = theBoyfriend.getRelationshipLevel();
		
		// Level 1 and below are not archived.
		if(level > 1) {
			ExBoyfriends exDb = new ExBoyfriends(this);  
			
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("boy_id", Integer.toString(theBoyfriend.getID()));
			values.put("boyfriend_name", names[theBoyfriend.getID()]);
			values.put("relationship_level", Integer.toString(level));
			values.put("relationship_duration", theBoyfriend.getRelationshipLengthDays());
			values.put("break_up_date", new DateTime().toString());
			
		    try {
		    	exDb.open();
		    	exDb.insertEntry(values);
		    	exDb.close();
		    } catch (SQLException e) {
		        e.printStackTrace();
		    }  
		}
	}
	
	/**
	 * Scales the asset to the view's current size; returns null when the asset cannot be opened.
	 */
	private BitmapDrawable loadImage(View v, String strFile) {
		AssetManager assets = this.getAssets();
		InputStream iStream;
		BitmapDrawable bmpD = null;
		
		int requiredWidth = v.getWidth();
		int requiredHeight = v.getHeight();

		try {
			iStream = assets.open(strFile);
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidth, requiredHeight);
			iStream.close();
		} catch (IOException e) { }

		return bmpD;
		
	}
	
	private void loadButtons() {
		
		ExBoyfriends exDb = new ExBoyfriends(this);
		try {
			exDb.open();
			// strName was set by onStart from the "id" extra, which runs before the first focus
			// change.
			level = exDb.getLevel(strName);
			exDb.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		loadGames(iButtons, strFiles);

		// Load up give up button
		AssetManager assets = this.getAssets();
		InputStream iStream;
		BitmapDrawable bmpD = null;
		
		int requiredWidth = ibGiveUp.getWidth();
		int requiredHeight = ibGiveUp.getHeight();
		
		// On a failing asset the activity finishes and the loop stops.
		for(int i = 0; i < 3; i++) {
			try {
				iStream = assets.open("gbgiveupbutton.png");
				bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidth, requiredHeight);
				ibGiveUp.setBackgroundDrawable(bmpD);
				iStream.close();
			} catch (IOException e) {
				finish();
				break;
				}
		}
		
	}
	
	/**
	 * Level 2 closes the date and romance rows, level 3 only romance, and levels 4 and 5 keep all
	 * three open.
	 */
	private void disableButtons() {
		if(level < 4) flipRomanceButtons();
		if(level < 3) flipDateButtons();
	}
	
	/**
	 * Row IDs are the same as activeRowID: 0 flirt, 1 date, 2 romance; other values do nothing.
	 */
	private void flipButtons(int ID) {
		switch(ID) {
		case 0:
			flipFlirtButtons();
			break;
		case 1:
			flipDateButtons();
			break;
		case 2:
			flipRomanceButtons();
			break;
		}
	}
	
	/**
	 * Copies each front image and background to its back face, dims them (alpha 191 and 100) and
	 * flips the row so only the dimmed copies show.
	 */
	private void flipFlirtButtons() {
		try {
			for(int i = 0; i < 3; i++) {
				iButtonsFlip[i].setImageDrawable(iButtons[i].getDrawable());
				iButtonsFlip[i].setAlpha(191);
				iButtonsFlip[i].setBackgroundDrawable(iButtons[i].getBackground());
				iButtonsFlip[i].getBackground().setAlpha(100);
			}
		} catch (NullPointerException e) { e.printStackTrace(); }
		AnimationFactory.flipTransition(vfRows[0], AnimationFactory.FlipDirection.LEFT_RIGHT);
	}

	private void flipDateButtons() {
		try {
			for(int i = 3; i < 6; i++) {
				iButtonsFlip[i].setImageDrawable(iButtons[i].getDrawable());
				iButtonsFlip[i].setAlpha(191);
				iButtonsFlip[i].setBackgroundDrawable(iButtons[i].getBackground());
				iButtonsFlip[i].getBackground().setAlpha(100);
			}
		} catch (NullPointerException e) { e.printStackTrace(); }
		AnimationFactory.flipTransition(vfRows[1], AnimationFactory.FlipDirection.LEFT_RIGHT);
	}
	
	private void flipRomanceButtons() {
		try {
			for(int i = 6; i < 9; i++) {
				iButtonsFlip[i].setImageDrawable(iButtons[i].getDrawable());
				iButtonsFlip[i].setAlpha(191);
				iButtonsFlip[i].setBackgroundDrawable(iButtons[i].getBackground());
				iButtonsFlip[i].getBackground().setAlpha(100);
			}
		} catch (NullPointerException e) { e.printStackTrace(); }
		AnimationFactory.flipTransition(vfRows[2], AnimationFactory.FlipDirection.LEFT_RIGHT);
	}

	/**
	 * Every image is scaled to the width of images[0] in both dimensions, so each comes out
	 * square; a missing asset finishes the activity and leaves the later images unset.
	 */
	private void loadGames(ImageView[] images, String[] strfileNames) {
		
		AssetManager assets = this.getAssets();
		InputStream iStream;
		BitmapDrawable bmpD = null;
		int requiredWidth = images[0].getWidth();
		int requiredHeight = images[0].getWidth();
		
		try {
			for(int i = 0; i < images.length; i++) {
				iStream = assets.open(strfileNames[i]);
				bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidth, requiredHeight);
				images[i].setBackgroundDrawable(bmpD);
				iStream.close();
			}
		} catch (IOException e) { finish(); }
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clean up
		handler.removeCallbacksAndMessages(null);
		soundPool.release();
		soundPool = null;
		MyImageUtils.cleanImageView(iButtons);
		MyImageUtils.cleanImageView(iButtonsFlip);
		ibGiveUp.setBackgroundDrawable(null);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		
		// Opens the ex-boyfriend selection screen by action; this activity is not finished here.
		switch (v.getId()) {
		case R.id.iGBGiveUp:
			// Back to the select ex-boyfriend screen
			if(soundon) soundPool.play(soundMap.get(SOUND_FAIL), 1, 1, 1, 0, 1f);
			Intent giveUpIntent = new Intent("com.dateonedirection.grace.SELECTEXBOYFRIEND");
			startActivity(giveUpIntent);
			break;
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a press starts a game; every event is consumed because true is returned.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			 
		     switch(v.getId()) {
		      case R.id.iGBButton1:
		    	  // Disabled so the same image cannot start a second game.
		    	  iButtons[0].setEnabled(false);
		    	  if(soundon) soundPool.play(soundMap.get(SOUND_POSITIVE1), 1, 1, 1, 0, 1f);
		    	  activeButtonID = 0;
		    	  activeRowID = 0;
		    	  // The row counter feeds intButtons, which checkScore compares with 3 for scores
		    	  // 2 and 3.
		    	  intButtonsFlirt++;
		    	  intButtons = intButtonsFlirt;
		    	  Intent winkIntent = new Intent("com.dateonedirection.grace.WINKACTIVITY");
		    	  winkIntent.putExtras(bundle);
		    	  startActivity(winkIntent);
		    	  break;
		      case R.id.iGBButton2:
		    	  iButtons[1].setEnabled(false);
		    	  if(soundon) soundPool.play(soundMap.get(SOUND_POSITIVE1), 1, 1, 1, 0, 1f);
		    	  activeButtonID = 1;
		    	  activeRowID = 0;
		    	  intButtonsFlirt++;
		    	  intButtons = intButtonsFlirt;
		    	  Intent hugIntent = new Intent("com.dateonedirection.grace.HUGACTIVITY");
		    	  hugIntent.putExtras(bundle);
		    	  startActivity(hugIntent);
		    	  break;
		      case R.id.iGBButton3:
		    	  iButtons[2].setEnabled(false);
		    	  if(soundon) soundPool.play(soundMap.get(SOUND_POSITIVE1), 1, 1, 1, 0, 1f);
		    	  activeButtonID = 2;
		    	  activeRowID = 0;
		    	  intButtonsFlirt++;
		    	  intButtons = intButtonsFlirt;
		    	  Intent kissIntent = new Intent("com.dateonedirection.grace.KISSACTIVITY");
		    	  kissIntent.putExtras(bundle);
		    	  startActivity(kissIntent);
		    	  break;
		      case R.id.iGBButton4:
		    	  iButtons[3].setEnabled(false);
		    	  if(soundon) soundPool.play(soundMap.get(SOUND_POSITIVE1), 1, 1, 1, 0, 1f);
		    	  activeButtonID = 3;
		    	  activeRowID = 1;
		    	  intButtonsDate++;
		    	  intButtons = intButtonsDate;
		    	  Intent coffeeIntent = new Intent("com.dateonedirection.grace.COFFEEACTIVITY");
		    	  coffeeIntent.putExtras(bundle);
		    	  startActivity(coffeeIntent);
		    	  break;
		      case R.id.iGBButton5:
		    	  iButtons[4].setEnabled(false);
		    	  if(soundon) soundPool.play(soundMap.get(SOUND_POSITIVE1), 1, 1, 1, 0, 1f);
		    	  activeButtonID = 4;
		    	  activeRowID = 1;
		    	  intButtonsDate++;
		    	  intButtons = intButtonsDate;
		    	  Intent movieIntent = new Intent("com.dateonedirection.grace.MOVIEACTIVITY");
		    	  movieIntent.putExtras(bundle);
		    	  startActivity(movieIntent);
		    	  break;
		      case R.id.iGBButton6:
		    	  iButtons[5].setEnabled(false);
		    	  if(soundon) soundPool.play(soundMap.get(SOUND_POSITIVE1), 1, 1, 1, 0, 1f);
		    	  activeButtonID = 5;
		    	  activeRowID = 1;
		    	  intButtonsDate++;
		    	  intButtons = intButtonsDate;
		    	  Intent dinnerIntent = new Intent("com.dateonedirection.grace.DINNERACTIVITY");
		    	  dinnerIntent.putExtras(bundle);
		    	  startActivity(dinnerIntent);
		    	  break;
		      case R.id.iGBButton7:
		    	  iButtons[6].setEnabled(false);
		    	  if(soundon) soundPool.play(soundMap.get(SOUND_POSITIVE1), 1, 1, 1, 0, 1f);
		    	  activeButtonID = 6;
		    	  activeRowID = 2;
		    	  intButtonsRomance++;
		    	  intButtons = intButtonsRomance;
		    	  Intent breakfastIntent = new Intent("com.dateonedirection.grace.BREAKFASTACTIVITY");
		    	  breakfastIntent.putExtras(bundle);
		    	  startActivity(breakfastIntent);
		    	  break;
		      case R.id.iGBButton8:
		    	  iButtons[7].setEnabled(false);
		    	  if(soundon) soundPool.play(soundMap.get(SOUND_POSITIVE1), 1, 1, 1, 0, 1f);
		    	  activeButtonID = 7;
		    	  activeRowID = 2;
		    	  intButtonsRomance++;
		    	  intButtons = intButtonsRomance;
		    	  Intent picnicIntent = new Intent("com.dateonedirection.grace.PICNICACTIVITY");
		    	  picnicIntent.putExtras(bundle);
		    	  startActivity(picnicIntent);
		    	  break;
		      case R.id.iGBButton9:
		    	  iButtons[8].setEnabled(false);
		    	  if(soundon) soundPool.play(soundMap.get(SOUND_POSITIVE1), 1, 1, 1, 0, 1f);
		    	  activeButtonID = 8;
		    	  activeRowID = 2;
		    	  intButtonsRomance++;
		    	  intButtons = intButtonsRomance;
		    	  Intent bathIntent = new Intent("com.dateonedirection.grace.BATHACTIVITY");
		    	  bathIntent.putExtras(bundle);
		    	  startActivity(bathIntent);
		    	  break;
		     } // switch
			
		} // switch
		
		return true;
	}

	
}
