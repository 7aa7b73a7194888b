/*
 * Presents three holiday choices as buttons and records the chosen one on the Boyfriend object
 * before closing. On the first window focus it scales the layout and loads each button image from
 * assets at the button's measured size. It then shows a dialog: instructions if a holiday is
 * allowed, or a warning with all three buttons disabled if not. Click sounds follow the stored
 * "Sound" preference. The dialog, the sound pool and the button images are released on destroy.
 */
package com.zenbeza.dateonedirection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class HolidayGames extends Activity implements View.OnClickListener{
	
	private String filename = "MySharedPreferences";
	Button bHolidayBeach, bHolidayAdventure, bHolidayRomantic;
	SharedPreferences userPrefs;
	boolean soundon;
	final int SOUND_BUTTON_PRESS_1 = 0;
	Boyfriend theBoyfriend;
	SoundPool soundPool;
	Map<Integer, Integer> soundMap;
	/**
	 * One builder serves whichever dialog displayAlert shows. The dialog it creates is kept so
	 * onDestroy can dismiss it.
	 */
	AlertDialog.Builder alertDialogBuilder;
	AlertDialog alertDialog;
	/**
	 * Ensures scaling, image loading and the alert run once, on the first focus change only.
	 */
	boolean scalingComplete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_games);
		
		userPrefs = getSharedPreferences(filename, 0);
		soundon = userPrefs.getBoolean("Sound", true);
		
		theBoyfriend = new Boyfriend(this);
		alertDialogBuilder = new AlertDialog.Builder(this);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);    
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(SOUND_BUTTON_PRESS_1, soundPool.load(this, R.raw.buttonpress01, 1));
		
		initialiseButtons();
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {	
		if(!scalingComplete){
       		UIScaler.scaleContents(findViewById(R.id.holidaycontents), findViewById(R.id.holidaycontainer));
       		scalingComplete = true;
       		// Images are loaded before the alert, so the buttons already have their backgrounds
       		// when the dialog opens; the alert may then disable them.
       		loadUIImages();
       		displayAlert();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	private void loadUIImages(){
		InputStream iStream;
		BitmapDrawable bmpD;
		AssetManager assets = getAssets();
		 
		try {
			
			// Each image is sized to its button's current width and height. Any IOException
			// finishes the activity, leaving later buttons without images.
			String thefile = "holidayattractionmenu.png";
			iStream = assets.open(thefile);
			bmpD = MyImageUtils.getScaledDrawable(iStream, bHolidayBeach.getWidth(), bHolidayBeach.getHeight());
			bHolidayBeach.setBackgroundDrawable(bmpD);
			iStream.close();
			
			thefile = "holidayinterestmenu.png";
			iStream = assets.open(thefile);
			bmpD = MyImageUtils.getScaledDrawable(iStream, bHolidayAdventure.getWidth(), bHolidayAdventure.getHeight());
			bHolidayAdventure.setBackgroundDrawable(bmpD);
			iStream.close();
						
			thefile = "holidayromancemenu.png";
			iStream = assets.open(thefile);
			bmpD = MyImageUtils.getScaledDrawable(iStream, bHolidayRomantic.getWidth(), bHolidayRomantic.getHeight());
			bHolidayRomantic.setBackgroundDrawable(bmpD);
			iStream.close();
		
		}
		catch (IOException ie) 
		{
			finish();
		} 
	}
	
	private void displayAlert(){
		// canHoliday decides the whole branch. True shows the instructions with an OK button.
		// False first disables all three choices and then shows the warning, so no holiday can be
		// picked.
		if(theBoyfriend.canHoliday()){
			
			alertDialogBuilder.setMessage(R.string.holiday_game_instructions); 
			
			alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,int id) {
		        	dialog.dismiss();
		        }
		    });
		    
			alertDialog = alertDialogBuilder.create();
		    alertDialog.show(); 
			
		} else {
			 bHolidayBeach.setEnabled(false);
			 bHolidayAdventure.setEnabled(false);
			 bHolidayRomantic.setEnabled(false);
			 
			alertDialogBuilder.setMessage(R.string.holiday_warning_msg); 
			
			alertDialogBuilder.setNeutralButton(R.string.oh_ok, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,int id) {
		        	dialog.dismiss();
		        }
		    });
		    
			alertDialog = alertDialogBuilder.create();
		    alertDialog.show(); 
		    
		}
		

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
		// A dialog still showing at destruction is dismissed so its window does not outlive the
		// activity.
		if (alertDialog != null)
			alertDialog.dismiss();
		soundPool.release();
		soundPool = null;
		
		bHolidayBeach.setBackgroundDrawable(null);
		bHolidayAdventure.setBackgroundDrawable(null);
		bHolidayRomantic.setBackgroundDrawable(null);
	}
	
	private void initialiseButtons(){		
		bHolidayBeach = (Button) findViewById(R.id.bBeach);
		bHolidayAdventure = (Button) findViewById(R.id.bAdventure);
		bHolidayRomantic = (Button) findViewById(R.id.bRomantic);
		
		bHolidayBeach.setOnClickListener(this);
		bHolidayAdventure.setOnClickListener(this);
		bHolidayRomantic.setOnClickListener(this);	
    }

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.bBeach:
				if(soundon){
					soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1f, 1f, 1, 0, 1f);
				}
				// The choices map to holiday codes: 1 for beach, 2 for adventure and 3 for
				// romantic. Each also sets the on-holiday flag and closes this screen.
				theBoyfriend.setHoliday(1);
				theBoyfriend.setOnHoliday(true);
	    		finish();
				break;
			case R.id.bAdventure:
				if(soundon){
					soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1f, 1f, 1, 0, 1f);
				}
				theBoyfriend.setHoliday(2);
				theBoyfriend.setOnHoliday(true);
	    		finish();
				break;
			case R.id.bRomantic:
				if(soundon){
					soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1f, 1f, 1, 0, 1f);
				}
				theBoyfriend.setHoliday(3);
				theBoyfriend.setOnHoliday(true);
	    		finish();
				break;
			default:
				break;	
		}
	}
}
