/*
 * Two calendar granularities, with DAYS at ordinal 0 and WEEKS at 1.
 */
package com.mitebex.foundation.utility;

/**
 * Calendar time units for trend reports.
 */
public enum TimeUnit {
    DAYS, WEEKS
}
