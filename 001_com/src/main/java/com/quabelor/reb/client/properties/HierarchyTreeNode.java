/*
 * Builds hierarchy trees in which each node knows its parent and its ordered children. setParent
 * keeps both sides consistent: it detaches the node from its old parent and appends it to the new
 * one. addChildNode goes through setParent, so it gets the same bookkeeping. Adding to
 * getChildNodes() directly skips this and leaves the child's parent unset.
 */
package com.quabelor.reb.client.properties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a hierarchy tree: a value, whether it is the default, its parent and children.
 * The root node has no parent and no value.
 */
public class HierarchyTreeNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;
    private boolean isDefault;
    private HierarchyTreeNode parent;
    /**
     * The live child list. The order of the list is the insertion order.
     */
    private List<HierarchyTreeNode> childNodes = new ArrayList<HierarchyTreeNode>();

    public HierarchyTreeNode() {
    }

    public HierarchyTreeNode(String value, boolean isDefault) {
        this.value = value;
        this.isDefault = isDefault;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public HierarchyTreeNode getParent() {
        return parent;
    }

    /** Makes this node a child of the given parent (last of its children). */
    public void setParent(HierarchyTreeNode parent) {
        // Setting the same parent again returns early, which keeps the node from being appended to
        // the same parent twice.
        if (this.parent == parent) {
            return;
        }
        if (this.parent != null) {
            // Removal uses equals, which is not overridden here, so exactly this node instance is
            // taken out of the old parent's list.
            this.parent.childNodes.remove(this);
        }
        this.parent = parent;
        // A null parent only detaches the node and makes it a root.
        if (parent != null) {
            parent.childNodes.add(this);
        }
    }

    public List<HierarchyTreeNode> getChildNodes() {
        return childNodes;
    }

    /** Adds the node as the last child of this node. */
    public void addChildNode(HierarchyTreeNode node) {
        // If the node already belongs to this parent, nothing changes and it keeps its current
        // position.
        node.setParent(this);
    }
}
