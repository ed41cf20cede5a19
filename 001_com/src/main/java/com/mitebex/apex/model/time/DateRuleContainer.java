/*
 * Combines include rules and exclude rules into one rule. Site holiday rules join the exclusions
 * when the flag is set and a site is present. Instant tests check the exclusions first, while
 * range queries merge the included ranges and then cut the excluded parts out. Occurrence lookups
 * only consult the included rules.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.location.Site;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A rule made of other rules: a time is covered when an inclusive rule covers it and no exclusive rule
 * does. Site holidays may be excluded as well.
 */
public class DateRuleContainer extends AlarmPointAuditableModelObject implements DateRule {

    private static final long serialVersionUID = 1L;
    /**
     * A list, not a set: order is kept, and add methods prevent duplicates by equals.
     */
    private List<DateRule> inclusiveRules = new ArrayList<DateRule>();
    private List<DateRule> exclusiveRules = new ArrayList<DateRule>();
    private String description;
    private boolean includeSiteHolidays;
    /**
     * Only used for its holiday rules, and only while includeSiteHolidays is true.
     */
    private Site site;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isIncludeSiteHolidays() {
        return includeSiteHolidays;
    }

    public void setIncludeSiteHolidays(boolean includeSiteHolidays) {
        this.includeSiteHolidays = includeSiteHolidays;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Collection<DateRule> getInclusiveRules() {
        return inclusiveRules;
    }

    public void setInclusiveRules(List<DateRule> rules) {
        // The given list is stored as is, and the add methods' duplicate check does not cover
        // lists set here.
        this.inclusiveRules = rules;
    }

    public Collection<DateRule> getExclusiveRules() {
        return exclusiveRules;
    }

    public void setExclusiveRules(List<DateRule> rules) {
        this.exclusiveRules = rules;
    }

    public void addInclusiveRule(DateRule rule) {
        // Null and a rule that is already present by equals are ignored.
        if (rule != null && !inclusiveRules.contains(rule)) {
            inclusiveRules.add(rule);
        }
    }

    public void addExclusiveRule(DateRule rule) {
        if (rule != null && !exclusiveRules.contains(rule)) {
            exclusiveRules.add(rule);
        }
    }

    public void removeInclusiveRule(DateRule rule) {
        inclusiveRules.remove(rule);
    }

    public void removeExclusiveRule(DateRule rule) {
        exclusiveRules.remove(rule);
    }

    public boolean hasInclusiveRule(DateRule rule) {
        return inclusiveRules.contains(rule);
    }

    public boolean hasExclusiveRule(DateRule rule) {
        return exclusiveRules.contains(rule);
    }

    /** @return true when an inclusive rule has the same description as the given one */
    public boolean hasInclusiveRuleByDescription(DateRule rule) {
        return hasRuleByDescription(inclusiveRules, rule);
    }

    /** @return true when an exclusive rule has the same description as the given one */
    public boolean hasExclusiveRuleByDescription(DateRule rule) {
        return hasRuleByDescription(exclusiveRules, rule);
    }

    private static boolean hasRuleByDescription(List<DateRule> rules, DateRule rule) {
        // A rule with no description never matches, even against stored rules without one.
        if (rule == null || rule.getDescription() == null) {
            return false;
        }
        for (DateRule r : rules) {
            if (rule.getDescription().equals(r.getDescription())) {
                return true;
            }
        }
        return false;
    }

    /** @return the rules that take time away: the exclusive ones, and the site's holidays when included */
    private List<DateRule> getExcluding() {
        // A fresh list, so adding the holiday rule never changes exclusiveRules.
        List<DateRule> result = new ArrayList<DateRule>(exclusiveRules);
        if (isIncludeSiteHolidays() && site != null && site.getHolidayRules() != null) {
            result.add(site.getHolidayRules());
        }
        return result;
    }

    @Override
    public boolean inRange(Date date) {
        for (DateRule r : getExcluding()) {
            // Exclusions win: an instant covered by both an include and an exclude rule is out of
            // range.
            if (r.inRange(date)) {
                return false;
            }
        }
        for (DateRule r : inclusiveRules) {
            if (r.inRange(date)) {
                return true;
            }
        }
        // Also false when there are no include rules.
        return false;
    }

    @Override
    public boolean isTwentyFourSeven() {
        // Any exclusion, including site holidays, rules out full coverage without checking what it
        // covers.
        if (!getExcluding().isEmpty()) {
            return false;
        }
        for (DateRule r : inclusiveRules) {
            if (r.isTwentyFourSeven()) {
                return true;
            }
        }
        return false;
    }

    /** Removes from the ranges every part that an excluding rule covers. */
    private SortedSet<DateRange> subtractExcluded(SortedSet<DateRange> ranges, DateRange within) {
        // Each excluded range produces a new set from the previous one, so later cuts see the
        // results of earlier cuts.
        SortedSet<DateRange> result = ranges;
        for (DateRule r : getExcluding()) {
            for (DateRange ex : r.getDateRanges(within)) {
                SortedSet<DateRange> next = new TreeSet<DateRange>();
                for (DateRange dr : result) {
                    // A range the exclusion does not overlap is carried over unchanged.
                    if (dr.overlaps(ex)) {
                        // For example, if subtracting 12:00–13:00 from 08:00–17:00 yields
                        // 08:00–12:00 and 13:00–17:00, both replace the original, and empty pieces
                        // are dropped.
                        for (DateRange part : dr.subtract(ex)) {
                            if (!part.isEmptyRange()) {
                                next.add(part);
                            }
                        }
                    } else {
                        next.add(dr);
                    }
                }
                result = next;
            }
        }
        return result;
    }

    @Override
    public SortedSet<DateRange> getDateRanges(DateRange dateRange) {
        List<DateRange> all = new ArrayList<DateRange>();
        for (DateRule r : inclusiveRules) {
            all.addAll(r.getDateRanges(dateRange));
        }
        // The included ranges are passed through DateRangeNormalizer with a null second argument
        // before any exclusion is cut out.
        return subtractExcluded(new DateRuleImpl.DateRangeNormalizer().addDateRanges(all, null), dateRange);
    }

    @Override
    public SortedSet<DateRange> getStartRanges(DateRange dateRange) {
        SortedSet<DateRange> result = new TreeSet<DateRange>();
        for (DateRule r : inclusiveRules) {
            for (DateRange dr : r.getStartRanges(dateRange)) {
                // A start is kept only if the whole container, exclusions included, covers its
                // start instant.
                if (inRange(dr.getStartDate())) {
                    result.add(dr);
                }
            }
        }
        return result;
    }

    @Override
    public SortedSet<DateRange> getCoalescedDateRanges(DateRange dateRange) {
        // Already merged by getDateRanges, so no further step is needed.
        return getDateRanges(dateRange);
    }

    @Override
    public SortedSet<DateRange> getCoalescedStartRanges(DateRange dateRange) {
        return new DateRuleImpl.DateRangeNormalizer().addDateRanges(getStartRanges(dateRange), null);
    }

    @Override
    public DateRange getPreviousOccurrence(Date date) {
        DateRange best = null;
        for (DateRule r : inclusiveRules) {
            DateRange dr = r.getPreviousOccurrence(date);
            // Keeps the latest start; with equal starts the earlier rule wins, since the test is
            // strict. Exclusions are not consulted, so the result may lie in an excluded time.
            if (dr != null && (best == null || dr.getStartDate().after(best.getStartDate()))) {
                best = dr;
            }
        }
        return best;
    }

    @Override
    public DateRange getNextOccurrence(Date date) {
        DateRange best = null;
        for (DateRule r : inclusiveRules) {
            DateRange dr = r.getNextOccurrence(date);
            // Keeps the earliest start; with equal starts the earlier rule wins. Exclusions are
            // not consulted.
            if (dr != null && (best == null || dr.getStartDate().before(best.getStartDate()))) {
                best = dr;
            }
        }
        return best;
    }

    @Override
    public DateRange getFirstOccurrence(Date date) {
        DateRange best = null;
        for (DateRule r : inclusiveRules) {
            DateRange dr = r.getFirstOccurrence(date);
            // Keeps the earliest start; with equal starts the earlier rule wins. Exclusions are
            // not consulted.
            if (dr != null && (best == null || dr.getStartDate().before(best.getStartDate()))) {
                best = dr;
            }
        }
        return best;
    }

    /** @return null: a container is not of a single rule type */
    @Override
    public DateRuleType getDateRuleType() {
        return null;
    }

    @Override
    public int compareTo(DateRule other) {
        if (other == null) {
            return 1;
        }
        // String.valueOf turns a null description into the text "null", so it sorts as that word;
        // the id breaks ties.
        int i = String.valueOf(getDescription()).compareTo(String.valueOf(other.getDescription()));
        return i != 0 ? i : Long.compare(getId(), other.getId());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DateRuleContainer copy = (DateRuleContainer) super.clone();
        // New lists, but the rules in them are the same objects, so changing a rule inside the
        // copy also changes the original's rule.
        copy.inclusiveRules = new ArrayList<DateRule>(inclusiveRules);
        copy.exclusiveRules = new ArrayList<DateRule>(exclusiveRules);
        return copy;
    }
}
