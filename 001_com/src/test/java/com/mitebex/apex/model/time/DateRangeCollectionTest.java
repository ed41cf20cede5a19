/*
 * Exercises a collection of date ranges used as a date rule, and a holiday that takes its ranges
 * from such a rule. The shared fixture holds three ranges at 8–12, 11–14 and 20–22 hours after a
 * fixed instant. The first two overlap, so they are expected to merge into 8–14 when coalesced or
 * cropped, while occurrence lookups still see them apart. The tests check cropping to a window,
 * membership of an instant, and the occurrence before, after or at an instant.
 */
package com.mitebex.apex.model.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DateRangeCollectionTest {

    private static final long BASE = 1578268800000L;

    /**
     * Turns a fractional hour offset into a Date. For example, 1.5 adds 5,400,000 ms to BASE; the
     * cast to long drops any fraction of a millisecond.
     */
    private static Date hour(double h) {
        return new Date(BASE + (long) (h * 3600000L));
    }

    private static DateRangeImpl range(double fromHour, double toHour) {
        return new DateRangeImpl(hour(fromHour), hour(toHour));
    }

    /**
     * Built anew on each call, so a change made through one test's rule never reaches another
     * assertion.
     */
    private static DateRangeCollection shifts() {
        DateRangeCollection rule = new DateRangeCollection();
        rule.addDateRange(range(8, 12));
        rule.addDateRange(range(11, 14));
        rule.addDateRange(range(20, 22));
        return rule;
    }

    @Test
    public void cropsAndCoalescesItsRanges() {
        // The window 9–21 crops the merged 8–14 to 9–14 and crops 20–22 to 20–21. The result is
        // copied into a list so it can be read by index in start order.
        List<DateRange> ranges = new ArrayList<DateRange>(shifts().getDateRanges(range(9, 21)));
        assertEquals(2, ranges.size());
        assertEquals(hour(9), ranges.get(0).getStartDate());
        assertEquals(hour(14), ranges.get(0).getEndDate());
        assertEquals(hour(20), ranges.get(1).getStartDate());
        assertEquals(hour(21), ranges.get(1).getEndDate());

        assertEquals(2, shifts().getCoalescedDateRanges().size());
        // Two ranges are expected for the window 7–12: it holds the starts 8 and 11 of the first
        // two ranges but not 20, so the ranges are counted here before merging.
        assertEquals(2, shifts().getStartRanges(range(7, 12)).size());
    }

    @Test
    public void findsOccurrences() {
        DateRangeCollection rule = shifts();
        assertTrue(rule.inRange(hour(13)));
        assertFalse(rule.inRange(hour(16)));
        // From hour 12, the next occurrence starts at 20. The previous one starts at 11, not at
        // the merged start 8, because occurrences are taken from the ranges as added.
        assertEquals(hour(20), rule.getNextOccurrence(hour(12)).getStartDate());
        assertEquals(hour(11), rule.getPreviousOccurrence(hour(12)).getStartDate());
        assertEquals(hour(8), rule.getFirstOccurrence(hour(8)).getStartDate());
        // Hour 21 lies inside the last range and no range starts after it, so null is expected
        // rather than an empty range.
        assertNull(rule.getNextOccurrence(hour(21)));
        assertEquals(DateRuleType.RANGES, rule.getDateRuleType());
    }

    @Test
    public void holidayDelegatesToItsRangeRule() {
        StandardHoliday holiday = new StandardHoliday();
        holiday.setName("Day");
        // The holiday holds no ranges of its own; its membership, cropping and rule type all come
        // from this rule.
        holiday.setDateRule(shifts());
        assertTrue(holiday.inRange(hour(9)));
        assertFalse(holiday.inRange(hour(15)));
        // A 0–24 window keeps the merged 8–14 and 20–22 whole, which gives two ranges.
        assertEquals(2, holiday.getDateRanges(range(0, 24)).size());
        assertEquals(DateRuleType.RANGES, holiday.getDateRuleType());
        assertEquals(HolidayType.STANDARD, holiday.getType());

        CustomHoliday custom = new CustomHoliday();
        custom.setStandardHoliday(holiday);
        assertEquals(HolidayType.CUSTOM, custom.getBaseType());
    }
}
