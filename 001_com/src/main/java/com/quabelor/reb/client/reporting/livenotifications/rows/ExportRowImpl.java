/*
 * Concrete row type used for export; it inherits every field unchanged.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

/**
 * Row of the table of exported live notifications.
 */
public class ExportRowImpl extends AbstractRow {

    private static final long serialVersionUID = 1L;
}
