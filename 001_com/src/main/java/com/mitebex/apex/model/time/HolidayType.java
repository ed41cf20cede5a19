/*
 * Labels how a holiday came about; SiteHoliday defaults to ORG and StandardHoliday always uses
 * STANDARD.
 */
package com.mitebex.apex.model.time;

/**
 * Kinds of holiday.
 */
public enum HolidayType {
    UNKNOWN,
    STANDARD,
    CUSTOM,
    ORG;
}
