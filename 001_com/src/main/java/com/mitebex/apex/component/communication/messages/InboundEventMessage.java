/*
 * Contract for the inbound-event bus message: setters for company, incident and priority, plus
 * addEventId to collect event ids one at a time; reading the ids back is left to implementations.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.foundation.component.communication.MessageBusMessage;
import com.mitebex.foundation.type.Priority;

/**
 * Tells the nodes that events have come in and are to be processed.
 */
public interface InboundEventMessage extends MessageBusMessage {

    void setCompanyName(String companyName);

    /**
     * @param eventId the id of an event that came in
     */
    void addEventId(String eventId);

    void setIncidentId(String incidentId);

    void setPriority(Priority priority);
}
