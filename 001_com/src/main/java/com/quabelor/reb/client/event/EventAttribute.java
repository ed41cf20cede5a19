/*
 * Interface for a searchable attribute, exposing only its stored field name.
 */
package com.quabelor.reb.client.event;

/**
 * An event attribute that can be searched for: its field name in the stored event.
 */
public interface EventAttribute {

    String getFieldName();
}
