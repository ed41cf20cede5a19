/*
 * Base of all property values: ties a value, which carries a uuid, to the property it answers, and
 * lets each subclass say how its value reads as an object and as text.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.AbstractModelWithUuid;

/**
 * The value given to a property.
 */
public abstract class PropertyValue extends AbstractModelWithUuid {

    private static final long serialVersionUID = 1L;

    public static int z;

    /**
     * Kept as a reference; subclasses narrow its type in getProperty by casting.
     */
    private Property property;

    protected PropertyValue() {
    }

    protected PropertyValue(Property property) {
        this.property = property;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    /** @return the value in its own form */
    public abstract Object getValue();

    /** @return the value as text */
    public abstract String getValueAsString();

    /** @return the value in its simplest form; by default the value itself */
    public Object getSimpleValue() {
        // Subclasses override this when their value has a simpler form than getValue returns.
        return getValue();
    }
}
