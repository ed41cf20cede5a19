/*
 * Serializable name-value constant. Its long id is 0 until set, and both constructors leave it
 * that way.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;

/**
 * Persistent global constant.
 */
public class GlobalConstantsImpl implements GlobalConstants, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String value;

    public GlobalConstantsImpl() {
    }

    /**
     * Sets only the name and the value, with no checks, so either may be null or empty.
     */
    public GlobalConstantsImpl(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
