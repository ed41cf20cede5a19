package com.mitebex.apex.model.time;

import com.mitebex.apex.exceptions.AlarmPointBadStateArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidStateException;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.foundation.utility.JDOMUtility;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import net.fortuna.ical4j.model.DateList;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Dur;
import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.Period;
import net.fortuna.ical4j.model.PeriodList;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.TimeZoneRegistry;
import net.fortuna.ical4j.model.TimeZoneRegistryFactory;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.Value;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Duration;
import net.fortuna.ical4j.model.property.ExDate;
import net.fortuna.ical4j.model.property.RRule;

import org.jdom.Document;
import org.jdom.Element;

public class RepeatingPattern extends DateRuleImpl {

    /**
     * Constructor
     */
    public RepeatingPattern() {
        // default to an interval of one, infinite until.
        getRecur().setInterval(1);
    }

    /**
     * Starts the pattern at the current time and applies the given location zone.
     */
    public RepeatingPattern(TimeZone locationTimezone) {
        // The no-argument constructor runs first and, through getRecur, creates the RRULE with
        // interval 1.
        this();
        // need to set the start time
        setInitialStartDate(Calendar.getInstance().getTime());
        // The start date is set before the zone so that setTimeZone finds a DTSTART to stamp with
        // the zone. It also gives the exception-date check a start date, since that check returns
        // early on a null start.
        setTimeZone(locationTimezone);

    }

    private static final long serialVersionUID = -38668328616463295L;

    /**
     * Null means the date properties carry no zone and Calendar lookups fall back to the JVM
     * default zone. The id is kept apart from the iCal properties so it can be put back onto each
     * newly created DTSTART, DTEND or EXDATE.
     */
    protected String timeZoneId;
    
    /**
     * Created lazily by getVEvent and not reset anywhere in this class; every rule and date
     * property of the pattern lives in its property list.
     */
    protected VEvent vEvent;

    // external synchronization properties
    private String externalKey;
    /**
     * Neither lastSyncDate nor externallyOwned feeds any calculation here; of the three sync
     * fields, only externalKey takes part in registerMyEquates.
     */
    private Timestamp lastSyncDate;
    private boolean externallyOwned;
    
    /**
     * Cache for isTwentyFourSeven, where null means not yet computed. Once set it is returned as
     * is, so later changes to frequency, days or dates are seen only after
     * setTwentyFourSeven(null) clears it.
     */
    protected Boolean twentyFourSeven;
    
    /**
     * A null holiday field is replaced with its default the first time its getter runs: a start of
     * 0:00 and a duration of 1440 minutes, which getHolidayDurationHour and
     * getHolidayDurationMinute split into 24 and 0.
     */
    protected Integer holidayStartHour;
    protected Integer holidayStartMinute;
    protected Integer holidayDuration;
    
	@Override
	public String toXML() {
		return JDOMUtility.getXMLOutputter(true).outputString(toDocument());
	}

    /**
     * Computed once and cached in twentyFourSeven. Two shapes qualify, each needing at least 24
     * whole hours of duration: DAILY with interval 1 and either no day list or all seven days, or
     * WEEKLY with interval 1 and all seven days. For example, WEEKLY, interval 1, all seven days,
     * from 09:00 to 09:00 the next day gives 24 hours and true; the same rule ending at 08:59
     * gives 23 whole hours and false.
     */
    @Override
    public boolean isTwentyFourSeven() {
        if (twentyFourSeven == null) {
            twentyFourSeven = false;
            
            ScheduleFrequency frequency = this.getFrequency();
            int interval = this.getInterval();
            // getInitialDurationHours truncates, so 23 hours 59 minutes counts as 23 and fails the
            // 24-hour test.
            int durationHour = this.getInitialDurationHours();
            WeekDayList dayList = this.getWeekDayList();

            if (frequency == ScheduleFrequency.DAILY && interval == 1) {
                // A DAILY rule limited to one to six days leaves the flag false.
                if (dayList.size() == 0 || dayList.size() == 7)
                    twentyFourSeven = durationHour >= 24;
            }
            // Unlike the DAILY case, a WEEKLY rule with an empty day list does not count as 24x7.
            if (frequency == ScheduleFrequency.WEEKLY && interval == 1) {
                twentyFourSeven = dayList.size() == 7 && durationHour >= 24;
            }
        }
        return twentyFourSeven;
    }

	/**
	 * Adds one recurrence element under the parent document's root. Every branch returns that same
	 * doc, so callers get the parent's content plus this element.
	 */
	@Override
	public Document toDocument() {
		Document doc = super.toDocument();
		Element root = doc.getRootElement();
		
        Element recElement = new Element(STRINGS[21]);
        root.addContent(recElement);
        
        // A 24x7 pattern writes only the marker child, so frequency, days, start and end are left
        // out of the XML.
        if (isTwentyFourSeven()) {
            Element twentyFourSevenElement = new Element(STRINGS[26]);
            twentyFourSevenElement.setText(STRINGS[38]);

            recElement.addContent(twentyFourSevenElement);
            return doc;
        }
        else {
            Element frequencyElement = new Element(STRINGS[37]);
            frequencyElement.setText(getFrequency().getFormattedName());
    
            recElement.addContent(frequencyElement);
                    
            Element intervalElement = new Element(STRINGS[22]);
            intervalElement.setText(Integer.toString(getInterval()));
            recElement.addContent(intervalElement);
            
            // takes advantage of display srings set up in WeekDay class, but the integers from caller's Calendar/TimeZone are passed in
            if (!this.getDayList().isEmpty()) {
                Element weekDaysOfTheWeekElement = new Element(STRINGS[24]);
                recElement.addContent(weekDaysOfTheWeekElement);
                
                // getDayList builds a new list from the rule. Sorting it here puts the days in
                // Calendar order, Sunday (1) to Saturday (7), without reordering the RRULE's own
                // day list.
                List<Integer> dayList = this.getDayList();
                Collections.sort(dayList);
                for (Integer javaCalendarInt : dayList) {
                    WeekDay weekDay = ScheduleImplUtil.getWeekDayOfJavaCalendarInteger(javaCalendarInt);
                    Element weekDayElement = new Element(STRINGS[31]);
                    weekDayElement.setText(weekDay.getDay());
                    weekDaysOfTheWeekElement.addContent(weekDayElement);
                }
            }
            
            if (!this.getMonthList().isEmpty()) {
                Element monthElement = new Element(STRINGS[29]);
                recElement.addContent(monthElement);
                
                // The month list holds 1 to 12, while getMonthName is given a zero-based index, so
                // March arrives as 3 and is passed as 2.
                for (Object javaCalendarInt : this.getMonthList()) {
                    Element monthNameElement = new Element(STRINGS[20]);
                    String displayName = ScheduleImplUtil.getMonthName(((Integer) javaCalendarInt).intValue() - 1);
                    monthNameElement.setText(displayName);
                    
                    monthElement.addContent(monthNameElement);
                }
            }

            // The date and time parts are strings from getDateProperty, read in the pattern's zone
            // when one is set. The month part follows Calendar.MONTH and so is zero-based, with
            // March written as 2.
            Element fixedStartElement = new Element(STRINGS[23]);
            recElement.addContent(fixedStartElement);
            
            Element fixedStartDateElement = new Element(STRINGS[32]);
            fixedStartElement.addContent(fixedStartDateElement);
            
            Element fixedStartDateYearElement = new Element(STRINGS[35]);
            fixedStartDateYearElement.setText(this.getInitialStartDateYear());
            fixedStartDateElement.addContent(fixedStartDateYearElement);
            
            Element fixedStartDateMonthElement = new Element(STRINGS[20]);
            fixedStartDateMonthElement.setText(this.getInitialStartDateMonth());
            fixedStartDateElement.addContent(fixedStartDateMonthElement);

            Element fixedStartDateDateElement = new Element(STRINGS[31]);
            fixedStartDateDateElement.setText(this.getInitialStartDateDayOfWeek());
            fixedStartDateElement.addContent(fixedStartDateDateElement);

            Element fixedStartTimeElement = new Element(STRINGS[28]);
            fixedStartElement.addContent(fixedStartTimeElement);

            Element fixedStartTimeHourElement = new Element(STRINGS[34]);
            fixedStartTimeHourElement.setText(this.getInitialStartDateHours());
            fixedStartTimeElement.addContent(fixedStartTimeHourElement);

            Element fixedStartTimeMinuteElement = new Element(STRINGS[25]);
            fixedStartTimeMinuteElement.setText(this.getInitialStartDateMinutes());
            fixedStartTimeElement.addContent(fixedStartTimeMinuteElement);

            // Must determine the start time in the pattern's time zone to tell whether the end passes midnight
            Calendar cal = Calendar.getInstance();
            // With no id the Calendar stays in the JVM default zone, the same fallback
            // getDateProperty uses.
            if (!StringUtility.isEmptyString(getTimeZoneId())) {
            	cal.setTimeZone(getTimeZoneRegistry().getTimeZone(getTimeZoneId()));
            }
            cal.setTime(this.getInitialStartDate());
            
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            
            // calculate end time
            int durationHour = this.getInitialDurationHours();
            int durationMinute = this.getInitialDurationMinutes();

            // Worked example: a start at 22:30 with a duration of 3 hours 45 minutes gives
            // hourTotal 25 and minuteTotal 75, so rolloverHour is 1, rolloverMinute is 15 and
            // endTime is 2500 + 115 = 2615. A start at 20:00 with 4 hours gives exactly 2400.
            int hourTotal = hour + durationHour;
            int minuteTotal = minute + durationMinute;   // minutes can be more than 2 digits
            
            int rolloverHour = minuteTotal / 60;
            int rolloverMinute = minuteTotal % 60;
            // convert this to the integer corresponding to hours:minutes (e.g., 1:30 -> 130; 25:45 -> 2545) for
            // determining if we have gone past midnight.
            int endTime = (hourTotal * 100) + ((rolloverHour * 100) + rolloverMinute);
            
            // Past midnight, the end is written as a duration element of whole hours and minutes
            // and no fixed end element appears. An endTime of exactly 2400 still takes the
            // fixed-end branch.
            if (endTime > 2400) {
                
                Element durationElement = new Element(STRINGS[33]);
                recElement.addContent(durationElement);
                    
                Element durationHourElement = new Element(STRINGS[27]);
                durationHourElement.setText(this.getInitialHourDuration());
                durationElement.addContent(durationHourElement);
    
                Element durationMinuteElement = new Element(STRINGS[36]);
                durationMinuteElement.setText(this.getInitialMinuteDuration());
                durationElement.addContent(durationMinuteElement);
                return doc;
            }
            else {

                // For an end on the start's day, the fixed end mirrors the fixed start layout and
                // uses the same element names for its date and time parts.
                Element fixedEndElement = new Element(STRINGS[30]);
                recElement.addContent(fixedEndElement);
                
                Element fixedEndDateElement = new Element(STRINGS[32]);
                fixedEndElement.addContent(fixedEndDateElement);
                
                Element fixedEndDateYearElement = new Element(STRINGS[35]);
                fixedEndDateYearElement.setText(this.getInitialEndDateYear());
                fixedEndDateElement.addContent(fixedEndDateYearElement);
                
                Element fixedEndDateMonthElement = new Element(STRINGS[20]);
                fixedEndDateMonthElement.setText(this.getInitialEndDateMonth());
                fixedEndDateElement.addContent(fixedEndDateMonthElement);
                
                Element fixedEndDateDateElement = new Element(STRINGS[31]);
                fixedEndDateDateElement.setText(this.getInitialEndDateDayOfWeek());
                fixedEndDateElement.addContent(fixedEndDateDateElement);
    
                Element fixedEndTimeElement = new Element(STRINGS[28]);
                fixedEndElement.addContent(fixedEndTimeElement);
    
                Element fixedEndTimeHourElement = new Element(STRINGS[34]);
                // The flag is true only for an endTime of exactly 2400, so the midnight
                // substitution in getInitialEndDateHours applies to that end alone.
                fixedEndTimeHourElement.setText(this.getInitialEndDateHours(endTime == 2400 ? true : false));
                fixedEndTimeElement.addContent(fixedEndTimeHourElement);
    
                Element fixedEndTimeMinuteElement = new Element(STRINGS[25]);
                fixedEndTimeMinuteElement.setText(this.getInitialEndDateMinutes());
                fixedEndTimeElement.addContent(fixedEndTimeMinuteElement);
    
                return doc;
            }
        }
    }

    /**
     * Returns the occurrences iCal4j derives from the VEvent's rule, start, end or duration and
     * EXDATE over the window, keeping those that start before the window's end. A null or empty
     * window throws rather than returning an empty set. The result is a TreeSet, so ranges come
     * back in DateRange's natural order and equal ranges collapse into one.
     */
    @Override
    public SortedSet<DateRange> getStartRanges(DateRange validRange) {
        if (validRange == null || validRange.isEmptyRange()) {
            throw new AlarmPointInvalidArgumentException(STRINGS[9]);
        }

        Date start = validRange.getStartDate();
        Date end = validRange.getEndDate();
        net.fortuna.ical4j.model.Date iCalStart = getICalDate(start);
        net.fortuna.ical4j.model.Date iCalEnd = getICalDate(end);

        // The false argument turns off iCal4j's period normalisation, so overlapping or adjacent
        // occurrences stay separate periods.
        PeriodList periodList = getVEvent().getConsumedTime(iCalStart, iCalEnd, false);

        SortedSet<DateRange> dateRanges = new TreeSet<DateRange>();
        for (Iterator<Period> iter = periodList.iterator(); iter.hasNext();) {
            Period p = iter.next();
            // Drops any period that starts at or after the window's end; a period that began
            // before the window and runs into it is kept.
            if (p.getStart().before(end)) {
                DateRangeImpl range = new DateRangeImpl(p);
                // DST adjustment runs only when a zone id is set. It receives the java.util zone
                // for that id plus the initial start hour and minute read in the pattern's zone.
                if (getTimeZoneId() != null) {
                   DateUtil.getInstance().adjustDateRangeForDST(range, java.util.TimeZone.getTimeZone(getTimeZoneId()), getInitialStartDateHour(), getInitialStartDateMinute()); 
                }
                dateRanges.add(range);
            }
        }

        return dateRanges;
    }

    /**
     * Sets the TimeZone for the recurring event. This uses setTimeZoneId.
     */
    @Override
    public void setTimeZone(TimeZone locationTimezone) {
        // The location zone is looked up in the shared iCal4j registry by its ID, and the registry
        // zone's own id is stored. The exception-date check runs afterwards because the start's
        // weekday, month and day of month depend on the zone: a start at 23:30 in one zone can
        // fall on the next day in a zone further east, which changes whether the rule matches it.
        setTimeZoneId(getTimeZoneRegistry().getTimeZone(locationTimezone.getID()).getID());
    	
        addExceptionDateIfNecessary();
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    // shared time zone registry, created lazily
    private static TimeZoneRegistry tzRegistry;
    private static Object tzLock = new Object();

    /**
     * Builds one registry on first use and shares it across all instances. The second null check,
     * inside the lock, keeps two threads that both saw null from each creating a registry.
     */
    private static TimeZoneRegistry getTimeZoneRegistry() {
        if (tzRegistry == null) {
            synchronized (tzLock) {
                if (tzRegistry == null) {
                    tzRegistry = TimeZoneRegistryFactory.getInstance().createRegistry();
                }
            }
        }
        return tzRegistry;   
    }

    /**
     * Stores the id, then puts the zone onto the current DTSTART, DTEND and EXDATE, or strips the
     * zone from them when the id is null.
     */
    public void setTimeZoneId(String tzId) {
        this.timeZoneId = tzId;

        DtStart startDate = getVEvent().getStartDate();
        // getEndDate creates an empty DTEND when none exists. It does so through
        // setInitialEndDate, which calls back into setTimeZoneId; because the id was stored first,
        // the nested call applies the same new id.
        DtEnd endDate = getEndDate();
        ExDate exceptionDate = getRawExceptionDate();
        
        // a null id removes the timezone
        if (tzId == null) {
            // Without a zone, the VALUE=DATE-TIME parameter is also dropped from each property
            // present, leaving floating times.
            if (startDate != null) {
                startDate.setTimeZone(null);
                startDate.getParameters().remove(Value.DATE_TIME);
            }
            if (endDate != null) {
                endDate.setTimeZone(null);
                endDate.getParameters().remove(Value.DATE_TIME);
            }
            if (exceptionDate != null) {
                exceptionDate.setTimeZone(null);
                exceptionDate.getParameters().remove(Value.DATE_TIME);
            }
            return;
        }
        
        // An id the registry does not know leaves every date property as it was, while timeZoneId
        // already holds the new id.
        net.fortuna.ical4j.model.TimeZone tz = getTimeZoneRegistry().getTimeZone(tzId);
        
        // If the value is not an actual timezone or not supported, do not change the timezone
        if (tz != null) {

            if (startDate != null) {
                startDate.setTimeZone(tz);
                // Removing before adding keeps a single VALUE=DATE-TIME parameter on the property
                // however many times the zone is set.
                startDate.getParameters().remove(Value.DATE_TIME);
                startDate.getParameters().add(Value.DATE_TIME);
            }
            if (endDate != null) {
                endDate.setTimeZone(tz);
                endDate.getParameters().remove(Value.DATE_TIME);
                endDate.getParameters().add(Value.DATE_TIME);
            }
            if (exceptionDate != null) {
                exceptionDate.setTimeZone(tz);
                exceptionDate.getParameters().remove(Value.DATE_TIME);
                exceptionDate.getParameters().add(Value.DATE_TIME);
            }
        }
    }

    /**
     * Combines the occurrences starting in the window with the one in progress when the window
     * opens, then clips each to the window; with a window of 10:00 to 12:00 and an occurrence of
     * 09:00 to 11:00, the result holds 10:00 to 11:00. Ranges wholly before the start or after the
     * end are skipped, and the clipped set goes through the inherited normalizer before it is
     * returned.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SortedSet<DateRange> getDateRanges(DateRange validRange)       {
        Date start = validRange.getStartDate();
        Date end = validRange.getEndDate();
        SortedSet<DateRange> ranges = getStartRanges(validRange);

        // getPreviousOccurrence finds the latest occurrence starting before start, which may still
        // be running at start.
        DateRange previousRange = getPreviousOccurrence(start);
        if (previousRange != null) {
            ranges.add(previousRange);
        }

        SortedSet<DateRange> finalRanges = new TreeSet<DateRange>();
        for (Iterator<DateRange> iter = ranges.iterator(); iter.hasNext();) {
            DateRange range = iter.next();
            if (range == null) { continue; }
            if (range.before(start)) { continue; }
            if (range.after(end)) { continue; }
            // A new range is built so that the ranges held in the sorted set are left unchanged
            // while it is iterated.
            DateRange subRange = new DateRangeImpl();
            subRange.setStartDate(range.getStartDate());
            subRange.setEndDate(range.getEndDate());
            if (range.inRange(start)) {
                subRange.setStartDate(start);
            }
            if (range.inRange(end)) {
                subRange.setEndDate(end);
            }

            finalRanges.add(subRange);
        }

        return normalizer.addDateRanges(finalRanges, null);
    }

    /**
     * True when date falls inside an occurrence. A 24x7 pattern answers without searching for any
     * date after the initial start, as long as it is open-ended or the date is before until. A
     * 24x7 pattern limited only by a count takes the search path instead, where the latest
     * occurrence starting before date must contain it.
     */
    @Override
    public boolean inRange(Date date) {

        if (isTwentyFourSeven() && date.after(getInitialStartDate())) {
            if (isUntilForever() || (getUntil() != null && date.before(getUntil())))
                return true;
        }
        DateRange previousRange = getPreviousOccurrence(date);
        if (previousRange == null || !previousRange.inRange(date))
            return false;
        return true;

    }

    /**
     * Returns the latest occurrence starting strictly before date, or null. The search window
     * normally opens one recurrence length before date, so for WEEKLY with interval 2 a query on a
     * Wednesday looks back 14 days.
     */
    @Override
    public DateRange getPreviousOccurrence(Date date) {
        long millisOfStart = date.getTime();
        long millisInRecur = millisInRecur();
        Date startDate = new Date(millisOfStart - millisInRecur);  // search back one recurrence

        // do not start the search at or after the until date
        Date endDate = this.getUntil();
        // Example: a daily rule with until at noon on the 10th, queried on the 20th, would open
        // the window on the 19th, after until. It is moved back to noon on the 9th, so the last
        // occurrence before until is still found.
        if ((endDate != null) && (startDate.after(endDate) || startDate.equals(endDate)))  {
        	startDate = new Date(endDate.getTime() - millisInRecur);
        }

        // With a count, the window runs from the initial start, so the whole run of counted
        // occurrences lies inside the search.
        if (this.getCount() != null) {
        	startDate = this.getInitialStartDate();
        }

        DateRangeImpl aRngSrchByCnt = new DateRangeImpl();
        aRngSrchByCnt.setStartDate(startDate);
        aRngSrchByCnt.setEndDate(date);
        SortedSet<DateRange> ranges = getStartRanges(aRngSrchByCnt);

        // latest range starting before the date
        DateRange aRangePrevious=null;
        // Ranges starting at or after date are skipped, so an occurrence beginning exactly at date
        // is not its own previous occurrence.
        for (Iterator<DateRange> iter = ranges.iterator(); iter.hasNext();) {
            DateRange iCalRange = iter.next();
            Date rngDate=iCalRange.getStartDate();

            // not in the future
            if ((rngDate.getTime()) >= (date.getTime())) {
            	continue;
            }

            if ((null==aRangePrevious) || ((null != aRangePrevious.getStartDate()) && ((rngDate.getTime()) > (aRangePrevious.getStartDate().getTime())))) {
            	aRangePrevious=iCalRange;
            }
        }

        return aRangePrevious;
    }
    
    /**
     * Returns the earliest occurrence starting strictly after date within one recurrence length
     * ahead, or null if none starts there. For a rule of three days' length the window reaches
     * date plus 259,200,000 ms.
     */
    @Override
    public DateRange getNextOccurrence(Date date) {
	long millisOfStart = date.getTime();
	long millisInRecur = millisInRecur();
	Date endDate=new Date(millisOfStart + millisInRecur);  // search ahead one recurrence
        
        DateRangeImpl aRngSrchByCnt = new DateRangeImpl();
        aRngSrchByCnt.setStartDate(date);
        aRngSrchByCnt.setEndDate(endDate);
        SortedSet<DateRange> ranges = getStartRanges(aRngSrchByCnt);

        // earliest range starting after the date
        DateRange aRangeNext=null;
        for (Iterator<DateRange> iter = ranges.iterator(); iter.hasNext();) {
            DateRange iCalRange = iter.next();
            Date rngDate=iCalRange.getStartDate();

            // only ranges starting after the date
            if ((rngDate.getTime()) <= (date.getTime())) {
            	continue;
            }
            
            if ((null==aRangeNext) || 
            		((null!=aRangeNext.getStartDate()) && 
            		 (((rngDate.getTime()) < (aRangeNext.getStartDate().getTime())) ))) {
            	aRangeNext=iCalRange;
            }
        }

        return aRangeNext;
    }

    /**
     * Like getNextOccurrence, except that an occurrence starting exactly at date qualifies, so a
     * query made at an occurrence's start returns that occurrence. Among ranges with equal starts,
     * the <= 0 comparison keeps the last one iterated.
     */
    @Override
    public DateRange getFirstOccurrence(Date date) {
    	long millisOfStart = date.getTime();
    	long millisInRecur = millisInRecur();
    	Date endDate=new Date(millisOfStart + millisInRecur);  // search ahead one recurrence

            DateRangeImpl aRngSrchByCnt = new DateRangeImpl();
            aRngSrchByCnt.setStartDate(date);
            aRngSrchByCnt.setEndDate(endDate);
            SortedSet<DateRange> ranges = getStartRanges(aRngSrchByCnt);

            // earliest range starting at or after the date
            DateRange aRangeReturn=null;
            for (Iterator<DateRange> iter = ranges.iterator(); iter.hasNext();) {
                DateRange iCalRange = iter.next();
                Date rngDate=iCalRange.getStartDate();

                // not before the date
                if (rngDate.before(date)) {
                	continue;
                }

                if ((null==aRangeReturn) || 
                		((null!=aRangeReturn.getStartDate()) && 
                		 ((rngDate.compareTo(aRangeReturn.getStartDate()))<=0))) {
                	aRangeReturn=iCalRange;
                }
            }

            return aRangeReturn;
        }
    
    /**
     * Method millisInRecur
     * 
     * @return long
     */
    private long millisInRecur() {
        // One recurrence is the frequency's length times the interval; for example, interval 2 on
        // the week length of 604,800,000 ms gives 1,209,600,000 ms.
        Recur recur = getRecur();

        return millisInFrequency(recur.getFrequency()) * recur.getInterval();
    }

    /**
     * Maps the RRULE frequency to a fixed millisecond length. Months count as 31 days and years as
     * 366, the longest each can be, so a window of one recurrence spans at least a whole month or
     * year. An unrecognised frequency throws.
     */
    private long millisInFrequency(String frequency) {
        long second = 1000;
        long minute = 60 * second;
        long hour = 60 * minute;
        long day = 24 * hour;
        long week = 7 * day;
        long month = 31 * day;
        long year = 366 * day;

        long millis;

        if (STRINGS[14].equals(frequency)) {
            millis = second;
        } else if (STRINGS[16].equals(frequency)) {
            millis = minute;
        } else if (STRINGS[18].equals(frequency)) {
            millis = hour;
        } else if (STRINGS[11].equals(frequency)) {
            millis = day;
        } else if (STRINGS[15].equals(frequency)) {
            millis = week;
        } else if (STRINGS[17].equals(frequency)) {
            millis = month;
        } else if (STRINGS[19].equals(frequency)) {
            millis = year;
        } else {
            throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_FREQ, new Object[0]));
        }

        return millis;
    }
    

    /**
     * Finds the existing property by oldProperty's name in the VEvent's list, removes it, then
     * adds newProperty. With a null oldProperty nothing is removed, so callers pass the current
     * property to keep one property of each name.
     */
    private void setOrReplaceProperty(Property oldProperty, Property newProperty) {
        if (oldProperty != null) {
            Property prop = getProperties().getProperty(oldProperty.getName());
            if (prop != null) {
                getProperties().remove(prop);
            }
        }
        getProperties().add(newProperty);
    }

    /**
     * Method getVEvent
     * 
     * @return VEvent
     */
    private synchronized VEvent getVEvent() {
        // Created on first access; the method is synchronized so that concurrent first calls get
        // the same VEvent.
        if (vEvent == null) {
            vEvent = new VEvent();
        }
        return vEvent;
    }

    private PropertyList getProperties() {
        return getVEvent().getProperties();
    }

    /**
     * Whole hours of the initial duration, truncated: 90 minutes gives 1, and a negative duration
     * truncates toward zero.
     */
    public int getInitialDurationHours() {
        long durationInMillis = getInitialDuration();
        long durationInHours = durationInMillis / (60 * 60 * 1000);

        // whole hours only
        return Integer.parseInt(durationInHours + "");
    }

    /**
     * Minutes beyond the whole hours, taken from the fractional hour times 60 and rounded to the
     * nearest minute. For example, 5,400,000 ms is 1.5 hours and gives 30, and 1 hour 10 minutes
     * 20 seconds gives 10.
     */
    public int getInitialDurationMinutes() {
        long durationInMillis = getInitialDuration();
        long durationInHours = durationInMillis / (60 * 60 * 1000);
        long durationInMinutes = Math.round((durationInMillis / (60.0 * 60 * 1000) - durationInHours) * 60);

        // only the minutes past the whole hours; the hours are taken care of in durationInHours.
        long roundedMinutes = Math.round(durationInMinutes);

        return (int) roundedMinutes;
    }

    /**
     * Milliseconds from the initial start to the initial end. Both absent gives 0, only one absent
     * throws, and an end before the start gives a negative value. Reading the end through
     * getInitialEndDate can add an empty DTEND to the VEvent.
     */
    public long getInitialDuration() {
        Date startDate = this.getInitialStartDate();
        Date endDate = this.getInitialEndDate();

        if (startDate == null && endDate == null) {
            return 0;
        }
        if (startDate == null) {
            throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATE_DUR, new Object[0]));
        }
        if (endDate == null) {
            throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATED_END, new Object[0]));
        }
        long startMillis = startDate.getTime();
        long endMillis = endDate.getTime();

        return endMillis - startMillis;
    }

    /**
     * Formats the start with the STRINGS[13] pattern in the JVM default zone rather than the
     * pattern's zone; an absent start gives an empty string.
     */
    public String getInitialStartDateFormattedAsString() {
        Date startDate = getInitialStartDate();
        if (startDate == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(STRINGS[13]);
        return sdf.format(startDate);
    }
    
    /**
     * Unlike the start date, the until value is formatted in the fixed zone named by STRINGS[12].
     */
    public String getUntilDateFormattedAsString() {
    	Date until = this.getUntil();
        if (until == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(STRINGS[13]);
        
        // the until date is formatted in a fixed time zone
        sdf.setTimeZone(java.util.TimeZone.getTimeZone(STRINGS[12]));
        return sdf.format(until);
    }

    public String getInitialStartDateTimeAsHoursMinutes() {
        if (this.getInitialStartDate() == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(STRINGS[39]);
        String formattedTimeString = sdf.format(this.getInitialStartDate());
        return formattedTimeString;
    }

    /**
     * Text is built from getInitialDurationHours followed by getInitialDurationMinutes.
     */
    public String getInitialDurationAsHoursMinutes() {
        StringBuffer buffer = new StringBuffer(8);
        int minute = this.getInitialDurationMinutes();
        int hour = this.getInitialDurationHours();
        buffer.append(String.valueOf(hour < 10 ? "".concat(String.valueOf(hour)) : String.valueOf(hour)));
        buffer.append("");
        if (minute < 10) {
            buffer.append("");
        }
        buffer.append(minute);
        return buffer.toString();
    }
    
    /**
     * Appends the hour count and STRINGS[8], then a space, the minute count and STRINGS[7],
     * skipping any part that is zero; a zero duration gives STRINGS[6] alone. For 2 hours 30
     * minutes the result is 2, STRINGS[8], a space, 30 and STRINGS[7].
     */
    public String getDurationDisplay() {
        StringBuffer buffer = new StringBuffer();
        int minute = this.getInitialDurationMinutes();
        int hour = this.getInitialDurationHours();
        if (hour > 0) {
        	buffer.append(hour);
        	buffer.append(STRINGS[8]);
        }
        if (minute > 0) {
        	buffer.append(" ");
        	buffer.append(minute);
        	buffer.append(STRINGS[7]);
        }
        
        if (buffer.length() == 0) {
        	buffer.append(STRINGS[6]);
        }
        
        return buffer.toString();
    }

	public String getInitialMinuteDuration() {
		int lastDurationMinutes = this.getInitialDurationMinutes();
        String duration = String.valueOf(lastDurationMinutes);
        
        if (lastDurationMinutes < 10 && !duration.equals(STRINGS[0])) {
            duration = "" + duration;
        }
		return duration;
	}

	public String getInitialHourDuration() {
		StringBuffer buffer = new StringBuffer(8);
        int lastDurationHours = this.getInitialDurationHours();
        buffer.append(lastDurationHours);
        return buffer.toString();
	}

    /**
     * @return the HOUR_OF_DAY part of tthe initial start date time.
     */
    private int getInitialStartDateHour() {
        // Through getDateField, so the result is -1 when there is no initial start.
        return getDateField(getInitialStartDate(), Calendar.HOUR_OF_DAY);
    }

    /**
     * @return The MINUTE part of the initial start date time.
     */
    private int getInitialStartDateMinute() {
        return getDateField(getInitialStartDate(), Calendar.MINUTE);
    }

    /**
     * Gets the actual initial start date.
     */
    public Date getInitialStartDate() {
        // Reads DTSTART straight from the VEvent and returns null when there is none; unlike
        // reading the end date, this never creates a property.
        DtStart startDate = getVEvent().getStartDate();
        if (startDate == null) {
            return null;
        }
        return startDate.getDate();
        
    }
    
    public String getInitialStartDateHours() {
        return getDateProperty(getInitialStartDate(), Calendar.HOUR_OF_DAY);
    }

    public String getInitialStartDateMinutes() {
        return getDateProperty(getInitialStartDate(), Calendar.MINUTE);
    }

    public String getInitialStartDateYear() {
        return getDateProperty(getInitialStartDate(), Calendar.YEAR);
    }

    /**
     * Calendar.MONTH is zero-based, so January is 0.
     */
    public String getInitialStartDateMonth() {
        return getDateProperty(getInitialStartDate(), Calendar.MONTH);
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
     */
    public String getInitialStartDateDayOfWeek() {
        return getDateProperty(getInitialStartDate(), Calendar.DAY_OF_WEEK);
    }

    public String getInitialStartDateDayOfMonth() {
        return getDateProperty(getInitialStartDate(), Calendar.DAY_OF_MONTH);
    }

    public String getInitialEndDateHours() {
    	return getInitialEndDateHours(true);
    }

    public String getInitialEndDateHours(boolean midnightAs24) {
    	String strDate = getDateProperty(getInitialEndDate(), Calendar.HOUR_OF_DAY);
    	
    	// The substitution happens only when the hour string equals STRINGS[0].
    	if (midnightAs24 && strDate.equals(STRINGS[0])) {
    		strDate = STRINGS[1];
    	}
    	
    	return strDate;
    }

    public String getInitialEndDateMinutes() {
        return getDateProperty(getInitialEndDate(), Calendar.MINUTE);
    }

    public String getInitialEndDateYear() {
        return getDateProperty(getInitialEndDate(), Calendar.YEAR);
    }

    public String getInitialEndDateMonth() {
        return getDateProperty(getInitialEndDate(), Calendar.MONTH);
    }

    public String getInitialEndDateDayOfWeek() {
        return getDateProperty(getInitialEndDate(), Calendar.DAY_OF_WEEK);
    }

    public String getInitialEndDateDayOfMonth() {
        return getDateProperty(getInitialEndDate(), Calendar.DAY_OF_MONTH);
    }

    /**
     * Reads one Calendar field of date and returns it as a decimal string, using the pattern's
     * zone when an id is set and the JVM default zone otherwise; a null date gives null.
     */
    public String getDateProperty(Date date, int property) {

        if (date != null) {
            java.util.Calendar cal = Calendar.getInstance();
            if (getTimeZoneId() != null) {
                cal = Calendar.getInstance(getTimeZoneRegistry().getTimeZone(getTimeZoneId()));
            }
            cal.setTime(date);
            String value = Integer.toString(cal.get(property));
            String prefix = "";

            if (value.length() < 2) {
                prefix = "";
            }

            return prefix + value;
        } else {
            return null;
        }
    }

    /**
     * Integer counterpart of getDateProperty that returns -1 for a null date.
     */
    private int getDateField(Date date, int field) {
        int dateProperty = -1;

        if (date != null) {
            java.util.Calendar cal = Calendar.getInstance();
            if (getTimeZoneId() != null) {
                cal = Calendar.getInstance(getTimeZoneRegistry().getTimeZone(getTimeZoneId()));    
            }
            cal.setTime(date);
            dateProperty = cal.get(field);
        }

        return dateProperty;
    }

    /**
     * Looks up the EXDATE by the name in STRINGS[3] and returns null when it is absent.
     */
    public ExDate getRawExceptionDate() {
        ExDate exDate = null;

        if (getProperties() != null) {
            exDate = (ExDate) getProperties().getProperty(STRINGS[3]);
        }

        return exDate;
    }

    /**
     * Get the exception date, which duplicates the initial start date.
     */
    public Date getExceptionDate() {
        // Returns only the first date of the EXDATE; setExceptionDate always writes a list holding
        // one date.
        Date exDate = null;

        ExDate rawExDate = this.getRawExceptionDate();
        if (rawExDate != null) {
            DateList dates = rawExDate.getDates();
            exDate = (Date) dates.get(0);
        }

        return exDate;
    }
    
    /**
     * Sets the exception date; a null date removes it.
     */
    public void setExceptionDate(Date newExceptionDate) {
        // Replaces any existing EXDATE with one holding the single given date as a DATE-TIME. The
        // zone is reapplied because the new property is created without one.
        if (newExceptionDate != null) {
            String tmpTz = getTimeZoneId();
            ExDate oldExceptionDate = (ExDate) getProperties().getProperty(STRINGS[3]);
            DateList dateList = new DateList(Value.DATE_TIME);
            dateList.add(getICalDate(newExceptionDate));

            setOrReplaceProperty(oldExceptionDate, new ExDate(dateList));
            if (tmpTz != null) {
                this.setTimeZoneId(tmpTz);
            }
        } else {
            removeExceptionDate();
        }

    }

    /**
     * Removes the exception date, if any.
     */
    public void removeExceptionDate() {
        ExDate oldExceptionDate = (ExDate) getProperties().getProperty(STRINGS[3]);

        if (oldExceptionDate != null) {
            getProperties().remove(oldExceptionDate);
        }

    }

    /**
     * Keeps the EXDATE in step with whether the rule matches the initial start. Under RFC 5545 the
     * DTSTART is the first instance even when the rule would not produce it, so a start the rule
     * excludes is listed as an exception. The day list, when present, decides alone, then the
     * month list, then the month-day list; if none excludes the start, any EXDATE is removed,
     * including one set directly through setExceptionDate. Example: days Monday and Wednesday (2
     * and 4) with a Tuesday start (3) make the start the exception date.
     */
    private void addExceptionDateIfNecessary() {
        String timeZoneId = getTimeZoneId();
        Date startDate = getInitialStartDate();
        
        // preconditions, can't do anything if these aren't set yet.
        if (startDate == null) {
            return;    
        }
        
        java.util.Calendar cal = Calendar.getInstance();
        // Only a non-empty id known to the registry changes the Calendar's zone; otherwise weekday
        // and month are judged in the JVM default zone.
        if (!StringUtility.isEmptyString(timeZoneId) && getTimeZoneRegistry().getTimeZone(timeZoneId) != null) {
            cal.setTimeZone(getTimeZoneRegistry().getTimeZone(timeZoneId));     
        }
        cal.setTime(startDate);

        // the start date becomes an exception date when the rule does not contain it
        if (!this.getDayList().isEmpty()) {
            if (!this.getDayList().contains(cal.get(Calendar.DAY_OF_WEEK))) {
                setExceptionDate(startDate);
            }
            return;
        }

        // month list holds 1..12, Calendar months are 0..11
        if (!this.getMonthList().isEmpty()) {
            // Example: a start in March gives Calendar.MONTH 2, which is checked as 3 against the
            // month list.
            if (!this.getMonthList().contains(cal.get(Calendar.MONTH) + 1)) {
                setExceptionDate(startDate);
            }
            return;
        }

        // Unlike the two branches above, a month-day list that contains the start falls through to
        // the removal below.
        if (!this.getMonthDayList().isEmpty() && !this.getMonthDayList().contains(cal.get(Calendar.DAY_OF_MONTH))) {
            setExceptionDate(startDate);
            return;
        }

        // nothing excludes the start date
        removeExceptionDate();
    }

    /**
     * Replaces DTSTART with the given date and puts the zone back on it. It then refreshes the
     * exception date and the DURATION, in that order, so both see the new start.
     */
    public void setInitialStartDate(Date newStartDate) {
        // date time is taken as is.
        String tmpTz = getTimeZoneId();
        DtStart dtStart = new DtStart(getICalDate(newStartDate));
        setOrReplaceProperty((DtStart) getProperties().getProperty(STRINGS[4]), dtStart);
        if (tmpTz != null) {
            this.setTimeZoneId(tmpTz);
        }

        addExceptionDateIfNecessary();
        addDurationIfNecessary();
    }
    
    /**
     * When both a start and an end date exist, writes a DURATION of the whole hours and rounded
     * minutes between them, replacing any previous one; seconds are dropped. A start at 09:00 and
     * an end at 17:30 give a Dur of 0 days, 8 hours and 30 minutes.
     */
    private void addDurationIfNecessary() {
        DtStart dtStart = ((DtStart) getProperties().getProperty(STRINGS[4]));
        DtEnd dtEnd = (DtEnd) getProperties().getProperty(STRINGS[2]);
        Duration dur = (Duration) getProperties().getProperty(STRINGS[5]);
        
        // preconditions, do nothing if these aren't set yet.
        if (dtStart != null && dtStart.getDate() != null && dtEnd != null && dtEnd.getDate() != null){
            Dur duration = new Dur(0, getInitialDurationHours(), getInitialDurationMinutes(), 0);
            setOrReplaceProperty(dur, new Duration(duration));    
        }
    }

    /**
     * Reads through getEndDate, so reading the end can add an empty DTEND to the VEvent when none
     * existed.
     */
    public Date getInitialEndDate() {
        DtEnd endDate = getEndDate();
        if (endDate == null) {
            return null;
        }
        return endDate.getDate();
    }

    /**
     * When no DTEND is present, creates an empty one through setInitialEndDate(null), which also
     * reapplies the zone and re-runs the exception and duration checks.
     */
    private DtEnd getEndDate() {
        if (getRawEndDate() == null) {
            setInitialEndDate(null);
        }
        return getVEvent().getEndDate();
    }

    /**
     * Reads DTEND without creating one and returns null when it is absent.
     */
    public DtEnd getRawEndDate() {
        DtEnd raw = null;

        if (getProperties() != null) {
            raw = (DtEnd) getProperties().getProperty(STRINGS[2]);
        }
        return raw;
    }

    /**
     * Replaces DTEND the same way setInitialStartDate replaces DTSTART; getEndDate relies on being
     * able to pass null here.
     */
    public void setInitialEndDate(Date newFixedEnd) {
        // save the date as is, do not transform.
        String tmpTz = getTimeZoneId();
        DtEnd dtEnd = new DtEnd(getICalDate(newFixedEnd));

        setOrReplaceProperty((DtEnd) getProperties().getProperty(STRINGS[2]), dtEnd);

        if (tmpTz != null) {
            this.setTimeZoneId(tmpTz);
        }

        addExceptionDateIfNecessary();
        addDurationIfNecessary();
    }

    /**
     * Returns the live Recur of the RRULE, so every getter and setter here edits the rule in
     * place. When no RRULE exists, one is created first with frequency STRINGS[11] and count -1,
     * meaning no count.
     */
    public Recur getRecur() {
        PropertyList properties = getProperties();

        if (properties.getProperty(STRINGS[10]) == null) {
            Recur recur = new Recur(STRINGS[11], -1);
            properties.add(new RRule(recur));
        }

        return ((RRule) properties.getProperty(STRINGS[10])).getRecur();
    }

    public ScheduleFrequency getFrequency() {
        return ScheduleFrequency.valueOf(getRecur().getFrequency());
    }

    /**
     * Stores freq.getName(); getFrequency maps the rule's string back through
     * ScheduleFrequency.valueOf.
     */
    public void setFrequency(ScheduleFrequency freq) {
        getRecur().setFrequency(freq.getName());
    }

    public void setInterval(int newInterval) {
        getRecur().setInterval(newInterval);
    }

    public int getInterval() {
        return getRecur().getInterval();
    }

    public Date getUntil() {
		return getRecur().getUntil();
	}

	/**
	 * UNTIL is stored as a UTC date-time, as RFC 5545 requires when DTSTART carries a time zone; a
	 * null until stays null through getICalDate.
	 */
	public void setUntil(Date until) {
		getRecur().setUntil(getICalDate(until, true));
	}

	/**
	 * With only a count, isUntilCount holds; with only an until, isUntilDate holds; with neither,
	 * isUntilForever holds.
	 */
	public boolean isUntilForever() {
		return !isUntilCount() && !isUntilDate();
	}

	public boolean isUntilCount() {
		return getCount() != null && getUntil() == null;
	}

	public boolean isUntilDate() {
		return getUntil() != null && getCount() == null;
	}

    /**
     * The Recur uses -1 for no count, and any count of zero or less is reported as null.
     */
    public Integer getCount() {
        int count = getRecur().getCount();
        return count > 0 ? new Integer(count) : null;
    }

    public void setCount(Integer value) {
        int count = -1; // -1 means no count
        if (value != null) {
            count = value.intValue();
        }
        // Writes only on change, leaving the Recur untouched when it already holds this count.
        if (getRecur().getCount() != count) {
            getRecur().setCount(count);
        }
    }

    public List<Integer> getSecondList() {
        return getRecur().getSecondList();
    }

    /**
     * Copies into the rule's live list rather than replacing it. Unlike the day and month setters,
     * the second, minute, hour, year-day, week-number and set-position setters do not re-run the
     * exception-date check.
     */
    public void setSecondList(List<Integer> newSecondList) {

        getSecondList().clear();
        getSecondList().addAll(newSecondList);
    }

    public List<Integer> getMinuteList() {

        return getRecur().getMinuteList();
    }

    public void setMinuteList(List<Integer> newMinuteList) {
        getMinuteList().clear();
        getMinuteList().addAll(newMinuteList);
    }

    public List<Integer> getHourList() {

        return getRecur().getHourList();
    }

    public void setHourList(List<Integer> newHourList) {
        getHourList().clear();
        getHourList().addAll(newHourList);
    }

    /*
     * Days of the rule as java Calendar day-of-week integers.
     */
    public List<Integer> getDayList() {
        // Builds a new list of Calendar day numbers on each call, so edits to it do not reach the
        // rule; setDayList or the setOn... methods change the days.
        List<Integer> retVal = new ArrayList<Integer>();
        for (Iterator<WeekDay> iter = this.getRecur().getDayList().iterator(); iter.hasNext();) {
            WeekDay day = iter.next();
            retVal.add(ScheduleImplUtil.getJavaCalendarIntegerOfWeekDay(day));
        }
        return retVal;
    }

    /**
     * Live day list of the Recur; edits through it change the rule directly.
     */
    private WeekDayList getWeekDayList() {
        return getRecur().getDayList();
    }

    /**
     * Each isOn... test checks the rule's day list for the matching WeekDay constant, and each
     * setOn... adds or removes that constant through setWeekDay.
     */
    public boolean isOnSunday() {
        return getWeekDayList().contains(WeekDay.SU);
    }

    public void setOnSunday(boolean value) {
        this.setWeekDay(WeekDay.SU, value);
    }

    public boolean isOnMonday() {
        return getWeekDayList().contains(WeekDay.MO);
    }

    public void setOnMonday(boolean value) {
        this.setWeekDay(WeekDay.MO, value);
    }

    public boolean isOnTuesday() {
        return getWeekDayList().contains(WeekDay.TU);
    }

    public void setOnTuesday(boolean value) {
        this.setWeekDay(WeekDay.TU, value);
    }

    public boolean isOnWednesday() {
        return getWeekDayList().contains(WeekDay.WE);
    }

    public void setOnWednesday(boolean value) {
        this.setWeekDay(WeekDay.WE, value);
    }

    public boolean isOnThursday() {
        return getWeekDayList().contains(WeekDay.TH);
    }

    public void setOnThursday(boolean value) {
        this.setWeekDay(WeekDay.TH, value);
    }

    public boolean isOnFriday() {
        return getWeekDayList().contains(WeekDay.FR);
    }

    public void setOnFriday(boolean value) {
        this.setWeekDay(WeekDay.FR, value);
    }

    public boolean isOnSaturday() {
        return getWeekDayList().contains(WeekDay.SA);
    }

    public void setOnSaturday(boolean value) {
        this.setWeekDay(WeekDay.SA, value);
    }

    /**
     * Adding checks membership first, so this path never lists a day twice, and removing an absent
     * day leaves the list as is. Both paths re-run the exception-date check, because a start on a
     * removed day must become an exception.
     */
    private void setWeekDay(WeekDay weekDay, boolean shouldSet) {
        if (shouldSet) {
            // if the weekList doesn't already contain the day
            if (!getWeekDayList().contains(weekDay)) {
                getWeekDayList().add(weekDay);
            }
        } else {
            getWeekDayList().remove(weekDay);
        }
        addExceptionDateIfNecessary();
    }

    public String getStringDayList() {
        return getWeekDayList().toString();
    }

    /**
     * Parses with iCal4j's WeekDayList string constructor and replaces all days; a null string
     * changes nothing.
     */
    public void setStringDayList(String newStringDayList) {
        if (newStringDayList != null) {
            WeekDayList fullWeekDayList = new WeekDayList(newStringDayList);
            this.getRecur().getDayList().clear();
            this.getRecur().getDayList().addAll(fullWeekDayList);
            addExceptionDateIfNecessary();
        }
    }

    /**
     * Each entry is WeekDay.toString, whereas getDayList converts to Calendar integers.
     */
    public List<String> getDecoratedDayList() {
        List<String> retVal = new ArrayList<String>();
        for (Iterator<WeekDay> iter = this.getRecur().getDayList().iterator(); iter.hasNext();) {
            WeekDay day = iter.next();
            retVal.add(day.toString());
        }
        return retVal;
    }

    /*
     * sets the days from java Calendar day-of-week integers
     */
    public void setDayList(List<Integer> newDayList) {

        // The list is cleared before the null check, so a null argument leaves the rule with no
        // days. Each Calendar number is turned into a WeekDay before it is added.
        this.getRecur().getDayList().clear();
        if (newDayList == null) {
            return;
        }
        this.getRecur().getDayList().clear();
        for (Iterator<Integer> iter = newDayList.iterator(); iter.hasNext();) {
            Integer nbr = iter.next();
            this.getRecur().getDayList().add(ScheduleImplUtil.getWeekDayOfJavaCalendarInteger(nbr));
        }
        addExceptionDateIfNecessary();
    }

    public List<Integer> getMonthDayList() {
        return getRecur().getMonthDayList();
    }

    public void setMonthDayList(List<Integer> newMonthDayList) {
        getMonthDayList().clear();
        getMonthDayList().addAll(newMonthDayList);
        addExceptionDateIfNecessary();
    }

    public String getStringMonthDayList() {
        return getRecur().getMonthDayList().toString();
    }

    /**
     * Parses with iCal4j's NumberList string constructor; a null string changes nothing.
     */
    public void setStringMonthDayList(String newStringMonthDayList) {
        if (newStringMonthDayList != null) {
            NumberList fullMonthDayList = new NumberList(newStringMonthDayList);
            this.getRecur().getMonthDayList().clear();
            this.getRecur().getMonthDayList().addAll(fullMonthDayList);
            addExceptionDateIfNecessary();
        }
    }

    public List<Integer> getYearDayList() {
        return getRecur().getYearDayList();
    }

    public void setYearDayList(List<Integer> newYearDayList) {
        getYearDayList().clear();
        getYearDayList().addAll(newYearDayList);
    }

    public List<Integer> getWeekNoList() {
        return getRecur().getWeekNoList();
    }

    public void setWeekNoList(List<Integer> newWeekNoList) {
        getWeekNoList().clear();
        getWeekNoList().addAll(newWeekNoList);
    }

    /*
     * months (1-12)
     */
    public List getMonthList() {
        return getRecur().getMonthList();
    }

    public void setMonthList(List<Integer> newMonthList) {
        getMonthList().clear();
        getMonthList().addAll(newMonthList);
        addExceptionDateIfNecessary();
    }

    public String getStringMonthList() {
        return getRecur().getMonthList().toString();
    }

    public void setStringMonthList(String newStringMonthList) {
        if (newStringMonthList != null) {
            NumberList fullMonthList = new NumberList(newStringMonthList);
            this.getRecur().getMonthList().clear();
            this.getRecur().getMonthList().addAll(fullMonthList);
            addExceptionDateIfNecessary();
        }
    }

    public List<Integer> getSetPosList() {
        return getRecur().getSetPosList();
    }

    public void setSetPosList(List<Integer> newSetPosList) {
        getSetPosList().clear();
        getSetPosList().addAll(newSetPosList);
    }

    /**
     * Converts the rule's week-start day string to a Calendar day number through WeekDay;
     * setWeekStartDay does the reverse.
     */
    public Integer getWeekStartDay() {
        return ScheduleImplUtil.getJavaCalendarIntegerOfWeekDay(new WeekDay(getRecur().getWeekStartDay()));
    }

    public void setWeekStartDay(Integer newWeekStartDay) {
        WeekDay day = ScheduleImplUtil.getWeekDayOfJavaCalendarInteger(newWeekStartDay);
        getRecur().setWeekStartDay(day.getDay());
    }

    /**
     * Live map from the Recur; setExperimentalValues replaces its entries in place.
     */
    public Map getExperimentalValues() {
        return getRecur().getExperimentalValues();
    }

    public void setExperimentalValues(Map newExperimentalValues) {
        getExperimentalValues().clear();
        getExperimentalValues().putAll(newExperimentalValues);
    }

    public DateRuleType getType() {
        return DateRuleType.REPEATINGPATTERN;
    }

    @Override
    public DateRuleType getDateRuleType() {
        return DateRuleType.REPEATINGPATTERN;
    }

    /**
     * Stores nothing, since getDateRuleType returns REPEATINGPATTERN regardless; any other type
     * throws.
     */
    public void setDateRuleType(DateRuleType type) {
        if (type != DateRuleType.REPEATINGPATTERN) { throw new AlarmPointBadStateArgumentException(logString(LogMessages.INVALID_DATE_PART, new Object[0])); }
    }

    /**
     * The equality inputs are the description, the rule type, the VEvent's iCal text (which
     * includes its properties) and the external key.
     */
    public List<Object> registerMyEquates() {
        return createEquatesList(new Object[] { this.getDescription(), this.getDateRuleType(), getVEvent() == null ? "" : getVEvent().toString(),this.getExternalKey()});
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RepeatingPattern clone = new RepeatingPattern();
        clone.setDateRuleType(getDateRuleType());
        clone.setTimeZoneId(this.getTimeZoneId());
        clone.setInitialStartDate(this.getInitialStartDate());
        clone.setInitialEndDate(this.getInitialEndDate());
        clone.setFrequency(getFrequency());
        clone.setUntil(this.getUntil());
        clone.setInterval(this.getInterval());
        
        // copy the week days one by one into a cleared list
        WeekDayList dayList = this.getRecur().getDayList();
        // The days go straight into the copy's Recur list without an exception check; setMonthList
        // and setMonthDayList below re-run the check once the days are in place.
        clone.getRecur().getDayList().clear();
        for (Iterator<WeekDay> iter = dayList.iterator(); iter.hasNext();) {
            WeekDay day = iter.next();
            clone.getRecur().getDayList().add(day);
        }

        clone.setMonthList(this.getMonthList());
        clone.setMonthDayList(this.getMonthDayList());
        clone.setHourList(this.getHourList());
        clone.setWeekNoList(this.getWeekNoList());
        clone.setYearDayList(this.getYearDayList());
        clone.setCount(this.getCount());
        clone.setExcludeHolidays(this.isExcludeHolidays());
        clone.setDescription(this.getDescription());
        clone.setExperimentalValues(this.getExperimentalValues());
        return clone;
    }

    /**
     * Non-UTC form used for DTSTART, DTEND, EXDATE and the search bounds; only setUntil asks for
     * UTC.
     */
    private net.fortuna.ical4j.model.Date getICalDate(Date date) {
        return getICalDate(date, false);
    }

    /**
     * A null date yields null, which the empty-DTEND path relies on.
     */
    private net.fortuna.ical4j.model.Date getICalDate(Date date, boolean utc) {
        if(date != null){
            DateTime dateTime = new DateTime(date);
            if (utc) {
                dateTime.setUtc(true);
            }
            return dateTime;
        }
        return null;
    }

    public String getExternalKey() {
        return this.externalKey;
    }

    public void setExternalKey(String externalKey) {
        this.externalKey = externalKey;
    }

    public boolean isExternallyOwned() {
        return this.externallyOwned;
    }

    public void setExternallyOwned(boolean externallyOwned) {
        this.externallyOwned = externallyOwned;
    }

    public Timestamp getLastSyncDate() {
        return this.lastSyncDate;
    }

    public void setLastSyncDate(Timestamp lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    /**
     * The default is written back into the field, so later reads return the stored value.
     */
    public Integer getHolidayStartHour() {
        if (holidayStartHour == null) {
            holidayStartHour = 0;
        }
        return holidayStartHour;
    }

    public void setHolidayStartHour(Integer holidayStartHour) {
        this.holidayStartHour = holidayStartHour;
    }

    public Integer getHolidayStartMinute() {
        if (holidayStartMinute == null) {
            holidayStartMinute = 0;
        }
        return holidayStartMinute;
    }

    public void setHolidayStartMinute(Integer holidayStartMinute) {
        this.holidayStartMinute = holidayStartMinute;
    }

    public Integer getHolidayDuration() {
        if (holidayDuration == null) {
            holidayDuration = 1440;
        }
        return holidayDuration;
    }

    public void setHolidayDuration(Integer holidayDuration) {
        this.holidayDuration = holidayDuration;
    }
    
    /**
     * Splits the minute count: 90 gives 1 hour and 30 minutes, and the default of 1440 gives 24
     * and 0.
     */
    public int getHolidayDurationHour() {
        return getHolidayDuration()/60;
    }

    public int getHolidayDurationMinute() {
        return getHolidayDuration() - ( getHolidayDurationHour() * 60); 
    }
    
    /**
     * Overrides the cached flag; passing null makes the next isTwentyFourSeven recompute it from
     * the rule.
     */
    public void setTwentyFourSeven(Boolean twentyFourSeven) {
        this.twentyFourSeven = twentyFourSeven;
    }
    
    /**
     * Lookup table indexed by position for element names, property names, date formats and labels.
     * Callers refer to entries only by index, so inserting or reordering entries changes every use
     * after that point.
     */
    private static final String[] STRINGS = new String[] {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
    };
}
