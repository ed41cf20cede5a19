/*
 * Concrete row type of the pending table; all fields come from AbstractRow.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

/**
 * Row of the table of pending live notifications.
 */
public class PendingRowImpl extends AbstractRow {

    private static final long serialVersionUID = 1L;
}
