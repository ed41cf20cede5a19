/*
 * Implements the custom attribute with a canonical name built from category and name, an ordering
 * by that name with the id as tie-breaker, and an equality by stored id alone.
 */
package com.mitebex.apex.attributes;

import java.io.Serializable;

/**
 * Persistent custom attribute.
 */
public class AttributeImpl implements Attribute, Serializable {

    private static final long serialVersionUID = 1L;

    /** Separates the category name from the attribute name in the canonical name. */
    public static final String CANONICAL_SEPARATOR = ".";

    private long id;

    private String name;

    private CustomAttributeCategory category;

    public AttributeImpl() {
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

    public CustomAttributeCategory getCategory() {
        return category;
    }

    public void setCategory(CustomAttributeCategory category) {
        this.category = category;
    }

    public String getCanonicalName() {
        if (category == null || category.getName() == null) {
            return name;
        }
        // Category Region and name East give Region.East.
        return category.getName() + CANONICAL_SEPARATOR + name;
    }

    public int compareTo(Attribute other) {
        String mine = getCanonicalName();
        String theirs = other.getCanonicalName();
        if (mine == null || theirs == null) {
            // A null canonical name sorts before any other; two nulls fall back to the ids.
            return mine == null ? (theirs == null ? compareIds(other) : -1) : 1;
        }
        int result = mine.compareToIgnoreCase(theirs);
        // Case is ignored, so region.east and Region.East tie and the smaller id comes first.
        return result != 0 ? result : compareIds(other);
    }

    private int compareIds(Attribute other) {
        return id < other.getId() ? -1 : (id == other.getId() ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Attribute)) {
            return false;
        }
        Attribute other = (Attribute) o;
        // Two attributes with id 0 are never equal unless they are the same object.
        return id != 0 && id == other.getId();
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does; equal ids give equal
        // hashes.
        return (int) (id ^ (id >>> 32));
    }
}
