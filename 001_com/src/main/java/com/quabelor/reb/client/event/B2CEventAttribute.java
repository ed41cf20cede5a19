/*
 * Fixed set of B2C event attributes, each paired with its camel-case JSON field name, for example
 * ORG_ID with "orgId".
 */
package com.quabelor.reb.client.event;

/**
 * The attributes of a B2C event and their JSON field names.
 */
public enum B2CEventAttribute {
    ORG_ID("orgId"),
    DEVICE_PIN("devicePin"),
    MESSAGE_PANEL_NAME("messagePanelName"),
    PROVIDER_NAME("providerName"),
    APPLICATION_NAME("applicationName"),
    USER_SERVICE_PROVIDER_NAME("userServiceProviderName"),
    EVENT_CREATION_TIMESTAMP("eventCreationTimestamp"),
    SENDER("sender");

    /**
     * This is set once per constant and never changes.
     */
    private final String fieldName;

    B2CEventAttribute(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
