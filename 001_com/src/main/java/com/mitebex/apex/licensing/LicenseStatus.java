/*
 * Licence state, where only ACTIVE counts as active; getName returns the constant's name, which is
 * the stored form.
 */
package com.mitebex.apex.licensing;

/**
 * State of an installed licence; stored by its name.
 */
public enum LicenseStatus {
    ACTIVE,
    INACTIVE;

    public String getName() {
        return name();
    }

    public boolean isActive() {
        return this == ACTIVE;
    }
}
