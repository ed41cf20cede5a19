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
}
