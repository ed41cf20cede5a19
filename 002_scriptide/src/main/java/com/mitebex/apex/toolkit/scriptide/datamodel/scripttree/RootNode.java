/*
 * Root node of a script tree, holding the tree label in its name property and organizations as
 * children; it carries no id.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import org.w3c.dom.Element;

/**
 * Root node of a script tree.
 */
public class RootNode extends Node implements Root {

    private static final long serialVersionUID = 1L;

    /**
     * @param label the label of the tree
     */
    public RootNode(String label) {
        // The cast picks the Node(Object) constructor, since a bare null would also match
        // Node(Element).
        super((Object) null);
        setProperty(tag("scripttree_Name"), label);
    }

    /**
     * @param element XML element
     */
    public RootNode(Element element) {
        super(element);
    }

    /**
     * Appends an organization as the last child.
     * @param organization the organization
     */
    public void append(OrganizationNode organization) {
        // Inserting at getChildCount places the organization after all existing children.
        insert(organization, getChildCount());
    }

    @Override
    protected String getNodeTag() {
        return tag("scripttree_Root");
    }
}
