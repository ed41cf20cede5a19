package com.mitebex.apex.toolkit.scriptide.util;

import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * A collection of XML items that {@link FilePersister} saves to and loads from a file.
 */
public interface PersistableCollection {

    /**
     * @return tag of the collection element
     */
    String getCollectionTag();

    /**
     * @return the items to save
     */
    Enumeration<? extends XMLable> getItems();

    /**
     * Adds a loaded item.
     * @param item the item
     */
    void addItem(XMLable item);

    /**
     * @param item an item
     * @return the element tag of the item
     */
    String getTag(XMLable item);

    /**
     * @param item an item
     * @return the attribute value saved with the item
     */
    String getAttributes(XMLable item);

    /**
     * Creates an item from its element.
     * @param tag element tag
     * @param attribute attribute value saved with the item
     * @param element the element
     * @return the item
     */
    XMLable newInstance(String tag, String attribute, Element element);
}
