/*
 * Types a list value to a multi-select property; storage of the selected items is inherited.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.MultiSelectListTextProperty;

import java.util.Set;

/**
 * The value of a multi-select list property.
 */
public class MultiSelectListTextPropertyValue extends ListTextPropertyValue {

    private static final long serialVersionUID = 1L;

    public MultiSelectListTextPropertyValue() {
    }

    /**
     * The set passed in holds the initially selected items, such as the defaults the property
     * collects.
     */
    public MultiSelectListTextPropertyValue(MultiSelectListTextProperty property, Set<PropertyValueItem> value) {
        super(property, value);
    }
}
