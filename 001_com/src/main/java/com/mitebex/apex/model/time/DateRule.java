/*
 * Declares a rule that covers some times: it can test one instant, list the ranges it covers or
 * starts within a given range, in plain or merged form, and find the previous, next or first
 * occurrence near an instant. Rules are Comparable, cloneable and carry an id and a description.
 */
package com.mitebex.apex.model.time;

import java.util.Collection;
import java.util.SortedSet;
import java.util.Date;
/**
 * A rule that says which times it covers.
 */
public interface DateRule extends Comparable<DateRule>, Cloneable {

    Object clone() throws CloneNotSupportedException;

    SortedSet<DateRange> getCoalescedDateRanges(DateRange dateRange);

    SortedSet<DateRange> getCoalescedStartRanges(DateRange dateRange);

    DateRuleType getDateRuleType();

    String getDescription();

    DateRange getFirstOccurrence(Date instant);

    DateRange getNextOccurrence(Date instant);

    DateRange getPreviousOccurrence(Date instant);

    boolean inRange(Date instant);

    /**
     * Reports whether the rule covers every instant.
     */
    boolean isTwentyFourSeven();

    void setDescription(String description);

    long getId();

    /** @return the ranges that start within the given range */
    SortedSet<DateRange> getStartRanges(DateRange dateRange);

    /** @return the parts of the rule's ranges that lie within the given range */
    SortedSet<DateRange> getDateRanges(DateRange dateRange);
}
