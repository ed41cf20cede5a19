/*
 * Script package node with an Integer id that keeps name, package type and description as
 * properties. The type is stored by its enum constant name and read back with valueOf; the XML
 * constructor parses the id text, so an empty id becomes null.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptPackageType;

import org.w3c.dom.Element;

/**
 * Script package node.
 */
public class ScriptPackageNode extends Node implements ScriptPackage {

    private static final long serialVersionUID = 1L;

    /**
     * @param id package id
     * @param name package name
     * @param type package type
     * @param description description
     */
    public ScriptPackageNode(Integer id, String name, ScriptPackageType type, String description) {
        super(id);
        setName(name);
        setType(type);
        setDescription(description);
    }

    /**
     * @param element XML element
     */
    public ScriptPackageNode(Element element) {
        super(element);
        // Swaps the String id from Node for an Integer.
        assignId(parseInteger(getIdText()));
    }

    @Override
    public Integer getId() {
        return (Integer) super.getId();
    }

    @Override
    public ScriptPackageType getType() {
        String type = getProperty(tag("scripttree_PackageType"));
        // Unset gives null; text that names no ScriptPackageType constant throws
        // IllegalArgumentException.
        return type == null ? null : ScriptPackageType.valueOf(type);
    }

    /**
     * @param type new type
     */
    public void setType(ScriptPackageType type) {
        // A null type removes nothing here but stores null through setProperty.
        setProperty(tag("scripttree_PackageType"), type == null ? null : type.name());
    }

    @Override
    public String getDescription() {
        return getProperty(tag("scripttree_Description"));
    }

    /**
     * @param description new description
     */
    public void setDescription(String description) {
        setProperty(tag("scripttree_Description"), description);
    }

    @Override
    protected String getNodeTag() {
        return tag("scripttree_ScriptPackage");
    }
}
