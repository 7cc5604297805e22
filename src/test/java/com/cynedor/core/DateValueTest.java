package com.cynedor.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Running times as the playback panel of the audio catalogue shows them: a
 * total is split into two fields shown as "h:mm", and the spinner steps each
 * field on its own, wrapping instead of carrying.
 */
public class DateValueTest {

	@Test
	public void aTotalSplitsIntoTwoFieldsShownWithPaddedMinutes() {
		// 65 minutes is 1 hour and 5 minutes, with the minutes padded to two digits.
		DateValue time = new DateValue(65);
		assertEquals("1:05", time.toString());
		assertEquals(65, time.totalMinutes());
		time.setTotalMinutes(0);
		assertEquals("0:00", time.toString());
		// From 0:00, adding 125 gives 2:05, so addMinutes does carry into the hours, unlike the
		// steps.
		time.addMinutes(125);
		assertEquals("2:05", time.toString());
		time.addMinutes(-30); // only a positive amount is added
		assertEquals(125, time.totalMinutes());
	}

	@Test
	public void stepsWrapEachFieldWithoutCarrying() {
		DateValue time = new DateValue(59);
		// From 0:59 the minute wraps to 0:00, not 1:00; the hours stay put.
		time.incrementMinute();
		assertEquals("0:00", time.toString());
		time.decrementMinute();
		assertEquals("0:59", time.toString());
		time.decrementHour(); // no negative hours
		assertEquals(0, time.getHours());
		// From 98 the hour steps back to 0, so 98 is the highest hour.
		time.setHours(98);
		time.incrementHour();
		assertEquals(0, time.getHours());
	}
}
