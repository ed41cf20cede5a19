/*
 * Lists how often a schedule repeats, from a single run up to yearly.
 */
package com.mitebex.apex.model.time;

/**
 * How often a schedule repeats. Apart from ONETIME, each name is an iCalendar FREQ value.
 */
public enum ScheduleFrequency {
    ONETIME,
    SECONDLY,
    MINUTELY,
    HOURLY,
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY;

    /** @return the iCalendar FREQ value */
    public String getName() {
        return name();
    }

    /** @return the name in lower case with an initial capital */
    public String getFormattedName() {
        // Example: WEEKLY becomes "weekly" and then "Weekly"; no constant is empty, so charAt(0)
        // cannot fail.
        String s = name().toLowerCase();
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
