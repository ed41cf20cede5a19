/*
 * Keys for values in job data, each with a default long; they are used by their constant names as
 * keys in Quartz job data maps.
 */
package com.mitebex.apex.component.scheduling;

/**
 * Keys of the values a scheduled job carries in its job data, with their defaults
 * (periods in milliseconds).
 */
public enum JobParameter {
    BEAN_NAME(0L),
    /**
     * 7L makes the product long: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week.
     */
    ARCHIVE_RUNTIME_DATA_PERIOD(7L * 24 * 60 * 60 * 1000),
    PURGE_ARCHIVE_DATA_PERIOD(3L * 7 * 24 * 60 * 60 * 1000),
    EXPIRED_COVERAGES_RETENTION_PERIOD(7L * 24 * 60 * 60 * 1000),
    /**
     * Long arithmetic is required here, because 365 days is 31,536,000,000 ms, which is beyond the
     * int range.
     */
    RECIPIENT_PERFORMANCE_RETENTION_PERIOD(365L * 24 * 60 * 60 * 1000);

    private final long defaultValue;

    JobParameter(long defaultValue) {
        this.defaultValue = defaultValue;
    }

    public long defaultLongValue() {
        return defaultValue;
    }
}
