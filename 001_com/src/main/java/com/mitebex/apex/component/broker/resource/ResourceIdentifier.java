/*
 * Immutable value that names a resource item by four parts: item identifier, organization id,
 * event domain and resource set type. It is built from the parts directly or derived from a stored
 * ResourceItem, and toString joins the parts into a slash-separated path.
 */
package com.mitebex.apex.component.broker.resource;

import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceSetType;

import java.io.Serializable;

/**
 * Identifies one resource item: the item identifier (file name) of its detail, the owning organization,
 * the event domain and the type of its resource set.
 */
public class ResourceIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String itemIdentifier;

    private final long orgId;

    private final String domain;

    private final ResourceSetType setType;

    public ResourceIdentifier(String itemIdentifier, long orgId, String domain, ResourceSetType setType) {
        this.itemIdentifier = itemIdentifier;
        this.orgId = orgId;
        this.domain = domain;
        this.setType = setType;
    }

    /**
     * Identifier of a stored item, taken from its detail and its resource set.
     */
    public ResourceIdentifier(ResourceItem item) {
        // The item must have a detail, and the identifier is that detail's base file name;
        // organization and domain come from the same detail.
        ResourceItemDetail detail = item.getDetail();
        this.itemIdentifier = detail.getBaseFileName();
        this.orgId = detail.getOrgId();
        this.domain = detail.getEventDomain();
        // The set's type goes through ResourceSetType.valueOf, so the type recorded on the
        // resource set must name a ResourceSetType value.
        this.setType = ResourceSetType.valueOf(item.getResourceSet().getType());
    }

    public String getItemIdentifier() {
        return itemIdentifier;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getDomain() {
        return domain;
    }

    public ResourceSetType getSetType() {
        return setType;
    }

    @Override
    public String toString() {
        // Parts appear in the order type, organization, domain, item: an organization of 42 gives
        // TYPE/42/domain/file, and a null domain prints as "null".
        return setType + "/" + orgId + "/" + domain + "/" + itemIdentifier;
    }
}
