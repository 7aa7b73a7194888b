/*
 * Shows a looping two-frame dance with a song, plus Play, Pause and Stop icons that control both,
 * two link icons, a menu bar and a back button. onCreate creates the player and an empty animation
 * and sends all touches to onTouch. On the first window focus change, the layout is scaled. Then
 * the images are decoded to the views' new sizes and the song starts. onStop drops the drawables
 * and onRestart loads them again; onPause releases the player and onResume makes a new one. The
 * paused flag decides whether Play resumes the song or reloads it from the start.
 */
package com.zenbeza.dateonedirection;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.vanteon.uiscaling.UIScaler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BonusActivity extends Activity implements View.OnTouchListener
{

	ImageView imgBackground, imgPlay, imgPause, imgStop, imgItunes, imgCDBaby, imgMenuBar;
	RelativeLayout rlBkgd, rlMenuBar;
	Button btnMenu;
	AnimationDrawable backgroundAnim;
	MediaPlayer mp;
	/**
	 * Set only by the Pause case and cleared by Stop; the Play case reads it to choose between
	 * resuming and reloading the song.
	 */
	boolean paused;
	/**
	 * Holds the image views whose drawables onStop hands to MyImageUtils.cleanImageView; the back
	 * button and the layouts are not in it.
	 */
	List<ImageView> viewImages = new ArrayList<ImageView>();
	/**
	 * Guards the one-time scaling and first image load, since window focus can change many times
	 * during the activity's life.
	 */
	boolean scalingComplete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Created here but not started; the song begins in onWindowFocusChanged once the images
		// are loaded.
		mp = MediaPlayer.create(this, R.raw.gamesong);
		
		// Has no frames until loadUIImages adds them; onStop sets it to null and onRestart
		// replaces it with a new one.
		backgroundAnim = new AnimationDrawable();
		
		initialiseViewAndSound();
	}
	
    /**
     * Looks up the views, collects the image views for later cleanup, and routes touches on the
     * icons, the middle area and the back button to onTouch.
     */
    private void initialiseViewAndSound()
    {
    	imgBackground = (ImageView) findViewById(R.id.iBonusBackground);
    	viewImages.add(imgBackground);
    	imgPlay = (ImageView) findViewById(R.id.iPlayBonus);
    	viewImages.add(imgPlay);
    	imgStop = (ImageView) findViewById(R.id.iStopBonus);
    	viewImages.add(imgStop);
    	imgPause = (ImageView) findViewById(R.id.iPauseBonus);
    	viewImages.add(imgPause);
    	imgCDBaby = (ImageView) findViewById(R.id.iCDBaby);
    	viewImages.add(imgCDBaby);
    	imgItunes = (ImageView) findViewById(R.id.iTunes);
    	viewImages.add(imgItunes);
    	rlMenuBar = (RelativeLayout) findViewById(R.id.rlBonusMenuBar);

    	rlBkgd = (RelativeLayout) findViewById(R.id.rlBonusMiddle);
    	btnMenu = (Button) findViewById(R.id.btnBonusBack);
    	btnMenu.setOnTouchListener(this);
    	
    	rlBkgd.setOnTouchListener(this);
    	imgPlay.setOnTouchListener(this);
    	imgStop.setOnTouchListener(this);
    	imgPause.setOnTouchListener(this);
    	imgCDBaby.setOnTouchListener(this);
    	imgItunes.setOnTouchListener(this);
    	
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Views have no size before the first layout, so scaling and the size-based image loads
		// wait for the first focus change; the flag stops later focus changes from scaling again
		// or restarting the song.
		if (!scalingComplete)
		{
			UIScaler.scaleContents(findViewById(R.id.bonuscontents), findViewById(R.id.bonuscontainer));
			scalingComplete = true;
			loadUIImages();
			mp.start();
		}
		
		super.onWindowFocusChanged(hasFocus);
	}

    /**
     * Reads each view's current pixel size and decodes the matching asset scaled to it, so it must
     * run after layout; an IOException on an icon calls finish(), yet the dance frames below are
     * still loaded.
     */
    private void loadUIImages()
    {
    	AssetManager assets = this.getAssets();
    	int requiredWidthPlay;
    	int requiredHeightPlay;
    	int requiredWidthPause;
    	int requiredHeightPause;
    	int requiredWidthStop;
    	int requiredHeightStop;
    	int requiredWidthCDBaby;
    	int requiredHeightCDBaby;
    	int requiredWidthItunes;
    	int requiredHeightItunes;
    	int requiredWidthMenu;
    	int requiredHeightMenu;
		
		/**
		 * get the image views dimensions for the scaling of the bitmap drawable
		 */

		requiredWidthPlay = imgPlay.getWidth();
		requiredHeightPlay = imgPlay.getHeight();
		requiredWidthPause = imgPause.getWidth();
		requiredHeightPause = imgPause.getHeight();
		requiredWidthStop = imgStop.getWidth();
		requiredHeightStop = imgStop.getHeight();
		requiredWidthCDBaby = imgCDBaby.getWidth();
		requiredHeightCDBaby = imgCDBaby.getHeight();
		requiredWidthItunes = imgItunes.getWidth();
		requiredHeightItunes = imgItunes.getHeight();
		requiredWidthMenu = btnMenu.getWidth();
		requiredHeightMenu = btnMenu.getHeight();

		InputStream iStream;
		BitmapDrawable bmpD;
		try
		{
			
			// Each stream is closed after its drawable is set; an exception ends the sequence, so
			// icons after a failed asset get no drawable.
			iStream = assets.open("playicon.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthPlay, requiredHeightPlay);
			imgPlay.setImageDrawable(bmpD);
			iStream.close();
			iStream = assets.open("pauseicon.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthPause, requiredHeightPause);
			imgPause.setImageDrawable(bmpD);
			iStream.close();
			iStream = assets.open("stopicon.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthStop, requiredHeightStop);
			imgStop.setImageDrawable(bmpD);
			iStream.close();
			iStream = assets.open("cdbabyicon.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthCDBaby, requiredHeightCDBaby);
			imgCDBaby.setImageDrawable(bmpD);
			iStream.close();
			iStream = assets.open("itunesicon.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthItunes, requiredHeightItunes);
			imgItunes.setImageDrawable(bmpD);
			iStream.close();
			iStream = assets.open("back_button.png");
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidthMenu, requiredHeightMenu);
			btnMenu.setBackgroundDrawable(bmpD);
			iStream.close();
		}
		catch (IOException e)
		{
			finish();
		}

		// Two frames of 500 ms each, looped because setOneShot is false, make one full dance cycle
		// per second.
		backgroundAnim.addFrame(loadImage(imgBackground, "bonusdance1.png"), 500);
		backgroundAnim.addFrame(loadImage(imgBackground, "bonusdance2.png"), 500);
		backgroundAnim.setOneShot(false);
		imgBackground.setImageDrawable(backgroundAnim);
		
		// start() is posted to the view's queue so it runs on a later pass of the UI thread, after
		// the drawable has been set on the view.
		Runnable runnableBkgd = new Runnable()
		{
			@Override
			public void run()
			{
				backgroundAnim.start();
			}
		}; // end of runnable

		imgBackground.post(runnableBkgd);
    }

    /**
     * Scales one asset to the given view's current size; returns null when the asset can't be
     * opened or read.
     */
    private BitmapDrawable loadImage(ImageView iv, String strFile)
	{
		AssetManager assets = this.getAssets();
		int requiredWidth = iv.getWidth();
		int requiredHeight = iv.getHeight();

		BitmapDrawable bmpD;
		InputStream iStream;

		try
		{
			iStream = assets.open(strFile);
			bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidth, requiredHeight);
			iStream.close();
			return bmpD;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// onStop dropped the dance and the icons; the views keep their scaled sizes, so they are
		// loaded again here and the dance starts over.
		backgroundAnim = new AnimationDrawable();
		loadUIImages();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onPause released the player, so a new one is made and the song starts again.
		if (mp == null)
		{
			mp = MediaPlayer.create(this, R.raw.gamesong);
			mp.start();
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
		// AnimationDrawable is a Runnable, so its pending frame callbacks are removed from the
		// view before the view and the field let go of it.
		imgBackground.removeCallbacks(backgroundAnim);
		imgBackground.setImageDrawable(null);
		backgroundAnim = null;
		MyImageUtils.cleanImageView(viewImages);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The player is released on every pause; onResume makes a new one.
		mp.release();
		mp = null;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			switch (v.getId())
			{
			case R.id.iStopBonus:
				rlMenuBar.setVisibility(View.VISIBLE);
				paused = false;
				// Stop only acts while the song is playing; because it clears paused, the next
				// Play takes the reset path, since a stopped MediaPlayer cannot simply start
				// again.
				if (mp.isPlaying())
				{
					mp.stop();
					backgroundAnim.stop();
				}
				break;

			case R.id.iPauseBonus:
				rlMenuBar.setVisibility(View.VISIBLE);
				// paused is set only when the song was actually playing, so pausing while stopped
				// leaves Play on the reload path.
				if (mp.isPlaying())
				{
					paused = true;
					mp.pause();
					backgroundAnim.stop();
				}
				break;

			case R.id.iPlayBonus:
				// Play restarts the dance if it is not running, then resumes from the pause point
				// or resets the player and loads the raw song again.
				if (!backgroundAnim.isRunning())
					backgroundAnim.start();
				
				if (paused)
				{
					mp.start();
				}
				else
				{
					mp.reset();
					AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.gamesong);
					try
					{
						// The offset and length pick out the song's bytes inside the package file
						// that the descriptor points to.
						mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						afd.close();
						mp.prepare();
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					// Runs even when preparing threw, after the error has been printed.
					mp.start();
				}
				break;

			case R.id.rlBonusMiddle:
				// Tapping the middle area toggles the menu bar; Stop and Pause always show it.
				if (rlMenuBar.getVisibility() == View.VISIBLE)
				{
					rlMenuBar.setVisibility(View.INVISIBLE);
				}
				else
					rlMenuBar.setVisibility(View.VISIBLE);
				break;
				
			case R.id.btnBonusBack:
				finish();
				break;
			}
			break;
		}
		// Returning true consumes every event, so only ACTION_DOWN acts and nothing else handles
		// the touch.
		return true;
	}
}
