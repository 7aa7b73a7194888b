/*
 * Shows a menu of three flirt games, each a button whose background image is loaded from assets
 * once the screen has first been laid out and scaled. Tapping a button plays a click sound when
 * the stored sound setting allows. It then starts the matching game activity by its action string
 * and closes this menu. The sound pool and the button images are freed when the activity is
 * destroyed.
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

public class FlirtGames extends Activity implements View.OnClickListener{
	
	/**
	 * Shared preferences file, opened in private mode (0). Its "Sound" key, which defaults to
	 * true, decides whether click sounds play.
	 */
	private String filename = "MySharedPreferences";
	Button bHug, bKiss, bWink;
	SharedPreferences userPrefs;
	boolean soundon;
	final int SOUND_BUTTON_PRESS_1 = 0;
	SoundPool soundPool;
	Map<Integer, Integer> soundMap;
	/**
	 * Guards onWindowFocusChanged so that scaling and image loading run on the first focus change
	 * only, not each time focus comes back.
	 */
	boolean scalingComplete = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flirt_games);
		
		userPrefs = getSharedPreferences(filename, 0);
		// Read once at creation, so a different stored value takes effect only when this screen is
		// created again.
		soundon = userPrefs.getBoolean("Sound", true);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);    
		// One simultaneous stream is enough for a single click sound. The map keeps the ID that
		// load returns under the key SOUND_BUTTON_PRESS_1, and onClick looks it up there.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(SOUND_BUTTON_PRESS_1, soundPool.load(this, R.raw.buttonpress01, 1));
		initialiseButtons();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
		soundPool = null;
		
		// Backgrounds are cleared before unbinding so the buttons no longer hold the bitmaps set
		// in loadUIImages.
		bHug.setBackgroundDrawable(null);
		bKiss.setBackgroundDrawable(null);
		bWink.setBackgroundDrawable(null);
		UIScaler.unbindDrawables(findViewById(R.id.flirtcontainer));
	}
	
	private void initialiseButtons(){		
		bHug = (Button) findViewById(R.id.bHug);
		bKiss = (Button) findViewById(R.id.bKiss);
    	bWink = (Button) findViewById(R.id.imgbWink);
	
    	bHug.setOnClickListener(this);
    	bKiss.setOnClickListener(this);
    	bWink.setOnClickListener(this);		
    } 
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(!scalingComplete){
       		// Button widths and heights are read in loadUIImages only after this scaling step, so
       		// each image is decoded at the size the button now has.
       		UIScaler.scaleContents(findViewById(R.id.flirtcontents), findViewById(R.id.flirtcontainer));
       		scalingComplete = true;
       		loadUIImages();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	private void loadUIImages(){
		InputStream iStream;
		BitmapDrawable bmpD;
		AssetManager assets = getAssets();
		 
		// Each asset is opened, scaled to its button, set as the background and closed in turn.
		// Any IOException finishes the activity, leaving earlier buttons with their images and
		// later ones without.
		try {
			String thefile = "hugmenu.png";
			iStream = assets.open(thefile);
			bmpD = MyImageUtils.getScaledDrawable(iStream, bHug.getWidth(), bHug.getHeight());
			bHug.setBackgroundDrawable(bmpD);
			iStream.close();
			
			thefile = "kissmenu.png";
			iStream = assets.open(thefile);
			bmpD = MyImageUtils.getScaledDrawable(iStream, bKiss.getWidth(), bKiss.getHeight());
			bKiss.setBackgroundDrawable(bmpD);
			iStream.close();
						
			thefile = "winkmenu.png";
			iStream = assets.open(thefile);
			bmpD = MyImageUtils.getScaledDrawable(iStream, bWink.getWidth(), bWink.getHeight());
			bWink.setBackgroundDrawable(bmpD);
			iStream.close();
		}
		catch (IOException ie) 
		{
			finish();
		} 
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
			case R.id.imgbWink:
				if(soundon){
					// The arguments are full left and right volume, priority 1, no loop and normal
					// playback rate.
					soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1f, 1f, 1, 0, 1f);
				}
				Intent winkIntent = new Intent("com.dateonedirection.grace.WINKACTIVITY");
				startActivity(winkIntent);
				// finish removes this menu, so it is not left on the back stack beneath the game
				// it just started.
				finish();
				break;
				
			case R.id.bHug:
				if(soundon){
					soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1f, 1f, 1, 0, 1f);
				}
				Intent huggameIntent = new Intent("com.dateonedirection.grace.HUGACTIVITY");
				startActivity(huggameIntent);
				finish();
				break;
				
			case R.id.bKiss:
				if(soundon){
					soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1f, 1f, 1, 0, 1f);
				}
				Intent kissgameIntent = new Intent("com.dateonedirection.grace.KISSACTIVITY");
				startActivity(kissgameIntent);
				finish();
				break;
				
			default:
				break;	
		}
	}
}
