/*
 * Offers three date choices as image buttons. A tap plays a click if the stored Sound preference
 * is on, opens the matching date screen by intent action and finishes this one. The button images
 * are decoded to the buttons' sizes only after the first window focus change, once UIScaler has
 * scaled the layout. The sound pool is created in onCreate and released in onDestroy, which also
 * clears the button backgrounds.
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

public class DateGames extends Activity implements View.OnClickListener
{

	SoundPool soundPool;
	Map<Integer, Integer> soundMap;
	SharedPreferences userPrefs;
	private String filename = "MySharedPreferences";
	Button bCoffee, bMovie, bDinner;
	boolean soundon;
	/**
	 * Key into soundMap, whose value is the id that SoundPool.load returned for the click sound.
	 */
	final int SOUND_BUTTON_PRESS_1 = 0;
	boolean scalingComplete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_games);

		userPrefs = getSharedPreferences(filename, 0);

		// Sound defaults to on when the preference has never been written.
		soundon = userPrefs.getBoolean("Sound", true);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// At most one stream plays at a time, enough for a single click sound.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(SOUND_BUTTON_PRESS_1, soundPool.load(this, R.raw.buttonpress01, 1));

		initialiseButtons();

	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		soundPool.release();
		soundPool = null;
		bCoffee.setBackgroundDrawable(null);
		bMovie.setBackgroundDrawable(null);
		bDinner.setBackgroundDrawable(null);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void initialiseButtons()
	{
		bCoffee = (Button) findViewById(R.id.bCoffee);
		bMovie = (Button) findViewById(R.id.bMovie);
		bDinner = (Button) findViewById(R.id.bDinner);

		bCoffee.setOnClickListener(this);
		bMovie.setOnClickListener(this);
		bDinner.setOnClickListener(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Scaling and image loading run once, on the first focus change, because the button sizes
		// are only known after layout.
		if(!scalingComplete)
		{
			UIScaler.scaleContents(findViewById(R.id.datecontents), findViewById(R.id.datecontainer));
			scalingComplete = true;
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
			
			// If an asset fails to open, the activity finishes; buttons handled before the failure
			// keep their images.
			iStream = assets.open("coffeemenu.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, bCoffee.getWidth(), bCoffee.getHeight());
			bCoffee.setBackgroundDrawable(bmpD);
			iStream.close();
			iStream = assets.open("moviemenu.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, bMovie.getWidth(), bMovie.getHeight());
			bMovie.setBackgroundDrawable(bmpD);
			iStream.close();
			iStream = assets.open("dinnermenu.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, bDinner.getWidth(), bDinner.getHeight());
			bDinner.setBackgroundDrawable(bmpD);
			iStream.close();
		}
		catch (IOException e)
		{
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bCoffee:
			if (soundon)
			{
				// Plays at left and right volume 1, priority 1, with no loop and at normal rate.
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1, 1, 1, 0, 1);
			}
			// The intent is resolved by its action string, so the target activity must declare
			// this action in the manifest.
			Intent coffeeIntent = new Intent("com.dateonedirection.grace.COFFEEACTIVITY");
			startActivity(coffeeIntent);
			// Finishing here means Back from the date screen does not return to this menu.
			this.finish();
			break;
		case R.id.bMovie:
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1, 1, 1, 0, 1);
			}
			Intent movieIntent = new Intent("com.dateonedirection.grace.MOVIEACTIVITY");
			startActivity(movieIntent);
			this.finish();
			break;
		case R.id.bDinner:
			if (soundon)
			{
				soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1, 1, 1, 0, 1);
			}
			Intent dinnerIntent = new Intent("com.dateonedirection.grace.DINNERACTIVITY");
			startActivity(dinnerIntent);
			this.finish();
			break;
		}
	}

}
