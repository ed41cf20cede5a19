/*
 * Serializable implementation of ResourceItemDetail with plain fields. getItems hands out the live
 * collection, so changes made through it change this detail. The id and the item collection also
 * have setters that are not on the interface and can only be reached through this class.
 */
package com.mitebex.apex.model.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Persistent resource item detail.
 */
public class ResourceItemDetailImpl implements ResourceItemDetail, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Zero until an id is assigned through setId.
     */
    private long id;

    /**
     * Starts as an empty ArrayList, so getItems never returns null on a fresh object; setItems can
     * replace it, even with null.
     */
    private Collection<ResourceItem> items = new ArrayList<ResourceItem>();

    private String recordingPhrase;

    private String description;

    private String eventDomain;

    private String baseFileName;

    private boolean cacheable;

    /**
     * An ordinary serialized field; only the Java keyword transient would exclude a field from
     * serialization, and it is not used here.
     */
    private boolean isTransient;

    private ResourceItemType resourceItemType;

    /**
     * Primitive, so a detail that was never given an organization reads as 0.
     */
    private long orgId;

    public ResourceItemDetailImpl() {
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public Collection<ResourceItem> getItems() {
        return items;
    }

    /**
     * Replaces the collection outright; items in the old collection are not carried over.
     */
    public void setItems(Collection<ResourceItem> items) {
        this.items = items;
    }

    @Override
    public String getRecordingPhrase() {
        return recordingPhrase;
    }

    @Override
    public void setRecordingPhrase(String recordingPhrase) {
        this.recordingPhrase = recordingPhrase;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getEventDomain() {
        return eventDomain;
    }

    @Override
    public void setEventDomain(String eventDomain) {
        this.eventDomain = eventDomain;
    }

    @Override
    public String getBaseFileName() {
        return baseFileName;
    }

    @Override
    public void setBaseFileName(String baseFileName) {
        this.baseFileName = baseFileName;
    }

    @Override
    public boolean isCacheable() {
        return cacheable;
    }

    @Override
    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    @Override
    public boolean isTransient() {
        return isTransient;
    }

    @Override
    public void setTransient(boolean isTransient) {
        this.isTransient = isTransient;
    }

    @Override
    public ResourceItemType getResourceItemType() {
        return resourceItemType;
    }

    @Override
    public void setResourceItemType(ResourceItemType resourceItemType) {
        this.resourceItemType = resourceItemType;
    }

    @Override
    public long getOrgId() {
        return orgId;
    }

    @Override
    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }
}
