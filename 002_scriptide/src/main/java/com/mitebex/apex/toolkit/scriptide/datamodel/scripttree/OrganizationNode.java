/*
 * Organization node with an Integer id, built either from an id and name or from its XML element,
 * where the id text is parsed so an empty id becomes null.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import org.w3c.dom.Element;

/**
 * Organization node.
 */
public class OrganizationNode extends Node implements Organization {

    private static final long serialVersionUID = 1L;

    /**
     * @param id organization id
     * @param name organization name
     */
    public OrganizationNode(int id, String name) {
        super(Integer.valueOf(id));
        setName(name);
    }

    /**
     * @param element XML element
     */
    public OrganizationNode(Element element) {
        super(element);
        // Replaces the String id set by the Node constructor with the parsed Integer.
        assignId(parseInteger(getIdText()));
    }

    @Override
    public Integer getId() {
        return (Integer) super.getId();
    }

    /**
     * @param id new id
     */
    public void setId(Integer id) {
        assignId(id);
    }

    @Override
    protected String getNodeTag() {
        return tag("scripttree_Organization");
    }
}
