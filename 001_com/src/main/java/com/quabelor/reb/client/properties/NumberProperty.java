/*
 * Defines a number property whose default is kept as text and read back as a Double.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.NumberPropertyValue;
import com.quabelor.reb.helper.GwtFriendlyUuid;

/**
 * A number property.
 */
public class NumberProperty extends Property {

    private static final long serialVersionUID = 1L;

    protected NumberProperty() {
    }

    public NumberProperty(String name) {
        super(PropertyBaseType.NUMBER, name);
    }

    @Override
    public Double getDefaultValue() {
        String value = getDefaultValueAsString();
        // Parses on every call, so a stored default that is not a number throws
        // NumberFormatException here; no default gives null.
        return value == null ? null : Double.valueOf(value);
    }

    /**
     * @param defaultValueAsString a number, or null for no default
     * @throws NumberFormatException if the text is not a number
     */
    @Override
    public void setDefaultValueFromString(String defaultValueAsString) {
        // Trims before parsing, so " 2.5 " becomes 2.5.
        setDefaultValue(defaultValueAsString == null ? null : Double.valueOf(defaultValueAsString.trim()));
    }

    @Override
    public NumberPropertyValue createPropertyValue(String uniqueId) {
        // The new value starts at the default, or null when none is set.
        NumberPropertyValue value = new NumberPropertyValue(this, getDefaultValue());
        if (uniqueId != null) {
            value.setUuid(new GwtFriendlyUuid(uniqueId));
        }
        return value;
    }
}
