/*
 * Gives model classes a text-based UUID: the no-argument constructor draws a fresh random one, so
 * every such instance differs, while the other constructor keeps whatever it is given.
 */
package com.quabelor.reb.helper;

import java.io.Serializable;

/**
 * Base of model objects identified by a UUID, which is created with the object.
 */
public abstract class AbstractModelWithUuid implements Serializable {

    private static final long serialVersionUID = 1L;

    private GwtFriendlyUuid uuid;

    protected AbstractModelWithUuid() {
        this.uuid = GwtFriendlyUuid.randomUuid();
    }

    protected AbstractModelWithUuid(GwtFriendlyUuid uuid) {
        // A null argument leaves the object without a UUID.
        this.uuid = uuid;
    }

    public GwtFriendlyUuid getUuid() {
        return uuid;
    }

    public void setUuid(GwtFriendlyUuid uuid) {
        this.uuid = uuid;
    }

    /** The id of the object, which is its UUID. */
    public GwtFriendlyUuid getId() {
        return uuid;
    }
}
