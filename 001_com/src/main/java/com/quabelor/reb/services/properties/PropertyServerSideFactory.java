/*
 * Chooses the Property class to build from the base type: this class builds hierarchy properties
 * itself and passes every other type to PropertyFactory unchanged.
 */
package com.quabelor.reb.services.properties;

import com.quabelor.reb.client.properties.HierarchyProperty;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.PropertyBaseType;
import com.quabelor.reb.client.properties.PropertyFactory;

/**
 * Creates properties on the server: as {@link PropertyFactory} does, except that a hierarchy
 * property is the persistent {@link HierarchyProperty} rather than its transfer copy.
 */
public final class PropertyServerSideFactory {

    private PropertyServerSideFactory() {
    }

    public static Property createProperty(long applicationId, PropertyBaseType type, String name) {
        // Example: HIERARCHY with application 7 and name "Region" gives a HierarchyProperty named
        // Region with application id 7; any other type returns whatever PropertyFactory builds.
        if (type == PropertyBaseType.HIERARCHY) {
            HierarchyProperty property = new HierarchyProperty(name);
            property.setApplicationId(applicationId);
            return property;
        }
        return PropertyFactory.createProperty(applicationId, type, name);
    }
}
