/*
 * Singleton with stateless date helpers for schedules. getGMTDate shifts the current instant by
 * the default zone's offset so its local fields read GMT. sameDate compares calendar days in the
 * default zone. calculateEndingTimeOffset measures how long daylight saving time had been on at a
 * range's end by stepping back a minute at a time. adjustDateRangeForDST shifts a range in place
 * so that its start falls on the wanted local time of day.
 */
package com.mitebex.apex.model.time;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers for schedules: the current time as GMT wall clock time,
 * day comparison and daylight saving time adjustments.
 */
public final class DateUtil {

    private static final DateUtil INSTANCE = new DateUtil();

    private static final long MINUTE = 60L * 1000L;

    private static final long DAY = 24L * 60L * MINUTE;

    private DateUtil() {
    }

    public static DateUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @return the current time as a date whose local wall clock fields show the time in GMT
     *         (for comparing with timestamps stored as GMT wall clock time)
     */
    public Date getGMTDate() {
        long now = System.currentTimeMillis();
        // The offset is taken at the current instant, so it includes DST: in a zone at UTC+2 the
        // result is two hours earlier, and its local fields show the GMT time.
        return new Date(now - TimeZone.getDefault().getOffset(now));
    }

    /**
     * @return true when both dates fall on the same calendar day (in the default time zone)
     */
    public boolean sameDate(Date first, Date second) {
        // Both calendars use the default zone, so two instants can be on the same day in one zone
        // and on different days in another.
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * @param timeZone the time zone
     * @param endDate the end of a range
     * @return how long before the end date daylight saving time began, in ms; 0 when the end is not in
     *         daylight saving time, the zone's DST savings when the change is more than a day back
     */
    public long calculateEndingTimeOffset(TimeZone timeZone, Date endDate) {
        if (!timeZone.inDaylightTime(endDate)) {
            return 0L;
        }
        long end = endDate.getTime();
        // Looks back at most one day, 1440 steps; the first minute found outside DST ends the
        // search.
        for (long back = MINUTE; back <= DAY; back += MINUTE) {
            if (!timeZone.inDaylightTime(new Date(end - back))) {
                // If DST began 30 minutes before the end, the check 30 minutes back is still in
                // DST and the one 31 minutes back is not, so 30 minutes is returned.
                return back - MINUTE;
            }
        }
        // DST held for the whole day looked at, so the zone's full DST savings is returned
        // instead.
        return timeZone.getDSTSavings();
    }

    /**
     * Moves the range so that it starts at the given local time of day in the time zone: ranges worked
     * out with a fixed offset start an hour off once daylight saving time begins or ends.
     *
     * @param range the range, moved in place
     * @param timeZone the time zone of the schedule
     * @param startHour the hour of day the range should start at
     * @param startMinute the minute the range should start at
     */
    public void adjustDateRangeForDST(DateRange range, TimeZone timeZone, int startHour, int startMinute) {
        if (range.getStartDate() == null) {
            return;
        }
        Calendar start = Calendar.getInstance(timeZone);
        start.setTime(range.getStartDate());
        int wanted = startHour * 60 + startMinute;
        // Both values are minutes since midnight in the schedule's zone.
        int actual = start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE);
        int delta = wanted - actual;
        // Brings the difference into -720..720 minutes so the shift takes the short way round
        // midnight: wanted 00:30 (30) and actual 23:30 (1410) give -1380, then +1440 makes 60, a
        // move forward of one hour.
        if (delta > 12 * 60) {
            delta -= 24 * 60;
        } else if (delta < -12 * 60) {
            delta += 24 * 60;
        }
        if (delta == 0) {
            return;
        }
        // delta is an int and MINUTE a long, so the product is a long. Start and end move by the
        // same amount, keeping the range's length; a null end stays null.
        long shift = delta * MINUTE;
        Date newStart = new Date(range.getStartDate().getTime() + shift);
        Date newEnd = range.getEndDate() == null ? null : new Date(range.getEndDate().getTime() + shift);
        range.setStartDate(newStart);
        if (newEnd != null) {
            range.setEndDate(newEnd);
        }
    }
}
