/*
 * Serializable ResourceItem with plain fields. The set, detail and value are held by reference, so
 * one detail or value object may be shared by several items.
 */
package com.mitebex.apex.model.resource;

import java.io.Serializable;

/**
 * One version of a resource in a resource set: its detail (phrase, file name) and its content.
 */
public class ResourceItemImpl implements ResourceItem, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Zero until setId assigns one; setId is only on this class, not on the interface.
     */
    private long id;
    /**
     * Starts at 0. ResourceItem.VERSION_ITEM_DELETED (-1) marks a deleted item, and setVersion
     * accepts any value without checking.
     */
    private long version;
    private ResourceSet resourceSet;
    private ResourceItemDetail detail;
    private ResourceValue value;

    /**
     * Leaves the id and version 0 and every reference null.
     */
    public ResourceItemImpl() {
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public ResourceSet getResourceSet() {
        return resourceSet;
    }

    @Override
    public void setResourceSet(ResourceSet resourceSet) {
        this.resourceSet = resourceSet;
    }

    @Override
    public ResourceItemDetail getDetail() {
        return detail;
    }

    @Override
    public void setDetail(ResourceItemDetail detail) {
        this.detail = detail;
    }

    @Override
    public ResourceValue getValue() {
        return value;
    }

    @Override
    public void setValue(ResourceValue value) {
        this.value = value;
    }
}
