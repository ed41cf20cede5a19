/*
 * Creates runtime copies of scenario recordings, and reads resource details by site with a company
 * fallback or by voice message. It also creates, attaches and saves resource items, values and
 * sets, and tells the nodes of changes.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.component.broker.resource.ResourceIdentifier;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceSet;
import com.mitebex.apex.model.resource.ResourceValue;

import java.util.List;

/**
 * Reads and writes resources (recordings and texts).
 */
public interface ResourceService {

    /**
     * Copies a recording of a scenario into a runtime resource of an event.
     *
     * @param resourceId the recording
     * @return the id of the runtime resource
     */
    String createRuntimeResourceForRebScenarios(String resourceId);

    /**
     * @return the details of the named resource of the site, falling back to the company-wide resource
     */
    List<ResourceItemDetail> getResourceDetailsWithFallback(long siteId, String resourceType, String phrase);

    /**
     * Returns the detail of the resource behind a voice message.
     */
    ResourceItemDetail getResourceItemDetail(VoiceMessage voiceMessage);

    ResourceItemDetail createResourceItemDetail();

    /**
     * attachResourceValue returns an instance to use from then on, while attachResourceSet returns
     * nothing.
     */
    ResourceValue attachResourceValue(ResourceValue resourceValue);

    void attachResourceSet(ResourceSet resourceSet);

    void saveOrUpdateResourceItem(ResourceItem resourceItem);

    /** Tells the nodes that the resource changed. */
    void injectEventMessage(ResourceIdentifier resourceIdentifier);
}
