/*
 * Maps each person search field to the property path that a search on people uses; USER_ID shares
 * the path "targetName" with the group NAME field.
 */
package com.mitebex.apex.model.search;

/**
 * Person fields that searches name: each constant gives the property path the query uses.
 */
public enum PersonSearchFieldName {
    /** The user id (target name) of the person; compared in lower case. */
    USER_ID("targetName"),
    /** The teams the person is a member of. */
    GROUP_MEMBER("groups");

    private final String accessorName;

    /**
     * Each constant fixes its path once, and no setter can change it.
     */
    PersonSearchFieldName(String accessorName) {
        this.accessorName = accessorName;
    }

    /**
     * @return the property path of the field
     */
    public String getAccessorName() {
        return accessorName;
    }
}
