/*
 * Describes one item of a profile section: the property it shows, whether it is multi-line,
 * whether it is required, and its stored order. Identity comes from the uuid, as with sections and
 * profiles.
 */
package com.quabelor.reb.client.personprofile;

import com.quabelor.reb.client.SectionItem;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.AbstractModelWithUuid;

/**
 * An item of a person profile section: the property it shows and how it is shown.
 */
public class PersonProfileSectionItem extends AbstractModelWithUuid implements SectionItem {

    private static final long serialVersionUID = 1L;

    /**
     * Null after the no-argument constructor. PersonProfile.getProperties skips items in this
     * state.
     */
    private Property property;
    private boolean multiLine;
    private boolean required;
    /**
     * A stored position only. Nothing here orders items by it.
     */
    private short order;

    public PersonProfileSectionItem() {
    }

    public PersonProfileSectionItem(Property property) {
        this.property = property;
    }

    @Override
    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    @Override
    public boolean isMultiLine() {
        return multiLine;
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public short getOrder() {
        return order;
    }

    public void setOrder(short order) {
        this.order = order;
    }

    @Override
    public boolean equals(Object obj) {
        // An item with a null uuid is unequal to every item, including itself.
        return obj instanceof PersonProfileSectionItem && getUuid() != null
                && getUuid().equals(((PersonProfileSectionItem) obj).getUuid());
    }

    @Override
    public int hashCode() {
        return getUuid() == null ? 0 : getUuid().hashCode();
    }
}
