/*
 * Converts between java.util.Calendar day-of-week and month integers, iCal4j WeekDay values, and
 * display names or day codes, and joins lists of months or weekdays into one text. It also turns
 * an hour-and-minute text into milliseconds since midnight. All lookups read the static name and
 * code fields and a private string table, which the static initializer fills when the class loads,
 * so they are ready before any method runs. Every rejected input builds a LogProxy, formats a
 * LogMessages key with the bad value, and throws AlarmPointInvalidArgumentException.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;

public class ScheduleImplUtil {
    /**
     * Full day names returned by the getWeekDayName overloads and accepted, case-insensitively, by
     * getJavaCalendarIntegerOfWeekDayName. They are public and not final, so any reassignment
     * changes what every lookup below returns and accepts.
     */
    public static String MONDAY_NAME;
    public static String TUESDAY_NAME;
    public static String WEDNESDAY_NAME;
    public static String THURSDAY_NAME;
    public static String FRIDAY_NAME;
    public static String SATURDAY_NAME;
    public static String SUNDAY_NAME;

    /**
     * Day codes returned by getShortWeekDayName and accepted as an alternative to the full name by
     * getJavaCalendarIntegerOfWeekDayName.
     */
    public static String MONDAY_CODE;
    public static String TUESDAY_CODE;
    public static String WEDNESDAY_CODE;
    public static String THURSDAY_CODE;
    public static String FRIDAY_CODE;
    public static String SATURDAY_CODE;
    public static String SUNDAY_CODE;


    /**
     * Joins the text for each month in list order, taking each text from getMonthName, so any
     * value outside Calendar.JANUARY to Calendar.DECEMBER (0 to 11) throws partway through. An
     * empty list gives an empty string; a null list throws. The loop also stops after the current
     * item whenever DateRuleImpl.z is true.
     */
    public static String getMonthNames(NumberList monthList, String separator) {
    	if (monthList == null) {
    		LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.INVALID_NAME_LIST, new Object[0]));
        }

        StringBuffer names = new StringBuffer(128);
        Iterator iter = monthList.iterator();
        while (iter.hasNext()) {
            Integer month = (Integer)iter.next();
            names.append(getMonthName(month));
            // The separator goes only between items, never after the last: months 0 and 1 with ",
            // " give the JANUARY entry, then ", ", then the FEBRUARY entry.
            if (iter.hasNext()) {
            	// A null separator falls back to a single space between items.
            	if (separator == null) {
            		names.append(" ");
            		if(DateRuleImpl.z) {
            			names.append(separator);
            		}
            	} else {
            		names.append(separator);
            	}
            }
            if(DateRuleImpl.z) {
        		break;
        	}
        }

        return names.toString();
    }

    /**
     * Maps each Calendar month constant to one fixed slot of the decoded string table; the slot
     * order is not the month order, so edit a case and its index together. A null month fails on
     * unboxing with NullPointerException before any case is tried.
     */
    public static String getMonthName(Integer month) {
    	switch (month) {
    		case Calendar.JANUARY: return strings[6];
    		case Calendar.FEBRUARY: return strings[1];
    		case Calendar.MARCH: return strings[2];
    		case Calendar.APRIL: return strings[7];
    		case Calendar.MAY: return strings[9];
    		case Calendar.JUNE: return strings[4];
    		case Calendar.JULY: return strings[11];
    		case Calendar.AUGUST: return strings[0];
			case Calendar.SEPTEMBER: return strings[3];
			case Calendar.OCTOBER: return strings[5];
			case Calendar.NOVEMBER: return strings[8];
			case Calendar.DECEMBER: return strings[10];
    	}
    	// Reached only when no case matched, meaning the value is outside 0 to 11.
    	LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
        throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.INVALID_MOUTH, new Object[] {month}));
    }

    /**
     * Same joining rules as getMonthNames, but each item's text comes from
     * getWeekDayName(WeekDay), so an unrecognised day throws partway through.
     */
    public static String getWeekDayNames(WeekDayList weekDays, String separator) {
    	if (weekDays == null) {
    		LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.INVALID_WEEKDAYL, new Object[0]));
        }

    	StringBuffer names = new StringBuffer(128);
        Iterator iter = weekDays.iterator();
        while (iter.hasNext()) {
            WeekDay weekDay = (WeekDay)iter.next();
            names.append(getWeekDayName(weekDay));
            if (iter.hasNext()) {
            	if (separator == null) {
            		names.append(" ");
            		if(DateRuleImpl.z) {
            			names.append(separator);
            		}
            	} else {
            		names.append(separator);
            	}
            }
            if(DateRuleImpl.z) {
        		break;
        	}
        }

        return names.toString();
    }

    /**
     * Builds an iCal4j WeekDayList from Calendar day integers, keeping input order and duplicates.
     * Each element goes through getWeekDayOfJavaCalendarInteger, so a null element or a value
     * outside 1 to 7 throws.
     */
    public static WeekDayList getWeekDayList(List<Integer> calendarInt) {
    	if (calendarInt == null) {
    		LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.INVALID_CALEN, new Object[0]));
        }

    	WeekDayList weekDays = new WeekDayList();
    	
    	Iterator iterator = calendarInt.iterator();
    	while (iterator.hasNext()) {
    		Integer day = (Integer) iterator.next();
    		weekDays.add(getWeekDayOfJavaCalendarInteger(day));
    		if(DateRuleImpl.z) {
        		break;
        	}
    	}
        return weekDays;
    }

    /**
     * Compares the day string exactly with each iCal4j constant's day and returns the matching
     * full name from the static fields; with no match it throws INVALID_WEEKDAY carrying that day
     * string.
     */
    public static String getWeekDayName(WeekDay weekDay) {
        String day = weekDay.getDay();

        if (WeekDay.MO.getDay().equals(day))
            return MONDAY_NAME;
        if (WeekDay.TU.getDay().equals(day))
            return TUESDAY_NAME;
        if (WeekDay.WE.getDay().equals(day))
            return WEDNESDAY_NAME;
        if (WeekDay.TH.getDay().equals(day))
            return THURSDAY_NAME;
        if (WeekDay.FR.getDay().equals(day))
            return FRIDAY_NAME;
        if (WeekDay.SA.getDay().equals(day))
            return SATURDAY_NAME;
        if (WeekDay.SU.getDay().equals(day))
            return SUNDAY_NAME;

        LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
        throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.INVALID_WEEKDAY, new Object[] {day}));
    }
    
    /**
     * Calendar numbers days from SUNDAY = 1 to SATURDAY = 7; for example 2 (MONDAY) returns
     * MONDAY_NAME. Any other int throws.
     */
    public static String getWeekDayName(int calendarInt) {
        if (calendarInt == Calendar.MONDAY)
            return MONDAY_NAME;
        if (calendarInt == Calendar.TUESDAY)
            return TUESDAY_NAME;
        if (calendarInt == Calendar.WEDNESDAY)
            return WEDNESDAY_NAME;
        if (calendarInt == Calendar.THURSDAY)
            return THURSDAY_NAME;
        if (calendarInt == Calendar.FRIDAY)
            return FRIDAY_NAME;
        if (calendarInt == Calendar.SATURDAY)
            return SATURDAY_NAME;
        if (calendarInt == Calendar.SUNDAY)
            return SUNDAY_NAME;

        LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
        throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.INVALID_WEEKDAY, new Object[] {Integer.valueOf(calendarInt)}));
    }
    
    /**
     * Same mapping as getWeekDayName(int), but it returns the day code fields instead of full
     * names.
     */
    public static String getShortWeekDayName(int calendarInt) {
        if (calendarInt == Calendar.MONDAY)
            return MONDAY_CODE;
        if (calendarInt == Calendar.TUESDAY)
            return TUESDAY_CODE;
        if (calendarInt == Calendar.WEDNESDAY)
            return WEDNESDAY_CODE;
        if (calendarInt == Calendar.THURSDAY)
            return THURSDAY_CODE;
        if (calendarInt == Calendar.FRIDAY)
            return FRIDAY_CODE;
        if (calendarInt == Calendar.SATURDAY)
            return SATURDAY_CODE;
        if (calendarInt == Calendar.SUNDAY)
            return SUNDAY_CODE;

        LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
        throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.INVALID_WEEKDAY, new Object[] {Integer.valueOf(calendarInt)}));
    }
    
    /**
     * Reverse of getWeekDayOfJavaCalendarInteger: the WeekDay's day string is tested against each
     * constant in Monday-to-Sunday order and the first match gives the Calendar integer.
     */
    public static Integer getJavaCalendarIntegerOfWeekDay(WeekDay weekDay) {
    	if (weekDay == null) {
    		LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.NULL_WEEKDAY, new Object[0]));
        }

    	String day = weekDay.getDay();
		// A suffix match rather than equality, so a day string ending in the constant's day is
		// still accepted.
		if (day.endsWith(WeekDay.MO.getDay()))
			return new Integer(Calendar.MONDAY);
		if (day.endsWith(WeekDay.TU.getDay()))
			return new Integer(Calendar.TUESDAY);
		if (day.endsWith(WeekDay.WE.getDay()))
			return new Integer(Calendar.WEDNESDAY);
		if (day.endsWith(WeekDay.TH.getDay()))
			return new Integer(Calendar.THURSDAY);
		if (day.endsWith(WeekDay.FR.getDay()))
			return new Integer(Calendar.FRIDAY);
		if (day.endsWith(WeekDay.SA.getDay()))
			return new Integer(Calendar.SATURDAY);
		if (day.endsWith(WeekDay.SU.getDay()))
			return new Integer(Calendar.SUNDAY);
		LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
		throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.INVALID_WEEKDAY, new Object[] {weekDay}));

    }
    
    /**
     * 
     * @param weekDayName       full day name or day code
     * @return                  Calendar Day Of Week Integer
     */
    public static Integer getJavaCalendarIntegerOfWeekDayName(String weekDayName) {
    	// Blank input is rejected with NULL_WEEKDAY rather than INVALID_WEEKDAY, so callers can
    	// tell a missing value from an unknown one.
    	if (StringUtility.isEmptyString(weekDayName)) {
    		LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.NULL_WEEKDAY, new Object[0]));
        }

		// Matching ignores case and accepts either the full name or the code; the first day whose
		// name or code matches wins, checked Monday to Sunday. For example "monday" returns
		// Calendar.MONDAY (2).
		if (weekDayName.equalsIgnoreCase(MONDAY_NAME) || weekDayName.equalsIgnoreCase(MONDAY_CODE))
			return new Integer(Calendar.MONDAY);
		if (weekDayName.equalsIgnoreCase(TUESDAY_NAME) || weekDayName.equalsIgnoreCase(TUESDAY_CODE))
			return new Integer(Calendar.TUESDAY);
		if (weekDayName.equalsIgnoreCase(WEDNESDAY_NAME) || weekDayName.equalsIgnoreCase(WEDNESDAY_CODE))
			return new Integer(Calendar.WEDNESDAY);
		if (weekDayName.equalsIgnoreCase(THURSDAY_NAME) || weekDayName.equalsIgnoreCase(THURSDAY_CODE))
			return new Integer(Calendar.THURSDAY);
		if (weekDayName.equalsIgnoreCase(FRIDAY_NAME) || weekDayName.equalsIgnoreCase(FRIDAY_CODE))
			return new Integer(Calendar.FRIDAY);
		if (weekDayName.equalsIgnoreCase(SATURDAY_NAME) || weekDayName.equalsIgnoreCase(SATURDAY_CODE))
			return new Integer(Calendar.SATURDAY);
		if (weekDayName.equalsIgnoreCase(SUNDAY_NAME) || weekDayName.equalsIgnoreCase(SUNDAY_CODE))
			return new Integer(Calendar.SUNDAY);
		LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
		throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.INVALID_WEEKDAY, new Object[] {weekDayName}));

    }
    
    /**
     * Converts a Calendar day integer to the shared iCal4j WeekDay constant; the result carries no
     * offset.
     */
    public static WeekDay getWeekDayOfJavaCalendarInteger(Integer javaCalendarValue) {
    	if (javaCalendarValue == null) {
    		LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.NULL_WEEKDAY, new Object[0]));
        }

    	switch (javaCalendarValue) {
    		case Calendar.MONDAY: return WeekDay.MO;
    		case Calendar.TUESDAY: return WeekDay.TU;
    		case Calendar.WEDNESDAY: return WeekDay.WE;
    		case Calendar.THURSDAY: return WeekDay.TH;
    		case Calendar.FRIDAY: return WeekDay.FR;
    		case Calendar.SATURDAY: return WeekDay.SA;
    		case Calendar.SUNDAY: return WeekDay.SU;
    	}
    	LogProxy LOG = new LogProxy(ScheduleImplUtil.class);
    	throw new AlarmPointInvalidArgumentException(LOG.logString(LogMessages.INVALID_WEEKDAY, new Object[] {javaCalendarValue}));
    }

    /**
     * Splits the text, resolves each trimmed piece through getJavaCalendarIntegerOfWeekDayName,
     * and returns the Calendar integers in text order. For example "Monday, Friday" with separator
     * "," gives [2, 6]. Any unknown piece throws, and nothing is returned for the pieces before
     * it.
     */
    public static List<Integer> getJavaCalendarIntegerListFromWeekDayNames(String weekDayNames, String separator) {
    	List weekDays = new ArrayList(7);
    	// String.split treats the separator as a regular expression, so characters such as "|" or
    	// "." must be escaped by the caller.
    	String[] tokens = weekDayNames.split(separator);
    	for (int index = 0; index < tokens.length; index++) {
    		String nextToken = tokens[index];
    		// Trimming lets the text carry spaces around the separator.
    		weekDays.add(ScheduleImplUtil.getJavaCalendarIntegerOfWeekDayName(nextToken.trim()));
    		if(DateRuleImpl.z) {
        		break;
        	}
    	}
    	
    	return weekDays;
    }

    /**
     * Accepts the inclusive Calendar range SUNDAY (1) to SATURDAY (7); null is simply invalid here
     * instead of throwing.
     */
    public static boolean isValidWeekDayInteger(Integer weekDayInt) {
        if (weekDayInt == null)
            return false;

        if (weekDayInt.intValue() >= Calendar.SUNDAY && weekDayInt.intValue() <= Calendar.SATURDAY)
            return true;
        return false;
    }
    
    /**
     * Accepts the inclusive Calendar range JANUARY (0) to DECEMBER (11); the months are
     * zero-based, so 12 is rejected.
     */
    public static boolean isValidMonthInteger(Integer monthInt) {
        if (monthInt == null)
            return false;

        if (monthInt.intValue() >= Calendar.JANUARY && monthInt.intValue() <= Calendar.DECEMBER)
            return true;
        return false;
    }
    
    /**
     * Parses an hour and minute string to milliseconds.
     * @param hourMinuteString  the time text; empty or null gives 0
     * @return                  the time in milliseconds
     */
    public static long parseHourMinute(String hourMinuteString) {
    	// Null or empty text means midnight, 0 milliseconds.
    	if (StringUtility.isEmptyString(hourMinuteString)) {
    		return 0;
    	}

    	StringBuilder time = new StringBuilder(8);
    	time.append(hourMinuteString);
    	if(time.indexOf("") < 0) {
    		if (time.length() >= 3) {
        		time.insert(time.length()-2, "");
        		if(DateRuleImpl.z) {
            		time.insert(0, strings[12]);
            	}
        	} else {
        		time.insert(0, strings[12]);
        	}
    	}

    	StringTokenizer hours = new StringTokenizer(time.toString(), "");
    	// The first token is read as the hour and the second as the minutes. Fewer than two tokens
    	// make nextToken throw NoSuchElementException, and non-numeric text throws
    	// NumberFormatException.
    	Integer hour = new Integer(hours.nextToken());
    	Integer minutes = new Integer(hours.nextToken());
    	// For example hour 8 and minutes 30 give 8 × 3,600,000 + 30 × 60,000 = 30,600,000
    	// milliseconds.
    	long milliseconds = (long) (hour.intValue() * 3600000) + minutes.intValue() * 60000;
    	return milliseconds;
    }

    /**
     * Table filled once by the static initializer; getMonthName reads slots 0 to 11 and
     * parseHourMinute reads slot 12, so its length and order must stay in step with those indexes.
     */
    private static final String[] strings;
    /**
     * Applied cyclically by character position within each stored string, restarting at the first
     * value for every string.
     */
    private static final int[] KEY = {
        67, 40, 114, 17, 12
    };

    static {
        // Stored strings are XOR-encoded with a repeating five-value key.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                // The key value is chosen by position modulo the key length, so with five values
                // the character at position 7 uses KEY[2].
                chars[position] = (char) (chars[position] ^ KEY[position % KEY.length]);
            }
            // Interning makes equal decoded values share a single String instance.
            decoded[index] = new String(chars).intern();
        }
        // Assigned exactly once, after every slot is decoded, so no method can see a partly filled
        // table.
        strings = decoded;
        // The day fields are set in this initializer, which runs before any static method of the
        // class can be called.
        MONDAY_NAME = "Monday";
        TUESDAY_NAME = "Tuesday";
        WEDNESDAY_NAME = "Wednesday";
        THURSDAY_NAME = "Thursday";
        FRIDAY_NAME = "Friday";
        SATURDAY_NAME = "Saturday";
        SUNDAY_NAME = "Sunday";
        MONDAY_CODE = "";
        TUESDAY_CODE = "";
        WEDNESDAY_CODE = "";
        THURSDAY_CODE = "";
        FRIDAY_CODE = "";
        SATURDAY_CODE = "";
        SUNDAY_CODE = "";
    }
}
