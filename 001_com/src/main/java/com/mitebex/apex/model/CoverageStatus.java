/*
 * Whether a group is in use.
 */
package com.mitebex.apex.model;

/**
 * Whether a group (coverage) is in use.
 */
public enum CoverageStatus {
    ACTIVE, INACTIVE;

    /**
     * @return the name in lower case with an initial capital
     */
    public String getFormattedName() {
        // For example ACTIVE becomes "active" and then "Active"; a constant's name is never empty,
        // so charAt(0) always finds a character.
        String s = name().toLowerCase();
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
