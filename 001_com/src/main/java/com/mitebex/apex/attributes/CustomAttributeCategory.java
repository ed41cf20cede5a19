/*
 * Declares a category of custom attributes in one organization, with a name and a live collection
 * of its attributes that can be added to, one at a time or in bulk, and removed from.
 */
package com.mitebex.apex.attributes;

import com.mitebex.apex.model.location.Organization;

import java.util.Collection;

/**
 * A named category of custom attributes of one organization.
 */
public interface CustomAttributeCategory {

    long getId();

    String getName();

    void setName(String name);

    Organization getOrganization();

    /**
     * @return the attributes of this category; changes to it change the category
     */
    Collection<Attribute> getAttributes();

    void addAttribute(Attribute attribute);

    void addAttributes(Collection<Attribute> attributes);

    void removeAttribute(Attribute attribute);
}
