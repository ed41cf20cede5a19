/*
 * Holds one chosen text of a list value, with its own id and the uuid of the value it belongs to;
 * equality rests on the text alone.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.io.Serializable;

/**
 * One selected value of a list property value.
 */
public class PropertyValueItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private GwtFriendlyUuid propertyValueId;
    private String listValue;

    protected PropertyValueItem() {
    }

    public PropertyValueItem(String listValue) {
        this.listValue = listValue;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public GwtFriendlyUuid getPropertyValueId() {
        return propertyValueId;
    }

    public void setPropertyValueId(GwtFriendlyUuid propertyValueId) {
        this.propertyValueId = propertyValueId;
    }

    public String getListValue() {
        return listValue;
    }

    public void setListValue(String listValue) {
        this.listValue = listValue;
    }

    /**
     * id and propertyValueId are ignored, so a stored item and a new one with the same text are
     * equal and collapse into one in a set.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PropertyValueItem)) {
            return false;
        }
        String other = ((PropertyValueItem) obj).listValue;
        return listValue == null ? other == null : listValue.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal texts give equal hashes, and a null text hashes to 0 and equals
        // only another null text.
        return listValue == null ? 0 : listValue.hashCode();
    }
}
