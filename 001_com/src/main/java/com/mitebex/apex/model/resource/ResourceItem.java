/*
 * Versioned link that ties an item detail, a resource set and a stored value together. All three
 * references and the version can be replaced through setters, so one detail can carry items for
 * several sets.
 */
package com.mitebex.apex.model.resource;

/**
 * One version of a resource: the value of a resource item detail in one resource set.
 */
public interface ResourceItem {

    /**
     * Version given to an item that has been deleted; live items have a higher version.
     */
    int VERSION_ITEM_DELETED = -1;

    long getId();

    long getVersion();

    void setVersion(long version);

    ResourceSet getResourceSet();

    void setResourceSet(ResourceSet resourceSet);

    ResourceItemDetail getDetail();

    void setDetail(ResourceItemDetail detail);

    ResourceValue getValue();

    void setValue(ResourceValue value);
}
