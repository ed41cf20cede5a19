/*
 * Concrete row type of the failed table; all fields come from AbstractRow.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

/**
 * Row of the table of failed live notifications.
 */
public class FailedRowImpl extends AbstractRow {

    private static final long serialVersionUID = 1L;
}
