/*
 * Implements a hierarchy property made of named level categories and a tree of values rooted at an
 * empty node. The default value is marked on tree nodes rather than given as text. When a value is
 * created, HierarchyUtil collects the path of default nodes from the root. That path, together
 * with a thin copy of this property, seeds the new value.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.HierarchyPropertyValue;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.helper.HierarchyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A hierarchy property: named levels (categories) and a tree of values, some marked as default.
 */
public class HierarchyProperty extends Property {

    private static final long serialVersionUID = 1L;

    /**
     * Level names, one per depth of the tree. Starts empty.
     */
    private List<String> categories = new ArrayList<String>();
    /**
     * Starts as an empty root with no value. setRootNode may replace it with null, and
     * createPropertyValue handles that case.
     */
    private HierarchyTreeNode rootNode = new HierarchyTreeNode();

    protected HierarchyProperty() {
    }

    public HierarchyProperty(String name) {
        super(PropertyBaseType.HIERARCHY, name);
    }

    /**
     * Returns the live list, so changes made by callers alter the property.
     */
    public List<String> getCategory() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public HierarchyTreeNode getRootNode() {
        return rootNode;
    }

    public void setRootNode(HierarchyTreeNode rootNode) {
        this.rootNode = rootNode;
    }

    /** The default of a hierarchy is marked in its tree, not given as text. */
    @Override
    protected void setDefaultValueFromString(String defaultValueAsString) {
        // Always throws, so any code path that sets a default from text fails for hierarchy
        // properties.
        throw new IllegalStateException("The default of a hierarchy property is set in its tree");
    }

    /** Creates a value holding the default path of the tree. */
    @Override
    public HierarchyPropertyValue createPropertyValue(String uniqueId) {
        List<String> defaultPath = new ArrayList<String>();
        // With a null root the default path stays empty instead of failing.
        if (rootNode != null) {
            HierarchyUtil.buildDefaultNodePathList(rootNode, defaultPath);
        }
        // The value holds a PropertyThinDTO made from this property, not the property itself.
        HierarchyPropertyValue value = new HierarchyPropertyValue(new PropertyThinDTO(this), defaultPath);
        // With a null id the value keeps the uuid it was created with.
        if (uniqueId != null) {
            value.setUuid(new GwtFriendlyUuid(uniqueId));
        }
        return value;
    }
}
