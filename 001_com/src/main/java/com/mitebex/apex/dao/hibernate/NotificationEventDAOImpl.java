/*
 * Stores, loads and deletes notification events through Hibernate. Single events are saved, loaded
 * or removed as entities, while bulk deletes, the escalation update and the pending-event and id
 * lookups run prebuilt query strings. Those query strings and their parameter names are static
 * constants, each built once at class load by passing a literal through xorChars and then
 * xorString. Methods bind parameters by index into PARAM_NAMES, with times bound through
 * TimestampUTCUserType and statuses through NotificationEventStatusUserType.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.NotificationEventDAO;
import com.mitebex.apex.dao.hibernate.types.NotificationEventStatusUserType;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.NotificationEventImpl;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.notifications.team.TeamEscalationResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;

public class NotificationEventDAOImpl extends DBMetaDataDAOImpl implements NotificationEventDAO {
    private static final String     DELETE_ESCLATED_NOTIFICATION_EVENT = xorString(xorChars(""));

    private static final String     DELETE_NOTIFICATION_EVENTS_FOR_EVENT = xorString(xorChars(""));

    private static final String     DELETE_NOTIFICATION_EVENTS_FOR_TARGET = xorString(xorChars(""));

    private static final String     QUERY_NOTIFICATION_EVENT_IDS_BY_TARGET_NTFN = xorString(xorChars(""));

    private static final String     QUERY_NOTIFICATION_EVENTS_BY_NODE = xorString(xorChars(""));

    private static final String     DELETE_NOTIFICATION_EVENTS_FOR_RECIPIENT = xorString(xorChars(""));

    private static final String     UPDATE_ESCLATED_NOTIFICATION_EVENT_TO_NOW = xorString(xorChars(""));

    private static final String     DELETE_EXPIRED_NOTIFICATION_EVENTS = xorString(xorChars(""));

    private static final String     DELETE_NOTIFICATION_EVENT_BY_ID = xorString(xorChars(""));

    /**
     * Indexes are shared across methods: 0 is the target notification id, 1 the status, 2 the
     * expiry time, 3 the event id, 4 the targeted event id, 5 the recipient id, 6 and 7 the
     * current time, 8 the table name and 9 the node id.
     */
    private static final String[] PARAM_NAMES          = new String[] { /* 0 */xorString(xorChars("")),
        /* 1 */xorString(xorChars("")),
        /* 2 */xorString(xorChars("")),
        /* 3 */xorString(xorChars("")),
        /* 4 */xorString(xorChars("")),
        /* 5 */xorString(xorChars("")),
        /* 6 */xorString(xorChars("")),
        /* 7 */xorString(xorChars("")),
        /* 8 */xorString(xorChars("")),
        /* 9 */xorString(xorChars(""))                            };

    /**
     * Built from the node query by a single replace, so it relies on static fields initialising in
     * textual order, with QUERY_NOTIFICATION_EVENTS_BY_NODE already set above.
     */
    private static final String     QUERY_NOTIFICATION_EVENTS_BY_NODE_USE_PRUNE = QUERY_NOTIFICATION_EVENTS_BY_NODE.replace(xorString(xorChars("")), xorString(xorChars("")));

    @Override
    public void saveOrUpdateNotificationEvent(NotificationEvent notificationEvent) {
        getHibernateTemplate().saveOrUpdate(notificationEvent);
    }

    @Override
    public void deleteNotificationEvent(long notificationEventId) {
        // A bulk statement does not touch copies of the entity already loaded in the session,
        // unlike the overload below that deletes the object itself.
        Query query = getSession().createQuery(DELETE_NOTIFICATION_EVENT_BY_ID);
        query.setParameter(PARAM_NAMES[3], Long.valueOf(notificationEventId));
        query.executeUpdate();
    }

    @Override
    public void deleteNotificationEvent(NotificationEvent notificationEvent) {
        getSession().delete(notificationEvent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<NotificationEvent> getPendingNotificationEvents(Node node, int max) {
        String query = QUERY_NOTIFICATION_EVENTS_BY_NODE;
        // The prune check is made again below, and the two results must agree so that parameter 8
        // is bound exactly when the pruned query text was chosen.
        if (isPartitionPruneAvailable()) {
            query = QUERY_NOTIFICATION_EVENTS_BY_NODE_USE_PRUNE;
        }
        Query hibernateQuery = getSession().createQuery(query);
        hibernateQuery.setParameter(NotificationEventDAOImpl.PARAM_NAMES[9], Long.valueOf(node.getId()));
        hibernateQuery.setParameter(NotificationEventDAOImpl.PARAM_NAMES[7], new Date(), org.hibernate.Hibernate.custom(TimestampUTCUserType.class));
        if (isPartitionPruneAvailable()) {
            hibernateQuery.setParameter(NotificationEventDAOImpl.PARAM_NAMES[8], getTableName(NotificationEventImpl.class));
        }
        // Caps the number of rows fetched; the caller's max decides the batch size.
        hibernateQuery.setMaxResults(max);
        List<NotificationEvent> notificationEvents = new ArrayList<NotificationEvent>();
        List<Object[]> queryResults = hibernateQuery.list();
        // Each row is an Object[] with the event entity at element 0 and its targeted event id at
        // element 1, which is copied onto the event; no rows yields an empty list, not null.
        for (Object[] queryResult : queryResults) {
            NotificationEventImpl event = (NotificationEventImpl) queryResult[0];
            event.setTargetedEventId((Long) queryResult[1]);
            notificationEvents.add(event);
        }
        return notificationEvents;
    }

    @Override
    public int deleteExpiredNotificationEvents(Date time) {
        Query query = getSession().createQuery(DELETE_EXPIRED_NOTIFICATION_EVENTS);
        query.setParameter(PARAM_NAMES[2], time, org.hibernate.Hibernate.custom(TimestampUTCUserType.class));
        // Returns the number of rows the bulk delete removed, so 0 means nothing was older than
        // the given time by the query's test.
        return query.executeUpdate();
    }

    @Override
    public void deleteAllNotificationEvents(long targetNotificationId) {
        Query query = getSession().createQuery(DELETE_NOTIFICATION_EVENTS_FOR_TARGET);
        query.setParameter(PARAM_NAMES[0], Long.valueOf(targetNotificationId));
        query.executeUpdate();
    }

    @Override
    public void deleteAllNotificationEventsForEvent(long targetedEventId) {
        Query query = getSession().createQuery(DELETE_NOTIFICATION_EVENTS_FOR_EVENT);
        query.setParameter(PARAM_NAMES[4], Long.valueOf(targetedEventId));
        query.executeUpdate();
    }

    @Override
    public void deleteAllNotificationEventsForRecipient(Recipient recipient) {
        Query query = getSession().createQuery(DELETE_NOTIFICATION_EVENTS_FOR_RECIPIENT);
        query.setParameter(PARAM_NAMES[5], Long.valueOf(recipient.getId()));
        query.executeUpdate();
    }

    @Override
    public NotificationEvent getNotificationEvent(long id) {
        // HibernateTemplate.get returns null when no row has this id, rather than throwing.
        return (NotificationEvent) getHibernateTemplate().get(NotificationEventImpl.class, Long.valueOf(id));
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Long> getAllNotificationEvents(long targetNotificationId) {
        Query query = getSession().createQuery(QUERY_NOTIFICATION_EVENT_IDS_BY_TARGET_NTFN);
        query.setParameter(PARAM_NAMES[0], Long.valueOf(targetNotificationId));
        // Unchecked: the rows come back as ids, typed here as Long only by the declared return
        // type.
        return query.list();
    }

    @Override
    public TeamEscalationResult processEscalatedEventNow(long targetNotificationId) {
        Query query = getSession().createQuery(UPDATE_ESCLATED_NOTIFICATION_EVENT_TO_NOW);
        query.setParameter(PARAM_NAMES[6], new Date(), org.hibernate.Hibernate.custom(TimestampUTCUserType.class));
        query.setParameter(PARAM_NAMES[0], Long.valueOf(targetNotificationId), org.hibernate.Hibernate.LONG);
        query.setParameter(PARAM_NAMES[1], NotificationEventStatus.ESCALATE, org.hibernate.Hibernate.custom(NotificationEventStatusUserType.class));
        // Any updated row counts as success; zero rows matching the target id and the ESCALATE
        // status maps to NO_MORE_ESCALATIONS.
        int updated = query.executeUpdate();
        if (updated > 0) {
            return TeamEscalationResult.SUCCESS;
        } else {
            return TeamEscalationResult.NO_MORE_ESCALATIONS;
        }
    }

    @Override
    public boolean removeEscalatedEvent(long targetNotificationId) {
        Query query = getSession().createQuery(DELETE_ESCLATED_NOTIFICATION_EVENT);
        query.setParameter(PARAM_NAMES[0], Long.valueOf(targetNotificationId), org.hibernate.Hibernate.LONG);
        query.setParameter(PARAM_NAMES[1], NotificationEventStatus.ESCALATE, org.hibernate.Hibernate.custom(NotificationEventStatusUserType.class));
        int deleted = query.executeUpdate();
        // True when at least one row with the target id and ESCALATE status was removed.
        return deleted > 0;
    }

    // Second decoding step for the obfuscated string constants: XOR with a repeating five-value key.
    private static String xorString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            // The key repeats every five characters as 52, 68, 47, 96, 38; for example index 7
            // gives 7 % 5 = 2, so that character is XORed with 47.
            chars[i] ^= (i % 5 == 0 ? 52 : (i % 5 == 1 ? 68 : (i % 5 == 2 ? 47 : (i % 5 == 3 ? 96 : 38))));
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    // First decoding step: a single-character string has its character XORed with 0x26.
    private static char[] xorChars(String cstr) {
        char[] chars = cstr.toCharArray();
        // Only one-character input is changed here; empty or longer input passes through
        // untouched, and toCharArray gives a fresh array, so xorString's in-place edits never
        // reach the literal.
        if (chars.length == 1) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

}
