/*
 * Constants belong to an event domain. Reads go by name plus domain id, or by the whole
 * EventDomain. New values come from create and are then passed to saveOrUpdate.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainConstant;

import java.util.List;

/**
 * Reads and writes the constants of event domains.
 */
public interface EventDomainConstantService {

    /** @return the constant of that name in the event domain, or null */
    EventDomainConstant getEventDomainConstant(String name, long eventDomainId);

    /**
     * Takes the EventDomain object rather than its id.
     */
    List<EventDomainConstant> getEventDomainConstantsByEventDomain(EventDomain eventDomain);

    /** @return a new, unsaved constant */
    EventDomainConstant createEventDomainConstant();

    void saveOrUpdateEventDomainConstant(EventDomainConstant eventDomainConstant);
}
