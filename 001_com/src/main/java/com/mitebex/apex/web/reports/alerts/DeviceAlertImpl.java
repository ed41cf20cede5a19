/*
 * Report item for a device notification that pairs the event with the notification's audit events
 * and takes the notification id from the first of them. The list is copied on construction and
 * handed out read-only, so the alert's history cannot be changed through the constructor argument
 * or through the getter.
 */
package com.mitebex.apex.web.reports.alerts;

import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.notifications.device.DeviceAlert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Report item about the notification of a device: the event and the audit events of the notification.
 */
public class DeviceAlertImpl implements DeviceAlert, Serializable {

    private static final long serialVersionUID = 1L;

    private final EventImpl event;

    private final List<NotificationAuditEvent> auditEvents;

    /**
     * @param event the event the notification belongs to
     * @param auditEvents the audit events of the notification, the first one being its creation
     */
    public DeviceAlertImpl(EventImpl event, List<NotificationAuditEvent> auditEvents) {
        this.event = event;
        // Copies the list so later changes to the caller's list do not reach this alert, though
        // the events themselves are shared; a null list becomes an empty one, which
        // getNotificationId reports as 0.
        this.auditEvents = auditEvents == null ? new ArrayList<NotificationAuditEvent>()
                : new ArrayList<NotificationAuditEvent>(auditEvents);
    }

    /**
     * @return the id of the notification of the first audit event, 0 when there is none
     */
    @Override
    public long getNotificationId() {
        // An empty history and a first event without a notification id both yield 0, so 0 means
        // that no id is known.
        if (auditEvents.isEmpty() || auditEvents.get(0).getNotificationId() == null) {
            return 0L;
        }
        return auditEvents.get(0).getNotificationId().longValue();
    }

    public EventImpl getEvent() {
        return event;
    }

    public List<NotificationAuditEvent> getAuditEvents() {
        // Read-only view of the copy; callers cannot add or remove events, but they get the same
        // event objects.
        return Collections.unmodifiableList(auditEvents);
    }
}
