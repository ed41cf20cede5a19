/*
 * Concrete row type of the delivered table, with no fields beyond those of AbstractRow.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

/**
 * Row of the table of delivered live notifications.
 */
public class DeliveredRowImpl extends AbstractRow {

    private static final long serialVersionUID = 1L;
}
