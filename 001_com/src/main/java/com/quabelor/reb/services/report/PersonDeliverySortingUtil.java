/*
 * Maps a sortable field to its column and a direction.
 */
package com.quabelor.reb.services.report;

import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryReportSortableField;

/**
 * Builds the ORDER BY part of the person delivery report query.
 */
public final class PersonDeliverySortingUtil {

    private PersonDeliverySortingUtil() {
    }

    /** @return " ORDER BY " and the column of the field, with its direction */
    public static String buildOrderByClause(PersonDeliveryReportSortableField field, boolean ascending) {
        String column;
        // A null field throws NullPointerException from the switch; PERSON and any constant not
        // listed fall back to TARGET_NAME.
        switch (field) {
            case DELIVERY_STATUS:
                column = "DELIVERY_STATUS";
                break;
            case TIME:
                column = "AUDIT_DATE";
                break;
            case RESPONSE:
                column = "RESPONSE";
                break;
            case PERSON:
            default:
                column = "TARGET_NAME";
                break;
        }
        // Example: TIME with ascending false gives " ORDER BY AUDIT_DATE DESC".
        return " ORDER BY " + column + (ascending ? " ASC" : " DESC");
    }
}
