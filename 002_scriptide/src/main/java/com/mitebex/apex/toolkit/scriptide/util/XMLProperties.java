package com.mitebex.apex.toolkit.scriptide.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Named string properties written as XML: one {@code <property name="...">value</property>} element each.
 */
public class XMLProperties implements XMLable {

    /** Element name of one property. */
    static final String PROPERTY_TAG = "property";
    /** Attribute holding the property name. */
    static final String NAME_ATTRIBUTE = "name";

    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private final boolean cdata;

    /**
     * Creates empty properties.
     * @param cdata true to write values as CDATA sections, false to write them as escaped text
     */
    public XMLProperties(boolean cdata) {
        this.cdata = cdata;
    }

    /**
     * Reads the property elements directly below an element.
     * @param element the parent element
     * @param cdata true to write values as CDATA sections
     */
    public XMLProperties(Element element, boolean cdata) {
        this(cdata);
        Validator.nonnull(element);
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && PROPERTY_TAG.equals(((Element) node).getTagName())) {
                Element property = (Element) node;
                properties.put(property.getAttribute(NAME_ATTRIBUTE), property.getTextContent());
            }
        }
    }

    /**
     * @param name property name
     * @return the value, or null if not set
     */
    public synchronized String getProperty(String name) {
        return properties.get(name);
    }

    /**
     * @param name property name
     * @param value new value
     */
    public synchronized void setProperty(String name, String value) {
        Validator.nonnull(name);
        properties.put(name, value);
    }

    @Override
    public String toXML() {
        StringWriter writer = new StringWriter();
        try {
            toXML(writer);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return writer.toString();
    }

    @Override
    public synchronized void toXML(Writer writer) throws IOException {
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            writer.write("<" + PROPERTY_TAG + " " + NAME_ATTRIBUTE + "=\"" + escape(entry.getKey(), true) + "\">");
            if (cdata) {
                writer.write("<![CDATA[" + entry.getValue().replace("]]>", "]]]]><![CDATA[>") + "]]>");
            } else {
                writer.write(escape(entry.getValue(), false));
            }
            writer.write("</" + PROPERTY_TAG + ">\n");
        }
    }

    /**
     * Escapes text for XML content or attribute values.
     * @param text text
     * @param attribute true for an attribute value
     * @return escaped text
     */
    static String escape(String text, boolean attribute) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '&':
                sb.append("&amp;");
                break;
            case '"':
                sb.append(attribute ? "&quot;" : "\"");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
