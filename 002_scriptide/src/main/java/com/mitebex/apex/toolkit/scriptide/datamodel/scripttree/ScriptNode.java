/*
 * Script node that keeps name, script type and notes as properties and the source code in a plain
 * field. The shorter constructors chain to the five-argument one, passing null for the missing id
 * or content; the XML constructor parses the id text to an Integer, so an empty id becomes null.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptType;

import org.w3c.dom.Element;

/**
 * Script node.
 */
public class ScriptNode extends Node implements Script {

    private static final long serialVersionUID = 1L;

    /**
     * Not a property, so toXML does not write it, and a node built from an element has null
     * content.
     */
    private String content;

    /**
     * Script without content.
     * @param id script id
     * @param name name
     * @param type type
     * @param notes notes
     */
    public ScriptNode(Integer id, String name, ScriptType type, String notes) {
        // A script made this way returns null from getContent.
        this(id, name, type, notes, null);
    }

    /**
     * Script with content.
     * @param id script id
     * @param name name
     * @param type type
     * @param notes notes
     * @param content source code
     */
    public ScriptNode(Integer id, String name, ScriptType type, String notes, String content) {
        super(id);
        setName(name);
        setType(type);
        setNotes(notes);
        this.content = content;
    }

    /**
     * Script without id and content.
     * @param name name
     * @param notes notes
     * @param type type
     */
    public ScriptNode(String name, String notes, ScriptType type) {
        this(null, name, type, notes, null);
    }

    /**
     * @param element XML element
     */
    public ScriptNode(Element element) {
        super(element);
        // Swaps the String id from Node for an Integer.
        assignId(parseInteger(getIdText()));
    }

    @Override
    public Integer getId() {
        return (Integer) super.getId();
    }

    @Override
    public ScriptType getType() {
        String type = getProperty(tag("scripttree_ScriptType"));
        // Unset gives null; text that names no ScriptType constant throws
        // IllegalArgumentException.
        return type == null ? null : ScriptType.valueOf(type);
    }

    /**
     * @param type new type
     */
    public void setType(ScriptType type) {
        // Stored by constant name so getType can parse it back.
        setProperty(tag("scripttree_ScriptType"), type == null ? null : type.name());
    }

    @Override
    public String getNotes() {
        return getProperty(tag("scripttree_Notes"));
    }

    /**
     * @param notes new notes
     */
    public void setNotes(String notes) {
        setProperty(tag("scripttree_Notes"), notes);
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    protected String getNodeTag() {
        return tag("scripttree_Script");
    }
}
