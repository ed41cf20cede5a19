/*
 * Defines a text property with length bounds and an optional pattern; its default is kept as text
 * and each new value starts from it.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.TextPropertyValue;
import com.quabelor.reb.helper.GwtFriendlyUuid;

/**
 * A text property: its value is a text, optionally in several languages, with length and
 * pattern limits. A length limit of 0 means no limit.
 */
public class TextProperty extends Property {

    private static final long serialVersionUID = 1L;

    /**
     * Both bounds start at 0; the setters accept any value as given, so keeping minLength at most
     * maxLength is up to callers.
     */
    private long minLength;
    private long maxLength;
    /**
     * Stored as given; null when no pattern is set.
     */
    private String validationRegularExpression;

    protected TextProperty() {
    }

    public TextProperty(String name) {
        super(PropertyBaseType.TEXT, name);
    }

    /**
     * Lets subclasses create a text property tied to an application id.
     */
    protected TextProperty(long applicationId, String name) {
        super(applicationId, PropertyBaseType.TEXT, name);
    }

    public long getMinLength() {
        return minLength;
    }

    public void setMinLength(long minLength) {
        this.minLength = minLength;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

    public String getValidationRegularExpression() {
        return validationRegularExpression;
    }

    public void setValidationRegularExpression(String validationRegularExpression) {
        this.validationRegularExpression = validationRegularExpression;
    }

    @Override
    public String getDefaultValue() {
        // The stored text is the default itself, so no parsing is needed, unlike the number
        // property.
        return getDefaultValueAsString();
    }

    @Override
    public void setDefaultValueFromString(String defaultValueAsString) {
        setDefaultValue(defaultValueAsString);
    }

    @Override
    public TextPropertyValue createPropertyValue(String uniqueId) {
        // TextPropertyValue's constructor copies the default, if one is set, into a first
        // translation with no language.
        TextPropertyValue value = new TextPropertyValue(this);
        if (uniqueId != null) {
            value.setUuid(new GwtFriendlyUuid(uniqueId));
        }
        return value;
    }
}
