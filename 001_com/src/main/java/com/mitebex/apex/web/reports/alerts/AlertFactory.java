/*
 * Declares how report alerts are built from notification audit events: from a single creation
 * event, or from a notification's ordered event list, optionally with the event already known.
 */
package com.mitebex.apex.web.reports.alerts;

import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Alert;

import java.util.List;

/**
 * Builds the report items (alerts) of notifications from their audit events.
 */
public interface AlertFactory {

    /**
     * @param event the event of the notification, or null to read it from the audit event
     * @param auditEvent the creation audit event of the notification
     */
    Alert createAlert(Event event, NotificationAuditEvent auditEvent);

    /**
     * @param event the event of the notification, or null to read it from the audit events
     * @param auditEvents the audit events of one notification, the first one being its creation
     */
    Alert createAlert(Event event, List<NotificationAuditEvent> auditEvents);

    /**
     * Takes neither an event nor a list, only the one audit event.
     */
    Alert createAlert(NotificationAuditEvent auditEvent);
}
