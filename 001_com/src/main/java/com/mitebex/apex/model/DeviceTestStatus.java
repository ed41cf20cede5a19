/*
 * Three stages of a device test; getName returns the constant's own name, such as PENDING.
 */
package com.mitebex.apex.model;

/**
 * Where a device stands in being tested by its owner.
 */
public enum DeviceTestStatus {
    UNTESTED, PENDING, TESTED;

    /**
     * @return the name the status is stored under
     */
    public String getName() {
        return name();
    }
}
