/*
 * Concrete row type of the all-notifications table; adds nothing to AbstractRow.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

/**
 * Row of the table of all live notifications.
 */
public class AllRowImpl extends AbstractRow {

    private static final long serialVersionUID = 1L;
}
