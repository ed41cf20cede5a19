/*
 * Wraps a newly built hierarchy property with the given name in its thin transfer form.
 */
package com.quabelor.reb.client.properties;

/**
 * The transfer copy of a new hierarchy property.
 */
public class HierarchyPropertyDTO extends PropertyThinDTO {

    private static final long serialVersionUID = 1L;

    public HierarchyPropertyDTO(String name) {
        super(new HierarchyProperty(name));
    }
}
