/*
 * Declares a time span with start and end dates and operations to compare, intersect and subtract
 * spans. Spans are Comparable, so they can be kept in sorted sets such as those the date rules
 * return.
 */
package com.mitebex.apex.model.time;

import java.util.Collection;
import com.mitebex.apex.model.location.TimeZone;
import java.util.Date;

/**
 * A range of time between a start and an end date.
 */
public interface DateRange extends Comparable<DateRange>, Cloneable {

    boolean before(Date d);

    void applyTimeZone(TimeZone timeZone);

    boolean after(Date d);

    boolean contains(DateRange dr);

    Date getEndDate();

    Date getStartDate();

    boolean hasSingleDayCoverage();

    boolean inRange(Date date);

    boolean includes(Date d);

    DateRange intersection(DateRange dr);

    boolean isEmptyRange();

    boolean isGapRange();

    boolean overlaps(DateRange dr);

    void setDuration(long duration);

    void setEndDate(Date endDate);

    void setStartDate(Date startDate);

    /**
     * Returns the parts of this span left after removing the given span, which may be several or
     * empty parts.
     */
    Collection<DateRange> subtract(DateRange dr);

    long getId();
}
