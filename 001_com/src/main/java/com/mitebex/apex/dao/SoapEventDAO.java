/*
 * Declares reads of pages of events by date or by recipient and criteria, and of pages of
 * subscriptions matching predicate values. It also reads updated device alerts, person
 * notification audit rows in a date range, and active person notifications for a recipient, domain
 * and incident id. Audit results come as NotificationAuditRow objects that pair an audit event
 * with target names.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.device.DeviceAlert;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriterion;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data access for events, notifications and subscriptions as the SOAP interface reports them.
 */
public interface SoapEventDAO {

    EventDAO.EventsPage getPageOfEventsByDate(long userId, List<SearchCriterion> criteria, List<Date> dates,
            String sortField, boolean sortDirection, int pageNumber, int pageSize,
            Map<String, String> classNames);

    EventDAO.EventsPage getPageOfEventsByRecipientAndCriteria(long userId, long recipId, List<SearchCriterion> criteria,
            List<Date> dates, String sortField, boolean sortDirection, int pageNumber, int pageSize,
            List<Date> userPredicates, Map<String, String> classNames);

    /**
     * predicateValues must be a HashMap, not just any Map, and distinctValuesRequired is a
     * primitive flag.
     */
    SubscriptionsPage getPageOfRelatedSubscriptionsAnyMatch(SubscriptionDomain domain,
            HashMap<String, List<String>> predicateValues, PaginationSettings paginationSettings,
            List<Recipient> recipients, List<Person> persons, boolean distinctValuesRequired);

    Set<DeviceAlert> getUpdatedDeviceNotifications(String recipientName, List<Date> dates);

    /**
     * Returns a Set, but NotificationAuditRow declares no equals, so Object identity decides which
     * rows count as duplicates.
     */
    Set<NotificationAuditRow> getPersonNotifications(String targetName, Date startDate, Date endDate);

    NotificationAuditRow getRecipientName(long recipentNfEntityId);

    List<PersonNotification> getActivePersonNotifications(String recipient, String domain, String incidentId,
            Organization org);

    /**
     * A notification audit row with the target name (and sub target name) of its recipient.
     */
    class NotificationAuditRow {

        /**
         * These are public mutable fields with no constructor, so a new row has all of them null
         * until they are set.
         */
        public String targetName;

        public String subTargetName;

        public NotificationAuditEvent notificationAuditEvent;
    }
}
