/*
 * Builds a text property for a conference bridge section.
 */
package com.quabelor.reb.client.properties;

/**
 * A text property of a conference bridge section (for example the bridge number).
 */
public class ConferenceBridgeProperty extends TextProperty {

    private static final long serialVersionUID = 1L;

    protected ConferenceBridgeProperty() {
    }

    public ConferenceBridgeProperty(long applicationId, String name) {
        // Everything comes from the TextProperty constructor.
        super(applicationId, name);
    }
}
