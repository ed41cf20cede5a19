/*
 * Checks the conversions between weekday names, java.util.Calendar day constants and ical4j
 * WeekDay values, one day at a time or as lists. Name lists are split on a caller-given delimiter.
 * Every list helper keeps input order, so Monday then Thursday stays in that order through
 * WeekDays and back to names.
 */
package com.mitebex.apex.model.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

import java.util.Arrays;
import java.util.Calendar;

import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;

import org.junit.Test;

public class ScheduleImplUtilTest {

    @Test
    public void convertsWeekDaysBetweenNamesCalendarAndICal() {
        assertEquals("Monday", ScheduleImplUtil.getWeekDayName(Calendar.MONDAY));
        assertEquals("Sunday", ScheduleImplUtil.getWeekDayName(WeekDay.SU));
        assertEquals(Integer.valueOf(Calendar.FRIDAY), ScheduleImplUtil.getJavaCalendarIntegerOfWeekDay(WeekDay.FR));
        assertEquals(WeekDay.WE, ScheduleImplUtil.getWeekDayOfJavaCalendarInteger(Calendar.WEDNESDAY));
        assertEquals(Integer.valueOf(Calendar.SATURDAY), ScheduleImplUtil.getJavaCalendarIntegerOfWeekDayName("Saturday"));

        // Each Calendar constant maps to one WeekDay. The result can equal a plain list because
        // ical4j's WeekDayList is itself a List.
        WeekDayList days = ScheduleImplUtil.getWeekDayList(Arrays.asList(Calendar.MONDAY, Calendar.THURSDAY));
        assertEquals(Arrays.asList(WeekDay.MO, WeekDay.TH), days);
        assertEquals("Monday, Thursday", ScheduleImplUtil.getWeekDayNames(days, ", "));
        // The names are split on the bare comma with no spaces around it, and come back as
        // Calendar constants in input order.
        assertEquals(Arrays.asList(Calendar.TUESDAY, Calendar.SUNDAY),
                ScheduleImplUtil.getJavaCalendarIntegerListFromWeekDayNames("Tuesday,Sunday", ","));

        assertTrue(ScheduleImplUtil.isValidWeekDayInteger(Calendar.SUNDAY));
        // Calendar numbers its days from SUNDAY = 1 to SATURDAY = 7, so 9 is rejected.
        assertFalse(ScheduleImplUtil.isValidWeekDayInteger(9));
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void rejectsAnUnknownWeekDayName() {
        // A name that matches no day raises the invalid-argument exception instead of returning
        // null.
        ScheduleImplUtil.getJavaCalendarIntegerOfWeekDayName("Someday");
    }
}
