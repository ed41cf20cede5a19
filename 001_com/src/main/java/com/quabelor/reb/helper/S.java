/*
 * Holds shared string constants and cannot be instantiated.
 */
package com.quabelor.reb.helper;

/**
 * Common string constants.
 */
public final class S {

    /** The empty string. */
    public static final String EMPTY_STRING = "";

    private S() {
    }
}
