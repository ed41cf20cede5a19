/*
 * Names the four columns by which a person delivery report may be ordered.
 */
package com.quabelor.reb.client.reporting.drillthrough;

/**
 * The columns the person delivery report can be sorted by.
 */
public enum PersonDeliveryReportSortableField {
    PERSON, DELIVERY_STATUS, TIME, RESPONSE
}
