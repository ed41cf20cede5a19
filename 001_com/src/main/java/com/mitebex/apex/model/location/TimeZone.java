/*
 * Wraps a java.util.TimeZone looked up by id and passes every offset and daylight query to it, so
 * this type can be used wherever a java.util.TimeZone is expected. The id kept in the superclass
 * is the id of the zone that was found, which may differ from the id that was asked for.
 */
package com.mitebex.apex.model.location;

/**
 * A time zone of the system, by its id; it behaves as the Java time zone of that id.
 */
public class TimeZone extends java.util.TimeZone {

    private static final long serialVersionUID = 1L;
    private java.util.TimeZone zone;

    public TimeZone() {
        // Takes the id of the JVM's default zone.
        this(java.util.TimeZone.getDefault().getID());
    }

    public TimeZone(String id) {
        setID(id);
    }

    @Override
    public void setID(String id) {
        // getTimeZone answers GMT for an id it does not know, so an unknown id leaves this object
        // as GMT, with GMT as its id.
        zone = java.util.TimeZone.getTimeZone(id);
        super.setID(zone.getID());
    }

    @Override
    public int getOffset(int era, int year, int month, int day, int dayOfWeek, int milliseconds) {
        return zone.getOffset(era, year, month, day, dayOfWeek, milliseconds);
    }

    @Override
    public int getOffset(long date) {
        return zone.getOffset(date);
    }

    @Override
    public void setRawOffset(int offsetMillis) {
        // Clones before changing the offset, so the change stays with this object alone.
        zone = (java.util.TimeZone) zone.clone();
        zone.setRawOffset(offsetMillis);
    }

    @Override
    public int getRawOffset() {
        return zone.getRawOffset();
    }

    @Override
    public boolean useDaylightTime() {
        return zone.useDaylightTime();
    }

    @Override
    public boolean inDaylightTime(java.util.Date date) {
        return zone.inDaylightTime(date);
    }

    @Override
    public int getDSTSavings() {
        return zone.getDSTSavings();
    }

    @Override
    public Object clone() {
        TimeZone copy = (TimeZone) super.clone();
        // super.clone copies only the reference, so the wrapped zone is cloned here to keep the
        // copy and the original from sharing one zone object.
        copy.zone = (java.util.TimeZone) zone.clone();
        return copy;
    }
}
