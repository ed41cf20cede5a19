/*
 * Holds a text property's value as one plain string, with a required flag that starts false.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.TextProperty;

/**
 * The value of a text property given as a single text.
 */
public class SimpleTextPropertyValue extends PropertyValue {

    private static final long serialVersionUID = 1L;

    private String value;
    private boolean required;

    public SimpleTextPropertyValue() {
    }

    public SimpleTextPropertyValue(TextProperty property, String value) {
        super(property);
        this.value = value;
    }

    @Override
    public TextProperty getProperty() {
        // The cast holds while the property is a TextProperty, as the constructor ensures; a
        // property of another type set through setProperty makes it throw ClassCastException.
        return (TextProperty) super.getProperty();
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
        // Null reads as an empty string.
        return value == null ? "" : value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
