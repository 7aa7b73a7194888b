/*
 * Checks the Boyfriend model against a Robolectric application context. setUp makes a fresh
 * Boyfriend with ID 3 before each test, and stats sets the two stats that are active at level 1.
 * Times are given as DateTime strings counted back from now, so rules that need 12, 18 or more
 * hours pass or fail without waiting.
 */
package com.zenbeza.dateonedirection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the main screen rests on: his stats, mood, levels, holidays and the pet's needs. */
@RunWith(RobolectricTestRunner.class)
public class BoyfriendTest {
	Boyfriend bf;

	@Before
	public void setUp() {
		bf = new Boyfriend(RuntimeEnvironment.getApplication());
		// With ID 3, checkStatus(3) gives 3 and checkStatus(1) gives 2; after deleteBoyfriend the
		// ID is 0 and checkStatus(3) gives 1.
		bf.setID(3);
	}

	void stats(float v) {
		bf.setAttention(v);
		bf.setAttraction(v);
	}

	@Test
	public void aNewBoyfriendStartsAsJustMetAndDeleteForgetsHim() {
		assertEquals(1, bf.getRelationshipLevel());
		assertEquals(2, bf.getActiveStats());
		assertEquals(12, bf.getHoursLeftToLevel());
		assertArrayEquals(new float[] {60, 60, 0, 0, 0, 0}, bf.getCurrentAttributes(), 0f);
		assertTrue(bf.isNewBoyfriend() && bf.getNewBoyfriendStats());
		assertEquals(3, bf.checkStatus(3));
		assertEquals(2, bf.checkStatus(1));

		bf.deleteBoyfriend();
		assertEquals(0, bf.getID());
		assertEquals(1, bf.checkStatus(3));
	}

	@Test
	public void moodFollowsTheMeanOfTheActiveStats() {
		bf.updateMood();
		// Starting at 60 the mood is 12; at 85 it becomes 11, and at 49 it becomes 13.
		assertEquals(12, bf.getMood());
		stats(85);
		bf.updateMood();
		assertEquals(11, bf.getMood());
		stats(49);
		bf.updateMood();
		assertEquals(13, bf.getMood());
	}

	@Test
	public void changesAreKeptWithinZeroToFullAndLoveIsTheMeanWhenMarried() {
		// 60 + 50 = 110 is kept at 100 and 60 - 70 = -10 is kept at 0, while the previous
		// attributes keep the values from before the change.
		bf.setCurrentAttributes(new float[] {50, -70, 10, 0, 0, 0});
		assertArrayEquals(new float[] {100, 0, 10, 0, 0, 0}, bf.getCurrentAttributes(), 0f);
		assertArrayEquals(new float[] {60, 60, 0, 0, 0, 0}, bf.getPreviousAttributes(), 0f);

		// Four single steps take level 1 to level 5, where 6 stats are active.
		for (int i = 0; i < 4; i++)
			bf.updateRelationshipLevel(1);
		assertEquals(6, bf.getActiveStats());
		bf.setCurrentAttributes(new float[] {0, 100, 0, 40, 0, 0});
		// The attributes are now 100, 100, 10, 40, 0, 0, and love is the mean of the first five:
		// 250 / 5 = 50.
		assertEquals((100 + 100 + 10 + 40 + 0) / 5f, bf.getLove(), 0.01f);
	}

	@Test
	public void eachLevelOpensAStatAndLengthensTheWait() {
		bf.updateRelationshipLevel(1);
		assertEquals(2, bf.getRelationshipLevel());
		assertEquals(3, bf.getActiveStats());
		// Level 1 waits 12 hours and level 2 waits 24.
		assertEquals(24, bf.getHoursLeftToLevel());
		assertEquals(2.5f, bf.getNeglectPoints(), 0f);
		// Raising by 2 gives 5 active stats and a 48 hour wait.
		bf.updateRelationshipLevel(2);
		assertEquals(5, bf.getActiveStats());
		assertEquals(48, bf.getHoursLeftToLevel());
	}

	@Test
	public void levellingUpNeedsHighStatsAndTimeSinceTheLastLevel() {
		stats(100);
		// 13 hours ago passes the player's 12 hour rule but not his 18 hours.
		bf.setDateLevelUp(new DateTime().minusHours(13).toString());
		assertTrue(bf.checkPlayerLevelUp()); // 80% and 12 hours
		assertFalse(bf.checkLevelUp()); // he asks at 100% and 18 hours
		bf.setDateLevelUp(new DateTime().minusHours(19).toString());
		assertTrue(bf.checkLevelUp());
		stats(79);
		assertFalse(bf.checkPlayerLevelUp());
	}

	@Test
	public void aProposalSucceedsOnlyWithHighStatsAndAfterTheWait() {
		assertFalse(bf.levelUpSuccess()); // 60% is below 70%: refused, stats drop by 100/15
		// 60 - 100/15 leaves about 53.33.
		assertEquals(60 - 100 / 15f, bf.getAttention(), 0.01f);
		assertFalse(bf.isRushing());

		stats(100);
		assertFalse(bf.levelUpSuccess()); // levelled just now: too soon, and he calls it rushing
		assertTrue(bf.isRushing());
		bf.setDateLevelUp(new DateTime().minusHours(13).toString());
		assertTrue(bf.levelUpSuccess());
	}

	@Test
	public void aHolidayNeedsTwelveHoursSinceTheLastAndBoostsGains() {
		assertTrue(bf.canHoliday());
		assertEquals(0f, bf.getHolidayBonus(), 0f);
		bf.setHoliday(2);
		// setHoliday(2) raises the bonus from 0 to 1.5.
		assertEquals(1.5f, bf.getHolidayBonus(), 0f);
		bf.setDateHolidayEnded(new DateTime().minusHours(1).toString());
		assertFalse(bf.canHoliday());
		bf.setDateHolidayEnded(new DateTime().minusHours(13).toString());
		assertTrue(bf.canHoliday());
	}

	@Test
	public void careRaisesEachNeedByAThirdButNotPastFull() {
		bf.setPetID(1);
		bf.setHasPet(true);
		bf.feedPet();
		bf.playWithPet();
		bf.washPet();
		bf.exercisePet();
		// One of each care takes every need from 100/3 to 200/3.
		assertArrayEquals(new float[] {200 / 3f, 200 / 3f, 200 / 3f, 200 / 3f}, bf.getPetCurrentAttributes(), 0.01f);
		bf.feedPet();
		// A second feed lands exactly on 100.
		assertEquals(100f, bf.getPetHunger(), 0.01f);
		bf.feedPet(); // would pass 100: skipped
		assertEquals(100f, bf.getPetHunger(), 0.01f);
		assertEquals(7, bf.getPetMood());
	}

	@Test
	public void needsFallAnHourAtATimeUntilThePetDies() {
		bf.setPetID(2);
		bf.setHasPet(true);
		// Ten hours without care.
		bf.setPetLastInteraction(new DateTime().minusHours(10).toString());
		assertTrue(bf.checkPetIsComfortable());
		assertEquals(100 / 3f, bf.getComfort(), 0.01f); // the mean before the fall, as a share of 100
		// One point lost per hour: 100/3 - 10, about 23.33.
		assertEquals(100 / 3f - 10, bf.getPetHealth(), 0.01f);
		assertEquals(8, bf.getPetMood());
		bf.checkPetIsComfortable(); // the same ten hours are not taken again
		assertEquals(100 / 3f - 10, bf.getPetHealth(), 0.01f);

		// After 40 hours without care the pet is dead and its hunger reads 0.
		bf.setPetLastInteraction(new DateTime().minusHours(40).toString());
		assertFalse(bf.checkPetIsComfortable());
		assertTrue(bf.isPetDead());
		assertEquals(0f, bf.getPetHunger(), 0f);
	}

	@Test
	public void daysTogetherCountFromTheFirstMeeting() {
		// The first day counts as 1; five days back gives 5, and the length string adds "days".
		assertEquals("1", bf.getRelationshipLengthDays());
		bf.setDateCreated(new DateTime().minusDays(5).toString());
		assertEquals("5", bf.getRelationshipLengthDays());
		bf.setRelationshipLength(new DateTime().toString());
		assertEquals("5 days", bf.getRelationshipLength());
	}
}
