/*
 * Kinds of custom page, of which GENERIC is the only one; getName returns the constant's name.
 */
package com.mitebex.apex.model;

/**
 * Kinds of custom page.
 */
public enum CustomPageType {
    GENERIC;

    public String getName() {
        return name();
    }
}
