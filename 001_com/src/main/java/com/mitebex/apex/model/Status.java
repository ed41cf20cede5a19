/*
 * Two states; isActive is true for ACTIVE alone.
 */
package com.mitebex.apex.model;

/**
 * Status of a site, node or group.
 */
public enum Status {
    ACTIVE,
    INACTIVE;

    public boolean isActive() {
        return this == ACTIVE;
    }
}
