/*
 * Enum that maps each kind of device to a short storage code, with lookups by code and by name or
 * description.
 */
package com.mitebex.apex.model.devices;

/**
 * Kinds of device, each with the code it is stored as.
 */
public enum DeviceType {
    VOICE(1),
    EMAIL(2),
    FAX(3),
    TEXT_PHONE(4),
    TEXT_PAGER(5),
    NUMERIC_PAGER(6),
    BES(7),
    GENERIC(8),
    IM(9),
    BROWSER(10),
    APPLE_PUSH(11),
    VIRTUAL(12);

    /** The kinds of device whose messages a person can read on screen. */
    public static final DeviceType[] VIEWABLE_DEVICE_TYPES = {EMAIL, TEXT_PHONE, TEXT_PAGER, BES, IM, BROWSER, APPLE_PUSH};
    private final short code;

    DeviceType(int code) {
        // Codes fit in a short; getType(short) returns null for codes no constant uses, such as 0
        // or 13.
        this.code = (short) code;
    }

    /** @return the code the type is stored as */
    public short getCode() {
        return code;
    }

    /** @return the type stored as the code, or null */
    public static DeviceType getType(short code) {
        for (DeviceType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        return null;
    }

    public String getName() {
        return name();
    }

    /** @return the type's name in words */
    public String getDescription() {
        // TEXT_PHONE becomes "text phone".
        return name().toLowerCase().replace('_', ' ');
    }

    /** @return the type whose name or description matches, or null */
    public static DeviceType convertToDeviceType(String type) {
        if (type == null) {
            return null;
        }
        // Trims and ignores case, so "Text_Phone", "text phone" and " TEXT PHONE " all give
        // TEXT_PHONE; anything else gives null.
        String t = type.trim();
        for (DeviceType d : values()) {
            if (d.name().equalsIgnoreCase(t) || d.getDescription().equalsIgnoreCase(t)) {
                return d;
            }
        }
        return null;
    }
}
