/*
 * Stores past boyfriends in one SQLite table with five text columns: id, name, relationship level,
 * duration and break-up date. Callers build it with a Context, call open() before any query or
 * insert, and call close() when done; every method uses the database handle kept by open(). Rows
 * are found and deleted by name, which is passed as a bound ? argument. DBHelper creates the table
 * on first use, and on a version change it drops and recreates it, discarding stored rows.
 */
package com.zenbeza.dateonedirection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExBoyfriends
{
	public static final String KEY_ID = "boy_id";
	public static final String KEY_NAME = "boyfriend_name";
	public static final String KEY_LEVEL = "relationship_level";
	public static final String KEY_DURATION = "relationship_duration";
	public static final String KEY_DATE = "break_up_date";

	private static final String DATABASE_NAME = "Userdb";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "exesTable";
	RelativeLayout[] exBoyfriends = new RelativeLayout[5];
	Boyfriend theBoyfriend;
	private DBHelper ourHelper;
	private final Context ourContext;
	private SQLiteDatabase ourDatabase;

	public ExBoyfriends(Context c)
	{
		ourContext = c;
	}

	/**
	 * Creates the helper and keeps the returned database for all later calls; returns this so
	 * open() can be chained after the constructor.
	 */
	public ExBoyfriends open() throws SQLException
	{
		ourHelper = new DBHelper(ourContext);
		ourDatabase = ourHelper.getReadableDatabase();
		return this;
	}

	public void close() throws SQLException
	{
		ourHelper.close();
	}

	/**
	 * Copies the five keys from the map; a missing key puts null, and since every column is NOT
	 * NULL, insert then returns -1 rather than throwing.
	 */
	public void insertEntry(HashMap<String, String> exBoyfriendValues) throws SQLException
	{
		ContentValues cvInsert = new ContentValues();

		cvInsert.put(KEY_ID, exBoyfriendValues.get(KEY_ID));
		cvInsert.put(KEY_NAME, exBoyfriendValues.get(KEY_NAME));
		cvInsert.put(KEY_LEVEL, exBoyfriendValues.get(KEY_LEVEL));
		cvInsert.put(KEY_DURATION, exBoyfriendValues.get(KEY_DURATION));
		cvInsert.put(KEY_DATE, exBoyfriendValues.get(KEY_DATE));

		ourDatabase.insert(DATABASE_TABLE, null, cvInsert);
	}

	public void deleteEntry(String name)
	{
		try
		{
			// Deletes every row with that name, duplicates included; any exception is caught and
			// nothing is reported.
			ourDatabase.delete(DATABASE_TABLE, "boyfriend_name = ?", new String[] { String.valueOf(name) });
		}
		catch (Exception e)
		{

		}

	}
	
	public boolean checkEntry(String name)
	{
		// The cursor is closed once its count is read.
		Cursor test = ourDatabase.rawQuery("SELECT * FROM " + DATABASE_TABLE + " WHERE " + KEY_NAME + "= ?", new String[] { String.valueOf(name) });
		// Starts true and turns false for a null cursor or zero rows, so one or more matches,
		// duplicates included, report true.
		boolean entryExists = true;
		
		if (test != null)
		{
			if (test.getCount() == 0)
			{
				entryExists = false;
			}
			test.close();
		}
		else
		{
			entryExists = false;
		}
		return entryExists;
	}
	
	/**
	 * Parses the level text of the first row with that name; a stored "3" returns 3, and with
	 * duplicate names only the first row in query order counts.
	 */
	public int getLevel(String name)
	{
		Cursor c;
		int level = 0;
		
		String[] columns = new String[] { KEY_ID, KEY_NAME, KEY_LEVEL, KEY_DURATION, KEY_DATE };
		c = ourDatabase.query(DATABASE_TABLE, columns, "boyfriend_name= ?", new String[] { String.valueOf(name) }, null, null, null);
		
		if(c != null)
		{
			c.moveToFirst();
			String strLevel = c.getString(c.getColumnIndex(KEY_LEVEL));
			c.close();
			level = Integer.parseInt(strLevel);
		}
		else
			c.close();
		
		return level;
	}
	
	/**
	 * Each row becomes one comma-joined string of id, name, level and duration; for example, id 1,
	 * name A, level 2 and duration 3 give "1,A,2,3". The break-up date is left out, and an empty
	 * table gives an empty list.
	 */
	public List<String> getExBoyfriends()
	{
		Cursor c;
		List<String> exBoys = new ArrayList<String>();
		
		String[] columns = new String[] { KEY_ID, KEY_NAME, KEY_LEVEL, KEY_DURATION, KEY_DATE };
		c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);

		int iRow = c.getColumnIndex(KEY_ID);
		int iName = c.getColumnIndex(KEY_NAME);
		int iLevel = c.getColumnIndex(KEY_LEVEL);
		int iDuration = c.getColumnIndex(KEY_DURATION);

		if (c.moveToFirst())
		{
			do
			{
				String result = c.getString(iRow) + "," + c.getString(iName) + "," + c.getString(iLevel) + "," + c.getString(iDuration);
				exBoys.add(result);
			}while(c.moveToNext());
		}
		c.close();
		return exBoys;
	}
	
	/**
	 * Builds one line per row with all five columns separated by spaces, each line ending in a
	 * newline; an empty table gives an empty string.
	 */
	public String getData()
	{
		Cursor c;
		
		String[] columns = new String[] { KEY_ID, KEY_NAME, KEY_LEVEL, KEY_DURATION, KEY_DATE };
		c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
		String result = "";

		int iRow = c.getColumnIndex(KEY_ID);
		int iName = c.getColumnIndex(KEY_NAME);
		int iLevel = c.getColumnIndex(KEY_LEVEL);
		int iDuration = c.getColumnIndex(KEY_DURATION);
		int iDate = c.getColumnIndex(KEY_DATE);

		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
		{
			result = result + c.getString(iRow) + " " + c.getString(iName) + " " + c.getString(iLevel) + " "
					+ c.getString(iDuration) + " " + c.getString(iDate) + "\n";
		}
		c.close();
		return result;
	}

	/**
	 * onCreate runs only when the database file is first created; onUpgrade runs when
	 * DATABASE_VERSION is higher than the stored version.
	 */
	private static class DBHelper extends SQLiteOpenHelper
	{
		public DBHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE "
					+ DATABASE_TABLE
					+ " ("
					+ KEY_ID
					+ " TEXT NOT NULL, "
					+ KEY_NAME
					+ " TEXT NOT NULL, "
					+ KEY_LEVEL
					+ " TEXT NOT NULL, "
					+ KEY_DURATION
					+ " TEXT NOT NULL, "
					+ KEY_DATE
					+ " TEXT NOT NULL" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}
}
