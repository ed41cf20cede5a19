/*
 * Stores a PersistableCollection as XML and reads it back, leaving item content to the items and
 * the collection. save streams text straight to a writer: the declaration, a root element with a
 * version attribute, the collection element, then one wrapper element per item. Each wrapper
 * carries the item's tag and an attributes value, and the item writes itself inside it. load
 * parses the file into a DOM, finds the collection element under the root and hands every child
 * element to the collection to rebuild and add.
 */
package com.mitebex.apex.toolkit.scriptide.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Saves a {@link PersistableCollection} to an XML file and loads it back.
 * File layout: {@code <root version="..."><collection><itemTag attributes="...">item xml</itemTag>...</collection></root>}.
 */
public final class FilePersister {

    /** Attribute holding the value of {@link PersistableCollection#getAttributes(XMLable)}. */
    private static final String ATTRIBUTES = "attributes";
    /** Attribute holding the root version. */
    private static final String VERSION = "version";

    private FilePersister() {
    }

    /**
     * Loads the items of a file into a collection.
     * @param collection the collection
     * @param file the file
     * @throws IOException if the file cannot be read or parsed
     */
    public static void load(PersistableCollection collection, File file) throws IOException {
        Validator.nonnull(collection);
        Validator.filePath(file);
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Parser failures become IOException, so callers handle one exception type.
            document = factory.newDocumentBuilder().parse(file);
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage(), e);
        } catch (SAXException e) {
            throw new IOException(e.getMessage(), e);
        }
        Element collectionElement = null;
        // Only direct children of the root are searched and the first element with the collection
        // tag wins; the root's tag and version are not checked.
        NodeList roots = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < roots.getLength(); i++) {
            Node node = roots.item(i);
            if (node instanceof Element && ((Element) node).getTagName().equals(collection.getCollectionTag())) {
                collectionElement = (Element) node;
                break;
            }
        }
        // A file without the collection element loads nothing and leaves the collection as it was.
        if (collectionElement == null) {
            return;
        }
        NodeList items = collectionElement.getChildNodes();
        for (int i = 0; i < items.getLength(); i++) {
            Node node = items.item(i);
            // Text nodes, such as the newlines save writes between elements, are skipped.
            if (node instanceof Element) {
                Element element = (Element) node;
                // Loaded items are added to the collection's existing contents rather than
                // replacing them.
                XMLable item = collection.newInstance(element.getTagName(), element.getAttribute(ATTRIBUTES), element);
                collection.addItem(item);
            }
        }
    }

    /**
     * Saves the items of a collection to a file.
     * @param collection the collection
     * @param file the file
     * @param charset charset of the file
     * @param rootName tag of the root element
     * @param rootVersion version written on the root element
     * @throws IOException if the file cannot be written
     */
    public static void save(PersistableCollection collection, File file, String charset, String rootName,
            String rootVersion) throws IOException {
        Validator.nonnull(collection);
        Validator.nonnull(file);
        Validator.notDirPath(file);
        // The writer creates missing parent directories and truncates an existing file.
        BufferedWriter writer = FileUtilities.getFileWriter(file, charset);
        try {
            writer.write("<?xml version=\"1.0\" encoding=\"" + charset + "\"?>\n");
            // The version and attribute values are escaped, but the root, collection and item tag
            // names are written as given and must already be valid XML names. A null rootVersion
            // is written as the text null.
            writer.write("<" + rootName + " " + VERSION + "=\"" + XMLProperties.escape(String.valueOf(rootVersion), true)
                    + "\">\n");
            writer.write("<" + collection.getCollectionTag() + ">\n");
            for (Enumeration<? extends XMLable> items = collection.getItems(); items.hasMoreElements();) {
                XMLable item = items.nextElement();
                String tag = collection.getTag(item);
                writer.write("<" + tag + " " + ATTRIBUTES + "=\""
                        + XMLProperties.escape(collection.getAttributes(item), true) + "\">\n");
                item.toXML(writer);
                writer.write("</" + tag + ">\n");
            }
            writer.write("</" + collection.getCollectionTag() + ">\n");
            writer.write("</" + rootName + ">\n");
        } finally {
            // Closing in finally releases the file on failure too, leaving whatever was written so
            // far.
            writer.close();
        }
    }
}
