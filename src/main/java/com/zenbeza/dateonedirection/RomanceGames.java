/*
 * Offers three romance games as buttons on a scaled menu. onCreate reads the Sound setting, loads
 * one click sample and makes this activity the click listener of all three buttons. The first
 * window focus scales the layout and then decodes each button's background from assets at the
 * button's size. onClick plays the click when sound is on, starts the chosen game by action name
 * and finishes the menu. onStart and onStop open and close an analytics session, and onDestroy
 * frees the sound pool and the backgrounds.
 */
package com.zenbeza.dateonedirection;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.vanteon.uiscaling.UIScaler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Menu for picking a romance game, in DateGames' pattern; each choice plays a click sound, starts
 * that activity and closes this one.
 */
public class RomanceGames extends Activity implements View.OnClickListener
{

	SoundPool soundPool;
	Map<Integer, Integer> soundMap;
	SharedPreferences userPrefs;
	private String filename = "MySharedPreferences";
	Button bBreakfast, bPicnic, bBath;
	boolean soundon;
	/**
	 * Key of the click sample in soundMap.
	 */
	final int SOUND_BUTTON_PRESS_1 = 0;
	boolean scalingComplete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.romance_games);

		userPrefs = getSharedPreferences(filename, 0);
		soundon = userPrefs.getBoolean("Sound", true);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(SOUND_BUTTON_PRESS_1, soundPool.load(this, R.raw.buttonpress01, 1));

		initialiseButtons();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Paired with onEndSession in onStop, so each started period of the menu is one session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		soundPool.release();
		soundPool = null;
		// Dropping the backgrounds lets their decoded bitmaps be freed with the activity.
		bBreakfast.setBackgroundDrawable(null);
		bPicnic.setBackgroundDrawable(null);
		bBath.setBackgroundDrawable(null);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void initialiseButtons()
	{
		bBreakfast = (Button) findViewById(R.id.bBreakfast);
		bPicnic = (Button) findViewById(R.id.bPicnic);
		bBath = (Button) findViewById(R.id.bBath);

		bBreakfast.setOnClickListener(this);
		bPicnic.setOnClickListener(this);
		bBath.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if(!scalingComplete)
		{
			UIScaler.scaleContents(findViewById(R.id.romancecontents), findViewById(R.id.romancecontainer));
			scalingComplete = true;
			// Runs after scaling because the images are sized from the buttons' final width and
			// height; before layout those are 0, which would leave the images at their own size.
			loadUIImages();
		}

		super.onWindowFocusChanged(hasFocus);
	}

	private void loadUIImages()
	{
		AssetManager assets = this.getAssets();
		InputStream iStream;
		BitmapDrawable bmpD;
		try
		{
			iStream = assets.open("breakfastmenu.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, bBreakfast.getWidth(), bBreakfast.getHeight());
			bBreakfast.setBackgroundDrawable(bmpD);
			iStream.close();
			iStream = assets.open("picnicmenu.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, bPicnic.getWidth(), bPicnic.getHeight());
			bPicnic.setBackgroundDrawable(bmpD);
			iStream.close();
			iStream = assets.open("bathmenu.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, bBath.getWidth(), bBath.getHeight());
			bBath.setBackgroundDrawable(bmpD);
			iStream.close();
		}
		catch (IOException e)
		{
			// Any asset that cannot be opened or read closes the menu.
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bBreakfast:
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1, 1, 1, 0, 1);
			}
			// An implicit intent by action name; the system picks the activity that declares this
			// action.
			Intent breakfastIntent = new Intent("com.dateonedirection.grace.BREAKFASTACTIVITY");
			startActivity(breakfastIntent);
			// Finishing removes the menu from the back stack once a game starts.
			this.finish();
			break;
		case R.id.bPicnic:
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1, 1, 1, 0, 1);
			}
			Intent picnicIntent = new Intent("com.dateonedirection.grace.PICNICACTIVITY");
			startActivity(picnicIntent);
			this.finish();
			break;
		case R.id.bBath:
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1, 1, 1, 0, 1);
			}
			Intent bathIntent = new Intent("com.dateonedirection.grace.BATHACTIVITY");
			startActivity(bathIntent);
			this.finish();
			break;
		}
	}

}
