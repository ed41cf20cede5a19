/*
 * Storage and reporting contract for audit events. Events are saved singly or in batches, then
 * read back as event audit rows, notification trees, synchronizer counts and failures, process and
 * phone audit events, and the last provider events. Most readers take a historic-table or archived
 * flag and a support or root-company flag that shape which rows they return. waitForPersist lets a
 * caller block until a given audit id is stored.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.DatasyncJobDetailsAuditEvent;
import com.mitebex.apex.audit.PhoneCallAuditEvent;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.ProtocolServiceProviderAuditEvent;
import com.mitebex.apex.audit.SynchronizerAuditEvent;
import com.mitebex.apex.audit.UserServiceProviderAuditEvent;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.reports.SynchronizerFailureAuditRow;
import com.mitebex.apex.model.reports.SynchronizerTableAuditRow;
import com.mitebex.apex.web.reports.AuditReportRow;
import com.mitebex.apex.web.reports.NotificationReportRow;
import com.mitebex.foundation.audit.AuditEvent;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stores audit events and reads the audit and synchronization reports.
 */
public interface AuditDAO {

    /**
     * Audit event types that the event audit reports leave out: they carry the data of the tracking
     * reports rather than steps of the event.
     */
    List<AlarmPointAuditEventType> FILTERED_TYPES = Collections.unmodifiableList(Arrays.asList(
            AlarmPointAuditEventType.REB_EVENT_CREATE, AlarmPointAuditEventType.RESPONSE_DEFINED,
            AlarmPointAuditEventType.REPORT_STATUS));

    void saveOrUpdateAuditEvent(AuditEvent event);

    /**
     * The batch form accepts any Collection, so callers are not tied to a particular collection
     * type.
     */
    void saveOrUpdateAuditEvents(Collection<AuditEvent> events);

    List<SynchronizerAuditEvent> getSynchronizerLevelEvents(String synchronizer);

    /**
     * The same historic-table flag appears on most readers, so one report can be served from
     * either table through the same call.
     */
    List<AuditReportRow> getEventAuditData(Event event, TimeZone timeZone, boolean forMSPSupport,
            boolean lookInHistoricTable);

    Map<Long, List<Long>> getNotificationIdTree(Event event, boolean lookInHistoricTable);

    List<SynchronizerTableAuditRow> getSynchronizationTableCounts(String synchronizer);

    List<SynchronizerFailureAuditRow> getSynchroniationTableFailures(String synchronizer, String tableName,
            String fieldName);

    List<ProcessAuditEvent> getProcessAuditEvents(long id);

    List<ProcessAuditEvent> getProcessAuditEvents(long id, String className);

    List<PhoneCallAuditEvent> getPhoneAuditEventsForNotification( long notificationId);

    /**
     * This and the next method return a single most recent event for a provider id rather than a
     * list.
     */
    UserServiceProviderAuditEvent getLastUserServiceProviderAuditEvent( long userServiceProviderId);

    ProtocolServiceProviderAuditEvent getLastProtocolServiceProviderAuditEvent( long protocolServiceProviderId);

    List<DatasyncJobDetailsAuditEvent> getSyncJobDetailsAuditEvent(String synchronizer);

    Map<NotificationReportRow, List<NotificationReportRow>> getNotificationDataTree(Event event,
            boolean forMspSupport, TimeZone timeZone, boolean lookInHistoricTable);

    /**
     * Gives the archived state of an event, which the archived parameters of the recipient queries
     * below take.
     */
    boolean isEventArchived(Event event);

    long getEventReportDataSize(Event event, boolean constrainToRootCompany, boolean lookInHistoricTable);

    /**
     * Pages by offset and limit, in the direction chosen by isAccending. getEventReportDataSize
     * takes the same event and flags, so a caller can derive the page count; for example, 95 rows
     * with a limit of 20 give 5 pages.
     */
    List<AuditReportRow> getEventReportData(Event event, TimeZone timeZone, boolean constrainToRootCompany,
            boolean lookInHistoricTable, int offset, int limit, boolean isAccending);

    int getTotalNumberOfAuditEventsForRecipient(Event event, boolean archived, boolean constrainToRootCompany,
            long notificationId);

    long getEarliestAuditEventId(Event event, boolean archived);

    long getOldestAuditEventId(Event event, boolean archived);

    int getNumberOfOlderAuditEventsForRecipient(Event event, boolean archived, boolean forMspSupport,
            long notificationId, long auditId, boolean inclusive);

    int getNumerOfEarlierAuditEventsForRecipient(Event event, boolean archived, boolean forMspSupport,
            long notificationId, long auditId, boolean inclusive);

    /**
     * The page is located from an audit id and pageSize, moving forward or backward, with
     * inclusive deciding whether that audit id itself counts.
     */
    int getNextPageNumberForRecipient(Event event, boolean archived, boolean constrainToRootCompany,
            long notificationId, long auditId, int pageSize, boolean moveBackwards, boolean inclusive);

    int getNextAuditEventRowIndex(Event event, boolean archived, boolean constrainToRootCompany,
            long notificationId, long nextAuditId, boolean isNewer, boolean inclusive);

    /**
     * Parent and grandparent recipients of a notification are fetched with the same archived and
     * root-company flags as the row queries.
     */
    Recipient getParentRecipient(Event event, boolean archived, boolean constrainToRootCompany, long notificationId);

    Recipient getGrandParentRecipient(Event event, boolean archived, boolean constrainToRootCompany,
            long notificationId);

    /**
     * Blocks for at most timeout in the given unit. It declares both TimeoutException and
     * InterruptedException, so callers must handle the wait expiring as well as the thread being
     * interrupted.
     */
    void waitForPersist(long auditID, long timeout, TimeUnit unit) throws TimeoutException, InterruptedException;
}
