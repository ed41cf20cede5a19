package com.mitebex.apex.model.time;

import com.mitebex.apex.exceptions.AlarmPointBadStateArgumentException;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.foundation.utility.JDOMUtility;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;

/**
Collection of DateRange instances
 */
public class DateRangeCollection extends DateRuleImpl {

/**
 * Serialization identity; changing it makes previously serialized instances unreadable.
 */
private static final long serialVersionUID = -6761629451735646930L;

    @Override
    public String toXML() {
        return JDOMUtility.getXMLOutputter(true).outputString(toDocument());
    }

    @Override
    public Document toDocument() {
        // Starts from the superclass document so the common rule content stays under the root and
        // this method only appends to it.
        Document document = super.toDocument();
        Element dateRuleElement = document.getRootElement();
        // One wrapper element holds both the description and, when ranges exist, the range
        // collection.
        Element rangesElement = new Element(aSTRINGS[9]);              
        dateRuleElement.addContent(rangesElement);
        Element descriptionElement = new Element(aSTRINGS[8]);
        descriptionElement.setText(this.getDescription());              
        rangesElement.addContent(descriptionElement);
        
        // With no ranges only the description is written; the collection element is left out
        // entirely rather than emitted empty.
        if (!this.getAllDateRanges().isEmpty()) {
            Element rangeCollectionElement =
                new Element(aSTRINGS[12]);
            rangesElement.addContent(rangeCollectionElement);

            // Walks the backing set in its own iteration order, which for the default HashSet is
            // undefined, so range elements are not written in date order.
            for (DateRange dateRange: this.getAllDateRanges()) {
                
                Date startRangeDate = dateRange.getStartDate();
                Date endRangeDate = dateRange.getEndDate();
                Element rangeElement = new Element(aSTRINGS[11]);
                rangeCollectionElement.addContent(rangeElement);
                
                // Single-day ranges write a start time, an end time and one shared date taken from
                // the start date only. Multi-day ranges give both start and end a full date plus a
                // time.
                if (dateRange.hasSingleDayCoverage()) {
                    //start and end times
                    Element singleDayRangeStartElement = new Element(aSTRINGS[3]);
                    rangeElement.addContent(singleDayRangeStartElement);
                    
                    // The same element name is used for the start and end time nodes; only the
                    // parent element tells them apart.
                    Element startTime = new Element(aSTRINGS[7]);
                    singleDayRangeStartElement.addContent(startTime);
                    
                    Element startHour = new Element(aSTRINGS[1]);
                    // HOUR_OF_DAY is the 24-hour field, so a range starting at 14:05 writes hour
                    // "14" and minute "5".
                    startHour.setText(this.getDateProperty(startRangeDate, Calendar.HOUR_OF_DAY));
                    startTime.addContent(startHour);
                    
                    Element startMinute = new Element(aSTRINGS[6]);
                    startMinute.setText(this.getDateProperty(startRangeDate, Calendar.MINUTE));
                    startTime.addContent(startMinute);
                    
                    //make end element
                    Element singleDayEndElement = new Element(aSTRINGS[4]);
                    rangeElement.addContent(singleDayEndElement);
                    
                    Element endTime = new Element(aSTRINGS[7]);
                    singleDayEndElement.addContent(endTime);
                    
                    Element endHour = new Element(aSTRINGS[1]);
                    endHour.setText(this.getDateProperty(endRangeDate, Calendar.HOUR_OF_DAY));
                    endTime.addContent(endHour);
                    
                    Element endMinute = new Element(aSTRINGS[6]);
                    endMinute.setText(this.getDateProperty(endRangeDate, Calendar.MINUTE));
                    endTime.addContent(endMinute);
                    
                    //single day shared time stamp
                    Element date = new Element(aSTRINGS[2]);
                    rangeElement.addContent(date);
                    
                    Element year = new Element(aSTRINGS[10]);
                    year.setText(this.getDateProperty(startRangeDate, Calendar.YEAR));
                    date.addContent(year);
                    
                    Element month = new Element(aSTRINGS[5]);
                    // Calendar.MONTH counts from zero, so the offset of 1 turns January's 0 into
                    // "1" and December's 11 into "12".
                    month.setText(this.getDateProperty(startRangeDate, Calendar.MONTH, 1));
                    date.addContent(month);
                    
                    Element day = new Element(aSTRINGS[0]);
                    day.setText(this.getDateProperty(startRangeDate, Calendar.DATE));
                    date.addContent(day);
                }
                //all other ranges have normal time intervals
                else {
                    //make start element
                    Element multiDayRangeStartElement = new Element(aSTRINGS[3]);
                    // Multi-day start element: a date child with year, month and day, followed by
                    // a time child with hour and minute.
                    rangeElement.addContent(multiDayRangeStartElement);
                    
                    Element startDate = new Element(aSTRINGS[2]);
                    multiDayRangeStartElement.addContent(startDate);
                    
                    Element year = new Element(aSTRINGS[10]);
                    year.setText(this.getDateProperty(startRangeDate, Calendar.YEAR));
                    startDate.addContent(year);
                    
                    Element month = new Element(aSTRINGS[5]);
                    month.setText(this.getDateProperty(startRangeDate, Calendar.MONTH, 1));
                    startDate.addContent(month);
                    
                    Element day = new Element(aSTRINGS[0]);
                    day.setText(this.getDateProperty(startRangeDate, Calendar.DATE));
                    startDate.addContent(day);
                    
                    Element startTime = new Element(aSTRINGS[7]);
                    multiDayRangeStartElement.addContent(startTime);
                    
                    Element startHour = new Element(aSTRINGS[1]);
                    startHour.setText(this.getDateProperty(startRangeDate, Calendar.HOUR_OF_DAY));
                    startTime.addContent(startHour);
                    
                    Element startMinute = new Element(aSTRINGS[6]);
                    startMinute.setText(this.getDateProperty(startRangeDate, Calendar.MINUTE));
                    startTime.addContent(startMinute); 
                    
                    //make end element
                    Element multiDayRangeEndElement = new Element(aSTRINGS[4]);
                    // The end element mirrors the start element but reads every field from the end
                    // date.
                    rangeElement.addContent(multiDayRangeEndElement);
                    
                    Element endDate = new Element(aSTRINGS[2]);
                    multiDayRangeEndElement.addContent(endDate);
                    
                    Element endYear = new Element(aSTRINGS[10]);
                    endYear.setText(this.getDateProperty(endRangeDate, Calendar.YEAR));
                    endDate.addContent(endYear);
                    
                    Element endMonth = new Element(aSTRINGS[5]);
                    endMonth.setText(this.getDateProperty(endRangeDate, Calendar.MONTH, 1));
                    endDate.addContent(endMonth);
                    
                    Element endDay = new Element(aSTRINGS[0]);
                    endDay.setText(this.getDateProperty(endRangeDate, Calendar.DATE));
                    endDate.addContent(endDay);
                    
                    Element endTime = new Element(aSTRINGS[7]);
                    multiDayRangeEndElement.addContent(endTime);
                    
                    Element endHour = new Element(aSTRINGS[1]);
                    endHour.setText(this.getDateProperty(endRangeDate, Calendar.HOUR_OF_DAY));
                    endTime.addContent(endHour);
                    
                    Element endMinute = new Element(aSTRINGS[6]);
                    endMinute.setText(this.getDateProperty(endRangeDate, Calendar.MINUTE));
                    endTime.addContent(endMinute); 
                }
            }
        }
        
        return document;
    }
    
    /**
     * does nothing, timeZone not supported by this type of DateRule
     */
    @Override
    public void setTimeZone(TimeZone value) {
        //intentionally blank
    }
    
    /**
     * returns the string value at the given properties index in the current date instance
     * @param date 
     * @param idx of property to get
     * @return 
     */
    public String getDateProperty(Date date, int idx) {
        return this.getDateProperty(date, idx, 0);
    }
    
    /**
     * returns the string value at the given properties index in the current date instance
     * and add the given value to it
     * @param date 
     * @param idx of property to get
     * @param value to add to property val
     * @return 
     */
    private String getDateProperty(Date date, int idx, int value) {
        //default no time coverage
        String dateProperty = null;
        
        // A null date yields null, so the caller's setText receives null instead of a number.
        if (date != null) {
            // Calendar.getInstance uses the JVM default time zone and locale, so the fields
            // reflect that zone; this rule ignores any zone passed to setTimeZone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Reads the requested field and adds the offset before converting. For example, MONTH
            // for a March date with offset 1 gives 2 + 1, which becomes "3".
            dateProperty = Integer.toString(calendar.get(idx) + value);
            
            //prefix values shorter than two characters
            if (dateProperty.length() < 2) {
                dateProperty = new StringBuffer().append("").append(dateProperty).toString();
            }
        }//else leave date property null
        
        return dateProperty;
    }
    
    /**
     * Backing store. Duplicates are decided by DateRange equals and hashCode. Every query method
     * scans this set linearly.
     */
    private Set<DateRange> dateRanges = new HashSet<DateRange>();
    
    private String name;
    
/**
getDateRanges
@return Set<DateRange>
 */
    private Set<DateRange> getDateRanges() {
        // Hands out the live set, not a copy, so callers inside this class change the collection
        // directly.
        return dateRanges;
    }
    
/**
setDateRanges
@param dateRanges Set<DateRange>
 */
    public void setDateRanges(final Set<DateRange> dateRanges) {
        // Stores the caller's set by reference, so later add and remove calls change that same
        // set. It must not be null, because every scanning method iterates it without a check.
        this.dateRanges = dateRanges;
    }

    @Override
    public SortedSet<DateRange> getStartRanges(final DateRange testRange) {
        // A TreeSet orders results by DateRange's natural ordering, and ranges that compare as
        // equal collapse into one entry.
        SortedSet<DateRange> startRanges = 
            new TreeSet<DateRange>();
        for (DateRange dateRange : this.getDateRanges()) {
            // Keeps the whole stored range without cropping, unlike getDateRanges(DateRange). The
            // overlap test is called on testRange, not on the stored range.
            if (testRange.overlaps(dateRange)) {
                startRanges.add(dateRange);
            }
        }
        return startRanges;
    }
    
    @Override
    public SortedSet<DateRange> getDateRanges(final DateRange testRange) {
        SortedSet<DateRange> cropedDateRanges = 
            new TreeSet<DateRange>();
        for (DateRange dateRange : this.getDateRanges()) {
            if (dateRange.overlaps(testRange)) {
                // Crops the stored range to the test window. Intersections that report themselves
                // as empty are dropped before normalizing.
                DateRange intersection = dateRange.intersection(testRange);
                if (!intersection.isEmptyRange()) {
                    cropedDateRanges.add(intersection);
                }
            }
        }
        // The inherited normalizer receives the cropped ranges with a null second argument, and
        // its sorted result is returned as is.
        return normalizer.addDateRanges(cropedDateRanges, null);
    }
    
/**
@return true if date falls within a date range
@param dateTime Date
 */
    @Override
    public boolean inRange(final Date dateTime) {
        // Stops at the first range that contains the instant. Null entries are skipped, and an
        // empty set gives false.
        boolean isInRange = false;
        for (DateRange dateRange : this.getDateRanges()) {
            if (dateRange != null) {
                if (dateRange.inRange(dateTime)) {
                    isInRange = true;
                    break;
                }
            }
        }
        return isInRange;
    }
    
/**
@return DateRange
@param date Date
 */
    @Override
    public DateRange getPreviousOccurrence(final Date date) {
        DateRange previousDateRange = null;
        // Starting at the epoch means only ranges that begin strictly after it and strictly before
        // the date can win. Example: starts at 01:00 and 03:00 with date 03:00 return the 01:00
        // range.
        Date previous = new Date(0);
        for (DateRange dateRange : this.getDateRanges()) {
            if (dateRange != null) {
                Date startDate = dateRange.getStartDate();
                // Both comparisons are strict, so among ranges with the same start the first one
                // iterated is kept.
                if (startDate.getTime() < date.getTime() && startDate.getTime() > previous.getTime()) {
                    previousDateRange = dateRange;
                    previous = startDate;
                }
            }
        }
        return previousDateRange;
    }
    
/**
@return DateRange
@param date Date
 */
    @Override
    public DateRange getNextOccurrence(final Date date) {
        DateRange nextDateRange = null;
        // Starting at the largest representable instant lets any later start replace it. A range
        // beginning exactly at the given date is excluded here, which is how this differs from
        // getFirstOccurrence.
        Date next = new Date(Long.MAX_VALUE);
        for (DateRange dateRange : this.getDateRanges()) {
            if (dateRange != null) {
                Date startDate = dateRange.getStartDate();
                if (startDate.getTime() > (date.getTime()) && startDate.getTime() < (next.getTime())) {
                    nextDateRange = dateRange;
                    next = startDate;
                }
            }
        }
        return nextDateRange;
    }

    @Override
    public DateRange getFirstOccurrence(final Date date) {
        DateRange nextDateRange = null;
        Date next = new Date(Long.MAX_VALUE);
        for (DateRange dateRange : this.getDateRanges()) {
            if (dateRange != null) {
                Date startDate = dateRange.getStartDate();
                // Both comparisons are inclusive: a range starting exactly at the date qualifies,
                // and among equal starts the last one iterated wins because a tie still replaces
                // the current choice.
                if (startDate.compareTo(date) >= 0 && startDate.compareTo(next) <= 0) {
                    nextDateRange = dateRange;
                    next = startDate;
                }
            }
        }
        return nextDateRange;
    }
    
    public Iterator getIterator() {
        // Raw, untyped iterator over the live set; removing through it removes from this
        // collection.
        return this.getDateRanges().iterator();
    }

    /**
     * Null ranges are ignored; adding a range equal to one already stored leaves the set
     * unchanged.
     */
    public void addDateRange(final DateRange dateRange) {
        if (dateRange != null) {
            this.getDateRanges().add(dateRange);
        }
    }
    
    public void addAllRanges(final DateRangeCollection dateRangeCollection) {
        if (dateRangeCollection != null) {
            // Reads the other collection's private set directly, which Java allows within the same
            // class; a null argument is ignored.
            this.getDateRanges().addAll(dateRangeCollection.getDateRanges());
        }
    }
    
    public void addAllRanges(final SortedSet<DateRange> dateRanges_) {
        if (dateRanges_ != null) {
            // Copies the elements into this set; a null argument is ignored.
            this.getDateRanges().addAll(dateRanges_);
        }
    }

    public boolean hasDateRange(final DateRange dateRange) {
        // A null argument gives false without touching the set.
        boolean result = false;
        if (dateRange != null) {
            result = this.getDateRanges().contains(dateRange);
        }
        return result;
    }
    
    public void removeDateRange(final DateRange dateRange) {
        if (dateRange != null) {
            // A null argument is ignored; removal uses DateRange equality, not identity.
            this.getDateRanges().remove(dateRange);
        }
    }
    
    /**
     * return raw set of DateRange instances
     * @return
     */
    public Set<DateRange> getAllDateRanges() {
        // Same live set as the private accessor, exposed publicly; changes made to it change this
        // rule.
        return this.getDateRanges();
    }
    
    /**
     * return set of DateRange instances after coalescing any overlapping or adjacent ranges
     * @return
     */
    public SortedSet<DateRange> getCoalescedDateRanges() {
        // Like getDateRanges(DateRange) but without cropping: the whole raw set goes to the
        // normalizer with a null second argument.
        return normalizer.addDateRanges(dateRanges, null);
    }
    
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
    @return DateRuleType
     */
    public DateRuleType getType() {
        // Hard-wired to RANGES, matching getDateRuleType.
        return DateRuleType.RANGES;
    }
    
    /**
     * @return DateRuleType
     */
    @Override
    public DateRuleType getDateRuleType() {
        // Hard-wired, so the rule type cannot be changed on this class.
        return DateRuleType.RANGES;
    }
    
    /**
     * @param DateRuleType__
     */
    protected void setDateRuleType(DateRuleType DateRuleType__) {
        // Only RANGES is accepted and nothing is stored, because the type is fixed. Any other
        // value throws with the invalid-rule log message.
        if (DateRuleType__ != DateRuleType.RANGES) {
            throw new AlarmPointBadStateArgumentException(
                    this.logString(LogMessages.INVALID_DATE_RULE));
        }
    }
    
/**
Get the list of system objects needed to perform a deep clone
@return A list of equate objects
 */
    public List<Object> registerMyEquates() {
        // Lists the range set, the rule type and the name as the objects handed to
        // createEquatesList for deep cloning.
        return this.createEquatesList(new Object[]{this.getDateRanges(), this.getDateRuleType(), this.getName()});
    }

/**
 * Element names used when building the XML document, stored XOR-encoded.
 */
private static final String[] aSTRINGS;
static {
    final String[] encodedStrings = {
        "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    final String[] decodedStrings = new String[encodedStrings.length];
    // Decodes each entry into the same index, so an encoded entry and its element name share a
    // position.
    for (int decodedAt = 0; decodedAt < encodedStrings.length; ++decodedAt) {
        decodedStrings[decodedAt] = decodeString(encodedStrings[decodedAt]);
    }
    aSTRINGS = decodedStrings;
}

/**
 * XORs each character with a key chosen by its position modulo 5.
 */
private static String decodeString(final String encoded) {
    // toCharArray gives a fresh array, so the encoded input string is left unchanged.
    final char[] valueCharArray = encoded.toCharArray();
    for (int valueCharArrayAt = 0; valueCharArrayAt < valueCharArray.length; ++valueCharArrayAt) {
        int key;
        // The key cycles every five characters, so position 7 uses the same key as position 2.
        switch (valueCharArrayAt % 5)
        {
        case  0: key = 56; break;
        case  1: key = 15; break;
        case  2: key = 85; break;
        case  3: key = 29; break;
        default: key = 97; break;
        }
        // XOR is its own inverse, so applying the same keys again would restore the encoded text.
        valueCharArray[valueCharArrayAt] = (char) (valueCharArray[valueCharArrayAt] ^ key);
    }
    // Interning returns the canonical shared instance of each decoded name.
    return new String(valueCharArray).intern();
}

} // End of class.
