/*
 * Runs the main game screen: it shows the current boyfriend and his pet, flips to a stats page,
 * and sends touches to mini-games, pet care, level-up offers and break-ups. onCreate wires the
 * views and loads the sounds. onStart applies any game result carried in the intent extras and
 * unlocks icons by relationship level. onWindowFocusChanged scales the layout once, loads images,
 * shows the boyfriend and his pending alerts, and starts the cloud loop. Game state lives in
 * theBoyfriend and in SharedPreferences. Timed effects run as Timer tasks or Handler posts, and
 * onStop cancels the posts and clears UIRefreshed so the next focus rebuilds the screen.
 */
package com.zenbeza.dateonedirection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.zenbeza.dateonedirection.social.FacebookHandler;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tekle.oss.android.animation.AnimationFactory;
import com.vanteon.uiscaling.UIScaler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Interval;
import org.joda.time.LocalTime;
import org.joda.time.Period;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnClickListener, FlurryAdListener {
	/**
	 * Name of the SharedPreferences file that holds the "Sound", "BonusScreen" and
	 * "FacebookUsername" keys; editor is the single editor used for those writes, and each put is
	 * followed by its own commit.
	 */
	private String filename = "MySharedPreferences";
	SharedPreferences userPrefs;
	SharedPreferences.Editor editor;
	
	public static final String ACTIVITY_ID = "main_activity_ID";
	
	ImageView imgCloud, imgPet, imgPetFeed, imgPetPlay, imgPetWash, imgPetExercise, imgFlirt, imgBackground, imgMenu, imgSound, imgBoyfriend, imgStats;
	/** Gaming icons etc**/
	ImageView[] gameIconsList = new ImageView[4];
	/**
	 * Flips between the main page and the stats page; mainscreen records which one is in front so
	 * back presses and level-up dialogs can branch on it.
	 */
	ViewAnimator viewAnimator;
	ImageView imgBoyfriendShadow;
	TextView tvBoyfriendName1, tvPetName, tvLevel, tvDuration;
	ImageView imgBoyfriendIcon, imgPetIcon;
	ImageView imgLevelUp, imgBrokenHeart, imgAttributeOne, imgAttributeTwo;
	/**
	 * Six boyfriend stat bars on a 0 to 100 scale. checkRelationshipLevel shows or hides bars 2 to
	 * 5 by level; bars 0 and 1 keep their layout visibility.
	 */
	ProgressBar[] boyfriendStats = new ProgressBar[6];
	/**
	 * Four pet stat bars, filled directly from the pet's current attributes in updateStats.
	 */
	ProgressBar[] petStats = new ProgressBar[4];
	RelativeLayout rlPetTable;
	ImageView imgStatsScreenPet;
	/**
	 * Endless wobble on the level-up button. updateStats replaces it each time a player level-up
	 * is due, and the level-up and broken-heart touches stop it.
	 */
	AnimatorSet levelButtonAnim;
	/**
	 * Shared 4-second fade to transparent. fillAfter keeps every view it ran on invisible
	 * afterwards, which dumpBoyfriend relies on when it hides the boyfriend views.
	 */
	AlphaAnimation fadeOut;
	/**
	 * Soap spin used by washPet; it is built once in onCreate and restarted on each wash.
	 */
	RotateAnimation washPetAnim;
	
	ViewFlipper vfMoods;
	
	/**
	 * One generator serves cloud and background picks in generateRandomInt and the foam positions
	 * in washPet.
	 */
	Random rand =new Random();
	/**
	 * Main-thread handler. Timer tasks run on their own threads, so they only post work here, and
	 * every view change happens on the UI thread.
	 */
	Handler handler;
	Time now1,now2;
	/**
	 * Last index returned by generateRandomInt. Cloud and background picks share it, so two picks
	 * in a row never return the same index.
	 */
	int intPrevID = 0;
	
	/**
	 * Reassigned by each of the three bubble methods. A second call replaces the references, but
	 * the earlier Timers still run their own scheduled tasks.
	 */
	Timer gameTimer1,gameTimer2,gameTimer3,gameTimer4,gameTimer5, gameTimer6;
	
	/**
	 * runnable holds the current cloud loop so onWindowFocusChanged can remove it; updateBar and
	 * displayFoam hold the latest progress-bar and foam runnables.
	 */
	Runnable displayFoam, runnable,updateBar;
	int x;
	
	
	
	TranslateAnimation moveClouds;

	
	 public static final String FROM_GAME = "from_game";

	
	/** Array Lists and Image Arrays**/
	List<ImageView> petImages = new ArrayList<ImageView>();
	List<ImageView> viewImages = new ArrayList<ImageView>();	
	
	
	
	
	
	
	
	
	
	TextView tvDialogTitle;
	/**
	 * Counts onStart calls since this activity instance was created.
	 */
	int startCount;

	/** MUSIC**/
	SoundPool soundPool;
	/**
	 * Maps each SOUND_* constant to the sample ID that SoundPool.load returned, so play calls look
	 * sounds up by constant.
	 */
	Map<Integer, Integer> soundMap;
	/**
	 * mainscreen is true while the main page is in front. soundon mirrors the "Sound" preference
	 * and gates every play call.
	 */
	boolean mainscreen,soundon;
	AudioManager audioManager;
	
	/** Boyfriends**/
	Boyfriend theBoyfriend;
	/**
	 * Boyfriend ID 0 means none. The ID-indexed arrays below keep a placeholder at index 0, so IDs
	 * 1 to 5 index them directly.
	 */
	final int NO_BOYFRIEND=0;
	/** Wardrobe **/
	ImageView imgWardrobe;
	/** Boyfriend popups**/
	LinearLayout llBoyFriendIcons, llPetIcons;
	ImageView imgThoughtCloudA, imgThoughtCloudB, imgThoughtCloudC;
	ImageView imgPetCloudA, imgPetCloudB, imgPetCloudC;
	int BonusRequestCode,PetRequestCode;
	RelativeLayout rlBoyfriendImage,rlPet, rlPetWash, rlMoodLayout;
	AnimationDrawable boyfriendBlinkAnim, moodAnim,petBlinkAnim,petIdleAnim,petFeedAnim;
	FacebookHandler _fbHandler;
	
	
	/** Arrays**/
	int[] backgroundlist = {R.drawable.mainbackground1,R.drawable.mainbackground2,
			R.drawable.mainbackground3,R.drawable.mainbackground4,R.drawable.mainbackground5,R.drawable.mainbackground6,
			R.drawable.mainbackground7,R.drawable.mainbackground8,R.drawable.mainbackground9,R.drawable.mainbackground10,
			R.drawable.mainbackground11,R.drawable.mainbackground12,R.drawable.mainbackground13,R.drawable.mainbackground14,
			R.drawable.mainbackground15,R.drawable.mainbackground16,R.drawable.mainbackground17,R.drawable.mainbackground18,
			R.drawable.mainbackground19,R.drawable.mainbackground20};
	int[] cloudlist = {R.drawable.cloud1,R.drawable.cloud2,
			R.drawable.cloud3,R.drawable.cloud4,R.drawable.cloud5,R.drawable.cloud6,
			R.drawable.cloud7,R.drawable.cloud8,R.drawable.cloud9, R.drawable.cloud10,
			R.drawable.cloud11,R.drawable.cloud12,R.drawable.cloud13,R.drawable.cloud14,
			R.drawable.cloud15,R.drawable.cloud16,R.drawable.cloud17,R.drawable.cloud18,
			R.drawable.cloud19,R.drawable.cloud20};
	/**
	 * Drawables by boyfriend ID; boyfriendIconlist feeds the stats-page icon and must keep the
	 * same ID order.
	 */
	int[] boyfriendlist={0,R.drawable.harry,R.drawable.niall,R.drawable.liam,R.drawable.zayn,R.drawable.louis};
	int[] boyfriendIconlist={0,R.drawable.harryicon,R.drawable.niallicon,R.drawable.liamicon,R.drawable.zaynicon,R.drawable.louisicon};
	int[] boyfriendBlinklist={0,R.drawable.harryblink,R.drawable.niallblink,R.drawable.liamblink,
				R.drawable.zaynblink,R.drawable.louisblink};
	/**
	 * Mouth assets ordered happy, neutral, sad. displayMouth maps mood codes 11, 12 and 13 to
	 * indexes 0, 1 and 2.
	 */
	String[] harryMouthlist={"harrymouthhappy.png","harrymouthneutral.png","harrymouthsad.png"};
	String[] niallMouthlist={"niallmouthhappy.png","niallmouthneutral.png","niallmouthsad.png"};
	String[] liamMouthlist={"liammouthhappy.png","liammouthneutral.png","liammouthsad.png"};
	String[] zaynMouthlist={"zaynmouthhappy.png","zaynmouthneutral.png","zaynmouthsad.png"};
	String[] louisMouthlist={"louismouthhappy.png","louismouthneutral.png","louismouthsad.png"};
	/**
	 * Display names by boyfriend ID, used in every dialog message and share text; index 0 belongs
	 * to the no-boyfriend ID.
	 */
	String[] names={"None","Harry","Niall","Liam","Zayn","Louis"};
	/**
	 * Asset file names for the open-eyed and blinking frames that displayBoyfriend joins into one
	 * looping animation, indexed by boyfriend ID.
	 */
	String[] boyImages={"None","harry.png","niall.png","liam.png","zayn.png","louis.png"};
	String[] boyBlinkImages={"None","harryblink.png","niallblink.png","liamblink.png","zaynblink.png","louisblink.png"};
	/**
	 * Pet names by pet ID 1 to 9, in the same order as the pet drawable arrays below.
	 */
	String[] petnames={"None","Terrier","Dill","Frog","Chimp","Piglet","Cub","Kitten","Pug","Rex"};
	/**
	 * Relationship levels 1 to 5 map to indexes 0 to 4; updateStats reads relationStatus[level -
	 * 1].
	 */
	int[] relationStatus = {R.string.relationship_just_met, R.string.relationship_dating,
			R.string.relationship_boyfriend, R.string.relationship_living_together, R.string.relationship_married};
	int[] ex_relationStatus = {R.string.relationship_dating_ex,
			R.string.relationship_boyfriend_ex, R.string.relationship_living_together_ex, R.string.relationship_married_ex};
	/**
	 * Pet drawables by pet ID with a placeholder at 0; petDeadList, petBlinkList and petIdleList
	 * must keep this same order, since one getPetID value indexes all of them.
	 */
	int[] petlist={0,R.drawable.terrier,R.drawable.armadillo,R.drawable.frog,R.drawable.chimp,R.drawable.pig,R.drawable.bear,R.drawable.cat,R.drawable.pug,R.drawable.rex};
	int[] petDeadList = {0, R.drawable.terrierdead, R.drawable.armadillodead, R.drawable.frogdead, R.drawable.chimpdead, R.drawable.pigdead,
			R.drawable.beardead, R.drawable.catdead, R.drawable.pugdead, R.drawable.rexdead};
	int[] petBlinkList = {0,R.drawable.terrier_blink_anim,R.drawable.armadillo_blink_anim,R.drawable.frog_blink_anim,R.drawable.chimp_blink_anim,R.drawable.pig_blink_anim,R.drawable.bear_blink_anim,R.drawable.cat_blink_anim,R.drawable.pug_blink_anim,R.drawable.rex_blink_anim};
	int[] petIdleList = {0,R.drawable.terrier_idle_anim,R.drawable.armadilllo_idle_anim,R.drawable.frog_idle_anim,R.drawable.chimp_idle_anim,R.drawable.pig_idle_anim,R.drawable.bear_idle_anim,R.drawable.cat_idle_anim,R.drawable.pug_idle_anim,R.drawable.rex_idle_anim};
	/**
	 * Ball waypoints for bounceBall. They stay zero until the first bounce computes them from the
	 * screen size, and zero in x1 is the marker for not yet computed.
	 */
	float x1, x2, x3, x4, y1, y2, y3, y4;
	/**
	 * Only indexes 0 to 2 are filled; clearClouds hides those three. The mood bubble is
	 * rlMoodLayout, not a fourth slot.
	 */
	ImageView[] boyThoughtClouds = new ImageView[4];
	ImageView[] petThoughtClouds = new ImageView[4];
	/**
	 * Icons for boyfriend stats 2 to 5. attributeQuestions holds the locked versions that
	 * checkRelationshipLevel shows until the level reaches each one.
	 */
	int[] attributeIcons = {R.drawable.interest, R.drawable.romance, R.drawable.comfort,
			R.drawable.love};
	int[] attributeQuestions = {R.drawable.questioninterest, R.drawable.questionromance,
			R.drawable.questioncomfort, R.drawable.questionlove};
	ImageView[] attributeIconsList = new ImageView[4];
	/**
	 * Game icons for date, romance, pet and holiday. Entry i - 2 unlocks once the relationship
	 * level is at least i, for i from 2 to 5.
	 */
	int[] gameIcons = {R.drawable.icondate, R.drawable.iconromance, R.drawable.iconpet, R.drawable.iconholiday};
	int[] gameQuestionIcons = {R.drawable.questiondatesmall, R.drawable.questionromancesmall,
			R.drawable.questionpetsmall, R.drawable.questionholidaysmall};
	
	ImageView imgMoodHeart1, imgMoodHeart2, imgMoodImages, imgBoyfriendMouth;
	/*** Bowls***/
	ImageView imgBowl;
	/**Toy**/
	ImageView imgBall;
	/**Clean**/
	ImageView imgSoap;
	

	
	
	
	/** Alert Dialog**/
	AlertDialog.Builder alertDialogBuilder;

	
	/** BONUS SCREEN**/
	boolean gameBonus;
	


	/** SOUND CONSTANTS**/
	   final int SOUND_EPIC_WIN = 0, SOUND_BUTTON_PRESS_1 = 1, SOUND_BUTTON_PRESS_2 = 2,
			   SOUND_BUTTON_PRESS_3 = 3, SOUND_BUBBLE_GOOD = 4, SOUND_BUBBLE_NEUTRAL = 5,
			   SOUND_BUBBLE_BAD = 6, SOUND_LEVEL_UP = 7, SOUND_PET_EAT = 8,
			   SOUND_PET_BOUNCE = 9, SOUND_PET_WASH = 10, SOUND_PET_PLAY = 11,
			   SOUND_BUBBLE_POPUP = 12;
		Context mContext;
		
		/**
		 * Makes UIScaler run only once per activity instance, on the first window focus.
		 */
		boolean scalingComplete = false;
		/**
		 * Cleared in onStop, so the next focus change reloads the asset images and shows the
		 * boyfriend and his alerts again.
		 */
		boolean UIRefreshed;

		
		/**
		 * Six stat adjustments from a finished game, one per boyfriend stat. onStart replaces them
		 * with the "attributes" extra.
		 */
		float attributesAdj[] = {0, 0, 0, 0, 0, 0};
		
	
		/** FLURRY**/
		FrameLayout mBanner;
		/**
		 * adSpaceBanner names the banner space fetched into mBanner in onStart.
		 */
		String adAPIKey;
		private String adSpaceBanner;

		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_boyfriend);
	        // Keeps the display awake while this screen is in the foreground.
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Volume keys then adjust the music stream, which is the stream SoundPool plays on and
			// the sound button changes.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
			userPrefs = getSharedPreferences(filename, MODE_PRIVATE);
			editor=userPrefs.edit();
			// Sound is on when the preference has never been written.
			soundon = userPrefs.getBoolean("Sound", true);
			
			// SoundPool allows one stream, so starting a new sound can stop one that is still
			// playing.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	        soundMap = new HashMap<Integer, Integer>();
	        // Zero waypoints make bounceBall compute them on its first run.
	        x1=0;x2=0;x3=0;x4=0;y1=0;y2=0;y3=0;y4=0;
	        // soundPool and soundMap must exist before this call, because it loads every sample
	        // into them.
	        initialiseViewAndSound();
	        handler=new Handler();
	        // Cloud drift from 0.2 of the parent width to the left of the cloud's spot to one full
	        // parent width to the right, with no vertical move. On a 1000 px parent that is -200
	        // px to +1000 px.
	        moveClouds = new TranslateAnimation(
	                Animation.RELATIVE_TO_PARENT,-.2f,
	                Animation.RELATIVE_TO_PARENT, 1.0f,
	                Animation.RELATIVE_TO_SELF, 0.0f,
	                Animation.RELATIVE_TO_SELF, 0.0f); 
	        moveClouds.setInterpolator(new LinearInterpolator());
	        // Lasts 20 s, and the cloud loop reposts every 19.5 s, so the next cloud begins just
	        // before the current one finishes.
	        moveClouds.setDuration(20000);
	        
	        levelButtonAnim = new AnimatorSet();
	        
	        fadeOut = new AlphaAnimation(1.0f, 0.0f);
	        fadeOut.setFillAfter(true);
	        fadeOut.setDuration(4000);
	        
	        // One full turn about a pivot at 20% of the parent width and half its height, over 2.5
	        // s.
	        washPetAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 0.5f);
	        washPetAnim.setDuration(2500);

			// Game model for this screen. Nearly every method here reads or changes relationship,
			// mood, pet or holiday state through it.
			theBoyfriend=new Boyfriend(this);
			// Request codes kept as fields; onActivityResult forwards every result to the Facebook
			// session whatever its code.
			BonusRequestCode = 2;
			PetRequestCode = 3;
			startCount = 0;
			x = 0;
			
			// The handler gets the saved state so it can set up the Facebook session; its
			// statusCallback is attached in onStart and detached in onStop.
			_fbHandler = FacebookHandler.getFacebookHandler(this, this);
			_fbHandler.initFacebook(savedInstanceState);
			
		      mBanner = (FrameLayout) findViewById(R.id.banner);
		      // Banner background color shown before an ad fills mBanner.
		      mBanner.setBackgroundColor(Color.parseColor("#00aacc"));
		      
		      adAPIKey = getString(R.string.flurry_key);
		      adSpaceBanner = getString(R.string.flurry_adspace_banner);
		}

		

		@Override
		protected void onResume() {
			super.onResume();
	    }

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// Replaces the stored intent, so later getIntent calls, such as the game-result check
			// in onStart, read the new extras.
			setIntent(intent);
		}
		
		@Override
		protected void onPause() {
		    super.onPause();
		}
		
		
		@Override
		protected void onStop() {
			super.onStop();
			// Detaches the session callback that onStart attached, so callbacks do not reach a
			// stopped screen.
			Session.getActiveSession().removeCallback(_fbHandler.statusCallback);
			FlurryAds.removeAd(this, "1D_BANNER_DROID", mBanner);
			FlurryAgent.onEndSession(this);
	        // Drops everything posted to the handler: the cloud loop, the delayed level-up check,
	        // stat steps and foam. The cloud loop restarts on the next focus change.
	        handler.removeCallbacksAndMessages(null);
	        // Removes the blink drawable if it is still queued on the view, then drops it;
	        // displayBoyfriend builds a new one on the next refresh.
	        imgBoyfriend.removeCallbacks(boyfriendBlinkAnim);
	        boyfriendBlinkAnim = null;
	        // Hands the asset-loaded boyfriend, mouth and UI images to
	        // MyImageUtils.cleanImageView. Clearing UIRefreshed then makes onWindowFocusChanged
	        // load them again.
	        MyImageUtils.cleanImageView(imgBoyfriend);
	        MyImageUtils.cleanImageView(imgBoyfriendMouth);
	        MyImageUtils.cleanImageView(viewImages);
	        UIRefreshed = false;
			
		}

	
		
		
		@Override
		public void onBackPressed()
		{
			// On the stats page, back flips to the main page; on the main page, back finishes the
			// activity.
			if(!mainscreen)
			{
				AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.RIGHT_LEFT);
				mainscreen=true;
			}
			else
				finish();
		}
		private void initialiseViewAndSound()
		{
	        /*** SET UP LIST OF SOUNDS**/
	        soundMap.put(SOUND_EPIC_WIN, soundPool.load(this, R.raw.outcomeepicwin, 1));
	        soundMap.put(SOUND_BUTTON_PRESS_1, soundPool.load(this, R.raw.buttonpress01, 1));
	        soundMap.put(SOUND_BUTTON_PRESS_2, soundPool.load(this, R.raw.buttonpress02, 1));
	        soundMap.put(SOUND_BUTTON_PRESS_3, soundPool.load(this, R.raw.buttonpress03, 1));
	        soundMap.put(SOUND_PET_EAT, soundPool.load(this,R.raw.eatingsound,1));
	        soundMap.put(SOUND_PET_BOUNCE, soundPool.load(this,R.raw.bouncesound,1));
	        soundMap.put(SOUND_PET_WASH, soundPool.load(this,R.raw.washingsound,1));
	        soundMap.put(SOUND_PET_PLAY, soundPool.load(this,R.raw.cuteanimalsound,1));
	        soundMap.put(SOUND_BUBBLE_GOOD, soundPool.load(this,R.raw.thoughtbubblegood,1));
	        soundMap.put(SOUND_BUBBLE_NEUTRAL, soundPool.load(this,R.raw.thoughtbubbleneutral,1));
	        soundMap.put(SOUND_BUBBLE_BAD, soundPool.load(this,R.raw.thoughtbubblebad,1));
	        soundMap.put(SOUND_LEVEL_UP, soundPool.load(this,R.raw.levelupjingle,1));
	        soundMap.put(SOUND_BUBBLE_POPUP, soundPool.load(this,R.raw.bubblepopup,1));
	        
	        imgCloud = (ImageView)findViewById(R.id.iCloud);
	        
	        imgFlirt = (ImageView)findViewById(R.id.iFlirtMain);
	        gameIconsList[0] = (ImageView)findViewById(R.id.iDateMain);
	        gameIconsList[1] = (ImageView)findViewById(R.id.iRomanceMain);
	        gameIconsList[2] = (ImageView)findViewById(R.id.iPetMain);
	        gameIconsList[3] = (ImageView)findViewById(R.id.iHolidayMain);
	        
	        imgBackground = (ImageView)findViewById(R.id.iBackground);
	        imgMenu=(ImageView)findViewById(R.id.iMenu);
	        imgSound=(ImageView)findViewById(R.id.iSound);
	        
	        imgBoyfriend=(ImageView)findViewById(R.id.iBoyFriend);
	        imgPet = (ImageView)findViewById(R.id.iBoyfriendPet);
	        imgBoyfriendMouth=(ImageView)findViewById(R.id.iBoyFriendMouth);
	        
	        
	        // Three small thought clouds. The bubble methods show them in turn before the mood
	        // bubble.
	        boyThoughtClouds[0] = (ImageView)findViewById(R.id.iCloudA);
	        boyThoughtClouds[1] = (ImageView)findViewById(R.id.iCloudB);
	        boyThoughtClouds[2] = (ImageView)findViewById(R.id.iCloudC);
	        
	        // Mood bubble: a layout holding two hearts and the moods flipper, which
	        // displayGameAnimation and displayMoodAnimation fill.
	        rlMoodLayout = (RelativeLayout)findViewById(R.id.rlCloudD);
	        imgMoodHeart1 = (ImageView)findViewById(R.id.iMoodHeart1);
	        imgMoodHeart2 = (ImageView)findViewById(R.id.iMoodHeart2);
	        imgStats = (ImageView)findViewById(R.id.iHeartStats);
	        
	        rlBoyfriendImage=(RelativeLayout)findViewById(R.id.rlBoyfriend);
	        imgBoyfriendShadow=(ImageView)findViewById(R.id.iBoyFriendShadow);
	        llBoyFriendIcons = (LinearLayout)findViewById(R.id.llBoyfriendButtons);
	        llPetIcons = (LinearLayout)findViewById(R.id.llPetButtons);
	        
	        imgPetFeed = (ImageView)findViewById(R.id.iPetFeed);
	        imgPetPlay = (ImageView)findViewById(R.id.iPetPlay);
	        imgPetWash = (ImageView)findViewById(R.id.iPetWash);
	        imgPetExercise = (ImageView)findViewById(R.id.iPetExercise);
	        imgBowl = (ImageView)findViewById(R.id.iBowl);
	        imgBall = (ImageView)findViewById(R.id.iPetBall);
	        imgSoap = (ImageView)findViewById(R.id.iPetSoap);
	        rlPet = (RelativeLayout)findViewById(R.id.rlPet);
	        rlPetWash = (RelativeLayout)findViewById(R.id.rlPetWash);
	        vfMoods = (ViewFlipper)findViewById(R.id.viewFlipperMoods);
	        petThoughtClouds[0] = (ImageView)findViewById(R.id.iPetCloudA);
	        petThoughtClouds[1] = (ImageView)findViewById(R.id.iPetCloudB);
	        petThoughtClouds[2] = (ImageView)findViewById(R.id.iPetCloudC);
	        
	        
	        
	        /** SET LISTENERS**/
	        
	        imgPet.setOnTouchListener(this);
	        
	        // Every interactive view sends touches to onTouch, which dispatches by view ID on
	        // ACTION_DOWN.
	        imgFlirt.setOnTouchListener(this);
	        gameIconsList[0].setOnTouchListener(this);
	        gameIconsList[1].setOnTouchListener(this);
	        gameIconsList[2].setOnTouchListener(this);
	        gameIconsList[3].setOnTouchListener(this);
	        
	        imgPetFeed.setOnTouchListener(this);
	        imgPetPlay.setOnTouchListener(this);
	        imgPetWash.setOnTouchListener(this);
	        imgPetExercise.setOnTouchListener(this);
	        
	        imgMenu.setOnTouchListener(this);
	        imgSound.setOnTouchListener(this);
	        imgBoyfriend.setOnTouchListener(this);
	        imgBoyfriendMouth.setOnTouchListener(this);
	        // The boyfriend layout uses a click listener instead; onClick handles it the same way
	        // as the touch on the image.
	        rlBoyfriendImage.setOnClickListener(this);
	        
	        imgStats.setOnTouchListener(this);
	        
	        
	        // Holds the main page and the stats page; AnimationFactory flips it in either
	        // direction.
	        viewAnimator = (ViewAnimator)findViewById(R.id.viewFlipper1);
	        
	        tvBoyfriendName1 = (TextView)findViewById(R.id.tvNameStats);
	        tvPetName = (TextView)findViewById(R.id.tvPetNameStats);

	        tvLevel = (TextView)findViewById(R.id.tvRelationshipStats);
	        tvDuration = (TextView)findViewById(R.id.tvDurationStats);
	        imgBoyfriendIcon = (ImageView)findViewById(R.id.iBoyfriendIcon);
	        imgBoyfriendIcon.setOnTouchListener(this);
	        imgPetIcon = (ImageView)findViewById(R.id.iPetIcon);
	        imgLevelUp = (ImageView)findViewById(R.id.iLevelUpStats);
	        imgLevelUp.setOnTouchListener(this);
	        imgBrokenHeart = (ImageView)findViewById(R.id.iBrokenHeartStats);
	        imgBrokenHeart.setOnTouchListener(this);
	        /** SET UP BOYFRIEND ATTRIBUTES**/
	        boyfriendStats[0] = (ProgressBar)findViewById(R.id.progressBar1);
	        boyfriendStats[1] = (ProgressBar)findViewById(R.id.progressBar2);
	        boyfriendStats[2] = (ProgressBar)findViewById(R.id.progressBar3);
	        boyfriendStats[3] = (ProgressBar)findViewById(R.id.progressBar4);
	        boyfriendStats[4] = (ProgressBar)findViewById(R.id.progressBar5);
	        boyfriendStats[5] = (ProgressBar)findViewById(R.id.progressBar6);
	        
	        imgAttributeOne = (ImageView)findViewById(R.id.iBoyfriendAttribute1);
	        imgAttributeTwo = (ImageView)findViewById(R.id.iBoyfriendAttribute2);
	        attributeIconsList[0] = (ImageView)findViewById(R.id.iBoyfriendAttribute3);
	        attributeIconsList[1] = (ImageView)findViewById(R.id.iBoyfriendAttribute4);
	        attributeIconsList[2] = (ImageView)findViewById(R.id.iBoyfriendAttribute5);
	        attributeIconsList[3] = (ImageView)findViewById(R.id.iBoyfriendAttribute6);
	        
	        rlPetTable = (RelativeLayout)findViewById(R.id.rlPetStats);
	        imgStatsScreenPet = (ImageView)findViewById(R.id.iStatsScreenLowerBackground);
	        
	        imgAttributeOne.setOnTouchListener(this);
	        imgAttributeTwo.setOnTouchListener(this);
	        attributeIconsList[0].setOnTouchListener(this);
	        attributeIconsList[1].setOnTouchListener(this);
	        attributeIconsList[2].setOnTouchListener(this);
	        attributeIconsList[3].setOnTouchListener(this);
	        
	        for(int i = 0; i < boyfriendStats.length; i++)
	        {
	        	// Stat values are on a 0 to 100 scale.
	        	boyfriendStats[i].setMax(100);

	        }
	        /** SET UP PET STATS**/
	        petStats[0] = (ProgressBar)findViewById(R.id.progressBar7);
	        petStats[1] = (ProgressBar)findViewById(R.id.progressBar8);
	        petStats[2] = (ProgressBar)findViewById(R.id.progressBar9);
	        petStats[3] = (ProgressBar)findViewById(R.id.progressBar10);
	        
	        for(int i = 0; i < petStats.length; i++)
	        {
	        	petStats[i].setMax(100);

	        }      
	        // A title view with the dialog styling. Each dialog method builds its own TextView
	        // with the same settings, since one view can be attached to only one parent.
	        tvDialogTitle = new TextView(this);
	        tvDialogTitle.setText("Custom Centered Title");
	        tvDialogTitle.setPadding(10, 10, 10, 10);
	        tvDialogTitle.setGravity(Gravity.CENTER);

	        tvDialogTitle.setTextColor(Color.WHITE);
	        tvDialogTitle.setTextSize(20);  
		}
		//End of initialise view and sound
		
		
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
		   
			// The first focus comes after layout, so UIScaler sees real sizes; the flag stops it
			// from scaling twice.
			if(!scalingComplete)
			{
            UIScaler.scaleContents(findViewById(R.id.rlMainScreenContents), findViewById(R.id.rlMainScreen));
            scalingComplete = true;
			}
			
			if(!UIRefreshed)
			{
			// loadImage scales each asset to its view's current width and height, which are only
			// known once layout has run. That is why images load here and not in onCreate.
			loadUIImages();
			displayBoyfriend();
			// Runs after displayBoyfriend, so any congratulation or level-up dialog opens over a
			// boyfriend who is already drawn.
			displayBoyfriendAlerts();
			UIRefreshed = true;
			}
			

			// A fresh cloud runnable is created and run on every focus change, whether focus was
			// gained or lost. The earlier copy is taken off the handler first, so only one cloud
			// loop runs.
			handler.removeCallbacks(runnable);
			runnable = new Runnable() {
			    public void run() {
			        // Picks a cloud index different from the last pick, then restarts the drift
			        // from its start point.
			        imgCloud.setImageResource(cloudlist[generateRandomInt()]);
			        imgCloud.startAnimation(moveClouds);
			        handler.postDelayed(this, 19500);
			    }
			};
			runnable.run();
			super.onWindowFocusChanged(hasFocus);
		}
		
		private void loadUIImages()
		{
			
			if(soundon)
			{
				// Writes the current value back, so the "Sound" key exists after the first display
				// even when it was only the default.
				imgSound.setImageDrawable(loadImage(imgSound,"soundon.png"));
				editor.putBoolean("Sound", true).commit();
			}
			else
			{
				imgSound.setImageDrawable(loadImage(imgSound,"soundoff.png"));
				editor.putBoolean("Sound", false).commit();
			}	
			// viewImages collects the views that got asset bitmaps, so onStop can pass them to
			// cleanImageView.
			viewImages.add(imgSound);
			
			///MENU BUTTON///
			imgMenu.setImageDrawable(loadImage(imgMenu,"pinktriangle.png"));
			viewImages.add(imgMenu);
			
			///MAIN SCREEN HEART BUTTON///
			imgStats.setImageDrawable(loadImage(imgStats,"iconheart.png"));
			viewImages.add(imgStats);
		}

		

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Frees the samples. Plays in the level-up and mood paths check soundPool for null
			// because of this.
			soundPool.release();
			soundPool = null;
		}
		


		
		@Override
		protected void onStart()
		{
			super.onStart();
		    // Pairs with removeCallback in onStop, so session changes reach the handler only while
		    // the screen is started.
		    Session.getActiveSession().addCallback(_fbHandler.statusCallback);
	      FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	      
	      FlurryAds.setAdListener(this);
	      FlurryAds.initializeAds(this);
	      
	      // Only asks for a banner; the ad is shown when spaceDidReceiveAd reports that it
	      // arrived.
	      FlurryAds.fetchAd(this, adSpaceBanner, mBanner, FlurryAdSize.BANNER_TOP);
	      
			mainscreen=true;
			
			try
			{
				// Holidays 1 to 3 each have a fixed background; 0 gets a random one from
				// backgroundlist. Other positive values leave the background unchanged.
				int holiday = theBoyfriend.getHoliday();
				if (holiday > 0)
				{
		            switch(holiday)
		            {
		            case 1: imgBackground.setBackgroundResource(R.drawable.holidayattraction ); break;
		            case 2: imgBackground.setBackgroundResource(R.drawable.holidayinterest ); break;
		            case 3: imgBackground.setBackgroundResource(R.drawable.holidayromance ); break;
		            }
				}
				else
					imgBackground.setBackgroundResource(backgroundlist[generateRandomInt()]);
			}
			catch(OutOfMemoryError e)
			{
				
			}
			
			
			// Read only inside the score branch, where a non-zero "score" extra proves the extras
			// bundle exists.
			Bundle passBundle = getIntent().getExtras();
			
			/** Saved versions below 1.11 store the installed version and reset the level up date to yesterday**/
			try
			{
			SharedPreferences prefs = this.getSharedPreferences("VERSIONS", Context.MODE_PRIVATE);
		
			  SharedPreferences.Editor prefsEditor = prefs.edit();
			 
			// Installs that never stored a version read 1.0, so the block below runs for them.
			float savedVersion = prefs.getFloat("VERSION_NAME", 1.0f);
			

			// Example: a stored 1.0 runs the block once; after the current version, such as 1.11
			// or higher, is stored, later starts skip it.
			if(savedVersion < 1.11)
			{
				PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
				// A versionName that is not a plain number throws; the catch below swallows it
				// before anything is stored, so the block is tried again on the next start.
				float version = Float.parseFloat(pInfo.versionName);
			
				prefsEditor.putFloat("VERSION_NAME", version).commit();
				
				DateTime now = new DateTime();
				DateTime yesterday = now.minusDays(1);
				// Sets the last level-up to a day ago, which changes the hours that
				// getRushingMessage reports.
				theBoyfriend.setDateLevelUp(yesterday.toString());
			}
			}
			catch(Exception e)
			{
				
			}

			
			
			
			///Returning from a game with a result///
			if(getIntent().getIntExtra("score", 0) != 0)
			{
				//Scores update
				//Current attributes
				if (getIntent().getIntExtra("reaction", 0) != 0) {

					// "score" is removed at once, so a later onStart with the same intent fails
					// the check and does not apply the result twice.
					int score = passBundle.getInt("score");
					getIntent().removeExtra("score");
					int reaction = passBundle.getInt("reaction");
					if (getIntent().getFloatArrayExtra("attributes") != null) {
						// The game's per-stat adjustments replace the field; the extra is removed
						// so it is not applied again.
						attributesAdj = passBundle.getFloatArray("attributes");
						getIntent().removeExtra("attributes");
						
						// On holiday, only positive adjustments are multiplied, and only by a
						// positive bonus. Example: bonus 1.5 on [4, -2] gives [6, -2].
						if (theBoyfriend.getHoliday() > 0) {
							Toast t = Toast.makeText(getApplicationContext(), "ON HOLIDAY", Toast.LENGTH_SHORT);
							t.show();
							float fltBonus = theBoyfriend.getHolidayBonus();
							for (int i = 0; i < attributesAdj.length; i++) {
								if ((attributesAdj[i] > 0) && (fltBonus > 0))
									attributesAdj[i] = attributesAdj[i] * fltBonus;
							}
						}
						theBoyfriend.setCurrentAttributes(attributesAdj);
					}
					
					// Mood is recomputed from the new attributes before the mouth and the result
					// bubble are drawn.
					theBoyfriend.updateMood();
					displayMouth();
					// Starts the bubble sequence, which clears its clouds at 5.8 s.
					displayGameResult(reaction, score);	
					
					// The level-up check waits 7.5 s, until after the result bubble has cleared.
					// onStop removes it if the screen leaves first.
					handler.postDelayed(new Runnable()
    		        {
    		            public void run()
    		            {
    		                if(theBoyfriend.checkLevelUp())
                            {
                                getLevelUpMessage();
                            }
    		            }
    		        },7500);
		
					
					
				}
			}
			// Refreshes the unlocked icons and stat bars on every start, since a game or dialog
			// may have changed the level.
			checkRelationshipLevel(theBoyfriend.getRelationshipLevel());
	        
			startCount++;
			
			// Shows the pet area only while the model reports a pet.
			if(theBoyfriend.hasPet())
			{  		        		
				rlPet.setVisibility(View.VISIBLE);
			}
			else
				rlPet.setVisibility(View.INVISIBLE);
		}
		
		
	    
		public void displayBoyfriend()
		{
			int boyID = theBoyfriend.getID();
			// With no boyfriend, hides his image, the stats heart, his buttons and his shadow; the
			// pet part below is skipped as well.
			if (boyID == NO_BOYFRIEND)
			{
				rlBoyfriendImage.setVisibility(View.INVISIBLE);
				imgStats.setVisibility(View.INVISIBLE);
				llBoyFriendIcons.setVisibility(View.INVISIBLE);
				imgBoyfriendShadow.setVisibility(View.INVISIBLE);
			}
				
			else
			{
				imgStats.setVisibility(View.VISIBLE);
				imgBoyfriendShadow.setVisibility(View.VISIBLE);
				llBoyFriendIcons.setVisibility(View.VISIBLE);
				// Boyfriend buttons replace any open pet buttons on each refresh.
				llPetIcons.setVisibility(View.INVISIBLE);
				
				// Two-frame loop: 5000 ms open-eyed, then a 250 ms blink, so he blinks every 5.25
				// s.
				boyfriendBlinkAnim = new AnimationDrawable();
				boyfriendBlinkAnim.addFrame(loadImage(imgBoyfriend, boyImages[boyID]), 5000);
				boyfriendBlinkAnim.addFrame(loadImage(imgBoyfriend, boyBlinkImages[boyID]), 250);
				imgBoyfriend.setImageDrawable(boyfriendBlinkAnim);
				
				boyfriendBlinkAnim.setOneShot(false);
				
				Runnable boyfriendBlink = new Runnable()
				{   @Override
				    public void run()
				    {
						boyfriendBlinkAnim.start();
				    }
				};
				// Posting start() to the view runs it after the drawable is attached; starting an
				// AnimationDrawable before that may leave it on its first frame.
				imgBoyfriend.post(boyfriendBlink);
				
				 theBoyfriend.updateMood();
				 displayMouth();
				 rlBoyfriendImage.setVisibility(View.VISIBLE);
				 
				 if (theBoyfriend.hasPet())
				 {
					 // Comfort is updated from the model before the dead check, so it can affect
					 // isPetDead.
					 theBoyfriend.checkPetIsComfortable();
					 rlPet.setVisibility(View.VISIBLE);
					 // A running blink is stopped and reset to its first frame before the pet
					 // background is replaced.
					 if ((petBlinkAnim != null) && (petBlinkAnim.isRunning()))
					 {
						 petBlinkAnim.stop();
						 petBlinkAnim.setVisible(true, true);
					 }
					 if (theBoyfriend.isPetDead())
					 {
						 // A dead pet shows its dead drawable, the pet game icon is dimmed to half
						 // and disabled, and hasPet is cleared, so onStart hides the pet area next
						 // time.
						 imgPet.setBackgroundResource(petDeadList[theBoyfriend.getPetID()]);
						 ObjectAnimator fadeOutObj = ObjectAnimator.ofFloat(gameIconsList[2], "alpha", 1f, 0.5f);
						 fadeOutObj.start();
						 gameIconsList[2].setEnabled(false);
						 theBoyfriend.setHasPet(false);
					 }
					 else
					 {
						 imgPet.setBackgroundResource(petBlinkList[theBoyfriend.getPetID()]);
						 // getBackground returns the AnimationDrawable built from the blink
						 // resource. Posting it, as a Runnable, queues it on the view's UI thread.
						 petBlinkAnim = (AnimationDrawable) imgPet.getBackground();  
						 imgPet.post(petBlinkAnim);
					 }
					
				 } 
			}
		}
		
		public void displayBoyfriendAlerts()
		{
	        
			int boyID = theBoyfriend.getID();
			// Each flag is cleared before its dialog opens, so every alert shows once. When
			// several are due, their dialogs stack in this order.
			if (theBoyfriend.getID() > NO_BOYFRIEND)
	        {
	        	/*** NEW BOYFRIEND ALERT**/
           	 	if(theBoyfriend.isNewBoyfriend())
	        	{
	        		theBoyfriend.setNewBoyfriend(false);
	        		congratulate(1, names[boyID]);
	        	}
           	 	// getLevelUpMessage picks its branch from mainscreen, and here that is the main
           	 	// page's direct offer.
           	 	if(theBoyfriend.checkLevelUp())
           	 	{
           	 		getLevelUpMessage();
           	 	}
           	 	if(theBoyfriend.isJustMarried())
           	 	{
           	 		theBoyfriend.setJustMarried(false);
           	 		congratulate(5, names[boyID]);
           	 	}
           	 	if(theBoyfriend.isOnHoliday())
           	 	{
           	 		theBoyfriend.setOnHoliday(false);
           	 		// The holiday ID from 1 to 3 selects the message in congratulateHoliday.
           	 		congratulateHoliday(theBoyfriend.getHoliday());
           	 	}
           	 	if(theBoyfriend.isPetNew())
           	 	{
           	 		theBoyfriend.setPetNew(false);
           	 		// Level 0 in congratulate is the new-pet message, with the pet's name.
           	 		congratulate(0, theBoyfriend.getPetName());
           	 	}
           	 	
	        }
		}
		
		public void DeprecateAttributes()
		{
			int activeStats = theBoyfriend.getActiveStats();
			DateTime dateLastUsed = new DateTime(theBoyfriend.getDateLastInteracted());
			DateTime dateNow = new DateTime();
			Interval intervalSinceLastUsed = new Interval(dateLastUsed, dateNow);
			LocalTime timeMidnight = new LocalTime(0, 0);
			LocalTime timeMorning = new LocalTime(7, 0);
			Interval intervalMorning = new Interval(new DateTime(timeMidnight), new DateTime(timeMorning));
			Interval intervalHours = intervalSinceLastUsed.overlap(intervalMorning);
			Period period = intervalHours.toPeriod();

			int totalDeprecateHours = period.getHours();
			float neglectLoss = -(totalDeprecateHours * theBoyfriend.getNeglectPoints());
			
			for (int i = 0; i < activeStats; i++)
			{
			}
			
		}
	    
	    /**
	     * Each Timer runs one task on its own thread at a fixed delay after the call: clouds at
	     * 125, 250 and 375 ms, the bubble at 650 ms, the animation at 700 ms, and a clear at 5800
	     * ms. Every task posts to the handler through displayCloud, displayGameAnimation or
	     * clearClouds, so views are changed on the UI thread.
	     */
	    public void displayGameResult(final int reactionID, final int score)
	    {
	    		
	    	if (soundon) {
				// The popup sound plays at once, ahead of the first cloud at 125 ms.
				soundPool.play(soundMap.get(SOUND_BUBBLE_POPUP), 1, 1, 1, 0, 1f);
		}

			    gameTimer1 = new Timer();
			    gameTimer1.schedule(new TimerTask()
			    {    public void run()
		        {    displayCloud(boyThoughtClouds[0]);

		        }
		    }, 125);
		    
		    gameTimer2 = new Timer();
		    gameTimer2.schedule(new TimerTask()
		    {    public void run()
	        {    displayCloud(boyThoughtClouds[1]);

	        }
	    }, 250);
		    
		    gameTimer3 = new Timer();
		    gameTimer3.schedule(new TimerTask()
		    {    public void run()
	        {    displayCloud(boyThoughtClouds[2]);

	        }
	    }, 375);
		    


		    gameTimer4 = new Timer();
		    gameTimer4.schedule(new TimerTask()
		    {    public void run()
	        {  
		        displayCloud(rlMoodLayout);
	        }
	    }, 650);
		    

		    gameTimer5 = new Timer();
		    gameTimer5.schedule(new TimerTask()
		    {    public void run()
	        {   

		        displayGameAnimation(reactionID, score);
	        }
	    }, 700);
		    

		    

		    	 gameTimer6 = new Timer();
		    	    gameTimer6.schedule(new TimerTask()
		    	    {    public void run()
		    	        {  
		    	        	clearClouds(boyThoughtClouds);
		    	        }
		    	    }, 5800);
	    }
	
	    /**
	     * Same cloud timing as displayGameResult, but the bubble shows a mood code, 11, 12 or 13,
	     * through displayMoodAnimation.
	     */
	    public void displayBoyfriendMood(final int moodID)
	    {
	    	
	    	if (soundon) {
				soundPool.play(soundMap.get(SOUND_BUBBLE_POPUP), 1, 1, 1, 0, 1f);
		}

			    gameTimer1 = new Timer();
			    gameTimer1.schedule(new TimerTask()
			    {    public void run()
		        {    displayCloud(boyThoughtClouds[0]);

		        }
		    }, 125);
		    
		    gameTimer2 = new Timer();
		    gameTimer2.schedule(new TimerTask()
		    {    public void run()
	        {    displayCloud(boyThoughtClouds[1]);

	        }
	    }, 250);
		    
		    gameTimer3 = new Timer();
		    gameTimer3.schedule(new TimerTask()
		    {    public void run()
	        {    displayCloud(boyThoughtClouds[2]);

	        }
	    }, 375);
		    

		    gameTimer4 = new Timer();
		    gameTimer4.schedule(new TimerTask()
		    {    public void run()
	        {  
		        displayCloud(rlMoodLayout);
	        }
	    }, 650);
		    

		    gameTimer5 = new Timer();
		    gameTimer5.schedule(new TimerTask()
		    {    public void run()
	        {   

		        displayMoodAnimation(moodID);
	        }
	    }, 700);
		    

		    

		    	 gameTimer6 = new Timer();
		    	    gameTimer6.schedule(new TimerTask()
		    	    {    public void run()
		    	        {  
		    	        	clearClouds(boyThoughtClouds);
		    	        }
		    	    }, 5800);
	    }
	    
	    /**
	     * Same timing on the pet's own clouds. The pet mood goes through displayGameAnimation with
	     * score 2, so only one heart shows, and the clear hides petThoughtClouds.
	     */
	    public void displayPetMood(final int moodID)
	    {
	    	
	    	if (soundon) {
				soundPool.play(soundMap.get(SOUND_BUBBLE_POPUP), 1, 1, 1, 0, 1f);
		}

			    gameTimer1 = new Timer();
			    gameTimer1.schedule(new TimerTask()
			    {    public void run()
		        {    displayCloud(petThoughtClouds[0]);

		        }
		    }, 125);
		    
		    gameTimer2 = new Timer();
		    gameTimer2.schedule(new TimerTask()
		    {    public void run()
	        {    displayCloud(petThoughtClouds[1]);

	        }
	    }, 250);
		    
		    gameTimer3 = new Timer();
		    gameTimer3.schedule(new TimerTask()
		    {    public void run()
	        {    displayCloud(petThoughtClouds[2]);

	        }
	    }, 375);
		    

		    gameTimer4 = new Timer();
		    gameTimer4.schedule(new TimerTask()
		    {    public void run()
	        {  
		        displayCloud(rlMoodLayout);
	        }
	    }, 650);
		    

		    gameTimer5 = new Timer();
		    gameTimer5.schedule(new TimerTask()
		    {    public void run()
	        {   

		        displayGameAnimation(moodID, 2);
	        }
	    }, 700);
		    

		    

		    	 gameTimer6 = new Timer();
		    	    gameTimer6.schedule(new TimerTask()
		    	    {    public void run()
		    	        {  
		    	        	clearClouds(petThoughtClouds);
		    	        }
		    	    }, 5800);
	    }


	   /**
	    * Called from Timer threads, so the visibility change is posted to the main handler and not
	    * applied directly.
	    */
	   public void displayCloud(final View vCloud)
	    {
		    final Runnable cloudRunnable = new Runnable()
		    {
		        public void run()
		        {
		        	vCloud.setVisibility(View.VISIBLE);
		        }
		    };
		    handler.post(cloudRunnable);
	    }

	   /**
	    * Hides clouds 0 to 2 of the array it is given, so the same call serves the boyfriend and
	    * pet arrays. It also hides the bubble and flipper and makes both hearts transparent for
	    * the next bubble.
	    */
	   public void clearClouds(final ImageView[] imgClouds)
	   {
		    final Runnable cloudRunnable = new Runnable()
		    {
		        public void run()
		        {
		        	imgClouds[0].setVisibility(View.INVISIBLE);
		        	imgClouds[1].setVisibility(View.INVISIBLE);
		        	imgClouds[2].setVisibility(View.INVISIBLE);
		        	rlMoodLayout.setVisibility(View.INVISIBLE);
		        	imgMoodHeart1.setImageResource(android.R.color.transparent);
		        	imgMoodHeart2.setImageResource(android.R.color.transparent);
		        	vfMoods.setVisibility(View.INVISIBLE);
		        	


		        }
		    };
		    handler.post(cloudRunnable);
	   
	   }
		
		/**
		 * The ID selects heart color and flipper child: odd IDs 1 to 9 show a gain and even IDs 2
		 * to 10 a loss, across five stat colors. 14 is the level-up animation, 15 a refusal, and
		 * 16 reuses the love-loss child. Example: ID 3 shows yellow plus hearts on child 6. Each
		 * case sets an animation-list as the mood image's background and starts it.
		 */
		public void displayGameAnimation(final int ID,final int score)
		{
			 final Runnable cloudRunnable = new Runnable()
			    {
				    public void run()
			        {
				    	switch(ID)
				    	{		
						case 1: 
							imgMoodHeart1.setImageResource(R.drawable.heartorangeplus); imgMoodHeart2.setImageResource(R.drawable.heartorangeplus);
							vfMoods.setDisplayedChild(2); 
				    		ImageView imgMood1 = (ImageView)findViewById(R.id.iMood3);
				    		imgMood1.setBackgroundResource(R.drawable.attractiongood_anim);
							moodAnim = (AnimationDrawable)imgMood1.getBackground();  
							moodAnim.start();		
							break;
						case 2: 
							imgMoodHeart1.setImageResource(R.drawable.heartorangeminus); imgMoodHeart2.setImageResource(R.drawable.heartorangeminus);
							vfMoods.setDisplayedChild(1);
				    		ImageView imgMood2 = (ImageView)findViewById(R.id.iMood2);
				    		imgMood2.setBackgroundResource(R.drawable.attractionbad_anim);	
							moodAnim = (AnimationDrawable)imgMood2.getBackground();  
							moodAnim.start();		
							break;
						case 3: 
							imgMoodHeart1.setImageResource(R.drawable.heartyellowplus); imgMoodHeart2.setImageResource(R.drawable.heartyellowplus);
							vfMoods.setDisplayedChild(6);
				    		ImageView imgMood3 = (ImageView)findViewById(R.id.iMood7);
				    		imgMood3.setBackgroundResource(R.drawable.interestgood_anim);	
							moodAnim = (AnimationDrawable)imgMood3.getBackground();  
							moodAnim.start();		
							break;
						case 4: 
							imgMoodHeart1.setImageResource(R.drawable.heartyellowminus); imgMoodHeart2.setImageResource(R.drawable.heartyellowminus);
							vfMoods.setDisplayedChild(5);
				    		ImageView imgMood4 = (ImageView)findViewById(R.id.iMood6);
				    		imgMood4.setBackgroundResource(R.drawable.interestbad_anim);	
							moodAnim = (AnimationDrawable)imgMood4.getBackground();  
							moodAnim.start();		
							break;
						case 5:
							imgMoodHeart1.setImageResource(R.drawable.heartgreenplus);
							vfMoods.setDisplayedChild(11);
				    		ImageView imgMood5 = (ImageView)findViewById(R.id.iMood12);
				    		imgMood5.setBackgroundResource(R.drawable.romancegood_anim);	
							moodAnim = (AnimationDrawable)imgMood5.getBackground();  
							moodAnim.start();	
							break;
						case 6:
							imgMoodHeart1.setImageResource(R.drawable.heartgreenminus); imgMoodHeart2.setImageResource(R.drawable.heartgreenminus);
							vfMoods.setDisplayedChild(10);
				    		ImageView imgMood6 = (ImageView)findViewById(R.id.iMood11);
				    		imgMood6.setBackgroundResource(R.drawable.romancebad_anim);	
							moodAnim = (AnimationDrawable)imgMood6.getBackground();  
							moodAnim.start();		
							break;
						case 7:
							vfMoods.setDisplayedChild(4);
				    		ImageView imgMood7 = (ImageView)findViewById(R.id.iMood5);
				    		imgMood7.setBackgroundResource(R.drawable.comfortgood_anim);	
							moodAnim = (AnimationDrawable)imgMood7.getBackground();  
							moodAnim.start();		
							break;
						case 8:
							imgMoodHeart1.setImageResource(R.drawable.heartblueminus);
							vfMoods.setDisplayedChild(3);
				    		ImageView imgMood8 = (ImageView)findViewById(R.id.iMood4);
				    		imgMood8.setBackgroundResource(R.drawable.comfortbad_anim);	
							moodAnim = (AnimationDrawable)imgMood8.getBackground();  
							moodAnim.start();		
							break;
						case 9:
							imgMoodHeart1.setImageResource(R.drawable.heartpurpleplus); imgMoodHeart2.setImageResource(R.drawable.heartpurpleplus);
							vfMoods.setDisplayedChild(8);
				    		ImageView imgMood9 = (ImageView)findViewById(R.id.iMood9);
				    		imgMood9.setBackgroundResource(R.drawable.lovegood_anim);	
							moodAnim = (AnimationDrawable)imgMood9.getBackground();  
							moodAnim.start();		
							break;
						case 10:
							imgMoodHeart1.setImageResource(R.drawable.heartpurpleminus); imgMoodHeart2.setImageResource(R.drawable.heartpurpleminus);
							vfMoods.setDisplayedChild(7);
				    		ImageView imgMood10 = (ImageView)findViewById(R.id.iMood8);
				    		imgMood10.setBackgroundResource(R.drawable.lovebad_anim);	
							moodAnim = (AnimationDrawable)imgMood10.getBackground();  
							moodAnim.start();		
							break;
						case 14:
							// This case can run from a level-up dialog after onDestroy has
							// released the pool, hence the null check.
							if (soundon && soundPool != null) {
								soundPool.play(soundMap.get(SOUND_LEVEL_UP), 1, 1, 1, 0, 1f);
							}
							imgMoodHeart1.setImageResource(R.drawable.heartred);
							vfMoods.setDisplayedChild(12);
				    		ImageView imgMood11 = (ImageView)findViewById(R.id.iMood13);
				    		imgMood11.setBackgroundResource(R.drawable.goingup_anim);	
							moodAnim = (AnimationDrawable)imgMood11.getBackground();  
							moodAnim.start();		
							break;	
						case 15:
							imgMoodHeart1.setImageResource(R.drawable.heartred);
							vfMoods.setDisplayedChild(9);
				    		ImageView imgMood12 = (ImageView)findViewById(R.id.iMood10);
				    		imgMood12.setBackgroundResource(R.drawable.no_anim);	
							moodAnim = (AnimationDrawable)imgMood12.getBackground();  
							moodAnim.start();		
							break;	
						case 16:
							imgMoodHeart1.setImageResource(R.drawable.heartred);
							vfMoods.setDisplayedChild(7);
				    		ImageView imgMood13 = (ImageView)findViewById(R.id.iMood8);
				    		imgMood13.setBackgroundResource(R.drawable.lovebad_anim);	
							moodAnim = (AnimationDrawable)imgMood13.getBackground();  
							moodAnim.start();		
							break;	
				    	}
				    	vfMoods.setVisibility(View.VISIBLE);
				    	// Scores 1 and 4 show the second heart, and 2 and 3 hide it; other scores
				    	// leave it as it was. Level-up, refusal and pet bubbles pass 2 for a
				    	// single heart.
				    	switch(score)
				    	{
				    	case 1:  imgMoodHeart2.setVisibility(View.VISIBLE); break;
				    	case 2:  imgMoodHeart2.setVisibility(View.INVISIBLE); break;
				    	case 3: imgMoodHeart2.setVisibility(View.INVISIBLE); break;
				    	case 4:  imgMoodHeart2.setVisibility(View.VISIBLE); break;
				    	}
			        }
			    };
				handler.post(cloudRunnable);	
		}
		

		/**
		 * Moods 11, 12 and 13 all use flipper child 13 with a good, neutral or bad image and the
		 * matching bubble sound. The image is a plain background, so nothing is started.
		 */
		public void displayMoodAnimation(final int ID)
		{
			 final Runnable cloudRunnable = new Runnable()
			    {
				    public void run()
			        {
				    	int SoundID = 0;
				    	switch(ID)
				    	{			
						case 11:
							SoundID = SOUND_BUBBLE_GOOD;
				    		vfMoods.setDisplayedChild(13);
				    		imgMoodHeart1.setImageResource(R.drawable.heartred);
				    		ImageView imgMood11 = (ImageView)findViewById(R.id.iMood14);
				    		imgMood11.setBackgroundResource(R.drawable.moodgood1);	
				    		
							break;	
						case 12:
							SoundID = SOUND_BUBBLE_NEUTRAL;
				    		vfMoods.setDisplayedChild(13);
				    		imgMoodHeart1.setImageResource(R.drawable.heartred);
				    		ImageView imgMood12 = (ImageView)findViewById(R.id.iMood14);
				    		imgMood12.setBackgroundResource(R.drawable.moodneutral1);	
							break;	
						case 13:
							SoundID = SOUND_BUBBLE_BAD;
				    		vfMoods.setDisplayedChild(13);
				    		imgMoodHeart1.setImageResource(R.drawable.heartred);
				    		ImageView imgMood13 = (ImageView)findViewById(R.id.iMood14);
				    		imgMood13.setBackgroundResource(R.drawable.moodbad1);	
							break;	
				    	}
					    // A mood bubble always has one heart.
					    imgMoodHeart2.setVisibility(View.INVISIBLE);
				    	vfMoods.setVisibility(View.VISIBLE);
						// Guards against a pool already released in onDestroy.
						if (soundon && soundPool != null) {
							soundPool.play(soundMap.get(SoundID), 1, 1, 1, 0, 1f);
						}
			        }
			    };
				handler.post(cloudRunnable);	
		}
		public void updateStats()
		{
			int ID = theBoyfriend.getID();

			if(ID != NO_BOYFRIEND)
			{
				tvBoyfriendName1.setText(names[ID]);
				
				// Levels 1 to 5 index relationStatus from 0.
				tvLevel.setText(relationStatus[theBoyfriend.getRelationshipLevel()-1]);
				String days = getResources().getString(R.string.days_status) + " " + (theBoyfriend.getRelationshipLengthDays());
				tvDuration.setText(days);
				imgBoyfriendIcon.setImageResource(boyfriendIconlist[ID]);             
				
				/*** ANIMATE STATS**/
				
				final float[] attributes_previous = theBoyfriend.getPreviousAttributes();
				
				// Bars first jump to the previous values. One second later, each bar whose rounded
				// value changed steps toward the current value, one unit every 10 ms. Example:
				// previous 40.2 and current 45.7 put the bar at 40, and it climbs to 46 in six
				// steps. Only the first getActiveStats bars are touched.
				for(int i = 0; i < theBoyfriend.getActiveStats(); i++)
				{
					boyfriendStats[i].setProgress(Math.round(attributes_previous[i]));
					
				}
				final float[] attributes_current = theBoyfriend.getCurrentAttributes();
				
				handler.postDelayed(new Runnable()
    	        {
    	            public void run()
    	            {
						for(int i = 0; i < theBoyfriend.getActiveStats(); i++)
						{
							if(Math.round(attributes_previous[i]) != Math.round(attributes_current[i]))
							{
								if(attributes_previous[i] < attributes_current[i])
									updateProgressBar(boyfriendStats[i],  1, attributes_current[i]);
								else
									updateProgressBar(boyfriendStats[i], -1, attributes_current[i]);
							}
							
						}
						
						//UPDATE PREVIOUS STATS
						theBoyfriend.setPreviousAttributes(attributes_current);
    	            }
    	        },1000);
				
				if(theBoyfriend.checkPlayerLevelUp())
				{
					// The wobble set is made anew on each stats visit, so its animators and
					// listener do not pile up on one shared levelButtonAnim.
					levelButtonAnim = new AnimatorSet();
					// One cycle is 400 ms: 0 to 1 degree in 100 ms, 1 to -2 in 200 ms, then -1 to
					// 0 in 100 ms.
					levelButtonAnim.playSequentially(
				            ObjectAnimator.ofFloat(imgLevelUp, "rotation", 0,1).setDuration(100),
				            ObjectAnimator.ofFloat(imgLevelUp, "rotation", 1,-2).setDuration(200),
				            ObjectAnimator.ofFloat(imgLevelUp, "rotation", -1,0).setDuration(100));
				    levelButtonAnim.addListener(new Animator.AnimatorListener() {	
				    	@Override
				    	public void onAnimationStart(Animator animation) {
				    		
				    	}
						// Restarting in onAnimationEnd loops the wobble forever. The level-up and
						// broken-heart touches remove this listener before they call end(), so
						// the wobble stops before their dialogs open.
						public void onAnimationEnd(Animator animation) 
						{
							levelButtonAnim.start();
						}	
				    	@Override
				    	public void onAnimationCancel(Animator animation) { 
							// A cancel eases the button back from its current rotation to upright.
							ObjectAnimator.ofFloat(imgLevelUp, "rotation", ViewHelper.getRotation(imgLevelUp),0).start();
				    	}	
				    	@Override
						public void onAnimationRepeat(Animator animation) {
				    	}
				    
				    });

				   
				    levelButtonAnim.start();
					
				}

				
				if(theBoyfriend.hasPet())
				{
					imgStatsScreenPet.setVisibility(View.VISIBLE);
					if (theBoyfriend.isPetDead())
						imgPetIcon.setImageResource(petDeadList[theBoyfriend.getPetID()]);
					else
						imgPetIcon.setImageResource(petlist[theBoyfriend.getPetID()]);
					tvPetName.setText(theBoyfriend.getPetName());
					rlPetTable.setVisibility(View.VISIBLE);
					theBoyfriend.getPetPreviousAttributes();				
					
					final float[] pet_attributes_current = theBoyfriend.getPetCurrentAttributes();
					
					handler.postDelayed(new Runnable()
	    	        {
	    	            public void run()
	    	            {
							// Pet bars are set directly, without stepping; the cast truncates, so
							// 72.9 shows as 72.
							for(int i = 0; i < 4 ; i++)
							{						
								petStats[i].setProgress((int) pet_attributes_current[i]);
							}
							
							//UPDATE PREVIOUS STATS
							theBoyfriend.setPetPreviousAttributes(pet_attributes_current);
							
							
	    	            }
	    	        },1000);
				}
				
				


			}
			
			else 
			{
				// With no boyfriend, the stats icon loses its background resource.
				imgBoyfriendIcon.setBackgroundResource(0);
			}	
			
		}
		
		/** MY UPDATE PROGRESS BAR METHOD**/
		private void updateProgressBar(final ProgressBar progressBar, final int increment, final float currentValue)
		{
			updateBar = new Runnable() {
		    @Override
		      public void run() {
		           progressBar.incrementProgressBy(increment);
		           // The next step is posted before the target check, so removeCallbacks in the
		           // branch below is what cancels it on the final step: the first that reaches or
		           // passes the rounded value, held to the bar's range of 0 to max.
		           handler.postDelayed(this, 10);
		           if ((progressBar.getProgress() - Math.min(Math.max(Math.round(currentValue), 0), progressBar.getMax())) * increment >= 0) 
		          {
		               handler.removeCallbacks(this);

		           }
		       }
		    
		    };
	        updateBar.run();

		}

		private void getLevelUpMessage()
		{
			String msg = new String();
			final int id = theBoyfriend.getID();
			int level = theBoyfriend.getRelationshipLevel();
			
			// On the main page the offer is direct, after a game or an alert. On the stats page it
			// becomes a proposition whose success the model decides.
			if(mainscreen)
			{
				msg = String.format(getResources().getString(R.string.relationship_level_up_msg), names[id]);
				
				 alertDialogBuilder = new AlertDialog.Builder(this);
			        TextView tvDialogTitle = new TextView(this);
			        tvDialogTitle.setText(R.string.relationship_level_up);
			        tvDialogTitle.setPadding(10, 10, 10, 10);
			        tvDialogTitle.setGravity(Gravity.CENTER);

			        tvDialogTitle.setTextColor(Color.WHITE);
			        tvDialogTitle.setTextSize(20);

			        alertDialogBuilder.setCustomTitle(tvDialogTitle);
		        alertDialogBuilder
		        .setMessage(msg)
		        .setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog,int which) {
		        	
		        	  // Accepting raises the level and plays the level-up bubble. After 5 s, when
		        	  // that bubble has cleared, the unlocked icons are refreshed.
		        	  updateRelationshipLevel(1);
		        	  displayGameResult(14, 2);
		        	  handler.postDelayed(new Runnable(){
		        			@Override 
		        				public void run() {
		        				checkRelationshipLevel(theBoyfriend.getRelationshipLevel());
		        				}

		        		},5000);
		        	  
		          }});
		        alertDialogBuilder.setNeutralButton(R.string.not_yet, new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog,int which) {
		            	dialog.dismiss();
		            	// Declining changes the attributes by 10 percent through the model and
		            	// shows the love-loss bubble.
		            	theBoyfriend.adjustAttributesByPercentage(10.0f);
		            	displayGameResult(16, 2);
			        	
		            }});
		        AlertDialog alertDialog = alertDialogBuilder.create();
			    alertDialog.show();
				
			}
			else
			{
		        switch (level)
		        {
		        // Levels 1 to 4 each have a proposition text; at level 5 msg stays empty before
		        // the common ending is added.
		        case 1: msg = String.format(getResources().getString(R.string.proposition_dating), names[id]); break;
		        case 2: msg = String.format(getResources().getString(R.string.proposition_boyfriend), names[id]); break;
		        case 3: msg = String.format(getResources().getString(R.string.proposition_move_in), names[id]); break; 
		        case 4: msg = String.format(getResources().getString(R.string.proposition_get_married), names[id]); break;
		        }
		        
		        msg += " " + getResources().getString(R.string.proposition_msg);
		        alertDialogBuilder = new AlertDialog.Builder(this);
		        TextView tvDialogTitle = new TextView(this);
		        tvDialogTitle.setText(R.string.level_up);
		        tvDialogTitle.setPadding(10, 10, 10, 10);
		        tvDialogTitle.setGravity(Gravity.CENTER);

		        tvDialogTitle.setTextColor(Color.WHITE);
		        tvDialogTitle.setTextSize(20);

		        alertDialogBuilder.setCustomTitle(tvDialogTitle);
		        alertDialogBuilder
		        .setMessage(msg)
		        .setPositiveButton(R.string.go_for_it,new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog,int which) {
		        	  

		  			// Flips back to the main page first, so the result bubble plays there.
		  			AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
		  			mainscreen = true;
		  			if(theBoyfriend.levelUpSuccess())
		        	  {
		  				// Level 5 is the top, so a success there only plays the animation.
		  				if(theBoyfriend.getRelationshipLevel() < 5)
		  				{
		        		  updateRelationshipLevel(1);
		        		  checkRelationshipLevel(theBoyfriend.getRelationshipLevel());
		  				}
		        		  
		        		displayGameResult(14, 2);
		        		
		        		  
		        	  }
		        	  else
		        	  {
		        		  // The rushing flag is read and cleared before its hint dialog, so the
		        		  // hint shows once per refusal.
		        		  if(theBoyfriend.isRushing())
		        		  {
		        			  theBoyfriend.setRushing(false);
		        			  getRushingMessage(names[id]);

		        		  }
		        		  // A refusal always shows the "no" bubble, whether or not the rushing
		        		  // hint appeared.
		        		  displayGameResult(15, 2);
		        		
		        		
		        	  }
		          }});
		        alertDialogBuilder.setNeutralButton(R.string.not_yet, new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog,int which) {
		            	dialog.dismiss();
		            	
			        	
		            }});
		        AlertDialog alertDialog = alertDialogBuilder.create();
			    alertDialog.show();
		        
		
		

			}
			
	       
		}
		
		private void getWarningMessage(int warningID)
		{
			String msg = new String();
			int id = theBoyfriend.getID();
			int level = theBoyfriend.getRelationshipLevel();
			
		        // Only warning 1, the break-up, is handled. Level 1 gets different text because
		        // dumpBoyfriend records an ex only above level 1.
		        switch (warningID)
		        {
		        case 1:
		        	if (level == 1)
		        		msg = String.format(getResources().getString(R.string.no_new_ex_msg), names[id]);
		        	else
		        		msg = String.format(getResources().getString(R.string.new_ex_msg), names[id]);
		        
		        alertDialogBuilder = new AlertDialog.Builder(this);
		        TextView tvDialogTitle = new TextView(this);
		        tvDialogTitle.setText(R.string.break_up);
		        tvDialogTitle.setPadding(10, 10, 10, 10);
		        tvDialogTitle.setGravity(Gravity.CENTER);

		        tvDialogTitle.setTextColor(Color.WHITE);
		        tvDialogTitle.setTextSize(20);

		        alertDialogBuilder.setCustomTitle(tvDialogTitle);
		        alertDialogBuilder
		        .setMessage(msg)
		        .setPositiveButton(R.string.dump,new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog,int which) {
		        	  

		  			// Dumping flips back, shows the love-loss bubble 400 ms later, and opens the
		  			// dumped dialog 5000 ms after that, about 5.4 s after the tap.
		  			AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.RIGHT_LEFT); 
		  			mainscreen = true;
		  			
		  			handler.postDelayed(new Runnable(){
		    			@Override 
		    				public void run() {
		    				displayGameResult(16, 2);
		    				handler.postDelayed(new Runnable(){
		    	    			@Override 
		    	    				public void run() {
		    	    				displayDumpMessage();
		    	    				}
		    	    			},5000);
		    				}

		    			},400);

		  			
		  				
		          }});
		        alertDialogBuilder.setNeutralButton(R.string.no_way, new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog,int which) {
		            	dialog.dismiss();
			        	
		            }});
		        AlertDialog alertDialog = alertDialogBuilder.create();
			    alertDialog.show();
		        	break;

		        }
		}
		
		private void getRushingMessage(String name)
		{
			String msg = new String();
			String hintString = new String();
			DateTime dateLastLeveled = new DateTime(theBoyfriend.getDateLevelUp());
			DateTime end = new DateTime();
			
			
			// Example: 30 hours since the last level-up gives the third hint. The final else is
			// reached only for negative values, such as a level-up date in the future.
			int hoursSinceLevelUp = Hours.hoursBetween(dateLastLeveled, end).getHours();
			
			
			// Bands: under 12 hours the first hint, 12 to 23 the second, 24 to 47 the third, and
			// 48 or more the fourth.
			if ( hoursSinceLevelUp < 12)
				hintString = getResources().getString(R.string.dont_rush_1);
			else if (( hoursSinceLevelUp >= 12) && (hoursSinceLevelUp < 24))
				hintString = getResources().getString(R.string.dont_rush_2);
			else if (( hoursSinceLevelUp >= 24) && (hoursSinceLevelUp < 48))
				hintString = getResources().getString(R.string.dont_rush_3);
			else if ( hoursSinceLevelUp >= 48)
				hintString = getResources().getString(R.string.dont_rush_4);
			else
				hintString = getResources().getString(R.string.dont_rush_5);
			
			// The hint is appended straight after the formatted name message, with nothing in
			// between.
			msg = String.format(getResources().getString(R.string.dont_rush_msg),
						name) + hintString;

		        
		        alertDialogBuilder = new AlertDialog.Builder(this);
		        TextView tvDialogTitle = new TextView(this);
		        tvDialogTitle.setText(R.string.sorry);
		        tvDialogTitle.setPadding(10, 10, 10, 10);
		        tvDialogTitle.setGravity(Gravity.CENTER);

		        tvDialogTitle.setTextColor(Color.WHITE);
		        tvDialogTitle.setTextSize(20);

		        alertDialogBuilder.setCustomTitle(tvDialogTitle);
		        alertDialogBuilder
		        .setMessage(msg);
		       
		        alertDialogBuilder.setNeutralButton(R.string.no_way, new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog,int which) {
		            	dialog.dismiss();
			        	
		            }});
		        AlertDialog alertDialog = alertDialogBuilder.create();
			    alertDialog.show();
		}
		
		private void updateRelationshipLevel(int num)
		{
			// The level rises only from 1 to 4, and the rise is stamped as the new level-up date.
			// Both tests are evaluated, since & does not short-circuit. Example: level 3 with num
			// 1 becomes 4 and shows the moved-in congratulation.
			if(((theBoyfriend.getRelationshipLevel() > 0) & (theBoyfriend.getRelationshipLevel() < 5)))
			{
				theBoyfriend.updateRelationshipLevel(num);
				theBoyfriend.setDateLevelUp(new DateTime().toString());

			}
			// The level is read again after the update, so the icons and the message match the new
			// level.
			int level = theBoyfriend.getRelationshipLevel();
			checkRelationshipLevel(level);
			
			switch (level)
	        {
	        case 1: 

		          congratulate(level, names[theBoyfriend.getID()]);
	        	  break;
	        case 2: 
		          congratulate(level, names[theBoyfriend.getID()]); 
        		  break;
	        case 3:
	        	  congratulate(level, names[theBoyfriend.getID()]); 
	        	  break;
	        case 4: 
	        	  congratulate(level, names[theBoyfriend.getID()]);
	        	  break;
	        case 5: 
				if (soundon) {
					soundPool.play(soundMap.get(SOUND_EPIC_WIN), 1, 1, 1, 0, 1f);
				}
				// The first marriage sets "BonusScreen" to true. Later marriages find it already
				// set and leave it.
				gameBonus = userPrefs.getBoolean("BonusScreen", false);
				if (!gameBonus)
				{
					editor.putBoolean("BonusScreen", true).commit();
				}

	        	  // Set before the wedding screen opens. When this screen regains focus,
	        	  // displayBoyfriendAlerts sees the flag and shows the married congratulation.
	        	  theBoyfriend.setJustMarried(true);
	  			  // Opens the wedding screen by its action string. Starting it stops this
	  			  // activity, and the stop clears UIRefreshed.
	  			  Intent showWedding = new Intent("com.dateonedirection.grace.MARRIAGEACTIVITY");
	  			  startActivity(showWedding);
	        	
	        
                   break;
	        }
		}

		   
			@Override
		    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		        super.onActivityResult(requestCode, resultCode, data);
		        // Passes every result to the active Facebook session, so sign-in and permission
		        // flows started here can finish.
		        Session.getActiveSession().onActivityResult(this, requestCode,
		                resultCode, data);
		    }

			private void congratulate(int level, String name)
			{	
				String title = new String();
				String msg = new String();
				String facebookMsg = new String();
				// "Me" is used until SessionStatusCallback stores the signed-in user's name.
				String facebookUsername = userPrefs.getString("FacebookUsername", "Me");

				
				// Level 0 is a new pet, 1 a new boyfriend, and 2 to 5 the relationship stages;
				// each gets a title, an in-game message and a matching share text.
				switch(level)
				{
				case 0:
					title = getResources().getString(R.string.congratulations);
					msg = String.format(getResources().getString(R.string.congratulations_pet), name);
					facebookMsg = String.format(getResources().getString(R.string.facebook_pet), facebookUsername, names[theBoyfriend.getID()], name);

					break;
				case 1:
					
					title = String.format(getResources().getString(R.string.new_boyfriend_title), name);
					msg = getResources().getString(R.string.new_boyfriend_msg);
					facebookMsg = String.format(getResources().getString(R.string.facebook_met), facebookUsername, name);
					

					break;
				case 2:
					title = getResources().getString(R.string.congratulations);
					msg = String.format(getResources().getString(R.string.congratulations_dating), name, name);
					facebookMsg = String.format(getResources().getString(R.string.facebook_dating), facebookUsername, name);

					break;
				case 3:
					title = getResources().getString(R.string.congratulations);
					msg = String.format(getResources().getString(R.string.congratulations_boyfriends), name);
					facebookMsg = String.format(getResources().getString(R.string.facebook_boyfriends), facebookUsername, name);
					break;
				case 4:
					title = getResources().getString(R.string.congratulations);
					msg = String.format(getResources().getString(R.string.congratulations_moved_in), name);
					facebookMsg = String.format(getResources().getString(R.string.facebook_moved_in), facebookUsername, name);

					break;
				case 5:
					title = getResources().getString(R.string.congratulations);
					msg = String.format(getResources().getString(R.string.congratulations_married), name);
					facebookMsg = String.format(getResources().getString(R.string.facebook_married), facebookUsername, name);


				}
				// A final copy is kept for the share button's listener.
				final String sendMsg = facebookMsg;
		        alertDialogBuilder = new AlertDialog.Builder(this);
		        TextView tvDialogTitle = new TextView(this);
		        tvDialogTitle.setText(title);
		        tvDialogTitle.setPadding(10, 10, 10, 10);
		        tvDialogTitle.setGravity(Gravity.CENTER);

		        tvDialogTitle.setTextColor(Color.WHITE);
		        tvDialogTitle.setTextSize(20);

		        alertDialogBuilder.setCustomTitle(tvDialogTitle);
		        alertDialogBuilder
		        .setMessage(msg);
		        alertDialogBuilder.setPositiveButton(R.string.facebook_share, new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog,int which) {
		            	
		            	shareWithFacebook(sendMsg);
		            	
			        	
		            }});
		        alertDialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog,int which) {
		            	dialog.dismiss();
		            	
			        	
		            }});
		        AlertDialog alertDialog = alertDialogBuilder.create();
			    alertDialog.show();
			}
			
			private void congratulateHoliday(int holidayID)
			{
				String title = new String();
				String msg = new String();
				// Holiday IDs 1 to 3 each have a message; any other ID shows an empty message
				// under the holiday title.
				switch(holidayID)
				{
	          case 1: msg = getResources().getString(R.string.holiday_attraction); break;
	          case 2: msg = getResources().getString(R.string.holiday_interest); break;
	          case 3: msg = getResources().getString(R.string.holiday_romance); break;   
				}

		        alertDialogBuilder = new AlertDialog.Builder(this);
		        TextView tvDialogTitle = new TextView(this);
		        tvDialogTitle.setText(R.string.holiday_title);
		        tvDialogTitle.setPadding(10, 10, 10, 10);
		        tvDialogTitle.setGravity(Gravity.CENTER);

		        tvDialogTitle.setTextColor(Color.WHITE);
		        tvDialogTitle.setTextSize(20);

		        alertDialogBuilder.setCustomTitle(tvDialogTitle);
		        alertDialogBuilder
		        .setMessage(msg);
		
		        alertDialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog,int which) {
		            	dialog.dismiss();
		            }});
		        AlertDialog alertDialog = alertDialogBuilder.create();
			    alertDialog.show();
			}


			private void bonus()
			{
				// Opens the bonus screen by its action string.
				Intent bonusIntent = new Intent("com.dateonedirection.grace.BONUSACTIVITY");
				startActivity(bonusIntent);

			}

			private void checkRelationshipLevel(int relationshipLevel)
	        {

				// Level is read from the model. Example: level 3 unlocks i = 2 and 3, which are
				// the date and romance icons, their attribute icons and stat bars 2 and 3; i = 4
				// and 5 stay locked with question icons.
				for (int i = 2; i<6; i++)
				{
					if(i <= theBoyfriend.getRelationshipLevel())
			        {
						gameIconsList[i-2].setImageResource(gameIcons[i-2]);
						gameIconsList[i-2].setEnabled(true);
						attributeIconsList[i-2].setImageResource(attributeIcons[i-2]);
						attributeIconsList[i-2].setEnabled(true);
						boyfriendStats[i].setVisibility(View.VISIBLE);
			        }
		        
			        else
			        {
			        	gameIconsList[i-2].setImageResource(gameQuestionIcons[i-2]);
			        	gameIconsList[i-2].setEnabled(false);
			        	attributeIconsList[i-2].setImageResource(attributeQuestions[i-2]);
			        	attributeIconsList[i-2].setEnabled(false);
			        	boyfriendStats[i].setVisibility(View.INVISIBLE);
			        } 
				}
				
				// At level 4, a pet that died under 3 hours ago keeps the pet game icon dimmed and
				// disabled. Hours are truncated, so 2 h 59 m counts as 2.
				if ((theBoyfriend.getRelationshipLevel() == 4) && theBoyfriend.isPetDead())
				{
					DateTime start = new DateTime(theBoyfriend.getPetDied());
					DateTime end = new DateTime();
					int intervalHours = Hours.hoursBetween(start, end).getHours();
					
					if (intervalHours < 3)
					{
						ObjectAnimator fadeOutObj = ObjectAnimator.ofFloat(gameIconsList[2], "alpha", 1f, 0.5f);
						fadeOutObj.start();
						gameIconsList[2].setEnabled(false);
						
					}
				}
				//If married then the level up button disappears
				if(theBoyfriend.getRelationshipLevel() == 5)
		        {
					imgLevelUp.setVisibility(View.INVISIBLE);
					 
		        }
				else
					imgLevelUp.setVisibility(View.VISIBLE);
				
				// Only married couples, at level 5, use the holiday slot. While on holiday it
				// shows the home icon. When no holiday is allowed it is dimmed and its touch
				// listener is removed; once one is allowed again, both are restored.
				if(theBoyfriend.getRelationshipLevel() == 5)
		        {
					if (theBoyfriend.getHoliday() > 0) 
						gameIconsList[3].setImageResource(R.drawable.iconhome);
					else if (!theBoyfriend.canHoliday())
					{
						if(  android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
						{
							gameIconsList[3].setAlpha(0.5f);
						}
						gameIconsList[3].setOnTouchListener(null);
					}
					else
					{
						if(Build.VERSION.SDK_INT >= 11)
							gameIconsList[3].setAlpha(1f);
						gameIconsList[3].setOnTouchListener(this);
					}
		        }
		        
			}
			/**
			 * Values 1 to 6 match the six attribute icons on the stats page. Messages 1, 2 and 3
			 * insert the boyfriend's name, and 5 the pet's name. This dialog has no custom title.
			 */
			private void displayAttributeMessage(int i) 
			{
				String msg = new String();
				int boyfriendID = theBoyfriend.getID();
				switch(i)
				{
				case 1:
					msg = String.format(getResources().getString(R.string.attribute_attention_msg), names[boyfriendID]);
					break;
				case 2:
					msg = String.format(getResources().getString(R.string.attribute_attraction_msg), names[boyfriendID]);
					break;
				case 3:
					msg = String.format(getResources().getString(R.string.attribute_interest_msg), names[boyfriendID]);
					break;
				case 4:
					msg = getResources().getString(R.string.attribute_romance_msg);
					break;
				case 5:
					msg = String.format(getResources().getString(R.string.attribute_comfort_msg), theBoyfriend.getPetName());
					break;
				case 6:
					msg = getResources().getString(R.string.attribute_love_msg);
					break;
				}
				
		        alertDialogBuilder = new AlertDialog.Builder(this);
		        alertDialogBuilder
		        .setMessage(msg);
		
		        alertDialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog,int which) {
		            	dialog.dismiss();
		            }});
		        AlertDialog alertDialog = alertDialogBuilder.create();
			    alertDialog.show();
				
			}
		
		
		
	   
	    
	    public void displayMouth()
	    {
	    	String[] mouthList = null;
	    	// The boyfriend ID picks the mouth set, and mood codes 11, 12 and 13 then pick happy,
	    	// neutral or sad.
	    	switch(theBoyfriend.getID())
	    	{
	    	case 1:  mouthList = harryMouthlist; break;
	    	case 2:  mouthList = niallMouthlist; break;
	    	case 3:  mouthList = liamMouthlist; break;
	    	case 4:  mouthList = zaynMouthlist; break;
	    	case 5:  mouthList = louisMouthlist; break;
	    	}
	    	switch(theBoyfriend.getMood())
	    	{
	    	case 11:  imgBoyfriendMouth.setImageDrawable(loadImage(imgBoyfriendMouth, mouthList[0])); break;
	    	case 12:  try {imgBoyfriendMouth.setImageDrawable(loadImage(imgBoyfriendMouth, mouthList[1])); }
	    			 catch(NullPointerException e){};
	    			 break;
	    	case 13:  imgBoyfriendMouth.setImageDrawable(loadImage(imgBoyfriendMouth, mouthList[2]));  
	    	} 
	    	
	    }

	    public void displayDumpMessage()
	    {
	    	int level = theBoyfriend.getRelationshipLevel();
	    	String name = names[theBoyfriend.getID()];
	    	// Name and duration are read here, before dumpBoyfriend deletes the boyfriend, so the
	    	// share text still has them.
	    	String duration = theBoyfriend.getRelationshipLengthDays();
	    	
			final String facebookUsername = userPrefs.getString("FacebookUsername", "Me");

			alertDialogBuilder = new AlertDialog.Builder(this);
			TextView tvDialogTitle = new TextView(this);
			tvDialogTitle.setText(R.string.omg);
			tvDialogTitle.setPadding(10, 10, 10, 10);
			tvDialogTitle.setGravity(Gravity.CENTER);

			tvDialogTitle.setTextColor(Color.WHITE);
			tvDialogTitle.setTextSize(20);

			String msg = String.format(getResources().getString(R.string.dumped_msg), name);
			final String facebookMsg = String.format(getResources().getString(R.string.facebook_dumped), facebookUsername, name, duration, name);


	    	alertDialogBuilder.setCustomTitle(tvDialogTitle);
	        alertDialogBuilder
	        .setMessage(msg);
	        
			// Both buttons end in dumpBoyfriend; the share button posts the break-up text first.
			alertDialogBuilder.setPositiveButton(R.string.facebook_share, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					shareWithFacebook(facebookMsg);
					dumpBoyfriend();


				}
			});
			alertDialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					dumpBoyfriend();

				}
			});
	        AlertDialog alertDialog = alertDialogBuilder.create();
		    alertDialog.show();
	    }
	    
	    public void dumpBoyfriend()
	    {
	    	int level = theBoyfriend.getRelationshipLevel();
	    	String name = names[theBoyfriend.getID()];
	    	String duration = theBoyfriend.getRelationshipLengthDays();
	    	 String facebookUsername = userPrefs.getString("FacebookUsername", "Me");
	    	
	    	// Level-1 break-ups leave no ex record; higher levels store the ID, name, level,
	    	// duration and the break-up time.
	    	if(level > 1)
	    	{
	    		ExBoyfriends exDb=new ExBoyfriends(this);
				HashMap<String, String> values = new HashMap<String, String>();	
				values.put("boy_id", Integer.toString(theBoyfriend.getID()));
				values.put("boyfriend_name", name);
				values.put("relationship_level", Integer.toString(level));
				values.put("relationship_duration", duration);
				values.put("break_up_date", new DateTime().toString());
			
				try
				{
				// A SQLException is printed and the dump carries on without the record.
				exDb.open();
				exDb.insertEntry(values);
				exDb.close();
				}
				 catch (SQLException e)
			      {
			         e.printStackTrace();
			      }
	    	}

	    	
    		// The shared fade runs on each view, and fillAfter leaves them transparent after 4 s.
    		rlBoyfriendImage.startAnimation(fadeOut);
    		imgStats.startAnimation(fadeOut);
    		imgBoyfriendShadow.startAnimation(fadeOut);
    		// Only visible button rows are faded.
    		if (llBoyFriendIcons.isShown())
    			llBoyFriendIcons.startAnimation(fadeOut);
    		
	    			
    		if (theBoyfriend.hasPet())
    		{
    			Toast.makeText(getApplicationContext(), "HAS PET!!", Toast.LENGTH_LONG).show();
	    		// The pet slides one full parent width left over 8 s, speeding up, and stays off
	    		// screen.
	    		TranslateAnimation outToLeft = new TranslateAnimation(
	    			    Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
	    			    Animation.RELATIVE_TO_PARENT,  0.0f,Animation.RELATIVE_TO_PARENT,  0.0f);
    			     outToLeft.setDuration(8000);
    			     outToLeft.setFillAfter(true);
    			     outToLeft.setInterpolator(new AccelerateInterpolator());
    			     rlPet.startAnimation(outToLeft);
    			     if (llPetIcons.isShown())
    			    	 llPetIcons.startAnimation(fadeOut);
    		}
    		
    		// The model deletes the boyfriend at once, while the fade and slide are still playing.
    		theBoyfriend.deleteBoyfriend();
	    }
	    
	    
	    
	    public void exercisePet()
	    {
	    	if(soundon)
	    	{
				soundPool.play(soundMap.get(SOUND_PET_PLAY), 1, 1, 1, 0, 1f);
	    	}
			// Switches the pet to its idle animation for this action.
			imgPet.setBackgroundResource(petIdleList[theBoyfriend.getPetID()]);
			petIdleAnim = (AnimationDrawable) imgPet.getBackground();  
			
			// The drawable is a Runnable, so it is queued on the view; setVisible with restart set
			// then starts it again from its first frame.
			imgPet.post(petIdleAnim);
			petIdleAnim.setVisible(true, true);
			
				// The model changes the pet's stats, and comfort is then checked again from the
				// new values.
				theBoyfriend.exercisePet();
				theBoyfriend.checkPetIsComfortable();

	    }
	    
	    public void washPet()
	    {
	    	if(soundon)
	    	{
				soundPool.play(soundMap.get(SOUND_PET_WASH), 1, 1, 1, 0, 1f);
	    	}
	    	imgSoap.startAnimation(washPetAnim);

			// Adds ten foam bubbles at random positions, one every 100ms
			displayFoam = new Runnable()
			{  
				int i = 0;   @Override
			    public void run()
			   {
					ImageView foam = new ImageView(getApplicationContext());
					foam.setImageResource(R.drawable.petfoam);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The foam view is not measured yet, so its width and height read 0 and the
					// margins range over the whole layout. rlPetWash must already be laid out with
					// a non-zero size, because nextInt rejects a bound of 0.
					layoutParams.setMargins(rand.nextInt(rlPetWash.getWidth() - foam.getWidth()), rand.nextInt(rlPetWash.getHeight() - foam.getHeight()), 0, 0);
					rlPetWash.addView(foam, layoutParams);

					ObjectAnimator fadeInObj = ObjectAnimator.ofFloat(foam, "alpha", 0f, 1f).setDuration(250);
					ObjectAnimator fadeOutObj = ObjectAnimator.ofFloat(foam, "alpha", 1f, 0f).setDuration(250);
					
					AnimatorSet foaming = new AnimatorSet();
					// Each foam fades in for 250 ms and then out for 250 ms.
					foaming.play(fadeOutObj).after(fadeInObj);
					foaming.start();
					
					handler.postDelayed(this, 100);
			    	
			    	i++;
			    	if (i == 10)
			    		handler.removeCallbacks(displayFoam);
			   }
			};   displayFoam.run();
				
				

				// The wash is applied to the model at once, while the foam is still appearing.
				theBoyfriend.washPet();
				theBoyfriend.checkPetIsComfortable();

	    }
	    
	    private void setPetTime(String name)
	    {
	    	/** SAVE THE TIME OF THE BUTTON PRESS**/
			SharedPreferences prefs = this.getSharedPreferences("PETS", Context.MODE_PRIVATE);
			  SharedPreferences.Editor prefsEditor = prefs.edit();
			  // Stores the press time in ms under a key such as "feed_saved_time" in the "PETS"
			  // file; petTimesUp reads the same key.
			  prefsEditor.putLong(name + "_" + SAVED_TIME, System.currentTimeMillis());	  	
			  prefsEditor.commit();
	    }
	    
	    private void checkPetButtons()
	    {
	    	// Re-enables only buttons whose 30-minute wait has passed; it never disables a button.
	    	if(petTimesUp("feed"))
	    	{
	    		enablePetButton(imgPetFeed);
	    	}
	    	if(petTimesUp("play"))
	    	{
	    		enablePetButton(imgPetPlay);
	    	}
	    	if(petTimesUp("exercise"))
	    	{
	    		enablePetButton(imgPetExercise);
	    	}
	    	if(petTimesUp("wash"))
	    	{
	    		enablePetButton(imgPetWash);
	    	}
	    }
	    
	    private void enablePetButton(ImageView view)
	    {
	    	// Restores the touch listener and, on API 11 and later, full opacity; the pet touch
	    	// cases had removed the listener and dimmed the button.
	    	view.setOnTouchListener(this);
	    	if(Build.VERSION.SDK_INT >= 11)
	        	view.setAlpha(1f);
	    }
	    
	    private boolean petTimesUp(String name)
	    {
	    	boolean result = false;
			SharedPreferences prefs = this.getSharedPreferences("PETS", Context.MODE_PRIVATE);
			// With no saved time the default is the current time, so the method returns false and
			// leaves that button as it is.
			long savedDate = prefs.getLong(name + "_" + SAVED_TIME, System.currentTimeMillis());
			long currentDate = System.currentTimeMillis();
			
			// Example: pressed at 10:00:00, the button returns false at 10:29 and true at 10:31.
			savedDate = savedDate+1800000; //  30 minutes
			
			// The button can be used again once 30 minutes have passed since the saved time
			if(savedDate < System.currentTimeMillis())
			{
				result = true;
			}
			
			return result;

	    }
	    
	    public void feedPet()
	    {
	    	if(soundon)
	    	{
				soundPool.play(soundMap.get(SOUND_PET_EAT), 1, 1, 1, 0, 1f);
	    	}
	    	
			imgPet.setBackgroundResource(petIdleList[theBoyfriend.getPetID()]);
			petIdleAnim = (AnimationDrawable) imgPet.getBackground();  
			
			// The bowl is shown with its feeding animation next to the idle pet.
			imgBowl.setVisibility(View.VISIBLE);
			imgBowl.setBackgroundResource(R.drawable.pet_feed_anim);
			petFeedAnim = (AnimationDrawable) imgBowl.getBackground();
			petFeedAnim.start();
			
			imgPet.post(petIdleAnim);
			petIdleAnim.setVisible(true, true);
			
			
			// After 3750 ms the feed animation is reset to its first frame and the bowl is hidden
			// again.
			handler.postDelayed(new Runnable()
	        {
	            public void run()
	            {
	            	petFeedAnim.setVisible(true, true);
					imgBowl.setVisibility(View.INVISIBLE);
	            }
	        },3750);
			
			// The model applies the feeding at the tap, not when the animation ends.
			theBoyfriend.feedPet();
			theBoyfriend.checkPetIsComfortable();
	    }
	    
	    public void bounceBall()
	    {
	    	
	    	if(soundon)
	    	{
				soundPool.play(soundMap.get(SOUND_PET_BOUNCE), 1, 1, 1, 0, 1f);
	    	}
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Waypoints are computed once, on the first bounce. Example on an 800 by 1280 screen:
			// point 1 is (100, 426), point 2 is (350, top of the button row minus the ball's
			// height), point 3 is (500, 640), and point 4 is (950, the same height as point 2),
			// past the right edge.
			if (x1 == 0)
			{
				x1 = dm.widthPixels / 8;
				y1 = dm.heightPixels / 3;
				x2 = (dm.widthPixels / 2) - 50;
				y2 = llBoyFriendIcons.getTop() - imgBall.getHeight();
				
				x3 = (dm.widthPixels / 8) * 5;
				y3 = dm.heightPixels / 2;
				x4 = dm.widthPixels + 150;
				y4 = y2;
			}
			// The start position is captured so the ball can be put back when the bounce ends.
			final float startY = ViewHelper.getY(imgBall), startX = ViewHelper.getX(imgBall);
			
			int duration = 600;
			
			
			final ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(imgBall, "y", startY, y1).setDuration(duration);
			bounceAnimY.setInterpolator(new DecelerateInterpolator());
			final ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(imgBall, "x", startX, x1).setDuration(duration);
			bounceAnimX.setInterpolator(new DecelerateInterpolator());
			
			
			final ObjectAnimator bounceAnimY1 = ObjectAnimator.ofFloat(imgBall, "y", y1, y2).setDuration(500);
			bounceAnimY1.setInterpolator(new AccelerateInterpolator());
			final ObjectAnimator bounceAnimX1 = ObjectAnimator.ofFloat(imgBall, "x", x1, x2).setDuration(500);
			bounceAnimX1.setInterpolator(new AccelerateInterpolator());
			
			
			final ObjectAnimator bounceBackAnimY2 = ObjectAnimator.ofFloat(imgBall, "y", y2, y3).setDuration(200);
			bounceBackAnimY2.setInterpolator(new DecelerateInterpolator());
			final ObjectAnimator bounceBackAnimX2 = ObjectAnimator.ofFloat(imgBall, "x", x2, x3).setDuration(200);
			bounceBackAnimX2.setInterpolator(new DecelerateInterpolator());
			
			
			final ObjectAnimator bounceBackAnimY3 = ObjectAnimator.ofFloat(imgBall, "y", y3, y4).setDuration(1600);
			bounceBackAnimY3.setInterpolator(new AccelerateInterpolator());
			final ObjectAnimator bounceBackAnimX3 = ObjectAnimator.ofFloat(imgBall, "x", x3, x4).setDuration(1600);
			bounceBackAnimX3.setInterpolator(new AccelerateInterpolator());
			
			// Each pair of x and y animators runs together, and each pair follows the one before:
			// 600 + 500 + 200 + 1600 ms, so the bounce lasts 2900 ms.
			AnimatorSet bouncer = new AnimatorSet();
			bouncer.play(bounceAnimY).with(bounceAnimX);
			bouncer.play(bounceAnimY1).after(bounceAnimY);
			bouncer.play(bounceAnimY1).with(bounceAnimX1);
			bouncer.play(bounceBackAnimY2).after(bounceAnimY1);
			bouncer.play(bounceBackAnimY2).with(bounceBackAnimX2);
			bouncer.play(bounceBackAnimY3).after(bounceBackAnimY2);
			bouncer.play(bounceBackAnimY3).with(bounceBackAnimX3);
			bouncer.addListener(new AnimatorListenerAdapter() {
				// The ball jumps back to where it started, ready for the next play.
				public void onAnimationEnd(Animator animation) {
					ViewHelper.setX(imgBall, startX);
					ViewHelper.setY(imgBall,startY);
				}
			});
			bouncer.start();
			
			// The model records the play at the tap.
			theBoyfriend.playWithPet();
			theBoyfriend.checkPetIsComfortable();

	    }
	    
	    
	    private void loadPetButtons()
	    {
	    	
	    	// Each pet button gets its asset image, scaled to the button, and is added to
	    	// petImages so unloadPetButtons can clean it.
	    	imgPetFeed.setImageDrawable(loadImage(imgPetFeed, "peticonfeed.png"));
	        petImages.add(imgPetFeed);
	    	imgPetPlay.setImageDrawable(loadImage(imgPetPlay, "peticonplay.png"));
	        petImages.add(imgPetPlay);
	    	imgPetWash.setImageDrawable(loadImage(imgPetWash, "peticonwash.png"));
	        petImages.add(imgPetWash);
	    	imgPetExercise.setImageDrawable(loadImage(imgPetExercise, "peticonexercise.png"));
	        petImages.add(imgPetExercise);
	    	
	    	llPetIcons.setVisibility(View.VISIBLE);

	    }
	    
	    private void unloadPetButtons()
	    {
	        //unload the ArrayList of changed ImageViews
	        MyImageUtils.cleanImageView(petImages);
	        petImages.clear();
	    }
	    
		private BitmapDrawable loadImage(View v,String strFile) {
			BitmapDrawable bmpD;
			AssetManager assets = this.getAssets();
			
			// The target size is the view's current size, which is 0 by 0 before layout.
			int requiredWidth = v.getWidth();
			int requiredHeight = v.getHeight();

			try
			{	
				InputStream iStream = assets.open(strFile);
				bmpD = MyImageUtils.getScaledDrawable(iStream, requiredWidth, requiredHeight);
				iStream.close();
			}
			catch(IOException e)
			{
				// A missing or unreadable asset returns null, and the caller's view then shows no
				// image.
				bmpD = null;
			}
			return bmpD;
		}
		
		
		
		

		
		private void openFacebookSession()
		{
			
		}
	
		

		private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) 
		{
	        // Returns false at the first element the superset lacks; an empty subset gives true.
	        for (String string : subset) 
	        {
	            if (!superset.contains(string)) 
	            {
	                return false;
	            }
	        }
	        return true;
	    }
		
		private void setPermissions()
		{
            Session session = Session.getActiveSession();

			Session.NewPermissionsRequest newPermissionsRequest = new Session
	                .NewPermissionsRequest(this, PERMISSIONS);
	        // Asks the active session for the publish_actions permission listed in PERMISSIONS.
	        session.requestNewPublishPermissions(newPermissionsRequest);
		}
		
		private void shareWithFacebook(String msg)
		{
            Session session = Session.getActiveSession();
            String token = session.getAccessToken();
            // An open session with a token posts at once. Otherwise sign-in starts with a callback
            // that carries msg, so the post is retried once the token is updated.
            if (session.isOpened() && (token != null))
            {
	            if (session.isClosed())
	            {
	            	Session.StatusCallback statusCallback = new SessionStatusCallback(msg);
	            	_fbHandler.signInWithCallback(statusCallback);
	            }


	            else
	            {
				    // Wall-post fields: the game's title, caption and description from resources,
				    // the user's message, a store link and a picture address.
				    Bundle postParams = new Bundle();
				    postParams.putString("name", getResources().getString(R.string.facebook_game_title));
				    postParams.putString("caption", getResources().getString(R.string.facebook_game_caption));
				    postParams.putString("description", getResources().getString(R.string.facebook_game_description));
				    postParams.putString("message", msg);
				    postParams.putString("link", "https://play.google.com/store/apps/details?id=com.zenbeza.dateonedirection");
				    postParams.putString("picture", "http://www.game-assets.example/WallPostPictures/GameIcons/D1DIcon.png");
				   


				    Request.Callback callback= new Request.Callback() {
	                    @Override
	                    public void onCompleted(Response response) {
	                        JSONObject graphResponse;
	                        try
	                        {
	                        graphResponse = 
	                            response.getGraphObject().getInnerJSONObject();
	                        try {
	                            String postId = graphResponse.getString("id");
	                        } catch (JSONException e) {
	                        }
	                        } catch (Exception e) {
	                        }
	                        // The toast shows the request error's message when there is one, and a
	                        // success notice otherwise.
	                        FacebookRequestError error = response.getError();
	                        if (error != null) {
	                            Toast.makeText(getApplicationContext(),
	                                 error.getErrorMessage(),
	                                 Toast.LENGTH_SHORT).show();
	                        } else {
	                            Toast.makeText(getApplicationContext(), 
	                                 "Posted to Facebook!", 
	                                 Toast.LENGTH_LONG).show();
	                        }
	                    }
	                };

	        		// POST to the user's feed, run as an async task, so the network call stays off
	        		// the UI thread.
	        		Request request = new Request(session, "me/feed", postParams, 
	                    HttpMethod.POST, callback);

	        		RequestAsyncTask task = new RequestAsyncTask(request);
	        		task.execute();
	            }
            }
            else
            {
            	Session.StatusCallback statusCallback = new SessionStatusCallback(msg);
            	_fbHandler.signInWithCallback(statusCallback);
            }
				
		}
		
		private void publishFeedDialog(String friend_uid) {
			}
	
		
		

		public int generateRandomInt()
		{
			// Returns 0 to 19, the size of both backgroundlist and cloudlist, and redraws while
			// the value equals the last one. Example: with the last pick 7, drawing 7 then 12
			// returns 12 and stores it.
			int intNewID =  rand.nextInt(20);
			while(intNewID == intPrevID)
			{
				intNewID =  rand.nextInt(20);
			}
			intPrevID = intNewID;
		   return intNewID; 
		}
		/** onTouchEvent - Determines how the onTouches are used **/
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every event returns true, so each touched view keeps the whole gesture, and only
			// ACTION_DOWN acts. Because of this, taps on the boyfriend image and mouth are handled
			// here and do not reach the click listener of rlBoyfriendImage.
			boolean result= true;
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				switch(v.getId())
				{
				
				case R.id.iFlirtMain:
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
	  				
	  				// Mini-games open by action string; their results come back as intent extras
	  				// that onStart reads.
	  				Intent flirtIntent=new Intent("com.dateonedirection.grace.FLIRTGAMES");
	  				startActivity(flirtIntent); 
					
					break;
				case R.id.iDateMain:
					
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
	  				Intent dateIntent=new Intent("com.dateonedirection.grace.DATEGAMES");
	  				startActivity(dateIntent);
					
					
					break;
				case R.id.iRomanceMain:
					
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					
					
	  				Intent romanceIntent=new Intent("com.dateonedirection.grace.ROMANCEGAMES");
	  				startActivity(romanceIntent);	
					
					break;
				case R.id.iPetMain:
					
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					
					// With a pet, the boyfriend buttons give way to the pet buttons, and
					// cooled-down buttons are re-enabled; without one, the pet selection screen
					// opens.
					if(theBoyfriend.hasPet())
					{
						llBoyFriendIcons.setVisibility(View.INVISIBLE);
						loadPetButtons();
						checkPetButtons();
					}
					else
					{
						Intent iPet=new Intent("com.dateonedirection.grace.SELECTPETACTIVITY");
						startActivity(iPet);	
					}
					
					
					break;
					
				case R.id.iHolidayMain:
					
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					now2 = new Time();
  				now2.setToNow();
					// Holiday 0 opens the holiday games. During a holiday, the icon offers to go
					// home instead.
					if (theBoyfriend.getHoliday() == 0)
					{		
						Intent holidayIntent=new Intent("com.dateonedirection.grace.HOLIDAYGAMES");
						startActivity(holidayIntent);
					}
					else
					{
						alertDialogBuilder = new AlertDialog.Builder(this);
						String msg = String.format(getResources().getString(R.string.holiday_go_home));
						alertDialogBuilder.setMessage(msg);
						
						alertDialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener(){
				            public void onClick(DialogInterface dialog,int which) {
				            	dialog.dismiss();
				            	// Going home ends the holiday, records when it ended, picks a new
				            	// background and restores the holiday icon. If another holiday is
				            	// not allowed yet, the icon is dimmed and its touch listener
				            	// removed.
				            	theBoyfriend.setHoliday(0);
				            	theBoyfriend.setDateHolidayEnded(new DateTime().toString());
				            	imgBackground.setBackgroundResource(backgroundlist[generateRandomInt()]);
				            	gameIconsList[3].setImageResource(R.drawable.iconholiday);
				            	if (!theBoyfriend.canHoliday())
				    			{
				    				if(  android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				    				{
				    					gameIconsList[3].setAlpha(0.5f);
				    				}
				    				gameIconsList[3].setOnTouchListener(null);
				    			}
			            	
				            }});
						AlertDialog alertDialog = alertDialogBuilder.create();
					    alertDialog.show();
					}
  				
					break;
				case R.id.iPetFeed:
					// Each pet action stores its time, dims its button, runs the action and
					// removes the button's listener. A second tap does nothing until
					// checkPetButtons finds 30 minutes have passed.
					setPetTime("feed");
					if(Build.VERSION.SDK_INT >= 11)
			        	imgPetFeed.setAlpha(0.5f);
			    	feedPet();
					imgPetFeed.setOnTouchListener(null);
					break;
				case R.id.iPetPlay:
					setPetTime("play");
					if(Build.VERSION.SDK_INT >= 11)
			        	imgPetPlay.setAlpha(0.5f);
			    	bounceBall();
					imgPetPlay.setOnTouchListener(null);
					break;
				case R.id.iPetWash:	
					setPetTime("wash");
					if(Build.VERSION.SDK_INT >= 11)
			        	imgPetWash.setAlpha(0.5f);
			    	washPet();
					imgPetWash.setOnTouchListener(null);
					break;
				case R.id.iPetExercise:
					setPetTime("exercise");
					if(Build.VERSION.SDK_INT >= 11)
			        	imgPetExercise.setAlpha(0.5f);
			    	exercisePet();
					imgPetExercise.setOnTouchListener(null);
					break;
				case R.id.iHeartStats:
					
					
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					
					// Stats are filled before the flip, so the bars begin their one-second delay
					// as the stats page turns into view.
					updateStats();
					
					AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
					mainscreen = false;
					
					// The new-boyfriend stats hint opens once, 400 ms after the flip; its flag is
					// cleared when the hint runs.
					if (theBoyfriend.getNewBoyfriendStats())
					{
		    			handler.postDelayed(new Runnable()
		    	        {
		    	            public void run()
		    	            {
		            			theBoyfriend.setNewBoyfriendStats(false);
		   				        alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
		   				        String msg = String.format(getResources().getString(R.string.new_boyfriend_attributes), names[theBoyfriend.getID()]);
		   				        
		   				        alertDialogBuilder.setMessage(msg);
		   				        alertDialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener(){
		   				            public void onClick(DialogInterface dialog,int which) {
		   				            	dialog.dismiss();
		   				            }});
		   				        AlertDialog alertDialog = alertDialogBuilder.create();
		   					    alertDialog.show();
		            			
		    					
		    	            }
		    	        },400);
					}					

					break;
					
				case R.id.iBoyFriend:
					// Tapping him recomputes his mood, updates the mouth, shows the mood bubble,
					// and swaps any pet buttons back to his buttons.
					theBoyfriend.updateMood();
					displayMouth();
					displayBoyfriendMood(theBoyfriend.getMood());
					llBoyFriendIcons.setVisibility(View.VISIBLE);
					llPetIcons.setVisibility(View.INVISIBLE);
					unloadPetButtons();
					break;
				case R.id.iBoyFriendMouth:
				
					theBoyfriend.updateMood();
					displayMouth();
					displayBoyfriendMood(theBoyfriend.getMood());
					llBoyFriendIcons.setVisibility(View.VISIBLE);
					llPetIcons.setVisibility(View.INVISIBLE);
					unloadPetButtons();
					break;
				case R.id.iMenu:
					
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_LEVEL_UP), 1, 1, 1, 0, 1f);
					}
					
					Intent iTitle = new Intent("com.dateonedirection.grace.GAME");
				    iTitle.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(iTitle);
					
					break;
				case R.id.iSound:				    
				    // Re-reads the preference, so the toggle works from the stored value.
				    soundon = userPrefs.getBoolean("Sound", true);
				    if(soundon)
					{
						imgSound.setImageDrawable(loadImage(imgSound,"soundoff.png"));
						editor.putBoolean("Sound", false).commit();
						// Muting also sets the whole music stream to 0. Turning sound on sets it
						// to half the maximum, so a maximum of 15 gives 7.
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0); 
						soundon = false;

					}
					else
					{
						imgSound.setImageDrawable(loadImage(imgSound,"soundon.png"));
						editor.putBoolean("Sound", true).commit();
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
						soundon = true;
					}
					break;
				case R.id.iBoyfriendPet:
					
					// The pet's mood shows in its own clouds, and its care buttons replace the
					// boyfriend's.
					displayPetMood(theBoyfriend.getPetMood());
					
					//HIDE THE BOYFRIEND BUTTONS AND SHOW THE PET BUTTONS
					llBoyFriendIcons.setVisibility(View.INVISIBLE);
					loadPetButtons();
					checkPetButtons();
					
					
					break;
				case R.id.iBrokenHeartStats:
					
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					
					// The restarting listener is removed first, so end() stops the wobble and
					// the level-up button stands still behind the dialog.
					levelButtonAnim.removeAllListeners();
					if(levelButtonAnim.isRunning())
						levelButtonAnim.end();
					
					
					imgLevelUp.clearAnimation();
	
		  	
					getWarningMessage(1);
					
					break;
				case R.id.iLevelUpStats:

					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_1), 1, 1, 1, 0, 1f);
					}
					
					// Stops the wobble the same way as the broken-heart case, before the dialog
					// opens.
					levelButtonAnim.removeAllListeners();
					if(levelButtonAnim.isRunning())
						levelButtonAnim.end();
					
					
					imgLevelUp.clearAnimation();
	
		  	
					// The stats page has set mainscreen to false, so this takes the proposition
					// branch of getLevelUpMessage.
					getLevelUpMessage();
					//LEVEL UP 
					
					break; 
					
				case R.id.iBoyfriendIcon:
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_2), 1, 1, 1, 0, 1f);
					}
					
					imgLevelUp.clearAnimation();

		  			// The boyfriend icon on the stats page flips back to the main page.
		  			AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.RIGHT_LEFT);  
		  			mainscreen = true;
		  			
		  			handler.postDelayed(new Runnable()
	    	        {
	    	            public void run()
	    	            {
	    	            }
	    	        }, 500);
		  		
				  break;
				case R.id.iBoyfriendAttribute1:
					
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					displayAttributeMessage(1);
					
					break;
				case R.id.iBoyfriendAttribute2:
					
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					
					displayAttributeMessage(2);
					
					break;

				case R.id.iBoyfriendAttribute3:
					
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					
					displayAttributeMessage(3);
					break;
				case R.id.iBoyfriendAttribute4:

					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					
					displayAttributeMessage(4);
					
					break;
				case R.id.iBoyfriendAttribute5:
					
					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					
					displayAttributeMessage(5);
					
					break;
				case R.id.iBoyfriendAttribute6:

					if (soundon) {
						soundPool.play(soundMap.get(SOUND_BUTTON_PRESS_3), 1, 1, 1, 0, 1f);
					}
					
					displayAttributeMessage(6);
					
					break;


				}

		
			
			}
			return result;
	   

		}
	
		
		/** OnClick**/
		public void onClick(final View v)
		{
			// Clicks on the boyfriend layout do what a touch on his image does in onTouch.
			switch(v.getId())
			{
			case R.id.rlBoyfriend:
				
				theBoyfriend.updateMood();
				displayMouth();
				displayBoyfriendMood(theBoyfriend.getMood());
				llBoyFriendIcons.setVisibility(View.VISIBLE);
				llPetIcons.setVisibility(View.INVISIBLE);
				unloadPetButtons();
				break;

			}
			
		}
		     
		
		
		
	
		
		
		private static final int REAUTH_ACTIVITY_CODE = 100;
		
		
		   /**
		    * Keeps the pending share text across Facebook sign-in, so the post can be sent once
		    * the session has its publish permission.
		    */
		   public class SessionStatusCallback implements Session.StatusCallback 
		   {
			   private String _msg;
			   
			   public SessionStatusCallback(String msg)
			   {
				   _msg = msg;
			   }
			   
			@Override
			public void call(Session session, SessionState state,Exception exception) 
					{
				String token = session.getAccessToken();
				// When the session first opens, it asks for publish permission and fetches the
				// user's name; the name is stored as "FacebookUsername" for share texts.
				if (SessionState.OPENED == state) 
				{
					MainActivity.this.setPermissions();
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						  @Override
						  public void onCompleted(GraphUser user, Response response) {
							  if (user != null)
							  {
								  	editor.putString("FacebookUsername", user.getName()).commit();
							  }
						  }
						}).executeAsync();
				}

				else if(SessionState.OPENED_TOKEN_UPDATED == state)
				{
					// A token update follows the permission grant, and the stored message is then
					// shared.
					MainActivity.this.shareWithFacebook(_msg);
				}
			}
			   
		   }
		   
  
		
		   /**
		    * The publish permission that setPermissions requests.
		    */
		   private static final List<String> PERMISSIONS =
		            Arrays.asList("publish_actions");

		          
		    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
		    /**
		     * Suffix for the pet-action time keys in the "PETS" file, such as "wash_saved_time".
		     */
		    private static final String SAVED_TIME = "saved_time";
		    private boolean pendingPublishReauthorization = false;



			@Override
			public void onAdClicked(String arg0) {
				
			}


			@Override
			public void onAdClosed(String arg0) {
				
			}


			@Override
			public void onAdOpened(String arg0) {
				
			}


			@Override
			public void onApplicationExit(String arg0) {
				
			}


			@Override
			public void onRenderFailed(String arg0) {
				
			}


			@Override
			public void onRendered(String arg0) {
				
			}


			@Override
			public void onVideoCompleted(String arg0) {
				
			}


			@Override
			public boolean shouldDisplayAd(String arg0, FlurryAdType arg1) {
				// Every offered ad is accepted, whatever its type.
				return true;
			}


			@Override
			public void spaceDidFailToReceiveAd(String arg0) {
				
			}


			@Override
			public void spaceDidReceiveAd(String adSpace) 
			{
		        // Shows the banner once its ad has arrived; the fetch started in onStart.
		        FlurryAds.displayAd(this, adSpace, mBanner);

			}
			



}
