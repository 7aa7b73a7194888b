/*
 * Stores one boyfriend's state, and optionally a pet's, in the app's private SharedPreferences,
 * and applies the game rules that change that state over time. setID clears every stored key and
 * seeds a new boyfriend at level 1. After that, stat changes go through setCurrentAttributes or
 * adjustAttributesByPercentage, the level-up checks read the stats and time stamps back, and
 * updateRelationshipLevel switches the per-level settings. Each setter commits right away, so
 * later getters in the same call chain see the new values. Pet stats decay by elapsed hours
 * whenever checkPetIsComfortable runs, and each care action resets that clock.
 */
package com.zenbeza.dateonedirection;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Interval;
import org.joda.time.LocalTime;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class Boyfriend {
	
	/**
	 * Name of the preferences file; every instance opens the same file, so all instances share one
	 * stored boyfriend.
	 */
	private static final String filename = "MySharedPreferences";
	private SharedPreferences userPrefs;
	/**
	 * A single editor is reused for every write, and each put is followed by commit() so it is
	 * saved at once.
	 */
	private SharedPreferences.Editor editor;
	
	//Internal values that should be in ActiveBoyfriend
	String blinkString;
	/**
	 * Appearance strings, held only in memory on this instance and never written to the
	 * preferences.
	 */
	String mouthString;
	
	//Dates
	Date dateCreated;
	Date dateTracker;
	
	//Model stuff  /////TODO LOAD/SAVE THESE VALUES TOO
	int relationshipLevel;
	/**
	 * In-memory model values with plain getters and setters; none of them are read or written
	 * through userPrefs.
	 */
	String relationshipLevelText;
	int previousRelationshipLength;
	int relationshipLength;
	String originalMainString;
	boolean showReaction;
	boolean congratulate;
	boolean bonus;
	
	//Debugging values
	Date dateBrokeUp;
	boolean dumpedByPlayer;
	boolean secondChance;
	
	//Attributes!
	private String[] bf_attributes = new String[30];
	private String[] pet_attributes = new String[10];
	
	//User Preferences are saved as:
	//bf_attributes[0]: INT BF_ID; 
	//bf_attributes[1]: FLOAT BF_ATTENTION; (extra volat)
	//bf_attributes[2]: FLOAT BF_ATTRACTION; (boredom --> seduction)
	//bf_attributes[3]: FLOAT BF_INTEREST; (misery --> thoughtfulness)
	//bf_attributes[4]: FLOAT BF_ROMANCE; (frustration --> romance)
	//bf_attributes[5]: FLOAT BF_COMFORT; extra variable for update
	//bf_attributes[6]: FLOAT BF_LOVE; (anxiety --> excitement)
	//bf_attributes[7]: BOOLEAN BF_SECONDCHANCE;
	//bf_attributes[8]: BOOLEAN BF_DUMPEDBYPLAYER;
	//bf_attributes[9]: STRING BF_DATECREATED;
	//bf_attributes[10]: String BF_DATEUPLEVEL;
	//bf_attributes[11]: INT BF_RELATIONSHIPLEVEL;
	//bf_attributes[12]: INT BF_MOOD;
	//bf_attributes[13]: BOOLEAN BF_HASPET;
	//bf_attributes[14]: INT BF_PETID;
	//bf_attributes[15]: INT BF_ACTIVESTATS;
	//bf_attributes[16]: FLOAT BF_NEGLECTPOINTS;
	//bf_attributes[17]: BOOLEAN BF_PETDIED;
	//bf_attributes[18]: STRING BF_DATE_TOGETHER;
	//bf_attributes[19]: STRING BF_DATE_INTERACTION;
	//bf_attributes[20]: INT BF_TIME_TO_LEVEL;
	//bf_attributes[21]: BOOLEAN BF_JUSTMARRIED
	//bf_attributes[22]: BOOLEAN BF_ONHOLIDAY;
	//bf_attributes[23]: BOOLEAN BF_NEW;
	//bf_attributes[24]: BOOLEAN BF_NEW_STATS;
	//bf_attributes[25]: INT BF_HOLIDAY; (0 = no holiday, 1,2,3 = attraction, interest, romance)
	//bf_attributes[26]: STRING BF_HOLIDAY_ENDED;
	//bf_attributes[27]: BOOLEAN BF_RUSHING;
	private float[] attributes_previous = new float[6]; //there are 6 stats to start, when this increases I need to fix this!!!!!!!!!!!!!!
	
	//Pet Attributes
	//pet_attributes[0]: String PET_DATECREATED
	//pet_attributes[1]: FLOAT PET_HUNGER
	//pet_attributes[2]: FLOAT PET_HAPPINESS
	//pet_attributes[3]: FLOAT PET_HYGIENE
	//pet_attributes[4]: FLOAT PET_HEALTH
	//pet_attributes[5]: STRING PET_LAST_INTERACTION
	//pet_attributes[6]: STRING PET_DATE_DIED
	//pet_attributes[7]: STRING PET_NAME
	//pet_attributes[8]: BOOLEAN PET_ISNEW
	private float[] pet_attributes_previous = new float[4];
	
	/**
	 * Upper bound for each boyfriend stat and the divisor in every fraction-of-maximum calculation
	 * below.
	 */
	private float attCap = 100;
	private float bonusAttribute_Attraction = 1.5f;
	private float bonusAttribute_Interest = 1.5f;
	private float bonusAttribute_Romance = 1.5f;
	/**
	 * Holiday codes stored under BF_HOLIDAY; getHolidayBonus compares against these, and 0 means
	 * no holiday.
	 */
	private int ATTRACTION = 1;
	private int INTEREST = 2;
	private int ROMANCE = 3;
	

	//bf_attributes[0] is the actual boyfriendID. 0 = no boyfriend
	private int NO_BOYFRIEND = 0;
	private int NO_PET = 0;
	
	//Model pet_attributes
	private float pet_attCap = 100;
	/**
	 * Count of pet stats used when averaging; it matches the four values returned by
	 * getPetCurrentAttributes.
	 */
	private float numPetAttributes = 4;
	
	//Model bf_attributes
	private int intTimeToDating = 43200; //12 hours;
	private int intTimeToBoyfriends = 86400; //24 hours
	private int intTimeToMovedIn = 129600; //36 hours
	private int intkTimeToMarried = 172800; //48 hours
		
	//Update this only when the boyfriend object is created!
	public Boyfriend(Context context) {
		
		userPrefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		editor = userPrefs.edit();
		
		bf_attributes[0] = "BF_ID";
		bf_attributes[1] = "BF_ATTENTION";
		bf_attributes[2] = "BF_ATTRACTION";
		bf_attributes[3] = "BF_INTEREST";
		bf_attributes[4] = "BF_ROMANCE";
		bf_attributes[5] = "BF_COMFORT";	
		bf_attributes[6] = "BF_LOVE";
		bf_attributes[7] = "BF_SECONDCHANCE";
		bf_attributes[8] = "BF_DUMPEDBYPLAYER";
		bf_attributes[9] = "BF_DATECREATED";
		bf_attributes[10] = "BF_DATEUPLEVEL";
		bf_attributes[11] = "BF_RELATIONSHIPLEVEL";
		bf_attributes[12] = "BF_MOOD";
		bf_attributes[13] = "BF_HASPET";
		bf_attributes[14] = "BF_PETID";
		bf_attributes[15] = "BF_ACTIVESTATS";
		bf_attributes[16] = "BF_NEGLECTPOINTS";
		bf_attributes[17] = "BF_PETDIED";
		bf_attributes[18] = "BF_DATE_TOGETHER";
		bf_attributes[19] = "BF_DATE_INTERACTION";
		bf_attributes[20] = "BF_TIME_TO_LEVEL";
		bf_attributes[21] = "BF_JUSTMARRIED";
		bf_attributes[22] = "BF_ONHOLIDAY";
		bf_attributes[23] = "BF_NEW";
		bf_attributes[24] = "BF_NEW_STATS";
		bf_attributes[25] = "BF_HOLIDAY";
		bf_attributes[26] = "BF_HOLIDAY_ENDED";
		bf_attributes[27] = "BF_RUSHING";

		
		
		// Starting snapshot that matches the seeded attention and attraction of 60 and the zero
		// defaults of the other stats.
		attributes_previous = new float[]{60,60,0,0,0,0};

		//Update this only when the boyfriend object is created!
		pet_attributes[0] = "PET_DATECREATED";
		pet_attributes[1] = "PET_HUNGER";
		pet_attributes[2] = "PET_HAPPINESS";
		pet_attributes[3] = "PET_HYGIENE";
		pet_attributes[4] = "PET_HEALTH";
		pet_attributes[5] = "PET_LAST_INTERACTION";
		pet_attributes[6] = "PET_DATE_DIED";
		pet_attributes[7] = "PET_NAME";
		pet_attributes[8] = "PET_ISNEW";

		// Each pet stat starts at a third of its cap, about 33.3, the same value as the getters'
		// defaults.
		pet_attributes_previous = new float[]{pet_attCap/3,pet_attCap/3,pet_attCap/3,pet_attCap/3};
	}
	

	//BF_ID
	public int getID() {
		// Returns NO_BOYFRIEND (0) when no ID has been stored, which checkStatus treats as having
		// no boyfriend yet.
		return userPrefs.getInt(bf_attributes[0], NO_BOYFRIEND);
	}
	
	public void setID(int boyfriendID) {
		// Wipes every boyfriend key, and the pet keys too if a pet exists, so nothing from an
		// earlier boyfriend carries over before the new values are written.
		deleteBoyfriend();
		editor.putInt(bf_attributes[0], boyfriendID).commit();

		//NEW BOYFRIEND
		setDateCreated(new DateTime().toString());
		setNewBoyfriend(true);
		setNewBoyfriendStats(true);
		setAttention(60);
		setAttraction(60);
		setRelationshipLevel(1);
		setSecondChance(true);
		// Level 1 settings: two active stats, 3 neglect points and a 12 hour level timer.
		setJustMet();
		// Stamps the level-up time as now, so the level-up checks measure the first level from
		// creation.
		setDateLevelUp(new DateTime().toString());
	}
	
	//DATES
	public String getDateCreated() {
		// When nothing is stored, the current time is returned, so a missing date reads as a
		// relationship that starts now.
		return userPrefs.getString(bf_attributes[9], new DateTime().toString());
	}
	
	public void setDateCreated(String dateCreated) {
		editor.putString(bf_attributes[9], dateCreated).commit();
	}
	
	public String getDateLastInteracted() {
		return userPrefs.getString(bf_attributes[19], new DateTime().toString());
	}
	
	public void setDateLastInteracted(String dateInteracted) {
		editor.putString(bf_attributes[19], dateInteracted).commit();
	}
	
	//BF_ATTENTION, BF_ATTRACTION, BF_INTEREST, BF_ROMANCE, BF_COMFORT, BF_LOVE
	public void setCurrentAttributes(float[] adjAttributes) {

		//adjustments
		setDateLastInteracted(new DateTime().toString());
		
		//updates attributes_previous
		setPreviousAttributes(getCurrentAttributes());
		attributes_previous = getPreviousAttributes();
		
		// Covers indexes 0 to 4 only, mapping adjAttributes[i] to key i+1 (attention through
		// comfort); love is never adjusted directly. adjAttributes must have at least five
		// entries.
		for (int i = 0; i < attributes_previous.length - 1; i++) {
			boolean condition1 = (attributes_previous[i] + adjAttributes[i] >= 0);
			boolean condition2 = (attributes_previous[i] + adjAttributes[i] <= attCap);
			
			// Example: previous 90 plus 20 is above the cap and stores 100, and previous 10 minus
			// 20 stores 0; both tests run because the non-short-circuit & is used.
			if (condition1 & condition2) {
				editor.putFloat(bf_attributes[i+1], (attributes_previous[i] + adjAttributes[i])).commit();
			} else if (attributes_previous[i] + adjAttributes[i] > attCap) {
				editor.putFloat(bf_attributes[i+1], 100).commit();
			} else {
				editor.putFloat(bf_attributes[i+1], 0).commit();
			}
		}
		
		//updates love
		if (getActiveStats() == 6) {
			float totalLove = 0;
			float[] attributes_current = getCurrentAttributes();
			
			// Sums the five stats other than love. For example, all five at 80 give 400 / (5 *
			// 100) = 0.8, and love is stored as 80.
			for (int i = 0; i < attributes_current.length - 1; i++) {
				totalLove = totalLove + attributes_current[i];
			}
			
			float loveFraction = totalLove / ((getActiveStats() - 1) * attCap);
			float loveValue = loveFraction * attCap;
			setLove(loveValue);
		}
	}
	
	public float[] getCurrentAttributes() {
		// Order matters: index i here pairs with key bf_attributes[i+1] everywhere stats are
		// looped over.
		float[] attributes_current = {getAttention(), getAttraction(), getInterest(), getRomance(), getComfort(), getLove()};
		return attributes_current;
	}
	
	public float[] getPreviousAttributes() {
		// Returns the in-memory snapshot itself, not a copy, so callers share the array with this
		// object.
		return attributes_previous;
	}
	
	public void setPreviousAttributes(float[] previousAttributes) {
		attributes_previous = previousAttributes;
	}

	//BF_NEW
	public boolean isNewBoyfriend() {
		return userPrefs.getBoolean(bf_attributes[23], false);
	}
	
	public void setNewBoyfriend(boolean newBoyfriend) {
		editor.putBoolean(bf_attributes[23], newBoyfriend).commit();
	}
	
	//BF_NEW_STATS
	public boolean getNewBoyfriendStats() {
		return userPrefs.getBoolean(bf_attributes[24], false);
	}
	
	public void setNewBoyfriendStats(boolean newBoyfriend) {
		editor.putBoolean(bf_attributes[24], newBoyfriend).commit();
	}
	
	//SECONDCHANCE
	public boolean isSecondChance() {
		// Defaults to true, so a boyfriend with nothing stored still gets his second chance.
		return userPrefs.getBoolean(bf_attributes[7], true);
	}
	
	public void setSecondChance(boolean secondChance) {
		
		editor.putBoolean(bf_attributes[7], secondChance).commit();
	}
	
	//DUMPED BY PLAYER
	public boolean isDumpedByPlayer() {
		return userPrefs.getBoolean(bf_attributes[8], false);
	}
	
	public void setDumpedByPlayer(boolean dumpedByPlayer) {
		editor.putBoolean(bf_attributes[8], dumpedByPlayer).commit();		
	}

	//BF_JUST MARRIED
	public boolean isJustMarried() {
		return userPrefs.getBoolean(bf_attributes[21], false);
	}
	
	public void setJustMarried(boolean justMarried) {
		editor.putBoolean(bf_attributes[21], justMarried).commit();
	}
	
	//BF_RUSHING
	public boolean isRushing() {
		return userPrefs.getBoolean(bf_attributes[27], false);
	}
	
	public void setRushing(boolean rushing) {
		editor.putBoolean(bf_attributes[27], rushing).commit();
	}
	
	//BF_ONHOLIDAY
	public boolean isOnHoliday() {
		return userPrefs.getBoolean(bf_attributes[22], false);
	}
	
	public void setOnHoliday(boolean onHoliday) {
		editor.putBoolean(bf_attributes[22], onHoliday).commit();
	}

	//BF_HOLIDAY
	public int getHoliday() {
		return userPrefs.getInt(bf_attributes[25], 0);
	}
	
	public void setHoliday(int intHoliday) {
		editor.putInt(bf_attributes[25], intHoliday).commit();
	}
	
	//Bonus for the current holiday
	public float getHolidayBonus() {
		// Returns 1.5 for holiday codes 1, 2 and 3, and 0 for any other code, including 0 for no
		// holiday.
		int holiday = getHoliday();
		float bonus = 0;
		if (holiday == ATTRACTION) {
			bonus = bonusAttribute_Attraction;
		} else if (holiday == INTEREST) {
			bonus = bonusAttribute_Interest;
		} else if (holiday == ROMANCE) {
			bonus = bonusAttribute_Romance;
		}
		
		return bonus;
	}
	
	//BF_HOLIDAY_ENDED
	public String getDateHolidayEnded() {
		// The string "0" marks that no holiday has ended yet, and canHoliday checks for it.
		return userPrefs.getString(bf_attributes[26], "0");
	}
	
	public void setDateHolidayEnded(String dateEnded) {
		editor.putString(bf_attributes[26], dateEnded).commit();
	}
	
	/**
	 * Allowed when no holiday has ended yet, or when more than 12 whole hours have passed since
	 * the last one ended. For example, 12 hours 59 minutes counts as 12 whole hours and still
	 * returns false.
	 */
	public boolean canHoliday() {
		boolean canGo = false;
		
		if (getDateHolidayEnded().equals("0")) {
			canGo = true;
		} else {
			// The stored end date must be a string Joda can parse, such as one from
			// DateTime.toString().
			DateTime dateLastHolidayEnded = new DateTime(getDateHolidayEnded()); 
			DateTime end = new DateTime();
			
			int timeSinceHolidayEnded = Hours.hoursBetween(dateLastHolidayEnded, end).getHours();
			
			if (timeSinceHolidayEnded > 12) {
				canGo = true;
			}
		}
		
		
		return canGo;
	}
	
	//BF_ATTENTION //A secondary stat used for "levelUp"
	public float getAttention() {
		// Defaults of 60 here and for attraction match the values setID seeds and the starting
		// snapshot.
		return userPrefs.getFloat(bf_attributes[1], 60);
	}
	
	public void setAttention(float attention) {
		editor.putFloat(bf_attributes[1], attention).commit();
	}
	
	//BF_ATTRACTION
	public float getAttraction() {
		return userPrefs.getFloat(bf_attributes[2], 60);
	}
	
	public void setAttraction(float attraction) {
		editor.putFloat(bf_attributes[2], attraction).commit();
	}
	
	//BF_INTEREST
	public float getInterest() {
		return userPrefs.getFloat(bf_attributes[3], 0);
	}
	
	public void setInterest(float interest) {
		editor.putFloat(bf_attributes[3], interest).commit();
	}
	
	//BF_ROMANCE
	public float getRomance() {
		return userPrefs.getFloat(bf_attributes[4], 0);
	}
	
	public void setRomance(float romance) {
		editor.putFloat(bf_attributes[4], romance).commit();
	}
	
	//BF_COMFORT
	public float getComfort() {
		return userPrefs.getFloat(bf_attributes[5], 0);
	}
	
	public void setComfort(float comfort) {
		// Takes a fraction from 0 to 1 and stores it as a value on the cap scale. For example,
		// 0.75 is stored as 75.
		float newComfortValue = comfort * attCap;		
		editor.putFloat(bf_attributes[5], newComfortValue).commit();
	}
	
	//BF_LOVE
	public float getLove() {
		return userPrefs.getFloat(bf_attributes[6], 0);
	}
	
	public void setLove(float love) {
		editor.putFloat(bf_attributes[6], love).commit();
	}
	
	//BF_DATE_TOGETHER
	public String getRelationshipLength() {
		
		// "1 Day" is shown only until setRelationshipLength first stores a formatted value.
		return userPrefs.getString(bf_attributes[18], "1 Day");

	}
	
	//Stores the relationship length formatted as years, months, weeks and days
	public void setRelationshipLength(String strTimeNow) { 
		
        //program paramaters
		DateTime start = new DateTime(getDateCreated());
		// Joda's Interval throws if this end is earlier than the creation date, so strTimeNow must
		// not be before BF_DATECREATED.
		DateTime end = new DateTime(strTimeNow);
		
		//calculates intervalSinceCreation, total time since creation
    	Interval intervalSinceCreation = new Interval(start, end);
    	
    	//I want the relationship time to be adjusted for overnights. //TODO
    	LocalTime timeMidnight = new LocalTime(0,0);
    	LocalTime timeMorning = new LocalTime(8,0);
    	
    	DateTime dateMidnight = timeMidnight.toDateTimeToday();
    	DateTime dateMorning = timeMorning.toDateTimeToday();
		
    	
    	Interval intervalMorning = new Interval(dateMidnight, dateMorning);
    	
    	//makes new interval for overnights
    	Interval intervalRelationship = intervalSinceCreation.overlap(intervalMorning);
    	
    	// Only the plain creation-to-end period is formatted. The overnight intervals above do not
    	// change the result.
    	Period period = intervalSinceCreation.toPeriod();
    	
		//creates a new period formatter
		PeriodFormatter yearsmonthsweeksdays = new PeriodFormatterBuilder()
				.appendYears()
				.appendSuffix(" year", " years")
				.appendSeparator(" , ")
		        .appendMonths ()
		        .appendSuffix (" month", " months")
		        .appendSeparator(" , ")
		        .appendWeeks ()
		        .appendSuffix (" week", " weeks")
		        .appendSeparator(" , ")
		        .appendDays ()
		        .appendSuffix (" day", " days")
		        .toFormatter();
		
		//formats period and updates 	
		String dateString = yearsmonthsweeksdays.print(period);
		editor.putString(bf_attributes[18], dateString).commit();
		
	}
	
	//Days since creation, at least 1
	public String getRelationshipLengthDays() {
		
		int timeTogetherDays = 1;
    	DateTime start = new DateTime(getDateCreated());
    	DateTime end = new DateTime();
    	
    	// Whole days are truncated, and results of 0 or 1 both stay "1". For example, 5 days 20
    	// hours returns "5".
    	if (Days.daysBetween(start, end).getDays() > 1) {
    		timeTogetherDays = Days.daysBetween(start, end).getDays();
    	}
    	
    	
    	String strDays = Integer.toString(timeTogetherDays);
    	return strDays;
	}
	

	//BF_RELATIONSHIPLEVEL
	public int getRelationshipLevel() {
		return userPrefs.getInt(bf_attributes[11], 1);
	}
	
	public void setRelationshipLevel(int relationshipLevel) {
		editor.putInt(bf_attributes[11], relationshipLevel).commit();
	}
	
	public void updateRelationshipLevel(int intNum) {
		// Adds intNum to the stored level, stores it, and then applies the matching per-level
		// settings. Levels outside 1 to 5 are stored without a settings change.
		int newRelationshipLevel = getRelationshipLevel() + intNum;
		
		if (newRelationshipLevel >= 0 || newRelationshipLevel <= 4) {
			editor.putInt(bf_attributes[11], newRelationshipLevel).commit();
			
			switch(newRelationshipLevel) {
			case 1: 
				setJustMet();
				break;
			case 2: 
				setDating();
				break;
			case 3:
				setBoyfriends();
				break;
			case 4:
				setMovedIn();
				break;
			case 5:
				setMarried();
				break;
			}
		}
	}
	
	//BF_TIME_TO_LEVEL
	public int getHoursLeftToLevel() {
		// The stored value, and the default intTimeToDating, are in seconds. For example,
		// 43200 / 60 / 60 gives 12.
		int secs = userPrefs.getInt(bf_attributes[20], intTimeToDating);
		int hours = secs / 60 / 60;
		return hours;
	}
	
	/**
	 * Despite the name, the value passed and stored is in seconds, as the constants passed by the
	 * level setters show.
	 */
	public void setHoursLeftToLevel(int secondsToLevel) {
		editor.putInt(bf_attributes[20], secondsToLevel).commit();
	}
	
	
	//BF_DATEUPLEVEL
	public String getDateLevelUp() {
		// With nothing stored, this returns now, so any time-since-level check then reports zero
		// hours.
		String date = userPrefs.getString(bf_attributes[10], new DateTime().toString());
		return date;
	}
	
	public void setDateLevelUp(String dateLevelledUp) {
		editor.putString(bf_attributes[10], dateLevelledUp).commit();
		
	}
	
	/**
	 * Automatic level-up: every active stat must be at attCap, the level must be 4 or lower, and
	 * at least 1.5 times the level's hour limit must have passed since the last level. For
	 * example, at level 1 that is 12 * 1.5 = 18 hours.
	 */
	public boolean checkLevelUp() {
		boolean levelUp = true;
		
		//check attributes
		float[] attributes_current = getCurrentAttributes();
		int activeStats = getActiveStats();
		// Only the first activeStats entries are checked, in the order returned by
		// getCurrentAttributes, so at level 1 only attention and attraction count.
		for (int i = 0; i < activeStats; i++) {
			if (attributes_current[i] < attCap) {
				levelUp = false;
			}
		}
		
		//check relationshipLevel
		if (getRelationshipLevel() > 4) {
			levelUp = false;
		}

		
		//check time since last level
		if (levelUp == true) {
			DateTime dateLastLeveled = new DateTime(getDateLevelUp()); 
			DateTime end = new DateTime();
			int timeSinceLastLeveled = Hours.hoursBetween(dateLastLeveled, end).getHours();
			
			int i = (int)(getHoursLeftToLevel() * 1.5);
			
			if (timeSinceLastLeveled < getHoursLeftToLevel()*1.5) {
				levelUp = false;
			}
		}
		
		return levelUp;
	}
	
	/**
	 * Player-triggered version of the check: it needs every active stat at 80% of the cap (80) and
	 * only the plain hour limit, for example 12 hours at level 1.
	 */
	public boolean checkPlayerLevelUp() {
		boolean levelUp = true;
		
		//check attributes
		float[] attributes_current = getCurrentAttributes();
		int activeStats = getActiveStats();
		
		for (int i = 0; i < activeStats; i++) {
			if (attributes_current[i] < attCap * 0.8) {
				levelUp = false;
			}
		}
		
		//check relationshipLevel
		if (getRelationshipLevel() > 4) {
			levelUp = false;
		}

		
		//check time since last level
		if (levelUp == true) {
			DateTime dateLastLeveled = new DateTime(getDateLevelUp()); 
			DateTime end = new DateTime();
			int timeSinceLastLeveled = Hours.hoursBetween(dateLastLeveled, end).getHours();

			
			if (timeSinceLastLeveled < getHoursLeftToLevel()) {
				levelUp = false;
			}
		}
		
		return levelUp;
	}


	
	/**
	 * Rolls for a player level-up attempt and penalises the stats when it fails. The success
	 * chance is the average of the active stats as a fraction of the cap.
	 */
	public boolean levelUpSuccess() {
		
		Random rand = new Random();
		
		float[] attributes_current = getCurrentAttributes();
		int activeStats = getActiveStats();
		float totalAttributes = 0;
		for (int i = 0; i < activeStats; i++) {
			totalAttributes = totalAttributes + attributes_current[i];
		}
		
		float chanceSuccess = totalAttributes/(activeStats * attCap);
		// Gives one of 0.00, 0.01, ... 0.99, so a chance of 0.80 passes on 81 of the 100 values.
		float randomNumber = (float) ((rand.nextInt(100))/100.0);
		
		boolean levelUpSuccess;
		// An average below 70% always fails and costs 15 units' worth of penalty. A failed roll
		// above that threshold costs the smaller 10 units' worth.
		if (chanceSuccess < 0.70) {
			levelUpSuccess = false;
			
			adjustAttributesByPercentage(15);
			
		} else if (chanceSuccess >= randomNumber) {
			levelUpSuccess = true;
		} else {
			levelUpSuccess = false;
			
			adjustAttributesByPercentage(10);
		}
		
		//check time since last level
		if (levelUpSuccess == true) {
			DateTime dateLastLeveled = new DateTime(getDateLevelUp()); 
			DateTime end = new DateTime();
			int timeSinceLastLeveled = Hours.hoursBetween(dateLastLeveled, end).getHours();
			
			if (timeSinceLastLeveled < getHoursLeftToLevel()) {
				levelUpSuccess = false;
			}
			
			// Rushing is flagged whenever the roll passed, even when the time check above has just
			// turned the result back to false.
			setRushing(true);
		}
		
		return levelUpSuccess;
	}
	
	public void adjustAttributesByPercentage(float percent) {
		float attribute;
		
		setPreviousAttributes(getCurrentAttributes());
		attributes_previous = getPreviousAttributes();
		
		for (int i = 0; i < getActiveStats(); i++) {
			// Subtracts attCap / percent from each active stat, so 15 removes about 6.67 and 10
			// removes 10. No lower bound is applied here, unlike setCurrentAttributes.
			attribute = attributes_previous[i] - (attCap/percent);
			editor.putFloat(bf_attributes[i+1], attribute).commit();
		}
	}
	
	//BF_ACTIVESTATS
	public int getActiveStats() {
		// Defaults to 2, the level 1 count, when nothing is stored.
		return userPrefs.getInt(bf_attributes[15], 2);
	}
	
	public void setActiveStats(int activeStats) {
		editor.putInt(bf_attributes[15], activeStats).commit();
	}
	
	//BF_NEGLECTPOINTS
	public float getNeglectPoints() {
		return userPrefs.getFloat(bf_attributes[16], 3);
	}
	
	public void setNeglectPoints(float neglectPoints) {
		editor.putFloat(bf_attributes[16], neglectPoints).commit();
	}
	
	//BF_MOOD
	public int getMood() {
		// 12 is the medium mood code that updateMood uses, so the default is medium.
		return userPrefs.getInt(bf_attributes[12], 12);	
	}
	
	public void setMood(int mood) {
		editor.putInt(bf_attributes[12], mood).commit();	
	}

	/**
	 * Maps the average of the active stats to a mood code: 85% or more is 11, 50% up to 85% is 12,
	 * and lower is 13. For example, attention and attraction at 60 give 120 / 200 = 0.6, which is
	 * code 12.
	 */
	public void updateMood() {
		float fraction;
		int mood;
		
		float[] attributes_current = getCurrentAttributes();
		int activeStats = getActiveStats();
		float totalAttributes = 0;
		for (int i = 0; i < activeStats; i++) {
			
			totalAttributes = totalAttributes + attributes_current[i];
		}
		
		fraction = totalAttributes/(activeStats * attCap);
		
		if (fraction >= 0.85) {
			mood = 11; //good
		} else if (0.5 <= fraction && fraction < 0.85) {
			mood = 12; //medium
		} else {
			mood = 13; //bad
		}
		
		setMood(mood);
	}


	
	/**
	 * Returns 1 when no boyfriend is stored, 3 when the stored ID equals boyfriendID, and 2 for
	 * any other stored ID.
	 */
	public int checkStatus(int boyfriendID) {
		int statusCode;
		if (getID() == NO_BOYFRIEND) {
			statusCode = 1; //new Boyfriend
		} else if (getID() == boyfriendID){
			statusCode = 3; //Boyfriend and boyfriendID are the same
		} else {
			statusCode = 2; //Boyfriend has changed boyfriends
		}
		
		return statusCode;
	}
	
	/**
	 * The five level setters below raise the active stats by one each level (2 to 6) and lower the
	 * neglect points, and all but the last store the next level's time limit in seconds.
	 */
	private void setJustMet() {
		setActiveStats(2);
		setNeglectPoints(3);
		setHoursLeftToLevel(intTimeToDating);
	}
	
	private void setDating() {
		setActiveStats(3);
		setNeglectPoints(2.5f);
		setHoursLeftToLevel(intTimeToBoyfriends);
	}

	private void setBoyfriends() {
		setActiveStats(4);
		setNeglectPoints(2);
		setHoursLeftToLevel(intTimeToMovedIn);
	}
	
	private void setMovedIn() {
		setActiveStats(5);
		setNeglectPoints(1.5f);
		setHoursLeftToLevel(intkTimeToMarried);
	}
	
	/**
	 * No new time limit is stored here, so BF_TIME_TO_LEVEL keeps the 48 hour value from the level
	 * before.
	 */
	private void setMarried() {
		setActiveStats(6);
		setNeglectPoints(0.75f);
	}
	

	//BEGIN METHODS OF doing stuff with boyfriend	
	public void deleteBoyfriend() {
		
		// Pet keys are removed before the boyfriend keys, because hasPet reads BF_HASPET, which
		// the second loop deletes.
		if (hasPet()) {
			for (int i = 0; i < pet_attributes.length; i++) {
				editor.remove(pet_attributes[i]).commit();
			}
		}
		
		for (int i = 0; i < bf_attributes.length; i++) {
			editor.remove(bf_attributes[i]).commit();
		}
	}
	
	//pets
	//BF_HASPET
	public boolean hasPet() {
		return userPrefs.getBoolean(bf_attributes[13], false);
	}
	
	public void setHasPet(boolean hasPet) {
		editor.putBoolean(bf_attributes[13], hasPet).commit();
	}
	
	//BF_PETID
	public int getPetID() {
		return userPrefs.getInt(bf_attributes[14], NO_PET);
	}
	
	public void setPetID(int petID) {
		editor.putInt(bf_attributes[14], petID).commit();
		
		// Stamps the interaction time, so pet decay in checkPetIsComfortable starts from when the
		// pet was assigned.
		setPetLastInteraction(new DateTime().toString());
	}
	
	//BF_PETDIED
	public boolean isPetDead() {
		boolean isDead = userPrefs.getBoolean(bf_attributes[17], false);
		return isDead;
	}
	
	public void setPetDead(boolean petDied) {
		editor.putBoolean(bf_attributes[17], petDied).commit();
	}

	//Model pet
	public void feedPet() {
		// Adds a third of the cap (about 33.3) only when the result stays at 100 or below;
		// otherwise hunger is unchanged. The interaction time is refreshed either way, and the
		// other three care actions follow the same pattern.
		if ((getPetHunger() + (pet_attCap/3)) > 100) {
			
		} else {
			setPetHunger(getPetHunger() + (pet_attCap/3));
		}
		
		DateTime test = new DateTime();
		setPetLastInteraction(test.toString());
	}
	
	//PET_HUNGER
	public float getPetHunger() {
		return userPrefs.getFloat(pet_attributes[1], (pet_attCap/3));
	}
	
	public void setPetHunger(float petHunger) {
		// Records the old value in the previous-stats array before writing, then stores the new
		// value, raising anything at or below zero to 0.
		pet_attributes_previous[0] = getPetHunger();

		if (petHunger > 0) {
			editor.putFloat(pet_attributes[1], petHunger).commit();
		} else {
			editor.putFloat(pet_attributes[1], 0).commit();
		}
	}
	
	//Model pet
	public void playWithPet() {
		if ((getPetHappiness() + (pet_attCap/3)) > 100) {
			
		} else {
			setPetHappiness(getPetHappiness() + (pet_attCap/3));
		}
		
		DateTime test = new DateTime();
		setPetLastInteraction(test.toString());
	}
	
	//PET_HAPPINESS
	public float getPetHappiness() {
		return userPrefs.getFloat(pet_attributes[2], (pet_attCap/3));
	}
	
	public void setPetHappiness(float petHappiness) {
		pet_attributes_previous[1] = getPetHappiness();

		if (petHappiness > 0) {
			editor.putFloat(pet_attributes[2], petHappiness).commit();
		} else {
			editor.putFloat(pet_attributes[2], 0).commit();
		}
	}
	
	//Model pet
	public void washPet() {
		if ((getPetHygiene() + (pet_attCap/3)) > 100) {
			
		} else {
			setPetHygiene(getPetHygiene() + (pet_attCap/3));
		}
		
		DateTime test = new DateTime();
		setPetLastInteraction(test.toString());
	}
	
	//PET_HYGIENE
	public float getPetHygiene() {
		return userPrefs.getFloat(pet_attributes[3], (pet_attCap/3));
	}
	
	public void setPetHygiene(float petHygiene) {
		pet_attributes_previous[2] = getPetHygiene();

		if (petHygiene > 0) {
			editor.putFloat(pet_attributes[3], petHygiene).commit();
		} else {
			editor.putFloat(pet_attributes[3], 0).commit();
		}
	}
	
	//PET_LAST_INTERACTION DATE
	public String getPetLastInteraction() {
		return userPrefs.getString(pet_attributes[5], new DateTime().toString());
	}
	
	public void setPetLastInteraction(String time) {
		editor.putString(pet_attributes[5], time).commit();
	}
	
	//PET_DATE_DIED
	public String getPetDied() {
		return userPrefs.getString(pet_attributes[6], new DateTime().toString());
	}
	
	public void setPetDied(String time) {
		editor.putString(pet_attributes[6], time).commit();
	}
	
	//Model pet
	public void exercisePet() {
		if ((getPetHealth() + (pet_attCap/3)) > 100) {
			
		} else {
			setPetHealth(getPetHealth() + (pet_attCap/3));
		}
		
		DateTime test = new DateTime();
		setPetLastInteraction(test.toString());
	}
	
	//PET_HEALTH
	public float getPetHealth() {
		return userPrefs.getFloat(pet_attributes[4], (pet_attCap/3));
	}
	
	public void setPetHealth(float petHealth) {
		pet_attributes_previous[3] = getPetHealth();

		if (petHealth > 0) {
			editor.putFloat(pet_attributes[4], petHealth).commit();
		} else {
			editor.putFloat(pet_attributes[4], 0).commit();
		}
	}
	
	//PET_NAME
	public String getPetName() {
		return userPrefs.getString(pet_attributes[7], "New Pet");
	}
	
	public void setPetName(String petName) {
		editor.putString(pet_attributes[7], petName).commit();
	}
	
	//PET_ISNEW	
	public boolean isPetNew() {
		return userPrefs.getBoolean(pet_attributes[8], false);
	}
	
	public void setPetNew(boolean petNew) {
		setPetDead(false);
		editor.putBoolean(pet_attributes[8], petNew).commit();	
	}
	
	public float[] getPetPreviousAttributes() {
		return pet_attributes_previous;
	}
	
	public void setPetPreviousAttributes(float[] previousAttributes) {
		pet_attributes_previous = previousAttributes;
	}
	
	public float[] getPetCurrentAttributes() {
		float[] attributes_current = {getPetHunger(), getPetHappiness(), getPetHygiene(), getPetHealth()};
		return attributes_current;
	}
	
	//pet_comfort function for final state
	public boolean checkPetIsComfortable() {
		
		boolean comfortable = true;
		float totalStats = 0;
		
		float[] pet_attributes_current = getPetCurrentAttributes();
				
		// Adds up all four pet stats, whether or not they are at the cap.
		for (int i = 0; i < pet_attributes_current.length; i++) 
			totalStats = totalStats + pet_attributes_current[i];
		
		// Comfort is the pet's average stat as a fraction, for example 200 / (4 * 100) = 0.5,
		// which setComfort stores as 50. It is computed before this call's decay is applied.
		float overallComfort = totalStats/(numPetAttributes * pet_attCap);
		
		setComfort(overallComfort);
		
		
		//Updates the pet stats (1 = 1 hour)
		DateTime start = new DateTime(getPetLastInteraction());
    	DateTime end = new DateTime();
		// Each whole hour since the last interaction removes 1 point from every pet stat.
		int intervalHours = Hours.hoursBetween(start, end).getHours();
		
		setPetHealth(getPetHealth() - (intervalHours));
		setPetHygiene(getPetHygiene() - (intervalHours));
		setPetHappiness(getPetHappiness() - (intervalHours));
		setPetHunger(getPetHunger() - (intervalHours)); 
		// Moves the interaction time forward by only the whole hours applied. For example, after 2
		// hours 40 minutes, 2 points are removed and the 40 minutes carry into the next check, so
		// no time is counted twice.
		setPetLastInteraction(start.plusHours(intervalHours).toString());
		
		//Handles Death
		if ((getPetHealth() < 1) && (getPetHygiene() < 1) && (getPetHappiness() < 1) && (getPetHunger() < 1)) {
			comfortable = false;
			setPetDied(new DateTime().toString());
			setPetDead(true);

		}
		
		return comfortable;
	}
	
	//pet_moods
	//7:HERE_PET_ENTER_HEALTHY,8:HERE_PET_ENTER_ILL
	public int getPetMood() {
		int moodID = 7;
		float totalStats = 0;
		
		float[] pet_attributes_current = getPetCurrentAttributes();
		
		for (int i = 0; i < pet_attributes_current.length; i++) 
			totalStats = totalStats + pet_attributes_current[i];
		
		//if the stats total less than half their maximum, pet is sick
		if (totalStats < numPetAttributes * (pet_attCap/2)) {
			moodID = 8; 
		}
		
		
		return moodID;
	}

	//Model
	public String getBlinkString() {
		return blinkString;
	}

	public void setBlinkString(String blinkString) {
		this.blinkString = blinkString;
	}

	public String getMouthString() {
		return mouthString;
	}

	public void setMouthString(String mouthString) {
		this.mouthString = mouthString;
	}

	public String getOriginalMainString() {
		return originalMainString;
	}

	public void setOriginalMainString(String originalMainString) {
		this.originalMainString = originalMainString;
	}

	public Date getDateTracker() {
		return dateTracker;
	}

	public void setDateTracker(Date dateTracker) {
		this.dateTracker = dateTracker;
	}

	public int getPreviousRelationshipLength() {
		return previousRelationshipLength;
	}

	public void setPreviousRelationshipLength(int previousRelationshipLength) {
		this.previousRelationshipLength = previousRelationshipLength;
	}

	public boolean isShowReaction() {
		return showReaction;
	}

	public void setShowReaction(boolean showReaction) {
		this.showReaction = showReaction;
	}

	public boolean isCongratulate() {
		return congratulate;
	}

	public void setCongratulate(boolean congratulate) {
		this.congratulate = congratulate;
	}

	public boolean isBonus() {
		return bonus;
	}

	public void setBonus(boolean bonus) {
		this.bonus = bonus;
	}

	public float getAttCap() {
		return attCap;
	}

	public void setAttCap(float attCap) {
		this.attCap = attCap;
	}
	
	
	
}
