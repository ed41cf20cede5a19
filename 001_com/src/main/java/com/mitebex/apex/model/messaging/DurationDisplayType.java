/*
 * Enum of duration units, each carrying its length in seconds and a display name.
 */
package com.mitebex.apex.model.messaging;

/**
 * The unit a duration is shown in.
 */
public enum DurationDisplayType {
    MINUTES(60),
    HOURS(60 * 60),
    /**
     * 24 * 60 * 60 = 86400 seconds in a day.
     */
    DAYS(24 * 60 * 60);

    private final int secondsMultiplier;

    private DurationDisplayType(int secondsMultiplier) {
        this.secondsMultiplier = secondsMultiplier;
    }

    /** @return the number of seconds in one unit */
    public int getSecondsMultiplier() {
        return secondsMultiplier;
    }

    /** @return the name with only its first letter in upper case, for example "Hours" */
    public String getFormattedName() {
        String name = name();
        // The first character keeps its upper case from the constant, so DAYS becomes "Days".
        return name.charAt(0) + name.substring(1).toLowerCase();
    }
}
