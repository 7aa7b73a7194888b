/*
 * Runs the main game hub: background music with an on/off toggle, and links to options, a bonus
 * screen, social pages and boyfriend selection. It also shows the current boyfriend's name, or a
 * beating heart when there is none. A single MediaPlayer is released in onPause and recreated in
 * onResume, and the "GameSongPause" preference decides whether it starts. Each resume refreshes
 * the name button, the heartbeat loop and the bonus image from the Boyfriend object. Facebook
 * session state is forwarded on activity results and saved with the instance state.
 */
package com.zenbeza.dateonedirection;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.vanteon.uiscaling.UIScaler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Game extends Activity implements View.OnTouchListener, View.OnClickListener {
	
	boolean soundon;
	/**
	 * Shared preferences file. The keys read here are "Sound" for click effects, "BonusScreen" for
	 * showing the bonus image and "GameSongPause" for the music toggle.
	 */
	public static String filename = "MySharedPreferences";
	SharedPreferences userPrefs;
	boolean paused, gameBonus;
	SharedPreferences.Editor editor;
	AudioManager audioManager;
	ImageView imgDisco, imgHeyZap, imgOptions, imgSound, imgFacebook, imgBrokenHeart, imgNewHeart, imgAds, imgTwitter;
	Button btnBoyfriend;
	MediaPlayer mp;
	/**
	 * A Boyfriend ID equal to this means no boyfriend has been chosen.
	 */
	final int NO_BOYFRIEND = 0;
	Boyfriend theBoyfriend;
	/**
	 * Indexed by the Boyfriend ID, so valid IDs run from 0 to 5. For example, ID 3 shows "Liam"
	 * and ID 0 maps to "None".
	 */
	String[] names = {"None", "Harry", "Niall", "Liam", "Zayn", "Louis"};
	SoundPool soundPool;
	final int SOUND_BUTTON_PRESS_1 = 0;
	final int SOUND_BUTTON_PRESS_2 = 1;
	Map<Integer, Integer> soundMap;
	Handler handler;
	Runnable runnable;
	/**
	 * Heart background animation that the runnable restarts every second while no boyfriend is
	 * chosen.
	 */
	AnimationDrawable heartAnim;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		userPrefs = getSharedPreferences(filename, 0);
		editor = userPrefs.edit();
		handler = new Handler();
		// Read only at creation; initialiseViewAndSound hides the bonus image when this is false.
		gameBonus = userPrefs.getBoolean("BonusScreen", false);
		soundon = userPrefs.getBoolean("Sound", true);
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		
		mp = MediaPlayer.create(this, R.raw.gamesong);		
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	        
			@Override
	        public void onCompletion(MediaPlayer mp) {
				// reload the song so the player is ready again
				mp.reset();
	        	AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.gamesong);
	     		try {
	     			// The offset and length pick the song out of the resource's file descriptor.
	     			// The descriptor is closed once the data source is set, before prepare runs.
	     			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	     			afd.close();
	     			// prepare is synchronous, so the player is prepared by the time the listener
	     			// returns. Any of the three exceptions is only printed.
	     			mp.prepare();
	     		} catch (IllegalArgumentException e) {
	     			e.printStackTrace();
	     		} catch (IllegalStateException e) {
	     			e.printStackTrace();
	     		} catch (IOException e) {
	     			e.printStackTrace();
	     		}
	        }
	    });
		
		paused = false;
		// Its ID and relationship level are read on every resume by checkBoyfriendAvailable and
		// checkBonusEnabled.
		theBoyfriend = new Boyfriend(this);
			
		initialiseViewAndSound();
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the active Facebook session so it can complete a
        // pending request.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onResume() {		
		super.onResume();
		// onPause releases the player, so a fresh one is created on every resume; the one from
		// onCreate is released before it is replaced.
		if (mp != null) { mp.release(); }
		mp = MediaPlayer.create(this, R.raw.gamesong);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	        
			@Override
	        public void onCompletion(MediaPlayer mp) {
				mp.reset();
	        	AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.gamesong);
	     		try {
	     			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	     			afd.close();
	     			mp.prepare();
	     		} catch (IllegalArgumentException e) {
	     			e.printStackTrace();
	     		} catch (IllegalStateException e) {
	     			e.printStackTrace();
	     		} catch (IOException e) {
	     			e.printStackTrace();
	     		}
	        }
	    });
		// These three calls rebuild the screen from stored state on each resume. Changes made to
		// the preferences or the Boyfriend while this activity was hidden therefore show up on
		// return.
		checkSoundOn();
		checkBoyfriendAvailable();
		checkBonusEnabled();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    Session session = Session.getActiveSession();
	    // Stores the session in the bundle so it can be restored if the activity is recreated.
	    Session.saveSession(session, outState);
	}
	
	@Override
	 protected void onPause() {
		super.onPause();
		// The heartbeat loop stops here; checkBoyfriendAvailable starts it again on resume.
		handler.removeCallbacks(runnable);
		if(mp != null){
    		// The player is stopped and released; onResume creates a new one.
    		if (mp.isPlaying()) { mp.stop(); }
    		mp.release();
    		mp = null;
    	}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sound pool lives for the whole activity, unlike the music player, which is released
		// in onPause.
		soundPool.release();
		soundPool = null;
		UIScaler.unbindDrawables(findViewById(R.id.rlGame));
    }
		
	private void checkSoundOn(){
		// When the flag is set, the player is left idle and only the icon changes to the off
		// image. Otherwise the song starts, and a player is created first if mp is null.
		paused = userPrefs.getBoolean("GameSongPause", false);
		if(!paused){
    		if (mp!=null){
				mp.start();
			}else{	
				mp = MediaPlayer.create(this, R.raw.gamesong);
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			        
			        public void onCompletion(MediaPlayer mp) {
						mp.reset();
			        	AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.gamesong);
			     		try {
			     			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			     			afd.close();
			     			mp.prepare();
			     		} catch (IllegalArgumentException e) {
			     			e.printStackTrace();
			     		} catch (IllegalStateException e) {
			     			e.printStackTrace();
			     		} catch (IOException e) {
			     			e.printStackTrace();
			     		}
			        }
			    });
			    mp.start();
			}    	
    	} else {
	    	imgSound.setImageResource(R.drawable.soundoff);
	    }
	}
	
	private void checkBonusEnabled(){
		// Enabled only with a chosen boyfriend at relationship level 5. For example, ID 2 at level
		// 5 enables it, while ID 2 at level 4, or ID 0 at any level, disables it. Only the enabled
		// state changes here; visibility was set once from "BonusScreen".
		if((theBoyfriend.getID() != NO_BOYFRIEND) && (theBoyfriend.getRelationshipLevel() == 5)){
			imgDisco.setEnabled(true);
		} else {
			 imgDisco.setEnabled(false);
		}
	}
	
	private void checkBoyfriendAvailable(){
		if(theBoyfriend.getID() == NO_BOYFRIEND)
		{
			// With no boyfriend the name button is hidden. A new runnable is built on each such
			// resume, and onPause removes whichever one is current.
			btnBoyfriend.setVisibility(View.INVISIBLE);
			
	        imgNewHeart.setBackgroundResource(R.drawable.heartbeat_anim);
	        heartAnim = (AnimationDrawable) imgNewHeart.getBackground();

			// restart the heartbeat animation every second
			runnable = new Runnable(){
			      public void run() {
			    	  heartAnim.setVisible(true,true);
			          handler.postDelayed(this, 1000);
			      }
			};
		    // Calling run directly restarts the animation at once and schedules the next restart
		    // 1000 ms later, so the loop keeps going until it is removed.
		    runnable.run();
			
		}
		else
		{
			// The font is loaded from assets on every resume that shows a name.
			Typeface mfnTypeface = Typeface.createFromAsset(getAssets(), "fonts/markerfeltnormal.ttf");
			btnBoyfriend.setTypeface(mfnTypeface);		
			// getID must be from 0 to 5 here to index names.
			btnBoyfriend.setText(names[theBoyfriend.getID()]);
			btnBoyfriend.setVisibility(View.VISIBLE);
		}
	}
	
	private void initialiseViewAndSound(){
		// Two click sounds are loaded: the second is used only by the bonus image, the first by
		// all other touch targets.
		soundMap.put(SOUND_BUTTON_PRESS_1, soundPool.load(this, R.raw.buttonpress01, 1));
		soundMap.put(SOUND_BUTTON_PRESS_2, soundPool.load(this, R.raw.buttonpress02, 1));

        imgDisco = (ImageView) findViewById(R.id.iDiscoTitle);
        // Visibility is decided here, once; later resumes only change whether the image is
        // enabled.
        if(!gameBonus){
        	imgDisco.setVisibility(View.INVISIBLE);
        }
        imgOptions  = (ImageView) findViewById(R.id.iOptionsTitle);
        imgSound  = (ImageView) findViewById(R.id.iSoundTitle);
        imgFacebook  = (ImageView) findViewById(R.id.iFacebookTitle);
        imgTwitter  = (ImageView) findViewById(R.id.iTwitterTitle);
        imgBrokenHeart  = (ImageView) findViewById(R.id.iOldHeart);
        imgNewHeart = (ImageView) findViewById(R.id.iNewHeart);
        btnBoyfriend = (Button) findViewById(R.id.btnNameTitle);
        
        btnBoyfriend.setOnClickListener(this);
        imgDisco.setOnTouchListener(this);
		imgOptions.setOnTouchListener(this);
		imgSound.setOnTouchListener(this);
		imgFacebook.setOnTouchListener(this);
		imgTwitter.setOnTouchListener(this);
		imgBrokenHeart.setOnTouchListener(this);
		imgNewHeart.setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only ACTION_DOWN triggers an action. Returning true for every event consumes the whole
		// gesture, so these images never deliver click events.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			switch (v.getId()){

				case R.id.iSoundTitle:
					// The image is disabled while the toggle runs and enabled again at the end.
					imgSound.setEnabled(false);
					paused = userPrefs.getBoolean("GameSongPause", false);
					// The stored flag decides the direction, not the player's state. True means
					// the music was off and is now started; false means it is switched off.
					if(paused){
						imgSound.setImageResource(R.drawable.soundon);
						mp.start();
						// commit writes the flag synchronously, so checkSoundOn reads the new
						// value on the next resume.
						editor.putBoolean("GameSongPause", false).commit();
					} else {
						imgSound.setImageResource(R.drawable.soundoff);
						editor.putBoolean("GameSongPause", true).commit();
						// A playing song is paused so it can continue from the same point. A
						// player that is not playing is reset and prepared again, so the next
						// start plays from the beginning.
						if (mp.isPlaying()) {
							paused = true;
							mp.pause();
						} else {
							mp.reset();
				        	AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.gamesong);
				     		try {
				     			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				     			afd.close();
				     			mp.prepare();
				     		} catch (IllegalArgumentException e) {
				     			e.printStackTrace();
				     		} catch (IllegalStateException e) {
				     			e.printStackTrace();
				     		} catch (IOException e) {
				     			e.printStackTrace();
				     		}
						}
					}
					imgSound.setEnabled(true);
					break;
					
				case R.id.iOptionsTitle:
					if(soundon){
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1f, 1f, 1, 0, 1f);
					}
					// This activity does not finish here, so it stays on the back stack under the
					// started screen; the same holds for the other targets below.
					Intent optionsIntent = new Intent("com.dateonedirection.grace.OPTIONS");
					startActivity(optionsIntent);
					break;
					
				case R.id.iDiscoTitle:
					if(soundon){
						 soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_2), 1f, 1f, 1, 0, 1f);
					}
					Intent discoIntent = new Intent("com.dateonedirection.grace.BONUSACTIVITY");
					startActivity(discoIntent);
					break;
					
				case R.id.iFacebookTitle:
					if(soundon){
						 soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1f, 1f, 1, 0, 1f);
					}
					Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
					startActivity(fbIntent);
					break;
					
				case R.id.iTwitterTitle:
					if(soundon){
						 soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1f, 1f, 1, 0, 1f);
					}
					Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplepage"));
					startActivity(twitterIntent);
					break;

				case R.id.iNewHeart:
					if(soundon){
						 soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1f, 1f, 1, 0, 1f);
					}
					Intent selectIntent = new Intent("com.dateonedirection.grace.SELECTBOYFRIENDACTIVITY");
					startActivity(selectIntent);
					break;
					
				case R.id.iOldHeart:
					if(soundon){
						 soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1f, 1f, 1, 0, 1f);
					}
					Intent exIntent = new Intent("com.dateonedirection.grace.SELECTEXBOYFRIEND");
					startActivity(exIntent);
					break;
					
				default: 
					break;
			}
			break;
		default:
			break;
		}
		return true; 
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
			case R.id.btnNameTitle:
				Intent mainIntent = new Intent("com.dateonedirection.grace.MAINACTIVITY");
				// CLEAR_TOP removes any activities above an existing instance of the main activity
				// in the task and brings that instance forward.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				break;
			
			default:
				break;
		}
		
	}

}
