/*
 * Gives every script-tree node an id and a set of named string properties, and writes the node
 * with its XMLable children as nested XML. Subclasses keep their fields (name, type, notes and so
 * on) as properties under tags looked up through Localization, so whatever they set is written by
 * toXML and read back by the Element constructor. Nodes read from XML start with the raw id text
 * as their id; subclasses that need a numeric id parse getIdText and call assignId right after
 * super.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.XMLProperties;
import com.mitebex.apex.toolkit.scriptide.util.XMLable;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;

/**
 * Base of the script tree nodes (server tree and workspace tree): a tree node with an id and named
 * string properties, written as XML {@code <tag id="..."> properties children </tag>}.
 */
public abstract class Node extends DefaultMutableTreeNode implements XMLable {

    private static final long serialVersionUID = 1L;

    /** Alters control flow of some dialogs when set (starts false). */
    public static boolean z = false;

    /** Attribute holding the id. */
    protected static final String ID_ATTRIBUTE = "id";

    /**
     * Holds every named value of the node; only what is stored here, plus the id, is written by
     * toXML.
     */
    private final XMLProperties properties;
    private Object id;
    /**
     * Null for nodes built in code; for nodes read from XML it is the attribute text, which DOM
     * gives as an empty string when the attribute is missing.
     */
    private final String idText;

    /**
     * Creates a node.
     * @param id the node id (may be null)
     */
    protected Node(Object id) {
        this.properties = new XMLProperties(true);
        this.id = id;
        this.idText = null;
    }

    /**
     * Creates a node from its XML element. Subclasses convert {@link #getIdText()} to their id type.
     * @param element the element
     */
    protected Node(Element element) {
        this.properties = new XMLProperties(element, true);
        this.idText = element.getAttribute(ID_ATTRIBUTE);
        // Until a subclass calls assignId, the id is this String; RootNode and ScriptTypeNode
        // never convert it.
        this.id = idText;
    }

    /**
     * @return the id
     */
    public Object getId() {
        return id;
    }

    /**
     * @param id the new id
     */
    protected void assignId(Object id) {
        this.id = id;
    }

    /**
     * @return the id text read from XML (null for nodes not read from XML)
     */
    protected String getIdText() {
        return idText;
    }

    /**
     * @return the display name of the node
     */
    public String getName() {
        return getProperty(tag("scripttree_Name"));
    }

    /**
     * @param name new name
     */
    public void setName(String name) {
        setProperty(tag("scripttree_Name"), name);
    }

    /**
     * @return the XML tag of this kind of node
     */
    protected abstract String getNodeTag();

    /**
     * @param tag property name
     * @return property value or null
     */
    protected String getProperty(String tag) {
        return properties.getProperty(tag);
    }

    /**
     * @param tag property name
     * @param value property value
     */
    protected void setProperty(String tag, String value) {
        properties.setProperty(tag, value);
    }

    /**
     * @param key XML tag key
     * @return the XML tag
     */
    protected static String tag(String key) {
        // Node tags and property tags both come from this lookup, so reading matches writing only
        // while Localization gives the same names.
        return Localization.getXMLTag(key);
    }

    /**
     * Parses an integer id.
     * @param text id text
     * @return the id or null when the text is empty
     */
    protected static Integer parseInteger(String text) {
        // Trims before parsing: ' 42 ' gives 42, blank or null text gives null, and non-numeric
        // text throws NumberFormatException.
        return (text == null || text.trim().length() == 0) ? null : Integer.valueOf(text.trim());
    }

    /**
     * Parses a long id.
     * @param text id text
     * @return the id or null when the text is empty
     */
    protected static Long parseLong(String text) {
        return (text == null || text.trim().length() == 0) ? null : Long.valueOf(text.trim());
    }

    @Override
    public String toXML() {
        StringWriter writer = new StringWriter();
        try {
            toXML(writer);
        } catch (IOException e) {
            // A StringWriter does not fail on write, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
        return writer.toString();
    }

    @Override
    public void toXML(Writer writer) throws IOException {
        String nodeTag = getNodeTag();
        writer.write("<" + nodeTag);
        // Nodes without an id, such as a root or a script-type group, get no id attribute.
        if (id != null) {
            writer.write(" " + ID_ATTRIBUTE + "=\"" + id + "\"");
        }
        writer.write(">\n");
        properties.toXML(writer);
        // Children follow the properties in tree order; a child that is not XMLable is skipped.
        for (Enumeration<?> e = children(); e.hasMoreElements();) {
            Object child = e.nextElement();
            if (child instanceof XMLable) {
                ((XMLable) child).toXML(writer);
            }
        }
        writer.write("</" + nodeTag + ">\n");
        writer.flush();
    }

    @Override
    public String toString() {
        // The default JTree rendering shows a node through toString, so the tree displays the
        // name, which can be null.
        return getName();
    }
}
