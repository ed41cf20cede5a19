/*
 * Maps each group search field to the property path that a search on groups uses; the path, not
 * the constant's name, is what the query refers to.
 */
package com.mitebex.apex.model.search;

/**
 * Group fields that searches name: each constant gives the property path the query uses.
 */
public enum GroupSearchFieldName {
    /** The description of the group. */
    DESCRIPTION("description"),
    /** The name (target name) of the group; compared in lower case. */
    NAME("targetName"),
    /** Whether the group is active. */
    STATUS("status");

    private final String accessorName;

    /**
     * Each constant fixes its path once, and no setter can change it.
     */
    GroupSearchFieldName(String accessorName) {
        this.accessorName = accessorName;
    }

    /**
     * @return the property path of the field
     */
    public String getAccessorName() {
        return accessorName;
    }
}
