/*
 * Groups the scripts of one ScriptType under a package version; the type is its only property and
 * also supplies its display name. It has no id.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptType;

import org.w3c.dom.Element;

/**
 * Groups the scripts of one {@link ScriptType} within a package version.
 */
public class ScriptTypeNode extends Node {

    private static final long serialVersionUID = 1L;

    /**
     * @param type the script type
     */
    public ScriptTypeNode(ScriptType type) {
        super((Object) null);
        // type must be non-null, since name() is called on it.
        setProperty(tag("scripttree_ScriptType"), type.name());
    }

    /**
     * @param element XML element
     */
    public ScriptTypeNode(Element element) {
        super(element);
    }

    /**
     * @return the script type
     */
    public ScriptType getType() {
        // Throws NullPointerException if the type property is missing and IllegalArgumentException
        // if it names no constant.
        return ScriptType.valueOf(getProperty(tag("scripttree_ScriptType")));
    }

    @Override
    public String getName() {
        // Derived from the type rather than the name property, so setName does not change what
        // getName returns.
        return getType().toString();
    }

    @Override
    protected String getNodeTag() {
        return tag("scripttree_ScriptTypeGroup");
    }
}
