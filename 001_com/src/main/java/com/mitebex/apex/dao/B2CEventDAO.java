/*
 * Declares the storage contract for business-to-consumer events: saving one, fetching one by id,
 * paging through many and suggesting property names.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.b2c.B2CEvent;
import com.quabelor.reb.client.common.SuggestionResult;
import com.quabelor.reb.client.event.B2CEventAttribute;
import com.quabelor.reb.client.event.EventsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;

/**
 * Stores and finds business-to-consumer events.
 */
public interface B2CEventDAO {

    long saveEvent(B2CEvent event) throws Exception;

    /**
     * Returns one buffer of up to bufferSize events starting at startIndex, sorted by the given
     * attribute and direction and narrowed by the filter; it can throw any Exception.
     */
    BufferedResults<B2CEvent> getEvents(Long orgId, int startIndex, int bufferSize, B2CEventAttribute attribute,
        boolean ascending, EventsFilter filter) throws Exception;

    B2CEvent getEvent(long id);

    SuggestionResult<String> findEventPropertyNames(Long orgId, EventsFilter filter, String text, int maxResults);
}
