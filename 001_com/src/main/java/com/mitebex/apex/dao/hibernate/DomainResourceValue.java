/*
 * Unpacks one three-column query row into typed fields once, so callers read the value, event
 * domain and organization id through getters instead of indexing the array.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.model.resource.ResourceValue;

/**
 * One row of a recording lookup: the resource value with the event domain and organization id of its item detail.
 * The row holds, in this order, the value, the event domain and the organization id.
 */
class DomainResourceValue {

    private final ResourceValue value;

    private final String eventDomain;

    private final long orgId;

    DomainResourceValue(Object[] row) {
        this.value = (ResourceValue) row[0];
        this.eventDomain = (String) row[1];
        // A null organization id becomes 0; any Number type is accepted.
        this.orgId = row[2] == null ? 0L : ((Number) row[2]).longValue();
    }

    ResourceValue getValue() {
        return value;
    }

    String getEventDomain() {
        return eventDomain;
    }

    long getOrgId() {
        return orgId;
    }
}
