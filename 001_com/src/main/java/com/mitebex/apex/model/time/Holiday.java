/*
 * Declares a holiday as a DateRule that also carries a name, description, country, owning
 * organization and HolidayType, and can point to the standard holiday it derives from. Callers ask
 * for its occurrences inside a range or around an instant, and serialize it to XML text or to a
 * JDOM Document. The int constants give a weekday's position within its month, for rules such as a
 * third Monday.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.model.location.Country;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.TimeZone;
import java.util.Date;
import java.util.SortedSet;
import org.jdom.Document;

/**
 * A holiday: a date rule with a name, country and type.
 */
public interface Holiday extends DateRule {

    SortedSet<DateRange> getStartRanges(DateRange dateRange);

    SortedSet<DateRange> getCoalescedStartRanges(DateRange dateRange);

    void setTimeZone(TimeZone timezone);

    SortedSet<DateRange> getDateRanges(DateRange dateRange);

    SortedSet<DateRange> getCoalescedDateRanges(DateRange dateRange);

    boolean inRange(Date instant);

    boolean isTwentyFourSeven();

    String toXML();

    Document toDocument();

    DateRange getPreviousOccurrence(Date instant);

    DateRange getNextOccurrence(Date instant);

    DateRange getFirstOccurrence(Date instant);

    DateRuleType getDateRuleType();

    String getDescription();

    void setDescription(String description);

    String getName();

    void setName(String name);

    Country getCountry();

    void setCountry(Country country);

    Holiday getStandardHoliday();

    boolean isTypeStandardHoliday();

    void setStandardHoliday(Holiday standardHoliday);

    boolean isCustomHoliday();

    DateRule getDateRule();

    void setDateRule(DateRule dateRule);

    Organization getOrganization();

    void setOrganization(Organization organization);

    HolidayType getType();

    boolean isExcludeHolidays();

    /** Positions of a weekday in its month (the last is -1, as in iCalendar). */
    int FIRST = 1;

    int SECOND = 2;

    int THIRD = 3;

    int FOURTH = 4;

    /**
     * A negative position counts back from the end of the month, so LAST selects a weekday's final
     * occurrence whether the month has four or five of that weekday.
     */
    int LAST = -1;
}
