/*
 * Creates events from application message panels, reads them by id or by person notification, and
 * saves or attaches them to the current session. It also sends deletion requests for one event or
 * a whole incident.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.model.event.Event;

import java.util.Map;

/**
 * Creates, reads and deletes events.
 */
public interface EventService {

    /**
     * Creates and injects an event of an application message.
     *
     * @param companyId the company of the event
     * @param companyName the name of the company
     * @param applicationName the application the message panel belongs to
     * @param messagePanelName the message panel sent
     * @param senderTargetName the target name of the sender
     * @param domainName the event domain
     * @param messagePanelId the id of the message panel
     * @param presentationId the id of the presentation of the panel
     * @param properties the event properties, by name
     * @param conferenceBridge whether the event has a conference bridge
     * @param conferenceBridgeId the id of an existing bridge, or null
     * @return the event created
     */
    Event addEvent(Long companyId, String companyName, String applicationName, String messagePanelName,
            String senderTargetName, String domainName, long messagePanelId, long presentationId,
            Map<String, String> properties, boolean conferenceBridge, Long conferenceBridgeId);

    Event getEvent(long eventId);

    /**
     * Maps a person notification id to its event id as a primitive long, unlike the boxed Long of
     * getEventOwner.
     */
    long getEventIdByPersonNotificationId(long personNotificationId);

    /** @return the id of the person who owns the event, or null */
    Long getEventOwner(long eventId);

    /**
     * There are three save paths: saveOrUpdateEvent, persistEvent, and persistNow, which also
     * flushes at once. Pick persistNow when later steps must find the row already in the database.
     */
    void saveOrUpdateEvent(Event event);

    /** Saves the event and flushes it to the database at once. */
    void persistNow(Event event);

    void persistEvent(Event event);

    /** @return the event attached to the current session */
    Event attachEvent(Event event);

    /**
     * An event is deleted with a user name and a reason, while an incident is deleted by its id
     * alone.
     */
    void sendDeleteEvent(long eventId, String userName, String reason);

    void sendDeleteIncident(String incidentId);
}
