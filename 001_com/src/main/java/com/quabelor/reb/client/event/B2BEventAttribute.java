/*
 * Fixed set of B2B event attributes, each mapped to the property name stored in the event.
 * Constant and field names differ in places: EVENT_ID maps to "id" and MESSAGE_PANEL_NAME to
 * "messagePanelId".
 */
package com.quabelor.reb.client.event;

/**
 * The attributes of a B2B event that searches filter and sort on, and the
 * event property each one is stored in.
 */
public enum B2BEventAttribute {
    CREATION_DATE("creationDate"),
    DOMAIN_NAME("domainName"),
    EVENT_ID("id"),
    MESSAGE_PANEL_NAME("messagePanelId"),
    SENDER("sender"),
    STATUS("status");

    /**
     * This is set once per constant and never changes.
     */
    private final String fieldName;

    B2BEventAttribute(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * @return the name of the event property
     */
    public String getFieldName() {
        return fieldName;
    }
}
