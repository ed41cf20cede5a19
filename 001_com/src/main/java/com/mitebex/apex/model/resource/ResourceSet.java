/*
 * Read-only view of a set: its id, its type name and the category it belongs to.
 */
package com.mitebex.apex.model.resource;

/**
 * A set of resources of one type (for instance the recordings of one voice language) within a category.
 */
public interface ResourceSet {

    long getId();

    /**
     * @return the name of the set's {@link ResourceSetType}
     */
    String getType();

    ResourceCategory getResourceCategory();
}
