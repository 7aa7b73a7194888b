/*
 * Shows up to five former partners read from the ExBoyfriends database as tappable rows, and lets
 * the user try to get one back or forget them. onCreate loads the sounds and binds the row views.
 * The first onWindowFocusChanged scales the layout and then fills the rows, because icon bitmaps
 * are sized to the measured views. A tap stores that row's ID in exBoyfriendID and opens a dialog;
 * its buttons either start GetBackActivity with that ID or delete the entry and refill the rows.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.vanteon.uiscaling.UIScaler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectExBoyfriend extends Activity implements OnTouchListener {

	private String filename="MySharedPreferences";
	SharedPreferences userPrefs;
	String exBoyfriendID;

	String [] names = {"None","Harry", "Niall","Liam", "Zayn","Louis"};
	/**
	 * Indexed by the numeric boyfriend ID from the database, so index 0 is a placeholder; ID 3
	 * loads "liamicon.png".
	 */
	String [] boyImages = {"None", "harryicon.png", "niallicon.png","liamicon.png", "zaynicon.png", "louisicon.png"};
	/**
	 * Indexed by relationship level minus 2, so only levels 2 to 5 have a label; level 4 gives
	 * index 2, the living-together string.
	 */
	int [] ex_relationStatus = {R.string.relationship_dating_ex, R.string.relationship_boyfriend_ex, R.string.relationship_living_together_ex, R.string.relationship_married_ex};
	List<String>  exBoys = new ArrayList<String> ();
	boolean UIloaded = false;

	/**
	 * Parallel arrays: slot i of each holds one part of the same on-screen row, and row i shows
	 * record i of exBoys.
	 */
	RelativeLayout[] exBoyfriends = new RelativeLayout[5];
	ImageView[] exBoyfriendIcons = new ImageView[5];
	TextView[] exBoyfriendNames = new TextView[5];
	TextView[] exBoyfriendDuration = new TextView[5];

	// AUDIO
	boolean soundon;
	SoundPool soundPool;
	Map<Integer,Integer> soundMap;
	/**
	 * These are keys into soundMap, not SoundPool sound IDs; the map translates them.
	 */
	final int SOUND_BUTTON_PRESS_3=0, SOUND_LEVEL_UP=1, SOUND_DUMPED=2;
	AlertDialog.Builder alertDialogBuilder;
	boolean scalingComplete=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exboyfriend);

		// AUDIO 
		userPrefs = getSharedPreferences(filename, 0);
		soundon = userPrefs.getBoolean("Sound", true);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// With at most one stream, starting a new sound stops any sound still playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,0);

		soundMap = new HashMap<Integer,Integer>();

		initialiseViewAndSound();
	}

	private void initialiseViewAndSound()
	{
		// load returns the pool's own sound ID, which is stored under the constant so play can
		// look it up later.
		soundMap.put(SOUND_BUTTON_PRESS_3, soundPool.load(this, R.raw.buttonpress03, 1));
		soundMap.put(SOUND_LEVEL_UP, soundPool.load(this, R.raw.levelupjingle, 1));
		soundMap.put(SOUND_DUMPED, soundPool.load(this, R.raw.gettingdumpedjingle, 1));
		
		exBoyfriends[0] = (RelativeLayout) findViewById(R.id.rlExOne);
		exBoyfriends[1] = (RelativeLayout) findViewById(R.id.rlExTwo);
		exBoyfriends[2] = (RelativeLayout) findViewById(R.id.rlExThree);
		exBoyfriends[3] = (RelativeLayout) findViewById(R.id.rlExFour);
		exBoyfriends[4] = (RelativeLayout) findViewById(R.id.rlExFive);
		// All five rows share this activity as listener, and onTouch tells them apart by view ID.
		exBoyfriends[0].setOnTouchListener(this);
		exBoyfriends[1].setOnTouchListener(this);
		exBoyfriends[2].setOnTouchListener(this);
		exBoyfriends[3].setOnTouchListener(this);
		exBoyfriends[4].setOnTouchListener(this);

		exBoyfriendIcons[0] = (ImageView) findViewById(R.id.iExIcon1);
		exBoyfriendIcons[1] = (ImageView) findViewById(R.id.iExIcon2);
		exBoyfriendIcons[2] = (ImageView) findViewById(R.id.iExIcon3);
		exBoyfriendIcons[3] = (ImageView) findViewById(R.id.iExIcon4);
		exBoyfriendIcons[4] = (ImageView) findViewById(R.id.iExIcon5);
		exBoyfriendNames[0] = (TextView) findViewById(R.id.tvExName1);
		exBoyfriendNames[1] = (TextView) findViewById(R.id.tvExName2);
		exBoyfriendNames[2] = (TextView) findViewById(R.id.tvExName3);
		exBoyfriendNames[3] = (TextView) findViewById(R.id.tvExName4);
		exBoyfriendNames[4] = (TextView) findViewById(R.id.tvExName5);
		exBoyfriendDuration[0] = (TextView) findViewById(R.id.tvExLength1);
		exBoyfriendDuration[1] = (TextView) findViewById(R.id.tvExLength2);
		exBoyfriendDuration[2] = (TextView) findViewById(R.id.tvExLength3);
		exBoyfriendDuration[3] = (TextView) findViewById(R.id.tvExLength4);
		exBoyfriendDuration[4] = (TextView) findViewById(R.id.tvExLength5);
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		// This callback runs on every focus gain and loss, so both flags limit scaling and the
		// first load to one run each. Scaling comes first so icons are sized against the scaled
		// layout.
		if (!scalingComplete)
		{
			UIScaler.scaleContents(findViewById(R.id.exescontents), findViewById(R.id.exescontainer));
			scalingComplete=true;
		}
		if (UIloaded == false)
		{
			UIloaded = true;
			// views are measured now, so icons can be scaled to their size
			refreshBoyfriends();
		}

		super.onWindowFocusChanged(hasFocus);
	}

	private void refreshBoyfriends()
	{
		int i;
		// Every row is hidden first, so a row whose entry was deleted does not stay visible after
		// a refresh.
		for (i=0;i<exBoyfriends.length;i++)
		{
			exBoyfriends[i].setVisibility(View.INVISIBLE);
		}

		ExBoyfriends exDb = new ExBoyfriends(this);
		try
		{
			exDb.open();
			exBoys = exDb.getExBoyfriends();
			exDb.close();
		} catch (SQLException e)
		{
			e.printStackTrace();
		}

		for (i=0;i<exBoys.size();i++)
		{
			// Each record is a comma-separated "id,name,level,duration". For example, "3,Liam,4,7"
			// gives Liam's icon, the living-together label, and " - 7 " followed by R.string.days.
			List<String> ex = new ArrayList<String>(Arrays.asList(exBoys.get(i).split(",")));
			int boyfriendID = Integer.parseInt(ex.get(0));
			exBoyfriendIcons[i].setImageDrawable(loadImage(exBoyfriendIcons[i], boyImages[boyfriendID]));
			exBoyfriendNames[i].setText(ex.get(1));
			int level = Integer.parseInt(ex.get(2));
			String strLevel = getResources().getString(ex_relationStatus[level-2]);
			int duration = Integer.parseInt(ex.get(3));
			String days = new String();
			// Durations of 1 or less, including 0, use the singular R.string.day.
			if (duration > 1)
			days = " - "+Integer.toString(duration)+" "+getResources().getString(R.string.days);
			else
			days = " - "+Integer.toString(duration)+" "+getResources().getString(R.string.day);	
			exBoyfriendDuration[i].setText(strLevel+days);
			exBoyfriends[i].setVisibility(View.VISIBLE);
			// The ID string stored as the tag is read back by onTouch when the row is pressed.
			exBoyfriends[i].setTag(ex.get(0));
		}

	}

	/**
	 * Decodes an asset scaled to the view's current size, which is only valid after layout. It
	 * returns null if the asset cannot be opened, which leaves the ImageView empty.
	 */
	private BitmapDrawable loadImage(View v, String strFile)
	{
		AssetManager assets = getAssets();
		int requiredWidth = v.getWidth() ;
		int requiredHeight = v.getHeight();
		InputStream iStream;
		BitmapDrawable bmpD = null;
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
	 * Builds a three-button dialog. The positive action relies on exBoyfriendID having been set by
	 * onTouch just before this call.
	 */
	private void displayGetBackMessage (final String name)
	{
		if (soundon) soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3),1,1,1,0,1f);

		alertDialogBuilder  = new AlertDialog.Builder(this);

		// set title
		TextView tvDialogTitle = new TextView(this); // used to control padding and gravity
		tvDialogTitle.setText(R.string.get_back_title);
		tvDialogTitle.setPadding(10,10,10,10);
		tvDialogTitle.setGravity(Gravity.CENTER);
		tvDialogTitle.setTextColor(Color.WHITE);
		tvDialogTitle.setTextSize(20.0f);
		alertDialogBuilder.setCustomTitle(tvDialogTitle);

		// The get_back_msg resource is a format string whose placeholder receives the tapped name.
		String msg = String.format(getResources().getString(R.string.get_back_msg), name);
		alertDialogBuilder.setMessage(msg);

		alertDialogBuilder.setPositiveButton(R.string.go_for_it, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
				Bundle b = new Bundle();
				// The field is read when the button is clicked, not when the dialog is built.
				b.putString("id", exBoyfriendID);
				Intent getBackIntent = new Intent(getBaseContext(), GetBackActivity.class);
				// CLEAR_TOP finishes any activities above an existing GetBackActivity in the task
				// instead of stacking a second one.
				getBackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getBackIntent.putExtras(b);
				startActivity(getBackIntent);
			}
		});


		alertDialogBuilder.setNeutralButton(R.string.maybe_not, new DialogInterface.OnClickListener()
		{public void onClick(DialogInterface dialog, int id) {dialog.dismiss();}});

		alertDialogBuilder.setNegativeButton(R.string.forget, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ExBoyfriends exDb = new ExBoyfriends(SelectExBoyfriend.this);
				exDb.open();
				// Deletion is keyed by the displayed name, not by ID. The refresh afterwards
				// rebuilds the rows so the list closes up.
				exDb.deleteEntry(name);
				exDb.close();
				refreshBoyfriends();
			}
		});


		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period is one analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}


	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The pool is released and nulled here, so no sound may be played after destroy.
		soundPool.release();
		soundPool = null;
		MyImageUtils.cleanImageView(exBoyfriendIcons);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)  {
		// Only ACTION_DOWN opens the dialog, but returning true consumes every event, so the rows
		// never see later moves or ups. Hidden rows receive no touches, so a tag is only read from
		// a row that refreshBoyfriends has filled.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			switch (v.getId())
			{
			case R.id.rlExOne:
				exBoyfriendID = exBoyfriends[0].getTag().toString();
				displayGetBackMessage(exBoyfriendNames[0].getText().toString());
				break;
			case R.id.rlExTwo:
				exBoyfriendID = exBoyfriends[1].getTag().toString();
				displayGetBackMessage(exBoyfriendNames[1].getText().toString());
				break;
			case R.id.rlExThree:
				exBoyfriendID = exBoyfriends[2].getTag().toString();
				displayGetBackMessage(exBoyfriendNames[2].getText().toString());
				break;
			case R.id.rlExFour:
				exBoyfriendID = exBoyfriends[3].getTag().toString();
				displayGetBackMessage(exBoyfriendNames[3].getText().toString());
				break;
			case R.id.rlExFive:
				exBoyfriendID = exBoyfriends[4].getTag().toString();
				displayGetBackMessage(exBoyfriendNames[4].getText().toString());
				break;
			default:
				break;	
			}
			break;
		}
		return true;
	}
}
