/*
 * Builds alert reports for a person by running Hibernate queries over notification audit events
 * and events, then turning the rows into alert objects through an injected AlertFactory. Each
 * query text is a static string assembled at class load from unmasked fragments, enum constants,
 * class names and the supported event version. Paged reports run a count query first and then a
 * record query whose rows pair an event with an audit-event id. Those ids are resolved in one
 * batch query into full audit events before alerts are built. alertFactory must be set before any
 * method that builds alerts is called.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.dao.AlertReportingDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.notifications.RecipientAlert;
import com.mitebex.apex.web.reports.alerts.AlertFactory;
import com.mitebex.apex.web.reports.alerts.AlertPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AlertReportingDAOImpl extends HibernateDaoSupport implements AlertReportingDAO {
    
    /**
     * Named-parameter keys: AUDIT_CREATOR binds a person id in the active-alert queries,
     * AUDIT_PERSON binds a person id in the per-person audit queries, and
     * NOTIFICATION_AUDIT_EVENT_IDS binds the id list in the batch lookup.
     */
    private static final String AUDIT_CREATOR = decode(prepare(""));
    private static final String AUDIT_PERSON = decode(prepare(""));
    private static final String NOTIFICATION_AUDIT_EVENT_IDS = decode(prepare(""));

    /**
     * Fully qualified class names are spliced into the query text, so renaming or moving these
     * classes changes what the queries refer to.
     */
    private static final String NOTIFICATION_AUDIT_EVENT_NAME = NotificationAuditEvent.class.getName();
    private static final String EVENT_NAME = EventImpl.class.getName();

    /**
     * Shared filter built from enum constants and the supported version; the count and record
     * queries both reuse it, so a page's items and its totals come from the same conditions.
     */
    private static final String ACTIVE_AUDIT_EVENTS_FOR_PERSON_FILTER = 
        decode(prepare("")) + AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED +
        decode(prepare("")) + EventStatus.ACTIVE +
        decode(prepare("")) + EventStatus.SUSPENDED +
        decode(prepare("")) + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() +
        decode(prepare("")) + NOTIFICATION_AUDIT_EVENT_NAME +
        decode(prepare("")) + AlarmPointAuditEventType.DELINK_PERSON_NOTIFICATION +
        decode(prepare(""));
    
    /**
     * Group counterpart of the person filter, also shared by a count query and a record query.
     */
    private static final String ACTIVE_AUDIT_EVENT_FOR_GROUP_FILTER = 
            decode(prepare("")) + EventStatus.ACTIVE +
            decode(prepare("")) + EventStatus.SUSPENDED +
            decode(prepare("")) + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() +
            decode(prepare("")) + AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED +
            decode(prepare("")) +
            decode(prepare("")) +
            decode(prepare("")) +
            decode(prepare(""));
    
    /**
     * Count query whose single result getPersonActiveAlertCount casts to Long and
     * getActiveAlertReport reads as a Number.
     */
    private static final String COUNT_PERSON_ACTIVE_AUDIT_EVENTS = 
        decode(prepare("")) + NOTIFICATION_AUDIT_EVENT_NAME +
        decode(prepare("")) + EVENT_NAME +
        decode(prepare("")) + ACTIVE_AUDIT_EVENTS_FOR_PERSON_FILTER;

    
    /**
     * Record query; getActiveAlertReport expects each row as an Object[] with an Event at index 0
     * and a Long audit-event id at index 1.
     */
    private static final String QUERY_PERSON_ACTIVE_AUDIT_EVENTS =
        decode(prepare("")) + NOTIFICATION_AUDIT_EVENT_NAME +
        decode(prepare("")) + EVENT_NAME +
        decode(prepare("")) + ACTIVE_AUDIT_EVENTS_FOR_PERSON_FILTER +
        decode(prepare(""));

    private static final String COUNT_GROUP_ACTIVE_AUDIT_EVENTS = 
            decode(prepare("")) + NOTIFICATION_AUDIT_EVENT_NAME +
            decode(prepare("")) + EVENT_NAME +
            decode(prepare("")) + ACTIVE_AUDIT_EVENT_FOR_GROUP_FILTER;

        
    private static final String QUERY_GROUP_ACTIVE_AUDIT_EVENTS =
        decode(prepare("")) + NOTIFICATION_AUDIT_EVENT_NAME +
        decode(prepare("")) + EVENT_NAME +
        decode(prepare("")) + ACTIVE_AUDIT_EVENT_FOR_GROUP_FILTER +
        decode(prepare(""));

    /**
     * Batch lookup that takes a list of ids through NOTIFICATION_AUDIT_EVENT_IDS.
     */
    private static final String QUERY_NOTIFICATION_AUDIT_EVENTS = 
        decode(prepare("")) + NOTIFICATION_AUDIT_EVENT_NAME +
        decode(prepare(""));
    
    /**
     * Count read by isPersonDelinked, where any result above zero means true.
     */
    private static final String COUNT_DELINKED_PERSON_NOTIFICATION = 
        decode(prepare("")) + NOTIFICATION_AUDIT_EVENT_NAME +
        decode(prepare("")) + EVENT_NAME +
        decode(prepare("")) +
        decode(prepare("")) + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() +
        decode(prepare("")) + EventStatus.ACTIVE +
        decode(prepare("")) + EventStatus.SUSPENDED +
        decode(prepare("")) + NOTIFICATION_AUDIT_EVENT_NAME +
        decode(prepare("")) + AlarmPointAuditEventType.DELINK_PERSON_NOTIFICATION +
        decode(prepare(""));

    /**
     * List query behind getAuditEvents, bound with AUDIT_PERSON.
     */
    private static final String QUERY_ALL_AUDIT_EVENTS = 
        decode(prepare("")) + NOTIFICATION_AUDIT_EVENT_NAME +
        decode(prepare(""));
    
    /**
     * Count read by canExtractFromAuditEvent; the supported version is the last piece appended.
     */
    private static final String COUNT_AUDIT_EVENTS = 
        decode(prepare("")) + NOTIFICATION_AUDIT_EVENT_NAME +
        decode(prepare("")) + EVENT_NAME +
        decode(prepare("")) + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion();
        
    /**
     * Converts event and audit-event data into report items; injected through setAlertFactory.
     */
    private AlertFactory alertFactory;
    
    @Override
    public long getPersonActiveAlertCount(Person person) {
        Query query = getSession().createQuery(COUNT_PERSON_ACTIVE_AUDIT_EVENTS);
        query.setParameter(AUDIT_CREATOR, person.getId());
        
        // The single result of the count query is cast straight to Long.
        return (Long) query.uniqueResult();
    }
    
    @Override
    public AlertPage getPersonActiveAlertReport(Person person, int page, int pageSize) {
        return this.getActiveAlertReport(person, page, pageSize, COUNT_PERSON_ACTIVE_AUDIT_EVENTS, QUERY_PERSON_ACTIVE_AUDIT_EVENTS);
    }
    
    @Override
    public AlertPage getGroupActiveRelatedAlertReport(Person person, int page, int pageSize) {
        return this.getActiveAlertReport(person, page, pageSize, COUNT_GROUP_ACTIVE_AUDIT_EVENTS, QUERY_GROUP_ACTIVE_AUDIT_EVENTS);        
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private AlertPage getActiveAlertReport(Person person, int page, int pageSize, String countQuery, String recordQuery) {
        // Pages are 1-based: page 3 with pageSize 20 gives startPosition 40.
        int startPosition = (page - 1) * pageSize;        
        
        Query query = getSession().createQuery(countQuery);
        query.setParameter(AUDIT_CREATOR, person.getId());
    
        int totalRecords = ((Number) query.uniqueResult()).intValue();
        
        AlertPage alertPage = new AlertPage();
        // Ceiling division: 45 records at pageSize 20 gives 2, the remainder 5 bumps it to 3
        // pages. pageSize must not be zero here, since integer division by zero throws
        // ArithmeticException.
        int totalPages = totalRecords / pageSize;
        if (totalRecords % pageSize > 0) {
            totalPages++;
        }
        alertPage.setTotalNumberOfPages(totalPages);
        alertPage.setTotalNumberOfItems(totalRecords);
        
        // Only a start strictly beyond the total skips the record query; with 40 records, page 3
        // of size 20 starts at 40 and still runs the query, which then returns no rows.
        if (startPosition > totalRecords) {
            alertPage.setItems(new ArrayList<>());
            return alertPage;
        }
    
        Query recordsQuery = getSession().createQuery(recordQuery);
        recordsQuery.setParameter(AUDIT_CREATOR, person.getId());        
        
        // A non-positive pageSize leaves the row limit unset.
        if (pageSize > 0) {
            recordsQuery.setMaxResults(pageSize);
        }        
        // The first page starts at offset 0, so no first result is set.
        if (startPosition > 0) {
            recordsQuery.setFirstResult(startPosition);
        }
        List<Object[]> auditEvents = recordsQuery.list();
        List alerts = new ArrayList();
        if (auditEvents != null && !auditEvents.isEmpty()) {
            // One batch query resolves every id on the page; an id absent from the map passes null
            // to createAlert.
            Map<Long, NotificationAuditEvent> notifications = getNotificationAuditEvents(auditEvents);
            for (Object[] eventAndAudit : auditEvents) {
                alerts.add(alertFactory.createAlert((Event) eventAndAudit[0], notifications.get(eventAndAudit[1])));                
            }
        }
        alertPage.setItems(alerts);
        
        return alertPage;
    }

    @SuppressWarnings("unchecked")
    private Map<Long, NotificationAuditEvent> getNotificationAuditEvents(List<Object[]> auditAndEventRecords) {
        // Ids are gathered in row order with no de-duplication before being bound as a parameter
        // list.
        List<Long> notificationAuditEventIds = new ArrayList<Long>();
        for (Object[] record : auditAndEventRecords) {
            notificationAuditEventIds.add((Long) record[1]);
        }
        
        Query query = getSession().createQuery(QUERY_NOTIFICATION_AUDIT_EVENTS);
        query.setParameterList(NOTIFICATION_AUDIT_EVENT_IDS, notificationAuditEventIds);
        List<NotificationAuditEvent> auditEvents = query.list();
        Map<Long, NotificationAuditEvent> completeAuditEvents = new HashMap<Long, NotificationAuditEvent>();
        // Results are keyed by getId so getActiveAlertReport can match each row's Long id to its
        // audit event.
        if (auditEvents != null && !auditEvents.isEmpty()) {
            for (NotificationAuditEvent auditEvent : auditEvents) {
                completeAuditEvents.put(auditEvent.getId(), auditEvent);
            }
        }
        return completeAuditEvents;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<NotificationAuditEvent> getAuditEvents(long personId) {
        Query query = getSession().createQuery(QUERY_ALL_AUDIT_EVENTS);
        query.setParameter(AUDIT_PERSON, personId);
            
        return query.list();
    }
    
    @Override
    public boolean isPersonDelinked(long personId) {
        Query query = getSession().createQuery(COUNT_DELINKED_PERSON_NOTIFICATION);
        query.setParameter(AUDIT_PERSON, personId);
        Number delinkedNum = (Number) query.uniqueResult();
        // Any count above zero means the person counts as delinked.
        return delinkedNum.longValue() > 0l;
    }
    
    @Override
    public RecipientAlert getRecipientNotification(long personId) {
        // Every audit event for the person feeds one alert.
        List<NotificationAuditEvent> auditEvents = this.getAuditEvents(personId);
        
        // No event is passed; the factory builds the alert from the audit list alone, and the
        // result is cast to RecipientAlert.
        return (RecipientAlert) alertFactory.createAlert(null, auditEvents);
    }
    
    @Override
    public boolean canExtractFromAuditEvent(long personId) {
        Query query = getSession().createQuery(COUNT_AUDIT_EVENTS);
        query.setParameter(AUDIT_PERSON, personId);        
        
        Number recordNums = (Number) query.uniqueResult();
        // Any count above zero means the alert can be built from audit events.
        return recordNums.longValue() > 0l;
    }

    public AlertFactory getAlertFactory() {
        return alertFactory;
    }

    public void setAlertFactory(AlertFactory alertFactory) {
        this.alertFactory = alertFactory;
    }

    // Single-character fragments carry an extra mask on their only character.
    private static char[] prepare(String masked) {
        // toCharArray gives a fresh array, which decode then changes in place.
        char[] chars = masked.toCharArray();
        // The extra 0x5c is applied on top of the key decode uses at position 0.
        if (chars.length == 1) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // Unmasks a query fragment with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters: index 7 gives 7 % 5 = 2, so key 87.
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal fragments share one String instance.
        return new String(chars).intern();
    }
}
