/*
 * Gives model classes a long id that starts at 0 unless a subclass passes one in; isNew only
 * compares the current id with 0.
 */
package com.quabelor.reb.helper;

import java.io.Serializable;

/**
 * Base of model objects identified by a numeric id; an id of 0 means not yet saved.
 */
public abstract class AbstractModelWithId implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Id of an object that has not been saved yet. */
    public static final long UNSAVED_ID = 0L;

    private long id = UNSAVED_ID;

    protected AbstractModelWithId() {
    }

    protected AbstractModelWithId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        // Setting 0 here makes isNew report the object as unsaved again.
        this.id = id;
    }

    /** @return true when the object has not been saved yet */
    public boolean isNew() {
        return id == UNSAVED_ID;
    }
}
