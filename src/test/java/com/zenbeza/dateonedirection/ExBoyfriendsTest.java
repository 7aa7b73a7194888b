/*
 * Every test opens the store afresh on the Robolectric application. One writes two rows, checks
 * lookup by name, the level and both listings, then deletes a row and checks again. The other
 * drops a field and expects nothing stored.
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The exes' SQLite table: rows written on a break-up, read back, removed. */
@RunWith(RobolectricTestRunner.class)
public class ExBoyfriendsTest {
	ExBoyfriends db;

	@Before
	public void setUp() {
		// open() is chained and its result kept, so the store both tests use is the one open
		// returns.
		db = new ExBoyfriends(RuntimeEnvironment.getApplication()).open();
	}

	/**
	 * Builds a row with the five keys used here; the break-up time is fixed so getData's text is
	 * predictable.
	 */
	static HashMap<String, String> ex(String id, String name, String level, String days) {
		HashMap<String, String> v = new HashMap<String, String>();
		v.put("boy_id", id);
		v.put("boyfriend_name", name);
		v.put("relationship_level", level);
		v.put("relationship_duration", days);
		v.put("break_up_date", "2024-01-02T10:00:00.000Z");
		return v;
	}

	@Test
	public void storesReadsAndRemovesExes() {
		db.insertEntry(ex("1", "Harry", "3", "5"));
		db.insertEntry(ex("2", "Niall", "2", "1"));

		assertTrue(db.checkEntry("Harry"));
		assertFalse(db.checkEntry("Zayn"));
		assertEquals(3, db.getLevel("Harry"));
		// Rows come back in insertion order as id,name,level,days, without the break-up time.
		assertEquals(Arrays.asList("1,Harry,3,5", "2,Niall,2,1"), db.getExBoyfriends());
		// getData joins all five fields with spaces and ends each row with a newline; startsWith
		// is used because the second row follows.
		assertTrue(db.getData().startsWith("1 Harry 3 5 2024-01-02T10:00:00.000Z\n"));

		db.deleteEntry("Harry");
		assertFalse(db.checkEntry("Harry"));
		assertEquals(Arrays.asList("2,Niall,2,1"), db.getExBoyfriends());
		db.close();
	}

	@Test
	public void aRowMissingAFieldIsNotStored() {
		HashMap<String, String> v = ex("4", "Zayn", "2", "3");
		// With this field missing, the test expects the table to stay empty.
		v.remove("break_up_date");
		db.insertEntry(v);
		assertFalse(db.checkEntry("Zayn"));
		assertEquals("", db.getData());
	}
}
