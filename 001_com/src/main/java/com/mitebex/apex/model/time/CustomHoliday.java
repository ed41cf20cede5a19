/*
 * Makes a holiday whose type is set to CUSTOM when it is built.
 */
package com.mitebex.apex.model.time;

/**
 * A holiday an organization defines itself.
 */
public class CustomHoliday extends AbstractHoliday {

    private static final long serialVersionUID = 1L;

    public CustomHoliday() {
        setType(HolidayType.CUSTOM);
    }
}
