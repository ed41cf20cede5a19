/*
 * Holds one stored node of a hierarchy property as read-only data: the full constructor sets the
 * fields once, and only getters expose them.
 */
package com.quabelor.reb.services.properties;

import java.io.Serializable;

/**
 * One stored node of a hierarchy property: a value with its parent node, or a category (level name).
 * Categories form a chain through their parents, in level order.
 */
public class HierarchyPossibleValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so it may be null, unlike propertyId.
     */
    private Long nodeId;
    private Long parentNodeId;
    /**
     * True marks a level name rather than a value; the getter is getCategory, not isCategory.
     */
    private boolean category;
    private long propertyId;
    private String value;
    /**
     * Exposed through getDefault.
     */
    private boolean isDefault;

    /**
     * Leaves both ids and value null, both flags false and propertyId zero; only subclasses and
     * this package can call it.
     */
    protected HierarchyPossibleValue() {
    }

    public HierarchyPossibleValue(Long nodeId, Long parentNodeId, boolean category, long propertyId, String value,
            boolean isDefault) {
        this.nodeId = nodeId;
        this.parentNodeId = parentNodeId;
        this.category = category;
        this.propertyId = propertyId;
        this.value = value;
        this.isDefault = isDefault;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public Long getParentNodeId() {
        return parentNodeId;
    }

    public boolean getCategory() {
        return category;
    }

    public long getPropertyId() {
        return propertyId;
    }

    public String getValue() {
        return value;
    }

    public boolean getDefault() {
        return isDefault;
    }
}
