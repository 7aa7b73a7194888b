/*
 * Runs a timed tapping round. After the layout is scaled on first window focus and the optional
 * instructions dialog closes, startGame starts a 20 s clock-hand turn, the countdown and a
 * self-reposting runnable that shows a random bubble every 800 ms, each hidden again 1000 ms
 * later. Taps on showing bubbles raise intScore through onTouch. When the countdown ends,
 * winBackGame picks the ending: gameOverWinBack returns the result to GetBackActivity, while
 * gameOverScore scales attributes and goes through the ad to exitGame and MainActivity. Skip and
 * back stop the timer and all handler callbacks before showing their dialog.
 */
package com.zenbeza.dateonedirection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.vanteon.uiscaling.UIScaler;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Bath mini game, in the pattern of BreakfastActivity: for 20 seconds bubbles pop up one at a time
 * on the bath, each showing for a second, and every tap on a showing bubble scores a point. A score
 * of INT_THRESHOLD or more is a win (result 4), anything less a fail (result 1).
 */
public class BathActivity extends MiniGame implements View.OnTouchListener{
	TableLayout tlBubbles;
	ImageView imgSkip;
	ImageView imgClockHand;
	/**
	 * Filled in onCreate in bubbleIDs order; startGame picks an index from 0 to 8 with rand.
	 */
	ImageView[] imgBubbles = new ImageView[9];
	int[] bubbleIDs = {R.id.iBubble1, R.id.iBubble2, R.id.iBubble3, R.id.iBubble4, R.id.iBubble5,
			R.id.iBubble6, R.id.iBubble7, R.id.iBubble8, R.id.iBubble9};
	Random rand = new Random();
	/**
	 * Set from the winback extra in onStart; picks the ending when the countdown finishes and when
	 * back is confirmed.
	 */
	boolean winBackGame;
	ObjectAnimator animClock;
	CountDownTimer timer;
	Handler handler;
	/**
	 * Kept as a field so scoreResult can remove this exact runnable from the handler.
	 */
	Runnable displayBubbles;
	final int INT_ROMANCE = 3;
	final int INT_THRESHOLD = 15;	//Pops needed to win
	final int INT_DURATION = 800;	//The interval between new bubbles
	AlertDialog.Builder alertDialogBuilder;
	int intResult;
	int intScore;
	/**
	 * Skip and a lost round multiply attributes 0 and 3 by this: 10 × -1.0 = -10.
	 */
	final float FLT_EPIC_FAIL = -1.0f;
	/**
	 * A won round multiplies attributes 0 and 3 by this: 10 × 1.5 = 15.
	 */
	final float FLT_EPIC_WIN = 1.5f;
	/**
	 * Only indices 0 and 3 change here; the whole array is sent to MainActivity as the attributes
	 * extra.
	 */
	float[] attributes = {10.0F,0.0F,0.0F,10.0F,0.0F,0.0F};
	SharedPreferences userPrefs;
	SharedPreferences.Editor editor;
	boolean textHints;
	boolean soundon;
	/**
	 * Keys into soundMap; the values stored under them are the sample IDs SoundPool.load returns.
	 */
	final int SOUND_POSITIVE = 0;
	final int SOUND_EPICWIN = 4;
	final int SOUND_EPICFAIL = 5;
	SoundPool soundPool;
	Map<Integer,Integer>soundMap;
	private String filename = "MySharedPreferences";
	/**
	 * Makes the scaling and the start of the game happen on the first focus change only.
	 */
	boolean scalingComplete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bath);
		userPrefs = getSharedPreferences(filename,0);
		editor = userPrefs.edit();
		// The instructions show unless an earlier run stored false.
		textHints = userPrefs.getBoolean("Hints_Bath", true);
		soundon = userPrefs.getBoolean("Sound", true);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// At most one stream plays at a time, so a new sound can cut off the one already playing.
		soundPool = new SoundPool(1,AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer,Integer>();
		tlBubbles = (TableLayout)findViewById(R.id.tableBubbles);
		imgSkip = (ImageView)findViewById(R.id.iSkipBath);
		imgClockHand = (ImageView)findViewById(R.id.iClockHandBath);
		for(int i=0;i<imgBubbles.length;i++){
			imgBubbles[i] = (ImageView)findViewById(bubbleIDs[i]);
			// The activity is the only touch listener; onTouch tells the skip button from the
			// bubbles by view ID.
			imgBubbles[i].setOnTouchListener(this);
		}
		imgSkip.setOnTouchListener(this);
		soundMap.put(SOUND_POSITIVE, soundPool.load(this, R.raw.bubblepopup,1));
		soundMap.put(SOUND_EPICWIN, soundPool.load(this, R.raw.outcomeepicwin,1));
		soundMap.put(SOUND_EPICFAIL, soundPool.load(this, R.raw.outcomeepicfail,1));
		intResult=0;
		intScore=0;
		winBackGame = false;
		handler = new Handler();
		// One full turn of the hand over 20000 ms, the same length as the countdown.
		animClock = ObjectAnimator.ofFloat(imgClockHand, "rotation", 0f, 360f);
		animClock.setDuration(20000);
		// Counts 20000 ms in 1000 ms ticks; the ticks do nothing, and only onFinish ends the
		// round.
		timer = new CountDownTimer(20000,1000){
			@Override
			public void onTick(long millisUntilFinished){
			}
			@Override
			public void onFinish(){
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Skip is disabled first so a late tap cannot open the skip dialog over
						// the result.
						imgSkip.setEnabled(false);
						if(winBackGame){
							gameOverWinBack();
						}else{
							gameOverScore();
						}
					}
				});
			}
		};
		alertDialogBuilder = new AlertDialog.Builder(this);
	}
	@Override
	protected void onStart(){
		super.onStart();
		/*Check to see if this activity has been started in win back mode */
		if(getIntent().getBooleanExtra("winback", false)){
			winBackGame=true;
			// Removing the extra only affects later reads of the intent; winBackGame keeps the
			// mode for this instance.
			getIntent().removeExtra("winback");
		}
	}
	//Wait for the window focus to scale the layout, then start
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Later focus changes, such as a dialog closing, neither scale again nor start a second
		// round.
		if(!scalingComplete){
			UIScaler.scaleContents(findViewById(R.id.bathcontents), findViewById(R.id.bathcontainer));
			scalingComplete=true;
			displayAlert();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	//Show the instructions if hints are on, then start the mini game
	private void displayAlert(){
		if(textHints){
			// Cleared at once so the instructions appear only once per instance, even when OK is
			// chosen.
			textHints = false;
			alertDialogBuilder.setMessage(R.string.bath_game_instructions);
			//"Don't use text hints"
			alertDialogBuilder.setNegativeButton(R.string.text_hints_option,new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int id){
					dialog.dismiss();
					// Stored so that later runs go straight to startGame.
					editor.putBoolean("Hints_Bath", false);
					editor.commit();
					startGame();
				}
			});
			alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int id){
					dialog.dismiss();
					startGame();
				}
			});
			alertDialogBuilder.create().show();
		}else{
			startGame();
		}
	}
	private void startGame(){
		animClock.start();
		timer.start();
		// Posts itself again every INT_DURATION ms, so bubbles keep coming until scoreResult or
		// removeCallbacksAndMessages removes it.
		displayBubbles = new Runnable() {
			@Override
			public void run() {
				displayBubble(rand.nextInt(imgBubbles.length));
				handler.postDelayed(this, INT_DURATION);
			}
		};
		// Running it directly shows the first bubble at once instead of after 800 ms.
		displayBubbles.run();
	}
	//Shows bubble ID for 1000 ms; only a showing bubble is enabled, so only it can score
	private void displayBubble(final int ID){
		imgBubbles[ID].setVisibility(View.VISIBLE);
		imgBubbles[ID].setEnabled(true);
		// A new bubble comes every 800 ms and each lasts 1000 ms, so two bubbles can show together
		// for 200 ms. This runnable is anonymous, so only removeCallbacksAndMessages(null) cancels
		// it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imgBubbles[ID].setVisibility(View.INVISIBLE);
				imgBubbles[ID].setEnabled(false);
			}
		}, 1000L);
	}
	//Android back button pressed
	@Override
	public void onBackPressed(){
		// Stopping the timer and clearing every pending bubble and hide message freezes the round
		// behind the dialog, and hiding the table stops further pops.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		tlBubbles.setVisibility(View.INVISIBLE);
		// A fresh builder, so the hint buttons set in displayAlert do not appear on this dialog.
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
		alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
		alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int id){
				dialog.dismiss();
				// In win-back mode the pops made so far still decide the result: for example, 15
				// pops before back still count as a win.
				if(winBackGame){
					gameOverWinBack();
				}else{
					skipGame();
				}
			}
		});
		alertDialogBuilder.create().show();
	}
	//Skipping counts as an epic fail
	private void skipGame(){
		Bundle bundle = new Bundle();
		// 10 × -1.0 gives -10 for both changed attributes, the same as a lost round.
		attributes[0] = attributes[0]*FLT_EPIC_FAIL;
		attributes[3] = attributes[3]*FLT_EPIC_FAIL;
		// Score 1 and reaction 6 are what getReactionID gives for a fail.
		bundle.putInt("score",1);
		bundle.putInt("reaction", 6);
		bundle.putInt("game", INT_ROMANCE);
		bundle.putFloatArray("attributes", attributes);
		Intent intent = new Intent(getBaseContext(), MainActivity.class);
		intent.putExtras(bundle);
		// CLEAR_TOP brings an existing MainActivity forward and closes the activities above it;
		// finish also removes this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	//The score against the threshold gives the result: 4 for a win, 1 for a fail
	private void scoreResult(){
		// Only the bubble loop is removed; pending hide messages may still run on the hidden
		// table.
		handler.removeCallbacks(displayBubbles);
		tlBubbles.setVisibility(View.INVISIBLE);
		// For example, 14 pops give 1 and 15 pops give 4.
		intResult = (intScore>=INT_THRESHOLD) ? 4 : 1;
		if(soundon){
			// Plays the loaded sample at full left and right volume, priority 1, no loop, normal
			// rate.
			soundPool.play(soundMap.get(intResult==4 ? SOUND_EPICWIN : SOUND_EPICFAIL),1.0f, 1.0f, 1, 0, 1.0f);
		}
	}
	private void gameOverScore(){
		scoreResult();
		// Done before the dialog so that exitGame, reached after the ad, sends the scaled values:
		// 10 becomes 15 on a win or -10 on a fail.
		float factor = (intResult==4) ? FLT_EPIC_WIN : FLT_EPIC_FAIL;
		attributes[0] = attributes[0]*factor;
		attributes[3] = attributes[3]*factor;
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.result);
		alertDialogBuilder.setMessage(intResult==4 ? R.string.bath_game_win_msg_text : R.string.bath_game_fail_msg_text);
		alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int id){
				//The ad callbacks call exitGame
				startAd();
			}
		});
		alertDialogBuilder.create().show();
	}
	//Attributes are not changed; the result goes back to GetBackActivity
	private void gameOverWinBack(){
		scoreResult();
		alertDialogBuilder = new AlertDialog.Builder(this);
		TextView tvDialogTitle = new TextView(this);
		tvDialogTitle.setText(R.string.result);
		tvDialogTitle.setPadding(10,10,10,10);
		tvDialogTitle.setGravity(Gravity.CENTER);
		tvDialogTitle.setTextColor(Color.WHITE);
		tvDialogTitle.setTextSize(20);
		alertDialogBuilder.setCustomTitle(tvDialogTitle);
		alertDialogBuilder.setMessage(intResult==4 ? R.string.mini_game_bonus : R.string.mini_game_failure);
		alertDialogBuilder.setNeutralButton(intResult==4 ? R.string.great : R.string.oh,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int id){
				dialog.dismiss();
				Bundle bundle = new Bundle();
				// The result, 4 or 1, is all that GetBackActivity receives; the attributes stay at
				// their starting values.
				bundle.putInt("score",intResult);
				Intent intent = new Intent(getBaseContext(), GetBackActivity.class);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();//Exit to GetBackActivity
			}
		});
		alertDialogBuilder.create().show();
	}
	/**
	 * Maps results 1 and 2 to reaction 6, results 3 and 4 to reaction 5, and anything else to 0;
	 * this game only produces 1 or 4.
	 */
	protected int getReactionID(int intResult){
		int ID=0;
		switch(intResult){
		case 1:
		case 2:
			ID=6;
			break;
		case 3:
		case 4:
			ID=5;
			break;
		}
		return ID;
	}
	@Override
	public void spaceDidFailToReceiveAd(String arg0) {
		exitGame();//Do not show the ad - Just exit
	}
	/**
	 * The ad closing ends the game the same way as having no ad.
	 */
	@Override
	public void onAdClosed(String arg0) {
		exitGame();
	}
	public void exitGame(){
		Bundle bundle = new Bundle();
		bundle.putInt("score",intResult);
		// A result of 4 gives reaction 5, and 1 gives reaction 6.
		bundle.putInt("reaction", getReactionID(intResult));
		bundle.putInt("game",INT_ROMANCE);
		bundle.putFloatArray("attributes", attributes);
		Intent intent = new Intent(getBaseContext(), MainActivity.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Cancelling the timer and all handler messages keeps late callbacks from touching the
		// views or the released pool.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		soundPool.release();
		soundPool=null;
	}
	//Input from the bubbles and the skip button
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN acts, so one tap scores once; returning true consumes every event.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(v.getId()==R.id.iSkipBath){
				// Disabled at once so repeated taps do not open more dialogs.
				imgSkip.setEnabled(false);
				timer.cancel();
				handler.removeCallbacksAndMessages(null);
				tlBubbles.setVisibility(View.INVISIBLE);
				// The pops made so far are dropped; skipGame sends a fixed fail.
				intScore=0;
				alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(R.string.skip_game_msg_title);
				alertDialogBuilder.setMessage(R.string.skip_game_msg_text);
				alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int id){
						// Unlike back, this OK always ends as a skip, even in win-back mode.
						skipGame();
					}
				});
				alertDialogBuilder.create().show();
			}else{
				//A tap on a showing bubble pops it and scores a point
				v.setVisibility(View.INVISIBLE);
				// A disabled view's touch listener is not called, so the popped bubble cannot
				// score again before its hide message runs.
				v.setEnabled(false);
				if(soundon){
					soundPool.play(soundMap.get(SOUND_POSITIVE),1.0f, 1.0f, 1, 0, 1.0f);
				}
				intScore++;
			}
		}
		return true;
	}
}
