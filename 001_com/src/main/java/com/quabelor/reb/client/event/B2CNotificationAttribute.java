/*
 * Maps B2C notification attributes to snake-case columns of the notification summary table. It
 * adds the table alias to build qualified column names and turns filter values into the form
 * stored in the table.
 */
package com.quabelor.reb.client.event;

import com.quabelor.reb.client.reporting.NotificationsReportDTO.ReportType;

/**
 * Columns of the notification summary table that the notification reports read and filter on.
 */
public enum B2CNotificationAttribute {
    AUDIT_TIMESTAMP("audit_timestamp"),
    EVENT_ID("event_id"),
    PROVIDER_NAME("provider_name"),
    MESSAGE_PANEL_NAME("message_panel_name"),
    APPLICATION_NAME("application_name"),
    DELIVERY_TIMESTAMP("delivery_timestamp"),
    ELAPSED_TIME("elapsed_time"),
    DEVICE_PIN("device_pin"),
    DEVICE_TYPE("device_type"),
    RESPONSE("response"),
    ORG_ID("org_id"),
    SENDER("sender"),
    EVENT_CREATION_TIMESTAMP("event_creation_timestamp"),
    EVENT_DATE("event_date"),
    USER_SERVICE_PROVIDER_NAME("user_service_provider_name"),
    STATUS("status");

    /** Alias of the notification summary table in the report queries. */
    public static final String TABLE_ALIAS = "sn";

    private final String fieldName;

    B2CNotificationAttribute(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /** @return the column qualified with the table alias */
    public String getQualifiedFieldName() {
        // For example, EVENT_ID gives "sn.event_id".
        return TABLE_ALIAS + "." + fieldName;
    }

    /** @return the value as stored in this column: a report type as its status text, anything else as is */
    public Object getDBValue(Object value) {
        // ReportType is tested first so it yields its status text. Any other enum yields its
        // constant name, so a constant FOO becomes "FOO", and other values, null included, pass
        // through unchanged.
        if (value instanceof ReportType) {
            return ((ReportType) value).getDBStatus();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }
}
