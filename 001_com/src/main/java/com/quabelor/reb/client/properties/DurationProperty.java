/*
 * Implements a duration property whose default is kept and returned as raw text. It is never
 * parsed here. New values are seeded from that text.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.DurationPropertyValue;
import com.quabelor.reb.helper.GwtFriendlyUuid;

/**
 * A duration property: an amount followed by its display unit, kept as text.
 */
public class DurationProperty extends Property {

    private static final long serialVersionUID = 1L;

    protected DurationProperty() {
    }

    public DurationProperty(String name) {
        super(PropertyBaseType.DURATION, name);
    }

    @Override
    public String getDefaultValue() {
        // Returned exactly as stored, so malformed text reaches the caller unchanged.
        return getDefaultValueAsString();
    }

    @Override
    public void setDefaultValueFromString(String defaultValueAsString) {
        // Stored untrimmed and unchecked, unlike the boolean property, which trims its text.
        setDefaultValue(defaultValueAsString);
    }

    @Override
    public DurationPropertyValue createPropertyValue(String uniqueId) {
        // The value starts with the raw default text. A null id leaves the value's uuid untouched.
        DurationPropertyValue value = new DurationPropertyValue(this, getDefaultValue());
        if (uniqueId != null) {
            value.setUuid(new GwtFriendlyUuid(uniqueId));
        }
        return value;
    }
}
