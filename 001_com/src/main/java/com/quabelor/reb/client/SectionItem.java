/*
 * Interface for a section entry: the property shown, whether it spans several lines, and whether
 * it is required.
 */
package com.quabelor.reb.client;

import com.quabelor.reb.client.properties.Property;

/**
 * An item of a section: the property it shows and how it is shown.
 */
public interface SectionItem {

    Property getProperty();

    boolean isMultiLine();

    boolean isRequired();
}
