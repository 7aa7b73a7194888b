/*
 * Lets the user pick one of five characters to meet, using a ViewSwitcher whose first page holds
 * five icons and whose second holds a swipeable ViewFlipper of full-size portraits with mouth
 * overlays. Tapping an icon decodes the portraits, shows the matching flipper page and frees the
 * icons, and a back button reverses that, so only one page's bitmaps are held at a time. A meetup
 * button asks the ex-boyfriend table, then Boyfriend.checkStatus, which of several dialogs to
 * show. Accepting stores the new id in the shared Boyfriend object (first archiving the current
 * one when required) and launches MainActivity before finishing.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.flurry.android.FlurryAgent;
import com.vanteon.uiscaling.UIScaler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class SelectBoyfriendActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Preferences file opened in onCreate, where the "Sound" flag is read with a default of true.
	 */
	private String filename = "MySharedPreferences";
	SharedPreferences userPrefs;
	
	ViewSwitcher viewSwitcher;
	ViewFlipper viewFlipper;
	
	/**
	 * These five-slot view arrays run parallel to the asset name arrays below: slot i holds the
	 * views for boy id i+1, as wired in initialiseViewAndSound.
	 */
	ImageView[] iboyfriendIcons = new ImageView[5];
	ImageView[] iboyfriends = new ImageView[5];
	ImageView[] iboyfriendMouths = new ImageView[5];
	TextView[] tvBoyfriendNames = new TextView[5];
	Button bBack1, bBack2, bBack3, bBack4, bBack5;
	Button bMeetup1, bMeetup2, bMeetup3, bMeetup4, bMeetup5;
	
	Map<Integer, Integer> soundMap;
	SoundPool soundPool;
	
	/**
	 * Asset names for slots 0 to 4, in the same order as the icon views, so slot i decodes into
	 * the view for boy id i+1.
	 */
	String[] iBoyfriendIcons = { "harryiconbutton.png",
								 "nialliconbutton.png",
								 "liamiconbutton.png",
								 "zayniconbutton.png",
								 "louisiconbutton.png",};
	
	String[] iBoyFriends = { "harry.png",
							 "niall.png",
							 "liam.png",
							 "zayn.png",
							 "louis.png"};
	
	String[] iBoyFriendMouths = { "harrymouthneutral.png",
								  "niallmouthneutral.png",
								  "liammouthneutral.png",
								  "zaynmouthneutral.png",
								  "louismouthneutral.png"};
	
	int[] ex_relationStatus = {R.string.relationship_dating_ex,
							   R.string.relationship_boyfriend_ex,
							   R.string.relationship_living_together_ex,
							   R.string.relationship_married_ex};
	
	/**
	 * Indexed by boy id, so slot 0 ("None") leaves ids 1 to 5 to index directly; for example id 3
	 * reads names[3].
	 */
	String[] names = {"None","Harry","Niall","Liam","Zayn","Louis"};

	
	String strResultTitle = new String();
	String strResultMessage = new String();
	
	GestureDetector gestureDetector;
	Animation inFromRight, outToLeft, inFromLeft, outToRight;
	
	Boyfriend newBoyfriend;
	AlertDialog.Builder alertDialogBuilder;
	
	/**
	 * intBoyID holds the id last chosen (1 to 5) and stays 0 until an icon or meetup button sets
	 * it; intStatus keeps the last code returned by Boyfriend.checkStatus.
	 */
	int intBoyID, intStatus;
	
	/**
	 * loaded makes the icon decode in onWindowFocusChanged happen only once per instance.
	 */
	boolean soundon, loaded;
	/**
	 * Key under which the button sample id is stored in soundMap and later looked up for play.
	 */
	final int SOUND_BUTTON_PRESS_3 = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectboyfriend);
		
		// Mode 0 is MODE_PRIVATE.
		userPrefs = getSharedPreferences(filename, 0);
		
		intBoyID = 0;
		intStatus = 0;
		
		newBoyfriend = new Boyfriend(this);
		
		alertDialogBuilder = new AlertDialog.Builder(this);
		
		soundon = userPrefs.getBoolean("Sound", true);

		// create the sound pool
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		
		// animation setup
	    inFromRight = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
						);
	    inFromRight.setDuration(250);
	    inFromRight.setInterpolator(new AccelerateInterpolator());
	    outToLeft = new TranslateAnimation(
	    				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
	    				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
	    				);
	    outToLeft.setDuration(50);
	    outToLeft.setInterpolator(new AccelerateInterpolator());
	    inFromLeft = new TranslateAnimation(
	    					Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
	    					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
	    					);
	    inFromLeft.setDuration(250);
	    inFromLeft.setInterpolator(new AccelerateInterpolator());
	    outToRight = new TranslateAnimation(
	    					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
	    					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
	    					);
	    outToRight.setDuration(50);
	    outToRight.setInterpolator(new AccelerateInterpolator());
	    
	    // Must follow the SoundPool and HashMap creation above, because it loads a sample into
	    // both.
	    initialiseViewAndSound();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {		
		// The icons are decoded on the first focus change instead of in onCreate, and the flag
		// stops later focus changes from decoding them again.
		if (!loaded)  {
			loaded = true;
			loadBoyfriendIcons();
		}
        super.onWindowFocusChanged(hasFocus);
    }
	
	/**
	 * Decodes each icon asset, scaled to 308 by 98, into the icon view at the same index via
	 * MyImageUtils.getScaledDrawable. An IOException on any asset ends the activity through
	 * finish. It runs on first focus and whenever the icon page is shown again.
	 */
	private void loadBoyfriendIcons() {
		BitmapDrawable bmpD;

		AssetManager am = getAssets();
		
		int requiredWidth = 308;
		int requiredHeight = 98;
		
		try {
			for(int i=0; i < iboyfriendIcons.length; i++) {
				InputStream is = am.open(iBoyfriendIcons[i]);
				bmpD = MyImageUtils.getScaledDrawable(is, requiredWidth, requiredHeight);
				iboyfriendIcons[i].setImageDrawable(bmpD);
				is.close();
			}
		} catch (IOException ex) {
			finish();
		}
	}
	
	/**
	 * For each slot, decodes both the portrait and its mouth overlay at the same 210 by 333 size
	 * into the matching views. It is called on each icon tap and from onRestart.
	 */
	private void loadBoyfriends() {
		BitmapDrawable bmpD;

		AssetManager am = getAssets();
		
		int requiredWidth = 210;
		int requiredHeight = 333;
		
		try {
			for(int i=0; i < iboyfriends.length; i++) {
				InputStream is = am.open(iBoyFriends[i]);
				bmpD = MyImageUtils.getScaledDrawable(is, requiredWidth, requiredHeight);
				iboyfriends[i].setImageDrawable(bmpD);
				is.close();
				is = am.open(iBoyFriendMouths[i]);
				bmpD = MyImageUtils.getScaledDrawable(is, requiredWidth, requiredHeight);
				iboyfriendMouths[i].setImageDrawable(bmpD);
				is.close();
			}
		} catch (IOException ex) {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
        // The session opened here is closed by onEndSession in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop freed the full-size images, so a boy's page that still shows loads them again.
		if (viewSwitcher.getDisplayedChild() == 1)
			loadBoyfriends();
	}

	@Override
	protected void onStop() {
		super.onStop();
        FlurryAgent.onEndSession(this);
		// The full-size images are freed whenever the activity stops. loadBoyfriends decodes them
		// again on restart while a boy's page shows, or on the next icon tap.
		MyImageUtils.cleanImageView(iboyfriends);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release frees the loaded samples. Clearing the field afterwards means any later play
		// call would throw instead of using a released pool.
		soundPool.release();
		soundPool = null;
	}
	
	private void initialiseViewAndSound() {
		// SoundPool.load returns a sample id, which is kept in soundMap so every play call can
		// look it up by key.
		soundMap.put(SOUND_BUTTON_PRESS_3, soundPool.load(this, R.raw.buttonpress03, 1));
		
		viewSwitcher = (ViewSwitcher)findViewById(R.id.viewSwitcher1);
		
		viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipperBoyfriends);
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
	    // The listener returns the negation of the detector's result. Events the detector reports
	    // as handled go on to the flipper's own touch handling, and the rest are consumed here.
	    viewFlipper.setOnTouchListener(new View.OnTouchListener() { 
	        public boolean onTouch(View v, MotionEvent event) { 
	            return !gestureDetector.onTouchEvent(event);
	        }
	    });
	    
	    // Slot order here must match the asset arrays and the names ids: slot 0 is id 1, through
	    // slot 4 as id 5.
	    iboyfriendIcons[0] = (ImageView)findViewById(R.id.iHarryIcon);
		iboyfriendIcons[1] = (ImageView)findViewById(R.id.iNiallIcon);
		iboyfriendIcons[2] = (ImageView)findViewById(R.id.iLiamIcon);
		iboyfriendIcons[3] = (ImageView)findViewById(R.id.iZaynIcon);
		iboyfriendIcons[4] = (ImageView)findViewById(R.id.iLouisIcon);
		
		iboyfriends[0] = (ImageView)findViewById(R.id.iBoyFriendSelect1);
		iboyfriends[1] = (ImageView)findViewById(R.id.iBoyFriendSelect2);
		iboyfriends[2] = (ImageView)findViewById(R.id.iBoyFriendSelect3);
		iboyfriends[3] = (ImageView)findViewById(R.id.iBoyFriendSelect4);
		iboyfriends[4] = (ImageView)findViewById(R.id.iBoyFriendSelect5);
		
		iboyfriendMouths[0] = (ImageView)findViewById(R.id.iBoyFriendMouthSelect1);
		iboyfriendMouths[1] = (ImageView)findViewById(R.id.iBoyFriendMouthSelect2);
		iboyfriendMouths[2] = (ImageView)findViewById(R.id.iBoyFriendMouthSelect3);
		iboyfriendMouths[3] = (ImageView)findViewById(R.id.iBoyFriendMouthSelect4);
		iboyfriendMouths[4] = (ImageView)findViewById(R.id.iBoyFriendMouthSelect5);
		
		// The icons use touch listeners, not click listeners, so a selection fires on ACTION_DOWN
		// in onTouch.
		iboyfriendIcons[0].setOnTouchListener(this);
		iboyfriendIcons[1].setOnTouchListener(this);
		iboyfriendIcons[2].setOnTouchListener(this);
		iboyfriendIcons[3].setOnTouchListener(this);
		iboyfriendIcons[4].setOnTouchListener(this);
		
		bBack1 = (Button)findViewById(R.id.btnBackSelect1);
		bMeetup1 = (Button)findViewById(R.id.btnMeetupSelect1);
		bBack2 = (Button)findViewById(R.id.btnBackSelect2);
		bMeetup2 = (Button)findViewById(R.id.btnMeetupSelect2);
		bBack3 = (Button)findViewById(R.id.btnBackSelect3);
		bMeetup3 = (Button)findViewById(R.id.btnMeetupSelect3);
		bBack4 = (Button)findViewById(R.id.btnBackSelect4);
		bMeetup4 = (Button)findViewById(R.id.btnMeetupSelect4);
		bBack5 = (Button)findViewById(R.id.btnBackSelect5);
		bMeetup5 = (Button)findViewById(R.id.btnMeetupSelect5);
		
		bBack1.setOnClickListener(this);
		bMeetup1.setOnClickListener(this);
		bBack2.setOnClickListener(this);
		bMeetup2.setOnClickListener(this);
		bBack3.setOnClickListener(this);
		bMeetup3.setOnClickListener(this);
		bBack4.setOnClickListener(this);
		bMeetup4.setOnClickListener(this);
		bBack5.setOnClickListener(this);
		bMeetup5.setOnClickListener(this);
		
		tvBoyfriendNames[0] = (TextView)findViewById(R.id.tvName1);
		tvBoyfriendNames[1] = (TextView)findViewById(R.id.tvName2);
		tvBoyfriendNames[2] = (TextView)findViewById(R.id.tvName3);
		tvBoyfriendNames[3] = (TextView)findViewById(R.id.tvName4);
		tvBoyfriendNames[4] = (TextView)findViewById(R.id.tvName5);
		
		Typeface mfnTypeface = Typeface.createFromAsset(getAssets(), "fonts/markerfeltnormal.ttf");
		// UIScaler supplies one text size that is applied in sp to all five name labels.
		int textsize = UIScaler.getTextSize();
		
		for (int i=0; i<tvBoyfriendNames.length; i++) {
			tvBoyfriendNames[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
			tvBoyfriendNames[i].setTypeface(mfnTypeface);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.btnBackSelect1: case R.id.btnBackSelect2:
			case R.id.btnBackSelect3: case R.id.btnBackSelect4:
			case R.id.btnBackSelect5:
					// The icons are decoded before the switch back to page 0 and the portraits are
					// freed afterwards, so the visible page always has its bitmaps.
					loadBoyfriendIcons();
					viewSwitcher.setDisplayedChild(0);
					MyImageUtils.cleanImageView(iboyfriends);
				break;
			// Each meetup button sets a fixed id, button k giving id k. This overwrites whatever
			// onTouch stored, whichever flipper page a swipe has reached.
			case R.id.btnMeetupSelect1:
					if (soundon)
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1f, 1f, 1, 0, 1f);
					intBoyID = 1;
					checkStatus(intBoyID);
				break;
			case R.id.btnMeetupSelect2:
					if (soundon)
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1f, 1f, 1, 0, 1f);
					intBoyID = 2;
					checkStatus(intBoyID);
				break;
			case R.id.btnMeetupSelect3:
					if (soundon)
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1f, 1f, 1, 0, 1f);
					intBoyID = 3;
					checkStatus(intBoyID);
				break;
			case R.id.btnMeetupSelect4:
					if (soundon)
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1f, 1f, 1, 0, 1f);
					intBoyID = 4;
					checkStatus(intBoyID);
				break;
			case R.id.btnMeetupSelect5:
					if (soundon)
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1f, 1f, 1, 0, 1f);
					intBoyID = 5;
					checkStatus(intBoyID);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Uses a fresh builder on every call, so buttons and titles from an earlier dialog do not
	 * carry over. The ex check comes first; an ex gets only a warning and never reaches
	 * Boyfriend.checkStatus.
	 */
	private void checkStatus(int intBoyID) {
		alertDialogBuilder = new AlertDialog.Builder(this);
		
		// is this an ex?
		ExBoyfriends exDb = new ExBoyfriends(this);
		exDb.open();
		// The ex table is queried by name string, names[intBoyID], not by numeric id.
		boolean isEx = exDb.checkEntry(names[intBoyID]);
		exDb.close();
		
		if (isEx) {
			// The format string takes one name; for id 2 that is names[2].
			strResultMessage = String.format(getString(R.string.double_dating_warning_msg), names[intBoyID]);
			alertDialogBuilder.setMessage(strResultMessage);
			// OK button
			alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    	loadBoyfriendIcons();
					viewSwitcher.setDisplayedChild(0);
					MyImageUtils.cleanImageView(iboyfriends);
			    }
			});
			AlertDialog alertDialog3 = alertDialogBuilder.create();
			alertDialog3.show();
		} else {
			// check status
			intStatus = newBoyfriend.checkStatus(intBoyID);
			switch (intStatus) {
				case 1:
				// good to go, start a new date
					// add meetup title
					TextView tvDialogTitle1 = new TextView(this);
					tvDialogTitle1.setText(R.string.new_dating_title);
					tvDialogTitle1.setPadding(10, 10, 10, 10);
					tvDialogTitle1.setGravity(Gravity.CENTER);
					tvDialogTitle1.setTextColor(Color.WHITE);
					tvDialogTitle1.setTextSize(20);
					alertDialogBuilder.setCustomTitle(tvDialogTitle1);
					
					strResultMessage = String.format(getString(R.string.new_dating_msg), names[intBoyID]);
					alertDialogBuilder.setMessage(strResultMessage);
					// OK button
					alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	// Frees the icons, then stores the chosen id in the shared Boyfriend
					    	// before starting MainActivity. FLAG_ACTIVITY_CLEAR_TOP removes any
					    	// activities above an existing MainActivity, and finish closes this
					    	// one.
					    	MyImageUtils.cleanImageView(iboyfriendIcons);
					    	
					    	newBoyfriend.setID(intBoyID);
					    	
							// launch main activity
							Intent intent = new Intent(getBaseContext(), MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

					        finish();
					    }
					});
					// cancel button
					alertDialogBuilder.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	loadBoyfriendIcons();
							viewSwitcher.setDisplayedChild(0);
							MyImageUtils.cleanImageView(iboyfriends);
					    }
					});
					AlertDialog alertDialog1 = alertDialogBuilder.create();
					alertDialog1.show();
					break;
					
				case 2:
				// warn user about their current boyfriend
					// add meetup title
					TextView tvDialogTitle2 = new TextView(this);
					tvDialogTitle2.setText(R.string.warning_msg_title);
					tvDialogTitle2.setPadding(10, 10, 10, 10);
					tvDialogTitle2.setGravity(Gravity.CENTER);
					tvDialogTitle2.setTextColor(Color.WHITE);
					tvDialogTitle2.setTextSize(20);
					alertDialogBuilder.setCustomTitle(tvDialogTitle2);
					
					// The second name comes from newBoyfriend.getID(), read while it still holds
					// the current boyfriend, before the positive button replaces it.
					strResultMessage = String.format(getString(R.string.already_dating_warning_msg), names[intBoyID], names[newBoyfriend.getID()]);
					alertDialogBuilder.setMessage(strResultMessage);
					// destroy last boyfriend button
					alertDialogBuilder.setPositiveButton(R.string.meet_anyway, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	// dumpBoyfriend must run before setID, because it reads the current id
					    	// and level from newBoyfriend. The reverse order would archive the new
					    	// choice instead.
					    	dumpBoyfriend();
					    	
					    	MyImageUtils.cleanImageView(iboyfriendIcons);
					    	
					    	newBoyfriend.setID(intBoyID);

							// launch main activity
							Intent intent = new Intent(getBaseContext(), MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
					    	
					        finish();
					    }
					});
					// just return button
					alertDialogBuilder.setNeutralButton(R.string.wait, new DialogInterface.OnClickListener() {
					    // Empty handler: the dialog closes and the portrait page stays as it is.
					    public void onClick(DialogInterface dialog, int id) {
					    }
					});
					AlertDialog alertDialog2 = alertDialogBuilder.create();
					alertDialog2.show();
					break;

				case 3:
				// already meeting
					strResultMessage = String.format(getString(R.string.dating_warning_msg), names[intBoyID]);
					alertDialogBuilder.setMessage(strResultMessage);
					// OK button
					alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    }
					});
					AlertDialog alertDialog4 = alertDialogBuilder.create();
					alertDialog4.show();
					break;
			}			
		}
	}
	
	/**
	 * Archives the current boyfriend into the ex table only when his relationship level is above
	 * 1. At level 1 or below he is dropped with no record. All values are stored as strings keyed
	 * by column name, and the break-up date is the ISO-8601 text of the Joda DateTime for now. An
	 * SQLException is printed and otherwise ignored, so the switch to the new boyfriend still goes
	 * ahead.
	 */
	public void dumpBoyfriend() {
		/* dump old boyfriend to database */
		int level = newBoyfriend.getRelationshipLevel();
		if (level > 1) {
			ExBoyfriends exDb = new ExBoyfriends(SelectBoyfriendActivity.this);
		
			HashMap<String,String> values = new HashMap<String,String>();
			values.put("boy_id", Integer.toString(newBoyfriend.getID()));
			values.put("boyfriend_name", names[newBoyfriend.getID()]);
			values.put("relationship_level", Integer.toString(level));
			values.put("relationship_duration", newBoyfriend.getRelationshipLengthDays());
			DateTime now = new DateTime();
			values.put("break_up_date", now.toString());
			
			// insert previous boyfriend
			try {
				exDb.open();					
				exDb.insertEntry(values);
				exDb.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_DOWN, and the method always returns true, so each icon consumes the
		// whole touch stream.
		switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
				case R.id.iHarryIcon:
					if (soundon)
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1f, 1f, 1, 0, 1f);
					// Each icon case follows the same order: play the sound, decode the portraits,
					// show page 1 with flipper page id-1 (Zayn's icon, id 4, shows page 3), free
					// the icons, then record the id.
					loadBoyfriends();
					viewSwitcher.setDisplayedChild(1);
					viewFlipper.setDisplayedChild(0);
					MyImageUtils.cleanImageView(iboyfriendIcons);
					intBoyID = 1;
					break;
				case R.id.iNiallIcon:
					if (soundon)
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1f, 1f, 1, 0, 1f);
					loadBoyfriends();
					viewSwitcher.setDisplayedChild(1);
					viewFlipper.setDisplayedChild(1);
					MyImageUtils.cleanImageView(iboyfriendIcons);
					intBoyID = 2;
					break;
				case R.id.iLiamIcon:
					if (soundon)
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1f, 1f, 1, 0, 1f);
					loadBoyfriends();
					viewSwitcher.setDisplayedChild(1);
					viewFlipper.setDisplayedChild(2);
					MyImageUtils.cleanImageView(iboyfriendIcons);
					intBoyID = 3;
					break;
				case R.id.iZaynIcon:
					if (soundon)
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1f, 1f, 1, 0, 1f);
					loadBoyfriends();
					viewSwitcher.setDisplayedChild(1);
					viewFlipper.setDisplayedChild(3);
					MyImageUtils.cleanImageView(iboyfriendIcons);
					intBoyID = 4;
					break;
				case R.id.iLouisIcon:
					if (soundon)
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1f, 1f, 1, 0, 1f);
					loadBoyfriends();
					viewSwitcher.setDisplayedChild(1);
					viewFlipper.setDisplayedChild(4);
					MyImageUtils.cleanImageView(iboyfriendIcons);
					intBoyID = 5;
					break;
				}
			break;
		}
		return true;
	}
	
	/**
	 * Turns horizontal flings on the flipper into page changes, with thresholds in pixels and
	 * pixels per second.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling that drifts more than 250 px vertically is rejected before any horizontal
			// test.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// right to left swipe
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				viewFlipper.setInAnimation(inFromRight);
				viewFlipper.setOutAnimation(outToLeft);
				viewFlipper.showNext();
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				viewFlipper.setInAnimation(inFromLeft);
				viewFlipper.setOutAnimation(outToRight);
				viewFlipper.showPrevious();
			}
			// Both flip branches still fall through to the superclass result, which
			// SimpleOnGestureListener gives as false.
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}
}
