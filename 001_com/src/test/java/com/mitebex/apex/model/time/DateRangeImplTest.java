/*
 * Exercises DateRangeImpl overlap, containment, intersection, subtraction, union and adjacency,
 * plus membership, day coverage, ordering and time-zone formatting. Every range is built from hour
 * offsets after BASE, so the numbers in each assertion read directly as hours of that Monday.
 * hour() takes fractional hours, so range(8, 17.5) ends at 17:30 UTC.
 */
package com.mitebex.apex.model.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.location.TimeZone;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class DateRangeImplTest {

    /** 2020/01/06 00:00 UTC, a Monday. */
    private static final long BASE = 1578268800000L;

    private static Date hour(double h) {
        // The multiplication is done in double before the cast, so 17.5 becomes 17.5 * 3600000 =
        // 63000000 ms.
        return new Date(BASE + (long) (h * 3600000L));
    }

    private static DateRangeImpl range(double fromHour, double toHour) {
        return new DateRangeImpl(hour(fromHour), hour(toHour));
    }

    @Test
    public void intersectsSubtractsAndAddsRanges() {
        DateRangeImpl day = range(8, 17);
        DateRangeImpl lunch = range(12, 13);

        // 16–20 overlaps 8–17, but 18–20 starts after 17:00, so it does not.
        assertTrue(day.overlaps(range(16, 20)));
        assertFalse(day.overlaps(range(18, 20)));
        assertTrue(day.contains(lunch));

        DateRange both = day.intersection(range(16, 20));
        assertEquals(hour(16), both.getStartDate());
        assertEquals(hour(17), both.getEndDate());
        assertTrue(day.intersection(range(18, 20)).isEmptyRange());

        // Removing 12–13 from 8–17 splits it into two ranges in start order, 8–12 and 13–17.
        List<DateRange> rest = new ArrayList<DateRange>(day.subtract(lunch));
        assertEquals(2, rest.size());
        assertEquals(hour(8), rest.get(0).getStartDate());
        assertEquals(hour(12), rest.get(0).getEndDate());
        assertEquals(hour(13), rest.get(1).getStartDate());
        assertEquals(hour(17), rest.get(1).getEndDate());

        // 6–10 covers the start of the day, so only 10–17 remains.
        List<DateRange> tail = new ArrayList<DateRange>(day.subtract(range(6, 10)));
        assertEquals(1, tail.size());
        assertEquals(hour(10), tail.get(0).getStartDate());
        assertEquals(hour(17), tail.get(0).getEndDate());

        // Overlapping ranges merge into one, from the earliest start (8) to the latest end (14).
        DateRange union = range(8, 12).add(range(10, 14));
        assertEquals(hour(8), union.getStartDate());
        assertEquals(hour(14), union.getEndDate());
        assertTrue(range(8, 10).adjacent(range(10, 12)));
        // 17 − 8 = 9 hours, which is 32,400,000 ms.
        assertEquals(9 * 60 * 60 * 1000L, day.getDuration());
    }

    @Test
    public void inRangeKeepsTheEndWithinASecond() {
        DateRangeImpl day = range(8, 17);
        assertTrue(day.inRange(hour(8)));
        // The end bound tolerates up to 999 ms past 17:00 and rejects 1000 ms, while the start
        // bound is exact: 1 ms before 8:00 is outside.
        assertTrue(day.inRange(new Date(hour(17).getTime() + 999)));
        assertFalse(day.inRange(new Date(hour(17).getTime() + 1000)));
        assertFalse(day.inRange(new Date(hour(8).getTime() - 1)));
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void inRangeRejectsNull() {
        range(8, 17).inRange(null);
    }

    @Test
    public void coversOnlyTheDaysThatItTouches() {
        DateRangeImpl day = range(8, 17);
        assertTrue(day.hasCoverageOnDay(hour(12)));
        // hour(48 + 12) is noon two days later, a day the 8–17 range never touches.
        assertFalse(day.hasCoverageOnDay(hour(48 + 12)));
    }

    @Test
    public void ordersByStartThenEnd() {
        // Ordering is by start first; equal starts fall back to the end, so 8–10 sorts after 8–9.
        assertTrue(range(8, 9).compareTo(range(9, 10)) < 0);
        assertTrue(range(8, 10).compareTo(range(8, 9)) > 0);
        assertEquals(0, range(8, 9).compareTo(range(8, 9)));
    }

    @Test
    public void formatsInTheGivenTimeZone() {
        Locale locale = Locale.getDefault();
        // The voice format spells the month, which depends on the default locale. It is pinned to
        // US and restored in finally so other tests keep their own locale.
        Locale.setDefault(Locale.US);
        try {
            DateRangeImpl day = range(8, 17.5);
            assertEquals("2020/01/06 08:00", day.getStartDateFormattedAsString(new TimeZone("UTC")));
            // 17:30 UTC is 12:30 in America/Toronto, which is UTC−5 in January.
            assertEquals("2020/01/06 12:30", day.getEndDateFormattedAsString(new TimeZone("America/Toronto")));
            // 08:00 UTC is 03:00 in Toronto, with the month written as "Jan" under the US locale.
            assertEquals("Jan 6, 2020 03:00", day.getStartDateFormattedAsVoiceString(new TimeZone("America/Toronto")));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
