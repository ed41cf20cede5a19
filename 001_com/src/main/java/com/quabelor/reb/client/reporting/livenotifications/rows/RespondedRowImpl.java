/*
 * Concrete row type of the responded table, with no fields beyond those of AbstractRow.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

/**
 * Row of the table of responded live notifications.
 */
public class RespondedRowImpl extends AbstractRow {

    private static final long serialVersionUID = 1L;
}
