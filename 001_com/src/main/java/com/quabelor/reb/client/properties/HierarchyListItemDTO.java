/*
 * Carries one list entry for a hierarchy level: node id, shown value and default flag. All three
 * are fixed at construction.
 */
package com.quabelor.reb.client.properties;

import java.io.Serializable;

/**
 * One node of a hierarchy level as offered in a list: its id, value and whether it is the default.
 */
public class HierarchyListItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A Long, so an entry may have no node id.
     */
    private Long nodeId;
    private String value;
    private boolean isDefault;

    /**
     * Protected, so only package code or subclasses create empty entries.
     */
    protected HierarchyListItemDTO() {
    }

    public HierarchyListItemDTO(Long nodeId, String value, boolean isDefault) {
        this.nodeId = nodeId;
        this.value = value;
        this.isDefault = isDefault;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public String getValue() {
        return value;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
