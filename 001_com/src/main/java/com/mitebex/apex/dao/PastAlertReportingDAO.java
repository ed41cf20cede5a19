/*
 * Declares the queries behind past-alert reports: pages of person and group audit events in a date
 * range, single alerts, audit events of a source notification, creation events and the event
 * itself.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Alert;
import com.mitebex.apex.model.notifications.group.GroupAlert;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.web.reports.alerts.AlertPage;

import java.util.List;

/**
 * Data access for reports of past alerts and their audit trail.
 */
public interface PastAlertReportingDAO {

    /**
     * pageNumber and alertsPerPage pick one page, and runFromRuntimeDb selects the database to
     * read; the group variant below takes the same arguments.
     */
    AlertPage getPastPersonAuditEvents(Person person, DateRange dateRange, Group group, int pageNumber, int alertsPerPage, boolean runFromRuntimeDb);

    AlertPage getPastGroupAuditEvents(Person person, DateRange dateRange, Group group, int pageNumber, int alertsPerPage, boolean runFromRuntimeDb);

    Alert getNotification(long notificationId);

    GroupAlert getGroupNotification(long notificationId);

    /**
     * Returns the audit events of the source notification, whereas getChildAuditEvents takes the
     * same id for those of its children.
     */
    List<NotificationAuditEvent> getAllAuditEvents(long sourceNotificationId);

    List<NotificationAuditEvent> getChildAuditEvents(long sourceNotificationId);

    NotificationAuditEvent getCreationEvent(long rasiedAlertId);

    List<NotificationAuditEvent> getRootChildrenCreationEvents(long groupnotificationId);

    Event getEvent(long eventId);
}
