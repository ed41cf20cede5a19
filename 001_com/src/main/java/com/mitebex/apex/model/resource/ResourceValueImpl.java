/*
 * Byte-backed ResourceValue whose getValue and getValueInBytes return the same array reference.
 */
package com.mitebex.apex.model.resource;

import java.io.Serializable;

/**
 * The content of a resource item, kept as bytes.
 */
public class ResourceValueImpl implements ResourceValue, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private byte[] valueInBytes;

    public ResourceValueImpl() {
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * Only on this class, not on the interface.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return the content bytes, or {@code null} when there is none
     */
    @Override
    public Object getValue() {
        return valueInBytes;
    }

    @Override
    public byte[] getValueInBytes() {
        return valueInBytes;
    }

    @Override
    public void setValueInBytes(byte[] value) {
        // Keeps the caller's array itself, so later changes to that array show through both
        // getters.
        this.valueInBytes = value;
    }
}
