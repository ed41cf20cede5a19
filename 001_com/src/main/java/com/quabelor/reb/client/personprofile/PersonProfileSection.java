/*
 * Holds one titled section of a person profile, with its order number and its items in list order.
 * Items are added at the end and removed by uuid equality.
 */
package com.quabelor.reb.client.personprofile;

import com.quabelor.reb.helper.AbstractModelWithUuid;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a person profile, holding its items in order.
 */
public class PersonProfileSection extends AbstractModelWithUuid {

    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * A stored position. Nothing here sorts the sections by it.
     */
    private short order;
    private List<PersonProfileSectionItem> items = new ArrayList<PersonProfileSectionItem>();

    public PersonProfileSection() {
    }

    public PersonProfileSection(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public short getOrder() {
        return order;
    }

    public void setOrder(short order) {
        this.order = order;
    }

    public List<PersonProfileSectionItem> getItems() {
        return items;
    }

    public void setItems(List<PersonProfileSectionItem> items) {
        this.items = items;
    }

    public void addItem(PersonProfileSectionItem item) {
        items.add(item);
    }

    /** Removes the given items from this section. */
    public void removeAllSectionItems(List<PersonProfileSectionItem> itemsToRemove) {
        // Uses PersonProfileSectionItem.equals, so only items with a matching non-null uuid are
        // removed.
        items.removeAll(itemsToRemove);
    }

    @Override
    public boolean equals(Object obj) {
        // Same rule as the profile: equal only when both share a non-null uuid, so a section
        // without a uuid does not equal itself.
        return obj instanceof PersonProfileSection && getUuid() != null
                && getUuid().equals(((PersonProfileSection) obj).getUuid());
    }

    @Override
    public int hashCode() {
        return getUuid() == null ? 0 : getUuid().hashCode();
    }
}
