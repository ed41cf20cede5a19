/*
 * Holds a duration property's value as unparsed text.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.DurationProperty;

/**
 * The value of a duration property, kept as text (amount and unit).
 */
public class DurationPropertyValue extends PropertyValue {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as given; no format is checked here.
     */
    private String value;

    public DurationPropertyValue() {
    }

    public DurationPropertyValue(DurationProperty property, String value) {
        super(property);
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getValueAsString() {
        // Null becomes an empty string so callers can display the value without a null check.
        return value == null ? "" : value;
    }
}
