/*
 * Models a time interval between two Dates and offers set-style operations on it (inclusion,
 * overlap, union, intersection, subtraction), duration arithmetic, text formatting and JDOM XML
 * output. Each endpoint setter stores its Date and then refreshes a cached millisecond duration
 * once both endpoints are present; the hour, minute and pixel figures read that cache, while
 * getDuration recomputes from the dates. A getter throws AlarmPointInvalidStateException when its
 * own endpoint is null but the other is set, so callers should set both before reading.
 * Subtraction builds on overlaps, contains and generateContainedDateRanges, and allShiftsCovered
 * feeds time-frame slices and shifts through the recursive findUncoveredDateRanges.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidStateException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.foundation.utility.JDOMUtility;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fortuna.ical4j.model.Period;

import org.jdom.Document;
import org.jdom.Element;

public class DateRangeImpl extends AlarmPointObject implements DateRange {

	/**
	 * Identity used by equals, hashCode and as the last tie-break in compareTo; equals treats 0 on
	 * both sides as unequal.
	 */
	private long id; public long getId() { return id; } public void setId(long id) { this.id = id; }
	private Date startDate;
	private Date endDate;

	/**
	 * Cache refreshed by initDurationInMillis only when both endpoints are non-null, so nulling an
	 * endpoint keeps the previous value; setDurationInMillis can also overwrite it without
	 * touching the dates.
	 */
	private long durationInMillis;

	/**
	 * Copied by both copy constructors; the Period and plain-date constructors leave it false.
	 */
	private boolean isGapRange = false;
	public boolean isGapRange() {
		return isGapRange;
	}

	public void setIsGapRange(boolean isGapRange) {
		this.isGapRange = isGapRange;
	}

	/**
	 * Selector characters passed to setEndPointDate, whose switch picks which endpoint receives
	 * the parsed date.
	 */
	private static char start = 's';
	private static char end = 'e';

	/**
	 * Pattern that setDuration(String) matches input against; it and STRINGS are filled once in
	 * the static block below.
	 */
	private static final String DURATION_STRING_REGEX;
	private static final String[] STRINGS;

	static {
		DURATION_STRING_REGEX = decode("");
		// STRINGS holds 18 entries whose indexes are referenced by the formatting, toString and
		// XML methods.
		String[] strings = new String[18];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = decode("");
		}
		STRINGS = strings;
	}

	// Reverses the XOR masking applied to the string constants
	private static String decode(String masked) {
		// Each character is XORed with keys[i % 5], so the key sequence repeats every five
		// characters; the result is interned.
		final int[] keys = { 95, 29, 5, 50, 104 };
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
		}
		return new String(chars).intern();
	}

	/**
	 * Pattern used by the formatted getters and by both string setters.
	 */
	public final String datePattern = "yyyy/MM/dd HH:mm";

	public final String dateOnlyPattern = "yyyy/MM/dd";

	public final String voiceDatePattern = "MMM d, yyyy HH:mm";


	public DateRangeImpl() {

	}

	/**
	 * Goes through the setters so a Timestamp source is handled and the duration cache is
	 * refreshed; the source's getters throw if it is half set.
	 */
	public DateRangeImpl(DateRange dr) {
		this.setStartDate(dr.getStartDate());
		this.setEndDate(dr.getEndDate());
		this.isGapRange = dr.isGapRange();
	}

	/**
	 * Copies fields directly, so a half-set source does not throw, the cached duration is carried
	 * over, and both objects refer to the same Date instances.
	 */
	public DateRangeImpl(DateRangeImpl dr) {
		this.startDate = dr.startDate;
		this.endDate = dr.endDate;
		this.durationInMillis = dr.durationInMillis;
		this.isGapRange = dr.isGapRange;
	}

	public DateRangeImpl(Period p) {
		this.setStartDate(p.getStart());
		this.setEndDate(p.getEnd());
	}

	/**
	 * Each Calendar starts at the current instant in the default zone, so the date and the
	 * milliseconds field come from now; an end time earlier than the start yields a negative
	 * duration.
	 */
	public DateRangeImpl(int startHour, int startMinute, int startSecond,
			int endHour, int endMinute, int endSecond) {
		Calendar time = Calendar.getInstance();

		time.set(Calendar.HOUR_OF_DAY, startHour);
		time.set(Calendar.MINUTE, startMinute);
		time.set(Calendar.SECOND, startSecond);
		this.setStartDate(time.getTime());

		Calendar endTime = Calendar.getInstance();

		endTime.set(Calendar.HOUR_OF_DAY, endHour);
		endTime.set(Calendar.MINUTE, endMinute);
		endTime.set(Calendar.SECOND, endSecond);
		this.setEndDate(endTime.getTime());

	}

	public DateRangeImpl(Date startDate, Date endDate) {
		this.setStartDate(startDate);
		this.setEndDate(endDate);
	}

	/**
	 * Both bounds are inclusive: for 09:00–10:00, exactly 10:00 is included.
	 */
	public boolean includes(Date d) {
		boolean returngoodman = false;
		if (this.getStartDate().compareTo(d) <= 0
				&& this.getEndDate().compareTo(d) >= 0) {
			returngoodman = true;
		}
		return returngoodman;
	}

	/**
	 * True when the range ends at or before d, so a range ending exactly at d counts as before it.
	 */
	@Override
	public boolean before( Date d)
	{
		boolean returngoodman = false;

		if (this.getEndDate().compareTo(d) <=0)
		{
			returngoodman = true;
		}
return returngoodman;

	}

	/**
	 * Compares this end with dr's start, so adjacent ranges count as before.
	 */
	public boolean before( DateRange dr)
	{
		return this.before(dr.getStartDate());

	}

	/**
	 * True when the range starts at or after d.
	 */
	public boolean after( Date d)
	{
		boolean returngoodman = false;

		if (this.getStartDate().compareTo(d) >=0)
		{
			returngoodman = true;
		}
return returngoodman;

	}

	public boolean after( DateRange dr)
	{
		return this.after(dr.getEndDate());

	}

	/**
	 * Tests both orders because either range may start first; the equality checks stop touching
	 * ranges from counting. Example: this 10–11, dr 9–10: dr includes 10 but 10 equals dr's end,
	 * and this does not include 9, so false.
	 */
	public boolean overlaps( DateRange dr)
	{
		boolean returngoodman = false;

		if (dr.includes( this.getStartDate() ) && !this.getStartDate().equals(dr.getEndDate()))
		{
			returngoodman = true;
		}
		else if ( this.includes(dr.getStartDate() ) && !this.getEndDate().equals(dr.getStartDate()))
		{
			returngoodman = true;
		}
return returngoodman;

	}

	/**
	 * True when the two share an endpoint in either order, whether or not they also overlap.
	 */
	public boolean adjacent( DateRange dr)
	{
		if (this.getStartDate().equals(dr.getEndDate())) {
			return true;
		} else {
			return this.getEndDate().equals(dr.getStartDate());
		}
	}

	/**
	 * Inclusive on both ends, so a range contains an equal range.
	 */
	public boolean contains( DateRange dr)
	{
		boolean returngoodman = false;

		if ((this.includes(dr.getStartDate())) && (this.includes(dr.getEndDate())))
		{
			returngoodman = true;
		}
return returngoodman;

	}

	/**
	 * A null argument yields a copy of this. Otherwise, with DateRuleImpl.z false, the result
	 * spans the earlier start to the later end without checking for a gap: 9–10 add 11–12 gives
	 * 9–12.
	 */
	public DateRange add( DateRange dr)
	{
		boolean bypassCode = DateRuleImpl.z;
		DateRange boy = new DateRangeImpl();
		if (dr == null) {
			boy.setStartDate(this.getStartDate());
			boy.setEndDate(this.getEndDate());
			return(boy);
		}

		if (this.getStartDate().compareTo(dr.getStartDate()) > 0) {
			boy.setStartDate(dr.getStartDate());if (bypassCode) boy.setStartDate(this.getStartDate());
		} else {
			boy.setStartDate(this.getStartDate());
		}
		if (this.getEndDate().compareTo(dr.getEndDate()) < 0) {
			boy.setEndDate(dr.getEndDate());if (!bypassCode) return(boy);
		}
		boy.setEndDate(this.getEndDate());
		return(boy);

	}

	/**
	 * Start is inclusive and the end allows up to 999 ms past it: end 10:00:00.000 accepts
	 * 10:00:00.999 (difference 999) but rejects 10:00:01.000.
	 */
	public boolean inRange(Date date) {

		if (date==null) throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_DATE_CHK));

		Date startDate = this.getStartDate();
		Date endDate = this.getEndDate();

		if ((startDate==null)&&(endDate==null)) return false;
		if ((startDate==null)||(endDate==null)) throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATE_DEF));

		long dateMillis = date.getTime();

		long startMillis = startDate.getTime();
		long endMillis = endDate.getTime();

		return !( ( ( dateMillis - startMillis ) < 0 ) || ( ( dateMillis - endMillis ) >= 1000 ) );

	}

	/**
	 * Returns an empty range when either side is empty or the two are disjoint; touching ranges
	 * give a zero-length result because the disjoint tests are strict. Example: this 9–12, dr
	 * 10–14: start moves to 10, 14 is outside so the end stays 12, giving 10–12.
	 */
	public DateRange intersection( DateRange dr)
	{
		DateRange scotty = new DateRangeImpl();

		if (dr==null) throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_DATER));
		boolean thisIsEmpty = this.isEmptyRange();
		boolean drIsEmpty = dr.isEmptyRange();

		if (thisIsEmpty || drIsEmpty) return scotty;

		Date thisStartDate = this.getStartDate();
		Date thisEndDate = this.getEndDate();

		Date drStartDate = dr.getStartDate();
		Date drEndDate = dr.getEndDate();

		if (drStartDate.getTime() > thisEndDate.getTime()) return scotty;
		if (drEndDate.getTime()<thisStartDate.getTime()) return scotty;

		Date intersectingStartDate = thisStartDate;
		Date intersectingEndDate = thisEndDate;

		if ((this.inRange(drStartDate))&&(thisStartDate.getTime()<drStartDate.getTime())) {
			intersectingStartDate = drStartDate;
		}
		if ((this.inRange(drEndDate))&&(thisEndDate.getTime()>drEndDate.getTime())) {
			intersectingEndDate = drEndDate;
		}

		scotty.setStartDate(intersectingStartDate);
		scotty.setEndDate(intersectingEndDate);

		return scotty;
	}

	/**
	 * Returns an empty list when either range is empty. With DateRuleImpl.z false, a
	 * non-overlapping dr yields a list holding this same instance. Otherwise the cases are: dr
	 * inside this, this inside dr (nothing left), or a partial overlap leaving one side. Example:
	 * 9–12 minus 11–14 gives 9–11; 10–14 minus 9–12 gives 12–14.
	 */
	public Collection<DateRange> subtract( DateRange dr)
	{
		boolean bypassCode = DateRuleImpl.z;
		Collection<DateRange> collDR = new ArrayList<DateRange>();

	    if (dr==null) throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_DATER));

	    boolean thisIsEmpty = this.isEmptyRange();
	    boolean drIsEmpty = dr.isEmptyRange();

	    if (thisIsEmpty || drIsEmpty) return collDR;

		Date thisStartDate = this.getStartDate();
		Date thisEndDate = this.getEndDate();

		Date drStartDate = dr.getStartDate();
		Date drEndDate = dr.getEndDate();

		if (!overlaps(dr)) { collDR.add(this); if (!bypassCode) return collDR; }

		if (contains(dr)) {
			collDR = generateContainedDateRanges(thisStartDate, thisEndDate, drStartDate,  drEndDate);
		} else if (dr.contains(this)) {
			// fully covered by dr: nothing remains
		} else if (overlaps(dr) && !contains(dr)) {
			DateRange test = new DateRangeImpl();
	    	// This starts first, so the remaining piece runs from this start to dr's start.
	    	if (thisStartDate.getTime()<drStartDate.getTime()) {
	    		test.setStartDate(thisStartDate);
	    		test.setEndDate(drStartDate);
	    		if (bypassCode) {
		    		test.setStartDate(drEndDate);
		    		test.setEndDate(thisEndDate);
	    		}
	    	} else {
	    		// This starts inside dr, so the remaining piece runs from dr's end to this end.
	    		test.setStartDate(drEndDate);
	    		test.setEndDate(thisEndDate);
	    	}
	    	collDR.add(test);
	    }
		return collDR;

	}

	/**
	 * Expects dr to lie within this. A shared start leaves the right piece, a shared end leaves
	 * the left piece, and neither shared leaves both in time order: 9–17 minus 12–13 gives 9–12
	 * then 13–17. When both ends match, the list stays empty.
	 */
	private Collection<DateRange> generateContainedDateRanges(Date thisStartDate, Date thisEndDate, Date drStartDate, Date drEndDate) {
		boolean bypassCode = DateRuleImpl.z;
		Collection<DateRange> collDR = new ArrayList<DateRange>();

    	if ((thisStartDate.getTime()==drStartDate.getTime()) && (thisEndDate.getTime() != drEndDate.getTime())) {
    		DateRange boy = new DateRangeImpl();
    		boy.setStartDate(drEndDate);
    		boy.setEndDate(thisEndDate);
    		collDR.add(boy);
    		if (!bypassCode) return collDR;
    	}
    	if (!(thisStartDate.getTime()==drStartDate.getTime()) && (thisEndDate.getTime() == drEndDate.getTime())) {
    		DateRange boy = new DateRangeImpl();
    		boy.setStartDate(thisStartDate);
    		boy.setEndDate(drStartDate);
    		collDR.add(boy);
    		if (!bypassCode) return collDR;
    	}
    	if (!(thisStartDate.getTime()==drStartDate.getTime()) && !(thisEndDate.getTime() == drEndDate.getTime())) {
    		DateRange boy = new DateRangeImpl();
    		boy.setStartDate(thisStartDate);
    		boy.setEndDate(drStartDate);
    		DateRange boy2 = new DateRangeImpl();
    		boy2.setStartDate(drEndDate);
    		boy2.setEndDate(thisEndDate);
    		collDR.add(boy);
    		collDR.add(boy2);
    	}

		return collDR;
	}

	/**
	 * Both endpoints null means empty; a half-set range ends in AlarmPointInvalidStateException
	 * rather than a boolean.
	 */
	public boolean isEmptyRange()
	{
		if ((this.getStartDate() == null) && (this.getEndDate() == null)) {
			return true;
		} else {

			if (this.getStartDate() == null) {
				throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATERS));
			} else if (this.getEndDate() == null) {
				throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATERE));
			} else {
				return false;
			}
		}

	}

	/**
	 * Recomputed from the dates rather than read from the cache, so it can differ from
	 * getDurationInMillis after setDurationInMillis; negative when end precedes start.
	 */
	public long getDuration()
	{
		Date start = this.getStartDate();
		Date end = this.getEndDate();
		if ( ( start == null ) && ( end == null ) ) return 0L;
		long s, e;
		if ( start == null ) { throw new AlarmPointInvalidStateException( logString( LogMessages.INVALID_DATE_DUR ) ); }
		else { s = start.getTime(); }
		if ( end == null ) { throw new AlarmPointInvalidStateException( logString( LogMessages.INVALID_DATED_END ) ); }
		else { e = end.getTime(); }
		return e - s;

	}

	/**
	 * The cast truncates: 90 minutes gives 1.
	 */
	public int getDurationHours() {
		return( (int)getTotalHoursDuration() );
	}

	/**
	 * Reads the cached duration: 5,400,000 ms gives 1.5.
	 */
	public double getTotalHoursDuration() {
		double totalHoursDuration = getDurationInMillis()/(60.0 * 60.0 * 1000.0);
		return( totalHoursDuration );
	}

	/**
	 * Rounds the fractional hour to minutes, so 1h59m40s gives hours 1 and minutes round(59.67) =
	 * 60.
	 */
	public int getDurationMinutes() {
		final double MINUTES_PER_HOUR = 60.0;
		final double wholeHours = getDurationHours();
		int minutes = (int)(Math.round( MINUTES_PER_HOUR*(getTotalHoursDuration() - wholeHours) ));
		return( minutes );
	}

	/**
	 * Adds start hour, whole duration hours and carried minutes in the default zone and rejects
	 * totals above 24. Example: start 22:30, duration 1h45: 22 + 1 + (30+45)/60 = 24, which is not
	 * above 24, so true.
	 */
	public boolean hasSingleDayCoverage() {
		Calendar cal = Calendar.getInstance();
		cal.setTime( getStartDate() );
		int hours = cal.get( Calendar.HOUR_OF_DAY );
		int minutes = cal.get( Calendar.MINUTE );
		final int HOURS_PER_DAY = 24;
		final int MINUTES_PER_HOUR = 60;
		if ( hours + getDurationHours() + ((minutes + getDurationMinutes()) / MINUTES_PER_HOUR) > HOURS_PER_DAY ) {
			return( false );
		}
		return( true );
	}

	/**
	 * Moves only the end; a negative duration places the end before the start.
	 */
	public void setDuration(long duration)
	{
		Date start = this.getStartDate();
		if ( start == null ) throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATED_STA));
		long startTime = start.getTime();
		long endTime = startTime + duration;
		this.setEndDate(new Date(endTime));

	}

	/**
	 * Text before the first colon is hours, the rest minutes: "2:30" gives (30 + 120) × 60 × 1000
	 * = 9,000,000 ms, then the end is moved from the start.
	 */
	public void setDuration(String duration)
	{
		duration = duration.trim();
		if ( !( duration.matches( DURATION_STRING_REGEX ) ) ) throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_DUR_STR_1));
		final int indexOfColon = duration.indexOf( ':' );
		long hours = Long.parseLong( duration.substring( 0, indexOfColon ) );
		long minutes = Long.parseLong( duration.substring( indexOfColon+1 ) );
		long durationMillis = ( minutes + 60*hours )*60*1000;
		this.setDuration( durationMillis );

	}

	/**
	 * Returns a fresh Date, so callers cannot change the stored field through it.
	 */
	public Date getStartDate()
	{
		if ( ( startDate == null ) && ( endDate != null ) ) { throw new AlarmPointInvalidStateException( logString( LogMessages.INVALID_DATER_STA ) ); }
		return ( startDate == null ) ? null : new Date(startDate.getTime());
	}

	/**
	 * Boxed millis, null for an empty range.
	 */
	public Long getStartDateTime()
	{
		Date date = getStartDate();
		return date == null ? null : Long.valueOf( date.getTime() );
	}

	public Long getEndDateTime()
	{
		Date date = getEndDate();
		return date == null ? null : Long.valueOf( date.getTime() );
	}

	/**
	 * Formats in the JVM default zone; returns "" when the endpoint is null.
	 */
	public String getStartDayFormattedAsString() {
		return getDateFormattedAsString(getStartDate(), dateOnlyPattern);
	}

	public String getEndDayFormattedAsString() {
		return getDateFormattedAsString(getEndDate(), dateOnlyPattern);
	}

	public String getStartDateFormattedAsString() {
		return getDateFormattedAsString(getStartDate(), datePattern);
	}

	public String getEndDateFormattedAsString() {
		return getDateFormattedAsString(getEndDate(), datePattern);
	}

	/**
	 * The location TimeZone is passed where java.util.TimeZone is expected, so it is used as that
	 * type for formatting.
	 */
	public String getStartDateFormattedAsString(TimeZone timezone) {
		return getDateFormattedAsString(getStartDate(), datePattern, timezone);
	}

	public String getEndDateFormattedAsString(TimeZone timezone) {
		return getDateFormattedAsString(getEndDate(), datePattern, timezone);
	}

	public String getStartDateFormattedAsVoiceString(TimeZone timezone) {
		return getDateFormattedAsString(getStartDate(), voiceDatePattern, timezone);
	}

	public String getEndDateFormattedAsVoiceString(TimeZone timezone) {
		return getDateFormattedAsString(getEndDate(), voiceDatePattern, timezone);
	}

	private String getDateFormattedAsString(Date date, String dateFormat) {
		return getDateFormattedAsString(date, dateFormat, java.util.TimeZone.getDefault());
	}

	/**
	 * A new SimpleDateFormat is created per call; a null date yields "".
	 */
	private String getDateFormattedAsString(Date date, String dateFormat, java.util.TimeZone timezone) {

		String returnDate = "";

		if (null != date) {

			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			sdf.setTimeZone(timezone);
			returnDate = sdf.format(date);

		}

		return returnDate;

	}


	public String getStartDateTimeAsHoursMinutes() {
		return( formatHourMinute(java.util.TimeZone.getDefault()) );
	}

	public String getStartDateTimeAsHoursMinutes(TimeZone timezone) {
		return( formatHourMinute(timezone) );
	}

	/**
	 * Uses the pattern at STRINGS[4], the same index the XML output uses for its hour-minute
	 * element.
	 */
	private String formatHourMinute(java.util.TimeZone timezone) {
		if ( getStartDate() == null ) {
			return( "" );
		}

		SimpleDateFormat formatter = new SimpleDateFormat(STRINGS[4]);
		formatter.setTimeZone(timezone);
		String timeAsString = formatter.format( getStartDate() );
		return( timeAsString );
	}

	/**
	 * Uses STRINGS[17] and sets no zone, so the formatter uses the JVM default zone.
	 */
	public String getEndDateTimeAsHoursMinutes() {
		if ( getEndDate() == null ) {
			return( "" );
		}

		SimpleDateFormat formatter = new SimpleDateFormat( STRINGS[17] );
		String timeAsString = formatter.format( getEndDate() );
		return( timeAsString );
	}

	/**
	 * Reads hour of day and minute in the default zone and appends them as plain integers.
	 */
	public String getDateTimeAsHoursMinutes( Date date ) {
		if ( date == null ) {
			return( "" );
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime( date );
		int minute = cal.get( Calendar.MINUTE );

		StringBuffer sb = new StringBuffer( 8 );
		sb.append( cal.get( Calendar.HOUR_OF_DAY ) );
		sb.append( "" );
		sb.append( minute );
		if ( minute < 10 ) {
			sb.append( "" );
		}

		return( sb.toString() );
	}

	/**
	 * Whole duration hours followed by the rounded minute remainder, both from the cached
	 * duration.
	 */
	public String getDurationAsHoursMinutes() {
		StringBuffer sb = new StringBuffer( 8 );
		int minutes = getDurationMinutes();
		sb.append( getDurationHours() );
		sb.append( "" );
		sb.append( minutes );
		if ( minutes < 10 ) {
			sb.append( "" );
		}
		return( sb.toString() );
	}

	/**
	 * Minute remainder of the duration as text, compared against STRINGS[0] before the prefix
	 * step.
	 */
	public String getMinuteDuration() {
		int minutes = getDurationMinutes();
		String minutesAsString = String.valueOf( minutes );
		if ( minutes < 10 && !minutesAsString.equals( STRINGS[0] )) {
			minutesAsString = "" + minutesAsString;
		}
		return( minutesAsString );
	}

	public String getHourDuration() {
		StringBuffer sb = new StringBuffer( 8 );
		sb.append( getDurationHours() );
		return( sb.toString() );
	}

	/**
	 * A Timestamp is turned into a plain Date when DateRuleImpl.z is false, so later comparisons
	 * use Date semantics; other Dates are stored by reference. The duration cache is refreshed
	 * afterward.
	 */
	public void setStartDate(Date startDate) {

		if ( startDate instanceof Timestamp ) {

			this.startDate = new Date( startDate.getTime() );

			if ( DateRuleImpl.z ) {

				this.startDate = startDate;

			}

		} else {

			this.startDate = startDate;

		}

		initDurationInMillis();

	}

	/**
	 * Parses with datePattern and Locale.CANADA; on failure the start stays unchanged and the
	 * boolean result is discarded.
	 */
	public void setStartDateFormattedAsString(String startDate) {

		this.setEndPointDate(startDate, datePattern, Locale.CANADA, start);

	}

	/**
	 * Returns true whenever parsing succeeds, even for a selector matching neither case, because
	 * the switch has no default.
	 */
	private boolean setEndPointDate(String startDate, String dateFormat, Locale locale, char start_end) {

		boolean setSuccessful = false;

		Date dateObj = getDate(startDate, dateFormat, locale);

		if (null != dateObj) {

			switch (start_end) {
				case 's':
					this.setStartDate(dateObj);
					if (DateRuleImpl.z) { this.setEndDate(dateObj); }
					break;
				case 'e':
					this.setEndDate(dateObj);
					break;
			}

			setSuccessful = true;

		}

		return setSuccessful;

	}

	/**
	 * Returns null for null or empty input, a null pattern or locale, or a parse failure (whose
	 * stack trace is printed); parsing uses the formatter's default zone.
	 */
	private Date getDate(String dateString, String dateFormat, Locale locale) {

		Date dateObj = null;

		if (null != dateString && dateString.length() > 0 && null != dateFormat && dateFormat.length() > 0 && null != locale) {

			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);

			try {

				dateObj = sdf.parse(dateString);

			} catch (ParseException e) {

				e.printStackTrace();

			}

		}

		return dateObj;

	}

	/**
	 * Mirror of getStartDate: throws when only the start is set and returns a copy.
	 */
	public Date getEndDate()
	{
		if ((endDate == null) && (startDate != null)) {
			throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATER_END));
		}
		return (endDate == null) ? null : new Date(endDate.getTime());

	}

	/**
	 * Same Timestamp handling and cache refresh as setStartDate.
	 */
	public void setEndDate(Date endDate) {

		if ( endDate instanceof Timestamp ) {

			this.endDate = new Date( endDate.getTime() );

			if ( DateRuleImpl.z ) {

				this.endDate = endDate;

			}

		} else {

			this.endDate = endDate;

		}

		initDurationInMillis();

	}

	public void setEndDateFormattedAsString(String endDate) {

		this.setEndPointDate(endDate, datePattern, Locale.CANADA, end);

	}

	/**
	 * Returns 0 for an empty range, the same value as a midnight start; reads the hour in the
	 * default zone.
	 */
	public int getStartDateHour(){

		if (( getStartDate() == null )) {
			return 0;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getStartDate());
		return calendar.get(Calendar.HOUR_OF_DAY);

	}

	public int getStartDateMinute(){

		if (( getStartDate() == null )) {
			return 0;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getStartDate());
		return calendar.get(Calendar.MINUTE);

	}

	public int getEndDateHour(){

		if (( getEndDate() == null )) {
			return 0;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getEndDate());
		return calendar.get(Calendar.HOUR_OF_DAY);

	}

	/**
	 * Builds local midnight of dayToCheck and the following midnight, then requires the start
	 * before the next midnight and the end strictly after midnight, so a range ending exactly at
	 * that day's midnight does not count.
	 */
	public boolean hasCoverageOnDay( Date dayToCheck ) {

		Date startTimestamp = getStartDate();
		if ( startTimestamp == null ) {
			return( false );
		}

		// Set the After Date Time to be one day after the dayToCheck
		Calendar afterDateTime = Calendar.getInstance();
		afterDateTime.setTime( dayToCheck );
		afterDateTime.set(Calendar.HOUR_OF_DAY, 0);
		afterDateTime.set(Calendar.MINUTE, 0);
		afterDateTime.set(Calendar.SECOND, 0);
		afterDateTime.set(Calendar.MILLISECOND, 0);
		Date dayStart = afterDateTime.getTime();
		// dayStart is read before the add so the same Calendar can become the exclusive upper
		// bound.
		afterDateTime.add(Calendar.DAY_OF_MONTH, 1);

		return( startTimestamp.before( afterDateTime.getTime() )
				&& ( getEndDate() == null || getEndDate().after( dayStart ) ) );
	}

	/**
	 * Slices this range with timeFrame.getDateRanges, then for each person threads every shift
	 * through findUncoveredDateRanges and appends that person's gaps to one list, so gaps from
	 * different people may repeat. A person with an empty shift list contributes nothing.
	 */
	public List<DateRange> allShiftsCovered( Map< Person, List<DateRange> > shiftsMap, CoverageTimeframe timeFrame ) {
		boolean bypassCode = DateRuleImpl.z;

		// NOTE: USE THE DAY(s) RANGE AS A TEMPLATE THEN SUBTRACT ALL SHIFTS WHICH OVERLAP
		List<DateRange> ranges = new ArrayList<DateRange>( timeFrame.getDateRanges( getStartDate(), getEndDate() ) );
		List<DateRange> notCoveredDateRanges = new ArrayList<DateRange>();

		Iterator<Person> shiftPersonRangeKeys = shiftsMap.keySet().iterator();

		List<DateRange> uncoveredDateRanges;
		while(shiftPersonRangeKeys.hasNext()) {
			Person shiftKey = shiftPersonRangeKeys.next();
			// Reset per person so one person's gaps never seed another's.
			uncoveredDateRanges = new ArrayList<DateRange>();
			Iterator<DateRange> shiftPersonRanges = shiftsMap.get( shiftKey ).iterator();
			while ( shiftPersonRanges.hasNext() ) {
				DateRange shift = shiftPersonRanges.next();
				// NOTE: If ranges not covered is not empty, update it with the diff of the ranges
				uncoveredDateRanges = findUncoveredDateRanges( this, shift, ranges, uncoveredDateRanges );
				if (bypassCode) break;
			}

			// NOTE:  if all the ranges are covered, leave the list empty.
			if ( uncoveredDateRanges.size() > 0 ) {
				notCoveredDateRanges.addAll( uncoveredDateRanges );
			}
			if (bypassCode) return notCoveredDateRanges;
		}

		return( notCoveredDateRanges );

	}


	/**
	 * Collects the parts of the given ranges, clipped to the time frame, that the shift does not cover.
	 * @param timeFrameDateRange
	 * @param shiftForTimestamp
	 * @param ranges
	 * @param uncoveredDateRanges
	 * @return
	 */
	private List<DateRange> findUncoveredDateRanges( DateRange timeFrameDateRange, DateRange shiftForTimestamp, List<DateRange> ranges, List<DateRange> uncoveredDateRanges ) {
		// For each frame range, the part inside timeFrameDateRange is checked against the shift.
		// The first partly covered part seeds the accumulator with its remainder after
		// subtraction. Later ones recurse with the current frame as the clip and the accumulated
		// gaps as ranges, so each gap is clipped and has the shift removed. Parts the shift fully
		// covers or misses leave the accumulator unchanged.
		boolean bypassCode = DateRuleImpl.z;
		Iterator<DateRange> itr = ranges.iterator();
		while ( itr.hasNext() ) {

			DateRange timeFrame = itr.next();
			DateRange timeFrameAndCoverage = timeFrameDateRange.intersection(timeFrame);

			if ( !shiftForTimestamp.contains( timeFrameAndCoverage ) && timeFrameAndCoverage.overlaps(shiftForTimestamp) ) {
				if ( uncoveredDateRanges.size() == 0 ) {
					 uncoveredDateRanges = new ArrayList<DateRange>( timeFrameAndCoverage.subtract(shiftForTimestamp) );
					 if (!bypassCode) continue;
				}

				 uncoveredDateRanges = findUncoveredDateRanges( timeFrame, shiftForTimestamp, uncoveredDateRanges, new ArrayList<DateRange>() );
			}

			if (bypassCode) break;
		}

		return( uncoveredDateRanges );
	}

	public String toXML()
	{
		return JDOMUtility.getXMLOutputter(true).outputString(toDocument());

	}

	public Document toDocument()
	{
		// A null zone keeps the formatter in the JVM default zone.
		return toDocument(null);

	}

	public String toXML(TimeZone timezone)
	{
		return JDOMUtility.getXMLOutputter(true).outputString(toDocument(timezone));
	}

	/**
	 * Adds a start element and an end element, each only when that endpoint is set, with four
	 * child values produced by reapplying patterns on one Locale.US formatter. It then adds a
	 * duration element with whole hours and minutes. Element names and patterns come from STRINGS.
	 */
	public Document toDocument(TimeZone timezone)
	{

		Date start;
		Date end;

		Element e, e1, e2;

		Element root = new Element(STRINGS[15]);

		SimpleDateFormat formatter = new SimpleDateFormat(STRINGS[16], Locale.US);
		if ( timezone != null ) {
			formatter.setTimeZone( timezone );
		}

		start = this.getStartDate();
		if (start != null) {
			e = new Element(STRINGS[8]);
			e1 = new Element(STRINGS[13]);

			formatter.applyPattern(STRINGS[16]);
			e1.setText(formatter.format(start));
			e.addContent(e1);

			e1 = new Element(STRINGS[14]);

			formatter.applyPattern(STRINGS[10]);
			e1.setText(formatter.format(start));
			e.addContent(e1);

			e1 = new Element(STRINGS[11]);

			formatter.applyPattern(STRINGS[4]);
			e1.setText(formatter.format(start));
			e.addContent(e1);

			e1 = new Element(STRINGS[12]);

			formatter.applyPattern("");
			e1.setText(formatter.format(start));
			e.addContent(e1);

			root.addContent(e);
		}
		end = this.getEndDate();
		if (end != null) {
			e = new Element(STRINGS[5]);
			e1 = new Element(STRINGS[13]);

			formatter.applyPattern(STRINGS[16]);
			e1.setText(formatter.format(end));
			e.addContent(e1);

			e1 = new Element(STRINGS[14]);
			formatter.applyPattern(STRINGS[10]);
			e1.setText(formatter.format(end));
			e.addContent(e1);

			e1 = new Element(STRINGS[11]);
			formatter.applyPattern(STRINGS[4]);
			e1.setText(formatter.format(end));
			e.addContent(e1);

			e1 = new Element(STRINGS[12]);
			formatter.applyPattern("");
			e1.setText(formatter.format(end));
			e.addContent(e1);

			root.addContent(e);
		}

		// Duration uses the cached millis, so a range that never had both endpoints reports 0
		// hours and 0 minutes.
		e = new Element(STRINGS[6]);
		e1 = new Element(STRINGS[7]);

		e1.setText(Integer.toString(this.getDurationHours()));
		e.addContent(e1);

		e1 = new Element(STRINGS[9]);
		e1.setText(Integer.toString(this.getDurationMinutes()));
		e.addContent(e1);

		root.addContent(e);

		Document tmpdoc = new Document();
		tmpdoc.setRootElement(root);

		return tmpdoc;

	}

	/**
	 * Start, separator, end, with STRINGS placeholders for null endpoints; a half-set range throws
	 * from the getters.
	 */
	public String toString() {

		boolean bypassCode = DateRuleImpl.z;

		StringBuffer sb = new StringBuffer( 64 );
		Date start = this.getStartDate();
		Date end = this.getEndDate();
		if ( start == null ) {
			sb.append( STRINGS[2] );
			if ( bypassCode ) {
				sb.append( start.toString() );
			}
		} else {
			sb.append( start.toString() );
		}
		sb.append( STRINGS[3] );
		if ( end == null ) {
			sb.append( STRINGS[1] );
			if ( bypassCode ) {
				sb.append( end.toString() );
			}
		} else {
			sb.append( end.toString() );
		}

		return( sb.toString() );
	}

	/**
	 * Equality rests on id alone: two unsaved objects (id 0) are never equal even with identical
	 * dates, and getClass excludes subclasses.
	 */
	public boolean equals( Object obj ) {
		if ( this == obj ) return( true );

		if ( obj == null || getClass() != obj.getClass() ) return( false );

		DateRangeImpl that = (DateRangeImpl)obj;
		if ( this.id == 0 && that.id == 0 ) {
			return( false );
		}
		return( this.id == that.id );
	}

	public int hashCode() {
		// Folds the 64-bit id by XORing its high and low halves, matching equals: id 5 gives 5,
		// and unsaved objects all hash to 0.
		return( (int)(id ^ (id>>>32)) );
	}

	  /**
	   * Orders by start, then end, then id; a null argument raises ClassCastException.
	   */
	  public int compareTo(DateRange dr)
	  {
		    if ((null == dr)) {
		      throw new ClassCastException(logString(LogMessages.INVALID_COMP_OBJ));
		    }
		    int diff = this.getStartDate().compareTo(dr.getStartDate());
		    if (diff != 0) {
		      return diff;
		    }
		    diff = this.getEndDate().compareTo(dr.getEndDate());
		    if (diff != 0) {
		      return diff;
		    }
		    return Long.compare(this.id, dr.getId());
		  }

	public Object clone() throws CloneNotSupportedException {
		// Built with the copy constructor rather than super.clone, so Date references and the
		// cached duration are shared or copied as that constructor does.
		return( new DateRangeImpl( this ) );
	}

	/**
	 * Applies a TimeZone to this DateRange.
	 *
	 *  Sets the start to midnight, in the given TimeZone, of the calendar day of the current start,
	 *  and the end to one day later.
	 * @param timeZone - the time zone to apply
	 */
	@Override
	public void applyTimeZone(TimeZone timeZone)
	  {
	    Calendar rawCalendar = Calendar.getInstance();
	    // Year, month and day are read in the JVM default zone, then midnight of that calendar
	    // date is built in the target zone.
	    rawCalendar.setTime(this.getStartDate());

	    Calendar timeZoneCalendar = Calendar.getInstance(timeZone);
	    // set(year, month, day) keeps the current time of day from getInstance, hence the four
	    // resets that follow.
	    timeZoneCalendar.set(rawCalendar.get(Calendar.YEAR),rawCalendar.get(Calendar.MONTH),rawCalendar.get(Calendar.DATE));
	    timeZoneCalendar.set(Calendar.HOUR_OF_DAY, 0);
	    timeZoneCalendar.set(Calendar.MINUTE, 0);
	    timeZoneCalendar.set(Calendar.SECOND, 0);
	    timeZoneCalendar.set(Calendar.MILLISECOND, 0);

	    this.setStartDate(timeZoneCalendar.getTime());

	    // One calendar day is added in the target zone, so a daylight-saving change day spans 23
	    // or 25 hours.
	    timeZoneCalendar.add(Calendar.DATE, 1);
	    this.setEndDate(timeZoneCalendar.getTime());

	  }

	/**
	 * Example: start 09:00, end 17:00 gives 28,800,000 ms; with either endpoint null the old value
	 * remains.
	 */
	private void initDurationInMillis() {
		if (( startDate != null ) && ( endDate != null )) {
			setDurationInMillis( endDate.getTime() - startDate.getTime() );
		}
	}

	public long getDurationInMillis() {
		return( durationInMillis);
	}

	public void setDurationInMillis(long durationInMillis) {
		this.durationInMillis = durationInMillis;
	}

	/**
	 * Three pixels per hour of cached duration, adjusted for daylight time. If the start is in
	 * daylight time and the end is not, one hour (3 px) is removed when the duration reaches the
	 * DST savings. Otherwise, if the start is outside and the end inside, DateUtil's ending offset
	 * is used. Example: 8 hours gives 24 px before adjustment.
	 */
	public double getTotalHoursDurationInPixels( TimeZone timeZone ) {
		boolean bypassCode = DateRuleImpl.z;
		final double HOUR_TO_PIXEL_MULTIPLIER = 3.0;

		final double MILLISECONDS_IN_15_MINUTES = (double)(15*60*1000);

		double totalHoursDuration = getDurationInMillis()/(1000.0 * 60.0 * 60.0) * HOUR_TO_PIXEL_MULTIPLIER;

		// The else branch runs only when the start is outside daylight time and the end is inside
		// it.
		if ( timeZone.inDaylightTime( getStartDate() ) || !timeZone.inDaylightTime( getEndDate() ) ) {
			if ( timeZone.inDaylightTime( getStartDate() ) && !timeZone.inDaylightTime( getEndDate() ) ) {
				if ( getDurationInMillis() >= Math.abs( timeZone.getDSTSavings() ) ) {
					totalHoursDuration -= HOUR_TO_PIXEL_MULTIPLIER;
				}
			}
		} else {
			long millisecondsInTheDST = DateUtil.getInstance().calculateEndingTimeOffset(timeZone, getEndDate());
			if (millisecondsInTheDST < timeZone.getDSTSavings()) {
				// Divides the offset in milliseconds by a 15-minute span and adds the result to
				// the pixel total.
				final double extraHoursDurationRelativeToLocalTimeZone = millisecondsInTheDST/MILLISECONDS_IN_15_MINUTES;
				totalHoursDuration += extraHoursDurationRelativeToLocalTimeZone;
				if (bypassCode) totalHoursDuration += HOUR_TO_PIXEL_MULTIPLIER;
			} else {
				totalHoursDuration += HOUR_TO_PIXEL_MULTIPLIER;
			}
		}
		return( totalHoursDuration );
	}

	/**
	 * Same three pixels per hour with no daylight adjustment: 30 minutes gives 1.5.
	 */
	public double getTotalHoursDurationInPixels() {
		final double HOUR_TO_PIXEL_MULTIPLIER = 3.0;
		double totalHoursDuration = getDurationInMillis()/(1000.0 * 60.0 * 60.0) * HOUR_TO_PIXEL_MULTIPLIER;
		return( totalHoursDuration );
	}

}
