/*
 * Bus message implementing InboundEventMessage. Event ids accumulate in order through addEventId,
 * while company, incident id and priority are single values that a later set replaces. All fields
 * start empty or null after the no-argument constructor.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.foundation.component.communication.MessageBusMessageImpl;
import com.mitebex.foundation.type.Priority;

import java.util.ArrayList;
import java.util.List;

/**
 * Message posted on the bus when events come in: it names the events the
 * nodes are to process.
 */
public class InboundEventMessageImpl extends MessageBusMessageImpl implements InboundEventMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Created once and never replaced, so the list is empty rather than null before any id is
     * added.
     */
    private final List<String> eventIds = new ArrayList<String>();
    private String companyName;
    private String incidentId;
    private Priority priority;

    public InboundEventMessageImpl() {
    }

    public void addEventId(String eventId) {
        // Duplicates and nulls are kept as given, in the order added.
        eventIds.add(eventId);
    }

    public List<String> getEventIds() {
        // Returns the live list, so callers can add to it or clear it directly.
        return eventIds;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
