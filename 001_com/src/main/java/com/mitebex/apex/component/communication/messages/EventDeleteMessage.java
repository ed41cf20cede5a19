/*
 * Bus message naming an event to terminate by id and company, both copied from the Event at
 * construction, with an optional origin and priority set afterwards.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.apex.model.event.Event;
import com.mitebex.foundation.component.communication.MessageBusMessageImpl;
import com.mitebex.foundation.type.Priority;

/**
 * Control message that terminates an event on the nodes.
 */
public class EventDeleteMessage extends MessageBusMessageImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Id and company have no setters, so they are fixed once the message is built.
     */
    private long eventId;
    private String companyName;
    private String origin;
    private Priority priority;

    /**
     * @param event the event to terminate
     */
    public EventDeleteMessage(Event event) {
        // Only the id and company are read from the event, which must not be null; later changes
        // to the event are not reflected.
        this.eventId = event.getId();
        this.companyName = event.getCompanyName();
    }

    public long getEventId() {
        return eventId;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * @return the reason or originator of the termination
     */
    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
