/*
 * Serializable wrapper for an object identifier kept as a string. Equality and hash code follow
 * the string, null included, and longValue parses it when asked.
 */
package com.quabelor.reb.client.common;

import java.io.Serializable;

/**
 * Identifier of an object as passed to and from the client: kept as text,
 * readable as a number.
 */
public class Id implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;

    public Id() {
    }

    public Id(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the id as a number
     * @throws NumberFormatException when the id is not a number
     */
    public long longValue() {
        // The string is parsed on every call: "42" gives 42, while null or "abc" throws
        // NumberFormatException.
        return Long.parseLong(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Id)) {
            return false;
        }
        Id other = (Id) o;
        // Two ids whose values are both null are equal, which agrees with hashCode giving 0 for
        // null.
        return value == null ? other.value == null : value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        // This returns null when no value was set.
        return value;
    }
}
