/*
 * Lists recipient kinds and turns each constant into readable text.
 */
package com.mitebex.apex.model;

/**
 * Kinds of notification recipient.
 */
public enum RecipientCategory {
    PERSON,
    DEVICE,
    GROUP,
    TEAM,
    DYNAMIC_TEAM,
    WEB_SERVICE_USER;

    /** @return the name in lower case with an initial capital */
    public String getFormattedName() {
        // Underscores become spaces and the rest lower case with a capital first letter, so
        // DYNAMIC_TEAM gives "Dynamic team".
        String s = name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public String getName() {
        return name();
    }
}
