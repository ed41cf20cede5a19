/*
 * Marks a holiday as part of a country's standard calendar by setting its type to STANDARD at
 * construction.
 */
package com.mitebex.apex.model.time;

/**
 * A holiday of a country's standard calendar.
 */
public class StandardHoliday extends AbstractHoliday {

    private static final long serialVersionUID = 1L;

    public StandardHoliday() {
        setType(HolidayType.STANDARD);
    }
}
