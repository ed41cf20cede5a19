package com.mitebex.apex.model.time;

import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.location.TimeZone;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * A date rule that covers the holidays of a site: a schedule that includes
 * it is on duty on the site's holidays. The start range gives the part of
 * the day the rule starts from (by default the whole day).
 */
public class HolidayContainer extends DateRuleImpl {

    private static final long serialVersionUID = 1L;

    private static final String ROOT_ELEMENT = "holidayContainer";

    /**
     * Starts as a fresh DateRangeImpl, so it is non-null unless setStartRange is given null; the
     * getter hands out this very object.
     */
    private DateRange startRange = new DateRangeImpl();

    private Site site;

    private TimeZone timeZone;

    public HolidayContainer() {
    }

    /**
     * @return the daily range the rule starts from; change it in place
     */
    public DateRange getStartRange() {
        return startRange;
    }

    public void setStartRange(DateRange startRange) {
        this.startRange = startRange;
    }

    public Site getSite() {
        return site;
    }

    /**
     * @param site the site whose holidays the rule covers
     */
    public void setSite(Site site) {
        this.site = site;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    @Override
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Treats a missing site or a null holiday list as empty, so the queries below return an empty
     * set, false or null instead of throwing.
     */
    private Collection<SiteHoliday> holidays() {
        if (site == null || site.getSiteHolidays() == null) {
            return Collections.emptyList();
        }
        return site.getSiteHolidays();
    }

    /**
     * @return the occurrences of the site's holidays that start in the range
     */
    public SortedSet<DateRange> getStartRanges(DateRange dateRange) {
        // TreeSet sorts by DateRange's natural ordering, so ranges from two holidays that compare
        // equal appear once, while overlapping but unequal ranges stay separate entries.
        SortedSet<DateRange> result = new TreeSet<DateRange>();
        for (SiteHoliday holiday : holidays()) {
            result.addAll(holiday.getStartRanges(dateRange));
        }
        return result;
    }

    /**
     * @return the parts of the site's holidays that fall in the range
     */
    public SortedSet<DateRange> getDateRanges(DateRange dateRange) {
        SortedSet<DateRange> result = new TreeSet<DateRange>();
        for (SiteHoliday holiday : holidays()) {
            result.addAll(holiday.getDateRanges(dateRange));
        }
        return result;
    }

    public boolean inRange(Date instant) {
        for (SiteHoliday holiday : holidays()) {
            // Stops at the first holiday that covers the instant; the order of the site's holidays
            // does not change the answer.
            if (holiday.inRange(instant)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the latest holiday occurrence before the instant, or null
     */
    public DateRange getPreviousOccurrence(Date instant) {
        DateRange best = null;
        for (SiteHoliday holiday : holidays()) {
            DateRange occurrence = holiday.getPreviousOccurrence(instant);
            // The strict after keeps the earlier-found occurrence when start dates tie; with
            // previous occurrences starting at 10:00 and 14:00, the one starting at 14:00 wins.
            if (occurrence != null && (best == null || occurrence.getStartDate().after(best.getStartDate()))) {
                best = occurrence;
            }
        }
        return best;
    }

    /**
     * @return the earliest holiday occurrence after the instant, or null
     */
    public DateRange getNextOccurrence(Date instant) {
        DateRange best = null;
        for (SiteHoliday holiday : holidays()) {
            DateRange occurrence = holiday.getNextOccurrence(instant);
            // Mirror of the previous search: the strict before keeps the smallest start, and on a
            // tie the first holiday found stays.
            if (occurrence != null && (best == null || occurrence.getStartDate().before(best.getStartDate()))) {
                best = occurrence;
            }
        }
        return best;
    }

    /**
     * @return the earliest first occurrence, on or after the instant, of the site's holidays, or null
     */
    public DateRange getFirstOccurrence(Date instant) {
        DateRange best = null;
        for (SiteHoliday holiday : holidays()) {
            DateRange occurrence = holiday.getFirstOccurrence(instant);
            if (occurrence != null && (best == null || occurrence.getStartDate().before(best.getStartDate()))) {
                best = occurrence;
            }
        }
        return best;
    }

    public DateRuleType getDateRuleType() {
        // Fixed at RANGES whatever holidays the site has, since the container always answers
        // through the ranges of its holidays.
        return DateRuleType.RANGES;
    }

    @Override
    public Document toDocument() {
        Element root = new Element(ROOT_ELEMENT);
        // A null description is left out rather than written as an empty attribute; the holidays,
        // start range and time zone are never written.
        if (getDescription() != null) {
            root.setAttribute("description", getDescription());
        }
        if (site != null) {
            root.setAttribute("site", String.valueOf(site.getId()));
        }
        return new Document(root);
    }

    public String toXML() {
        // Builds a new document on every call and prints it with XMLOutputter's default format.
        return new XMLOutputter().outputString(toDocument());
    }
}
