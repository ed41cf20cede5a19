/*
 * Names the message keys the property code reports, currently only object creation errors.
 */
package com.quabelor.reb.client.properties;

/**
 * Message keys of the property domain.
 */
public enum PropertyMessages {
    OBJECT_CREATION_ERROR
}
