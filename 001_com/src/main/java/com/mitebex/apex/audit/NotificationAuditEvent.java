/*
 * Builds audit events about a single notification. One factory creates the event with the chosen
 * type and no audit id and copies the notification's id and its event's id; every other factory
 * starts from it and then adds a message, a list of names, the initiation-or-conclusion flag, or
 * the person, recipient and presentation of a response. The source notification id and the stored
 * id are never set by the factories and must be filled in separately.
 */
package com.mitebex.apex.audit;

import com.mitebex.apex.model.notifications.Notification;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Audit event about one notification: created, responded to, delinked,
 * escalated, and so on. The factory methods fill in the notification and
 * event the audit belongs to.
 */
public class NotificationAuditEvent extends AlarmPointAuditEvent {

    /**
     * Unlike the audit id given to the constructors, this field is only set through setId.
     */
    private Long id;

    private Long sourceNotificationId;

    private Long notificationId;

    private Long eventId;

    private Long recipientId;

    private Long personId;

    private String presentation;

    private boolean initiationOrConclusion;

    public NotificationAuditEvent() {
        super();
    }

    public NotificationAuditEvent(AlarmPointAuditEventType eventType, Long auditId) {
        super(eventType, auditId);
    }

    /**
     * @return the id of the stored audit event, null until it is stored
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSourceNotificationId() {
        return sourceNotificationId;
    }

    public void setSourceNotificationId(Long sourceNotificationId) {
        this.sourceNotificationId = sourceNotificationId;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public boolean isInitiationOrConclusion() {
        return initiationOrConclusion;
    }

    public void setInitiationOrConclusion(boolean initiationOrConclusion) {
        this.initiationOrConclusion = initiationOrConclusion;
    }

    /**
     * @param notification the notification audited, or null
     * @param type what happened to it
     * @return a new audit event for the notification and its event
     */
    public static NotificationAuditEvent createEvent(Notification notification, AlarmPointAuditEventType type) {
        // The audit id is passed as null, so the base class gets no audit id from here.
        NotificationAuditEvent auditEvent = new NotificationAuditEvent(type, null);
        // A null notification gives an event with the type only and all ids null.
        if (notification != null) {
            auditEvent.setNotificationId(Long.valueOf(notification.getId()));
            if (notification.getEvent() != null) {
                auditEvent.setEventId(Long.valueOf(notification.getEvent().getId()));
            }
        }
        return auditEvent;
    }

    public static NotificationAuditEvent createEvent(Notification notification, AlarmPointAuditEventType type,
            String auditMessage) {
        // Calling createEvent with a literal null as the third argument does not compile, since
        // both the String and the Collection overloads fit.
        NotificationAuditEvent auditEvent = createEvent(notification, type);
        auditEvent.setAuditMessage(auditMessage);
        return auditEvent;
    }

    public static NotificationAuditEvent createEvent(Notification notification, AlarmPointAuditEventType type,
            boolean initiationOrConclusion) {
        NotificationAuditEvent auditEvent = createEvent(notification, type);
        // The flag is the only thing this overload adds; the message is left null.
        auditEvent.setInitiationOrConclusion(initiationOrConclusion);
        return auditEvent;
    }

    /**
     * @param names the recipients (or other items) the audit message lists
     */
    public static NotificationAuditEvent createEvent(Notification notification, AlarmPointAuditEventType type,
            Collection<String> names) {
        NotificationAuditEvent auditEvent = createEvent(notification, type);
        if (names != null) {
            // The names are copied and joined one per line, so names x and y give the message x,
            // newline, y; null names leave the message null.
            auditEvent.setAuditMessage(new ArrayList<String>(names));
        }
        return auditEvent;
    }

    /**
     * Audit of a response given by a person for a recipient.
     */
    public static NotificationAuditEvent createEvent(Notification notification, Long personId, Long recipientId,
            String presentation, AlarmPointAuditEventType type, boolean initiationOrConclusion) {
        // Goes through the flag overload, so the notification and event ids are set as in the
        // basic factory.
        NotificationAuditEvent auditEvent = createEvent(notification, type, initiationOrConclusion);
        auditEvent.setPersonId(personId);
        auditEvent.setRecipientId(recipientId);
        auditEvent.setPresentation(presentation);
        return auditEvent;
    }
}
