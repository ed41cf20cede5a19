/*
 * Types a list value to a single-select property; storage of the selected items is inherited.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.SingleSelectListTextProperty;

import java.util.Set;

/**
 * The value of a single-select list property.
 */
public class SingleSelectListTextPropertyValue extends ListTextPropertyValue {

    private static final long serialVersionUID = 1L;

    public SingleSelectListTextPropertyValue() {
    }

    /**
     * Takes the selection as a set, the same shape the multi-select value uses.
     */
    public SingleSelectListTextPropertyValue(SingleSelectListTextProperty property, Set<PropertyValueItem> value) {
        super(property, value);
    }
}
