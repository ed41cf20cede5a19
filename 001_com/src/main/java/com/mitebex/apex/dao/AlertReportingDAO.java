/*
 * Contract for alert reports. It gives a person's active alert count and paged reports for the
 * person and for their groups by page and pageSize. It also looks up, per person id, the audit
 * events, the recipient notification and whether the person is delinked.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.RecipientAlert;
import com.mitebex.apex.web.reports.alerts.AlertPage;

import java.util.List;

/**
 * Reads the active alerts of people and groups from the notification audit events.
 */
public interface AlertReportingDAO {

    long getPersonActiveAlertCount(Person person);

    AlertPage getPersonActiveAlertReport(Person person, int page, int pageSize);

    AlertPage getGroupActiveRelatedAlertReport(Person person, int page, int pageSize);

    List<NotificationAuditEvent> getAuditEvents(long personId);

    boolean isPersonDelinked(long personId);

    RecipientAlert getRecipientNotification(long personId);

    boolean canExtractFromAuditEvent(long personId);
}
