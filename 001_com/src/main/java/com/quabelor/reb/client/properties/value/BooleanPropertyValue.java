/*
 * Holds a nullable yes/no answer to a boolean property.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.BooleanProperty;

/**
 * The value of a yes/no property.
 */
public class BooleanPropertyValue extends PropertyValue {

    private static final long serialVersionUID = 1L;

    private Boolean value;

    public BooleanPropertyValue() {
    }

    /**
     * The value may be null to mean no answer yet.
     */
    public BooleanPropertyValue(BooleanProperty property, Boolean value) {
        super(property);
        this.value = value;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }

    @Override
    public String getValueAsString() {
        // An unset value gives an empty string rather than "null"; otherwise "true" or "false".
        return value == null ? "" : value.toString();
    }
}
