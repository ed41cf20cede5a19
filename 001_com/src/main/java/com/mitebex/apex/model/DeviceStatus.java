/*
 * Two-state device status with a lenient lookup from text.
 */
package com.mitebex.apex.model;

/**
 * Status of a device.
 */
public enum DeviceStatus {
    ACTIVE,
    INACTIVE;

    public boolean isActive() {
        return this == ACTIVE;
    }

    /** @return the status whose name matches, ignoring case, or null */
    public static DeviceStatus convertToEnumType(String status) {
        if (status == null) {
            return null;
        }
        for (DeviceStatus s : values()) {
            // Trims the input and ignores case, so " active " gives ACTIVE. Unknown text gives
            // null instead of the exception valueOf would throw.
            if (s.name().equalsIgnoreCase(status.trim())) {
                return s;
            }
        }
        return null;
    }
}
