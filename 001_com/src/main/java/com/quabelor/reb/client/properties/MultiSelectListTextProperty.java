/*
 * Defines a multi-select list property whose new values start with every possible value flagged as
 * default already selected.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.MultiSelectListTextPropertyValue;
import com.quabelor.reb.client.properties.value.PropertyValueItem;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.HashSet;
import java.util.Set;

/**
 * A list property of which several values can be selected; every possible value marked as
 * default is selected by default.
 */
public class MultiSelectListTextProperty extends ListTextProperty {

    private static final long serialVersionUID = 1L;

    protected MultiSelectListTextProperty() {
    }

    public MultiSelectListTextProperty(String name) {
        super(PropertyBaseType.LIST_TEXT_MULTI_SELECT, name);
    }

    @Override
    public MultiSelectListTextPropertyValue createPropertyValue(String uniqueId) {
        // A HashSet of PropertyValueItem compares items by their text only, so two default entries
        // with the same text, for example two "Red" entries, yield one selected item.
        Set<PropertyValueItem> defaults = new HashSet<PropertyValueItem>();
        for (ListPossibleValue possibleValue : getPossibleValues()) {
            // Null entries in the possible values are skipped.
            if (possibleValue != null && possibleValue.isDefault()) {
                defaults.add(new PropertyValueItem(possibleValue.getValue()));
            }
        }
        MultiSelectListTextPropertyValue value = new MultiSelectListTextPropertyValue(this, defaults);
        // With a null id the value keeps whatever uuid its constructor gave it; otherwise the
        // given text becomes its uuid.
        if (uniqueId != null) {
            value.setUuid(new GwtFriendlyUuid(uniqueId));
        }
        return value;
    }
}
