/*
 * Serializable state holding a notification id and a map of named values collected during a script
 * interaction; the no-argument constructor leaves the id at 0 until setNotificationId is called.
 */
package com.mitebex.apex.component.broker.process.scriptObjects.impl;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state of a script interaction with a recipient of a notification: the named values that the interaction has
 * collected so far.
 */
public class InteractionContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private long notificationId;
    /**
     * The map keeps insertion order, and setting an existing name replaces its value. getValue
     * returns null both for an unknown name and for a name stored with a null value.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public InteractionContext() {
    }

    public InteractionContext(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public Object getValue(String name) {
        return values.get(name);
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }
}
