/*
 * Wraps an identifier string in a value type whose equality and hash both follow the text, null
 * included, so IDs can serve as map keys.
 */
package com.mitebex.foundation.type;

import java.io.Serializable;

/**
 * An identifier given as text (e.g. the id of a request). Two IDs are equal when their texts are.
 */
public class ID implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public ID(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ID && (value == null ? ((ID) obj).value == null : value.equals(((ID) obj).value));
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        // Returns the raw value, which is null for an ID built from null.
        return value;
    }
}
