/*
 * Implements a yes/no property whose default is stored as text and read back as a Boolean.
 * createPropertyValue seeds a new value with that default and, when given an id, with a uuid made
 * from it.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.BooleanPropertyValue;
import com.quabelor.reb.helper.GwtFriendlyUuid;

/**
 * A yes/no property.
 */
public class BooleanProperty extends Property {

    private static final long serialVersionUID = 1L;

    protected BooleanProperty() {
    }

    public BooleanProperty(String name) {
        super(PropertyBaseType.BOOLEAN, name);
    }

    @Override
    public Boolean getDefaultValue() {
        String value = getDefaultValueAsString();
        // Boolean.valueOf turns "true" in any case into true and any other text into false. Only a
        // missing default gives null.
        return value == null ? null : Boolean.valueOf(value);
    }

    /**
     * Typed as Boolean, so only Boolean defaults go through this entry point.
     */
    public void setDefaultValue(Boolean defaultValue) {
        super.setDefaultValue(defaultValue);
    }

    @Override
    public void setDefaultValueFromString(String defaultValueAsString) {
        // Surrounding spaces are trimmed first, so " TRUE " becomes true, while "yes" or "1"
        // become false.
        setDefaultValue(defaultValueAsString == null ? null : Boolean.valueOf(defaultValueAsString.trim()));
    }

    @Override
    public BooleanPropertyValue createPropertyValue(String uniqueId) {
        BooleanPropertyValue value = new BooleanPropertyValue(this, getDefaultValue());
        // With a null id the value keeps whatever uuid it started with.
        if (uniqueId != null) {
            value.setUuid(new GwtFriendlyUuid(uniqueId));
        }
        return value;
    }
}
