/*
 * Lets enums of different reports be passed as one sort column type.
 */
package com.quabelor.reb.client.reporting;

/**
 * A column a notification report can be sorted by; implemented by enums, whose position is the
 * column number in the report query.
 */
public interface NotificationSortColumn {

    /**
     * Enum already provides both methods.
     */
    int ordinal();

    String name();
}
