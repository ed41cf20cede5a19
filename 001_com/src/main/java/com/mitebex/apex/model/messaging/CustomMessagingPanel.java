/*
 * Interface for a panel tied to one event domain and comparable through the raw Comparable.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.EventDomain;
/**
 * A custom messaging panel of an organization.
 */
@SuppressWarnings("rawtypes")
public interface CustomMessagingPanel extends Comparable {

    EventDomain getEventDomain();


}
