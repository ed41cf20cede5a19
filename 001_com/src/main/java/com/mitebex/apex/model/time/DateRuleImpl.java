/*
 * Holds the data every date rule shares (description, holiday flag, external key, visibility) and
 * turns a rule's raw ranges into coalesced ones. Subclasses supply getStartRanges, getDateRanges
 * and their XML form. getCoalescedStartRanges and getCoalescedDateRanges pass those ranges through
 * the shared DateRangeNormalizer, which sorts them and merges any that overlap or touch. Rules
 * order by description, then by id.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Base of the date rules (explicit ranges, repeating patterns): description, holiday handling and the
 * coalescing of the ranges they produce.
 */
public abstract class DateRuleImpl extends AlarmPointAuditableModelObject implements DateRule {

    private static final long serialVersionUID = 1L;
    /** Opaque flag read by the time classes; stays false. */
    public static boolean z;
    /** Coalesces the ranges the rule produces. */
    protected final DateRangeNormalizer normalizer = new DateRangeNormalizer();
    private String description;
    private boolean excludeHolidays;
    private String externalKey;
    /**
     * New rules start visible; only setVisible hides one.
     */
    private boolean visible = true;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isExcludeHolidays() {
        return excludeHolidays;
    }

    public void setExcludeHolidays(boolean excludeHolidays) {
        this.excludeHolidays = excludeHolidays;
    }

    public String getExternalKey() {
        return externalKey;
    }

    public void setExternalKey(String externalKey) {
        this.externalKey = externalKey;
    }

    /**
     * @return true if the rule is shown to the users (rules made by the system may be hidden)
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** @return the rule as XML text */
    public abstract String toXML();

    /** @return a document whose root element the subclasses fill */
    public Document toDocument() {
        // Each call builds a fresh document with an empty dateRule root, so a caller may detach
        // the root and add it elsewhere, as GroupImpl.getTimeframesXML does.
        return new Document(new Element("dateRule"));
    }

    public abstract void setTimeZone(TimeZone timeZone);

    /** @return true when the rule covers all times; only some rule kinds can */
    public boolean isTwentyFourSeven() {
        return false;
    }

    @Override
    public SortedSet<DateRange> getCoalescedStartRanges(DateRange dateRange) {
        // No target set is passed, so each call returns a new set holding only the merged ranges
        // of this window; ranges with a null start or end are dropped.
        return normalizer.addDateRanges(getStartRanges(dateRange), null);
    }

    @Override
    public SortedSet<DateRange> getCoalescedDateRanges(DateRange dateRange) {
        return normalizer.addDateRanges(getDateRanges(dateRange), null);
    }

    @Override
    public int compareTo(DateRule other) {
        // A null rule sorts before any rule.
        if (other == null) {
            return 1;
        }
        // String.valueOf turns a null description into the text null, so a rule without a
        // description sorts as if it had that name instead of throwing.
        int i = String.valueOf(getDescription()).compareTo(String.valueOf(other.getDescription()));
        // Equal descriptions fall back to comparing the ids.
        return i != 0 ? i : Long.compare(getId(), other.getId());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Merges date ranges: overlapping or adjacent ranges become one range.
     */
    public static class DateRangeNormalizer implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
    
        /**
         * @param ranges the ranges to merge
         * @param into the set to merge them into (its ranges take part); null for a new set
         * @return the merged ranges, in order
         */
        public SortedSet<DateRange> addDateRanges(Collection<? extends DateRange> ranges, SortedSet<DateRange> into) {
            // The target's ranges are copied into the list before the target is cleared below, so
            // they take part in the merge.
            List<DateRange> all = new ArrayList<DateRange>();
            if (into != null) {
                all.addAll(into);
            }
            if (ranges != null) {
                for (DateRange r : ranges) {
                    if (r != null && r.getStartDate() != null && r.getEndDate() != null) {
                        all.add(r);
                    }
                }
            }
            // Sorting by start, then end, lets a single pass merge: each range can only join the
            // run that is open when it is reached.
            Collections.sort(all, new Comparator<DateRange>() {
                @Override
                public int compare(DateRange a, DateRange b) {
                    int i = a.getStartDate().compareTo(b.getStartDate());
                    return i != 0 ? i : a.getEndDate().compareTo(b.getEndDate());
                }
            });
            // A given target set is reused and changed in place, and that same instance is
            // returned.
            SortedSet<DateRange> result = into != null ? into : new TreeSet<DateRange>();
            result.clear();
            Date start = null;
            Date end = null;
            for (DateRange r : all) {
                if (start == null) {
                    start = r.getStartDate();
                    end = r.getEndDate();
                } else if (!r.getStartDate().after(end)) {
                    if (r.getEndDate().after(end)) {
                        end = r.getEndDate();
                    }
                } else {
                    // A gap closes the run, which is stored as a new DateRangeImpl, and the
                    // current range opens the next run.
                    result.add(new DateRangeImpl(start, end));
                    start = r.getStartDate();
                    end = r.getEndDate();
                }
            }
            // start is still null only when no usable range was given, and then the result is
            // empty.
            if (start != null) {
                result.add(new DateRangeImpl(start, end));
            }
            return result;
        }
    }


}
