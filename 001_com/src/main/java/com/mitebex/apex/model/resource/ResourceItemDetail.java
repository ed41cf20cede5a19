/*
 * Mutable description of one resource that is shared across sets, exposing the items that carry
 * its per-set values. Every property except the id and the item collection has a setter.
 */
package com.mitebex.apex.model.resource;

import java.util.Collection;

/**
 * Description of a resource (for instance a recorded phrase) shared by its items in the different resource sets.
 */
public interface ResourceItemDetail {

    long getId();

    /**
     * The interface declares no setter for the items, so through it they can only be changed via
     * the returned collection.
     */
    Collection<ResourceItem> getItems();

    String getRecordingPhrase();

    void setRecordingPhrase(String recordingPhrase);

    String getDescription();

    void setDescription(String description);

    String getEventDomain();

    void setEventDomain(String eventDomain);

    String getBaseFileName();

    void setBaseFileName(String baseFileName);

    boolean isCacheable();

    void setCacheable(boolean cacheable);

    boolean isTransient();

    void setTransient(boolean isTransient);

    ResourceItemType getResourceItemType();

    void setResourceItemType(ResourceItemType resourceItemType);

    long getOrgId();

    void setOrgId(long orgId);
}
