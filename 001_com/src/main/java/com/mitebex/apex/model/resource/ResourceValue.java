/*
 * Stored resource content, readable as raw bytes or as a generic Object, and writable only as
 * bytes.
 */
package com.mitebex.apex.model.resource;

/**
 * The stored content of a resource item (for instance a voice recording).
 */
public interface ResourceValue {

    long getId();

    /**
     * @return the content, or <code>null</code> when there is none
     */
    Object getValue();

    byte[] getValueInBytes();

    void setValueInBytes(byte[] value);
}
