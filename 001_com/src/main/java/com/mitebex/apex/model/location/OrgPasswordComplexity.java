/*
 * Enum of password complexity rules, each producing a display label from its name.
 */
package com.mitebex.apex.model.location;

/**
 * Complexity rules a password policy can demand.
 */
public enum OrgPasswordComplexity {
    NON_ALPHA,
    STRONG;

    /** @return the name shown for the rule */
    public String getLabel() {
        // NON_ALPHA becomes "non alpha", and the next step capitalizes it to "Non alpha".
        String s = name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
