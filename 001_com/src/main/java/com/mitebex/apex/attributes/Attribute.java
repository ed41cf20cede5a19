/*
 * Declares the members of a custom attribute: an id, a name and a category, both of which can be
 * changed, and a canonical name built from them.
 */
package com.mitebex.apex.attributes;

/**
 * A custom attribute: one value of a custom attribute category that people
 * (and dynamic teams, through their criteria) can carry. Attributes sort by
 * their canonical name.
 */
public interface Attribute extends Comparable<Attribute> {

    long getId();

    String getName();

    void setName(String name);

    CustomAttributeCategory getCategory();

    void setCategory(CustomAttributeCategory category);

    /**
     * @return the name qualified by the category name, unique in an organization
     */
    String getCanonicalName();
}
