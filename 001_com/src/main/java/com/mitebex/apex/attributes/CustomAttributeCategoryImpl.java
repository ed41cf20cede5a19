/*
 * Keeps a category's attributes in a set ordered by canonical name and links each added attribute
 * back to the category.
 */
package com.mitebex.apex.attributes;

import com.mitebex.apex.model.location.Organization;

import java.io.Serializable;
import java.util.Collection;
import java.util.TreeSet;

/**
 * Persistent custom attribute category; adding an attribute sets its category.
 */
public class CustomAttributeCategoryImpl implements CustomAttributeCategory, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private Organization organization;

    /**
     * A TreeSet finds members by compareTo, not equals, so an attribute whose name or category
     * changes while it is held here can no longer be found or removed reliably.
     */
    private Collection<Attribute> attributes = new TreeSet<Attribute>();

    public CustomAttributeCategoryImpl() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Collection<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Collection<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void addAttribute(Attribute attribute) {
        // The category is set before adding, because the canonical name, and so the attribute's
        // place in the set, depends on it.
        attribute.setCategory(this);
        attributes.add(attribute);
    }

    public void addAttributes(Collection<Attribute> newAttributes) {
        for (Attribute attribute : newAttributes) {
            addAttribute(attribute);
        }
    }

    public void removeAttribute(Attribute attribute) {
        // The removed attribute's category is left pointing at this one.
        attributes.remove(attribute);
    }
}
