/*
 * Data access for enhanced messages and their recipients, responses, monitors and predicates,
 * built on Hibernate through Spring's HibernateTemplate and, for hand-built queries, the current
 * session. The attach methods register an object with the session and fall back to merge when
 * saveOrUpdate fails, so callers must keep the returned instance. The persist methods only flush
 * the session, and some also clear it, so they write whatever earlier attach calls left pending.
 * The query text is held in static constants built once at class load. Where the inherited
 * partition-prune support is available, extra query fragments and parameters are added that come
 * from the entity's table name.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.dao.EnhancedMessageDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageImpl;
import com.mitebex.apex.model.messaging.EnhancedMessageMonitor;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicate;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicateImpl;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipient;
import com.mitebex.apex.model.messaging.EnhancedMessageResponse;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.foundation.log.LogProxy;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.springframework.dao.DataAccessException;

/**
 * Uses the inherited table metadata helpers (isPartitionPruneAvailable, getTableName and the
 * high-value lookups) only to decide on and fill the extra prune parameters.
 */
public class EnhancedMessageDAOImpl extends DBMetaDataDAOImpl implements EnhancedMessageDAO {

    /**
     * I'm the local log proxy.
     */
    private LogProxy logProxy = new LogProxy(this.getClass());

    /**
     * Indexed by position: entry 0 is the base query of the person/date search, entry 1 the named
     * parameter of the orphan update, and entries 2 and 3 the two named parameters of the
     * response-audit query.
     */
    private static final String[] STRINGS = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    private static final String QUERY_FROM = decode(prepare(""));
    private static final String QUERY_WHERE_ORG = decode(prepare(""));
    private static final String QUERY_ORDER = decode(prepare(""));

    private static final String QUERY_ENH_MSGS_BY_ENH_MSG_ORG = decode(prepare(""));
    private static final String QUERY_ALL_ENH_MSG = decode(prepare(""));
    private static final String QUERY_ENH_MSG_BY_ORG = decode(prepare(""));
    private static final String QUERY_ENH_MSG_BY_MSG_DMN = decode(prepare(""));
    private static final String QUERY_ENH_MSG_BY_SCEN = decode(prepare(""));
    /**
     * Built once by splicing the string forms of the ACTIVE and SUSPENDED statuses between decoded
     * pieces, so a change to those enum names changes the query text.
     */
    private static final String QUERY_ACTIVE_ENH_MSG_BY_PERSON = decode(prepare("")) + EventStatus.ACTIVE.toString() + ""
            + decode(prepare("")) + EventStatus.SUSPENDED.toString() + ""
            + decode(prepare(""));
    /**
     * Derived from the constant above by String.replace, so it must stay declared after it; its
     * result takes a second positional parameter, the table name bound in
     * getActiveEnhancedMessagesByLauncher.
     */
    private static final String QUERY_ACTIVE_ENH_MSG_BY_PERSON_USE_PRUNE = QUERY_ACTIVE_ENH_MSG_BY_PERSON.replace(
            decode(prepare("")), decode(prepare("")));

    /**
     * Each prune fragment is appended only after its plain date fragment and adds exactly one more
     * positional parameter.
     */
    private static final String AND_BY_START_DATE = decode(prepare(""));
    private static final String AND_BY_START_DATE_USE_PRUNE = decode(prepare(""));

    private static final String AND_BY_END_DATE = decode(prepare(""));
    private static final String AND_BY_END_DATE_USE_PRUNE = decode(prepare(""));

    private static final String AND_BY_EVENT_ID = decode(prepare(""));
    private static final String AND_BY_INCEDENT_ID = decode(prepare(""));

    private static final String ORPHAN_ENHANCED_MESSAGE_BY_RECIPIENT = decode(prepare(""));
    private static final String QUERY_RESPONSE_AUDITS = decode(prepare(""));
    /**
     * Fixed-size list bound as one collection value in getResponseAuditEvents.
     */
    private static final List<AlarmPointAuditEventType> RESPONSE_AUDIT_EVENT_TYPES = Arrays.asList(
            AlarmPointAuditEventType.NOTIFICATION_RESPONSE_INJECTED,
            AlarmPointAuditEventType.LIVE_NOTIFICATION_REPLY_RECEIVED);

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#attachEnhancedMessage(EnhancedMessage)
     */
    public EnhancedMessage attachEnhancedMessage(EnhancedMessage o) {
        if (o == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG));
        }
        // saveOrUpdate keeps the caller's instance; on any DataAccessException, merge copies its
        // state onto a persistent instance and returns that one instead, so the result may differ
        // from the argument.
        try {
            this.getHibernateTemplate().saveOrUpdate(o);
            return o;
        } catch (DataAccessException dorae) {
            o = this.getHibernateTemplate().merge(o);
            return o;
        }
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#deleteEnhancedMessage(EnhancedMessage)
     */
    public void deleteEnhancedMessage(EnhancedMessage o) {
        // Unlike the attach and persist methods, this has no null check of its own.
        this.getHibernateTemplate().delete(o);
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#getAllEnhancedMessages()
     */
    public List<EnhancedMessage> getAllEnhancedMessages() {
        return (List<EnhancedMessage>) this.getHibernateTemplate().find(QUERY_ALL_ENH_MSG);
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#getEnhancedMessagesByOrganization(com.mitebex.apex.model.location.Organization)
     */
    public List<EnhancedMessage> getEnhancedMessagesByOrganization(Organization o) {
        return (List<EnhancedMessage>) this.getHibernateTemplate().find(QUERY_ENH_MSG_BY_ORG, o);
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#getEnhancedMessagesByMessageDomain(com.mitebex.apex.model.messaging.MessageDomain)
     */
    public List<EnhancedMessage> getEnhancedMessagesByMessageDomain(MessageDomain m) {
        return (List<EnhancedMessage>) this.getHibernateTemplate().find(QUERY_ENH_MSG_BY_MSG_DMN, m);
    }

    public List<EnhancedMessage> findEnhancedMessagesByScenario(Scenario m) {
        return (List<EnhancedMessage>) this.getHibernateTemplate().find(QUERY_ENH_MSG_BY_SCEN, m);
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#getActiveEnhancedMessagesByLauncher(com.mitebex.apex.model.Person)
     */
    public List<EnhancedMessage> getActiveEnhancedMessagesByLauncher(Person launcher) {
        // The number of parameters must match the chosen query: one (launcher) for the plain form,
        // two (launcher, table name) for the prune form.
        String queryString = QUERY_ACTIVE_ENH_MSG_BY_PERSON;
        Object[] queryParams = null;
        if (isPartitionPruneAvailable()) {
            queryString = QUERY_ACTIVE_ENH_MSG_BY_PERSON_USE_PRUNE;
            queryParams = new Object[2];
            queryParams[0] = launcher;
            queryParams[1] = this.getTableName(EnhancedMessageImpl.class);
        }
        else {
            queryParams = new Object[1];
            queryParams[0] = launcher;
        }
        return (List<EnhancedMessage>) this.getHibernateTemplate().find(queryString, queryParams);
    }

    public EnhancedMessage getEnhancedMessageById(long id) {
        // Hibernate's get returns null when no row has this id; the long is boxed to Long as the
        // identifier.
        return (EnhancedMessage) this.getHibernateTemplate().get(EnhancedMessageImpl.class, id);
    }

    public EnhancedMessage getEnhancedMessageByName(Organization o, String n) {
        // A null organization or name is rejected before any query runs.
        if ((o == null) || (n == null)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ORG_DOM));
        }
        // Position 0 binds the organization entity and position 1 the name.
        final Query query = this.getSession().createQuery(QUERY_ENH_MSGS_BY_ENH_MSG_ORG);
        query.setEntity(0, o);
        query.setParameter(1, n);

        List<EnhancedMessage> messages = query.list();
        // No match gives null, one match gives that message, and more than one is treated as bad
        // data and throws.
        if (messages.size() == 0) {
            return null;
        }
        if (messages.size() == 1) {
            return messages.get(0);
        }
        else {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA));
        }
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#getEnhancedMessagesByPersonDateEventIncident
     */
    public List<EnhancedMessage> getEnhancedMessagesByPersonDateEventIncident(Person org, Date fromDate, Date toDate, Long eventId,
                                                                              String incidentName) {
        if (org == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_EMSG_PER));
        }
        // Fragments are appended in a fixed order (start date, end date, event, incident), and the
        // binding below must follow the same order and conditions, because each bound value takes
        // the next position from paramIndex.
        String queryString = STRINGS[0];
        if (fromDate != null) {
            queryString += AND_BY_START_DATE;
            if (isPartitionPruneAvailable()) {
                queryString += AND_BY_START_DATE_USE_PRUNE;
            }
        }
        if (toDate != null) {
            queryString += AND_BY_END_DATE;
            if (isPartitionPruneAvailable()) {
                queryString += AND_BY_END_DATE_USE_PRUNE;
            }
        }
        if (eventId != null) {
            queryString += AND_BY_EVENT_ID;
        }
        if (incidentName != null) {
            queryString += AND_BY_INCEDENT_ID;
        }

        Query query = this.getSession().createQuery(queryString);
        int paramIndex = 0;
        // The filter uses the person's organization, not the person. With fromDate and eventId
        // given and prune available, the organization goes to 0, fromDate to 1, the prune value to
        // 2 and eventId to 3.
        query.setEntity(paramIndex++, org.getOrganization());

        if (fromDate != null) {
            // Dates are bound through TimestampUTCUserType rather than the default timestamp
            // mapping.
            query.setParameter(paramIndex++, fromDate, Hibernate.custom(TimestampUTCUserType.class));
            // isPartitionPruneAvailable is checked again here, so it must give the same answer as
            // during query building, or the positions shift.
            if (isPartitionPruneAvailable()) {
                // The prune bound comes from the table name and fromDate through the inherited
                // getMaxHighValueOlderThan.
                query.setParameter(paramIndex++, getMaxHighValueOlderThan(this.getTableName(EnhancedMessageImpl.class), fromDate));
            }
        }
        if (toDate != null) {
            query.setParameter(paramIndex++, toDate, Hibernate.custom(TimestampUTCUserType.class));
            if (isPartitionPruneAvailable()) {
                query.setParameter(paramIndex++, getMinHighValueNewerThan(this.getTableName(EnhancedMessageImpl.class), toDate));
            }
        }
        if (eventId != null) {
            query.setLong(paramIndex++, eventId);
        }
        if (incidentName != null) {
            query.setString(paramIndex++, incidentName);
        }

        return query.list();
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#getEnhancedMessagePredicateById
     */
    public EnhancedMessagePredicate getEnhancedMessagePredicateById(long id) {
        // Returns null when no predicate has this id.
        return (EnhancedMessagePredicate) this.getHibernateTemplate().get(EnhancedMessagePredicateImpl.class, id);
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#persistEnhancedMessage(com.mitebex.apex.model.messaging.EnhancedMessage)
     */
    public void persistEnhancedMessage(EnhancedMessage m) {
        if (m == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_PERSIS_EMSG));
        }
        // The argument is only checked for null; the flush writes every pending change in the
        // session, not just this message, and, unlike the other persist methods, leaves the
        // session uncleared.
        this.getHibernateTemplate().flush();
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#attachEnhancedMessageRecipient(com.mitebex.apex.model.messaging.EnhancedMessageRecipient)
     */
    public EnhancedMessageRecipient attachEnhancedMessageRecipient(EnhancedMessageRecipient r) {
        if (r == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG_ATT));
        }
        try {
            this.getHibernateTemplate().saveOrUpdate(r);
            return r;
        } catch (DataAccessException dorae) {
            // As in attachEnhancedMessage, merge returns a different persistent instance that the
            // caller must use.
            r = this.getHibernateTemplate().merge(r);
            return r;
        }
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#attachEnhancedMessageResponse(EnhancedMessageResponse)
     */
    public EnhancedMessageResponse attachEnhancedMessageResponse(EnhancedMessageResponse o) {
        if (o == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG_ATT));
        }
        try {
            this.getHibernateTemplate().saveOrUpdate(o);
            return o;
        } catch (DataAccessException dorae) {
            o = this.getHibernateTemplate().merge(o);
            return o;
        }
    }

    public EnhancedMessageMonitor attachEnhancedMessageMonitor(EnhancedMessageMonitor o) {
        if (o == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG_ATT));
        }
        try {
            this.getHibernateTemplate().saveOrUpdate(o);
            return o;
        } catch (DataAccessException dorae) {
            o = this.getHibernateTemplate().merge(o);
            return o;
        }
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#persistEnhancedMessageRecipient(com.mitebex.apex.model.messaging.EnhancedMessageRecipient)
     */
    public void persistEnhancedMessageRecipient(EnhancedMessageRecipient r) {
        if (r == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG_ATT));
        }
        // Flushing comes before clear because clear detaches every entity in the session and drops
        // its unflushed changes; after this, previously attached objects are detached.
        this.getHibernateTemplate().flush();
        this.getHibernateTemplate().clear();
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#persistEnhancedMessageResponse(com.mitebex.apex.model.messaging.EnhancedMessageResponse)
     */
    public void persistEnhancedMessageResponse(EnhancedMessageResponse r) {
        if (r == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG_ATT));
        }
        this.getHibernateTemplate().flush();
        this.getHibernateTemplate().clear();
    }

    public void persistEnhancedMessageMonitor(EnhancedMessageMonitor r) {
        if (r == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG_ATT));
        }
        this.getHibernateTemplate().flush();
        this.getHibernateTemplate().clear();
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#orphanRecipientEnhancedMessages(com.mitebex.apex.model.Recipient)
     */
    public void orphanRecipientEnhancedMessages(Recipient rec) {
        // A bulk HQL update runs directly in the database and does not change entity instances
        // already loaded in the session.
        Query query = this.getSession().createQuery(ORPHAN_ENHANCED_MESSAGE_BY_RECIPIENT);
        // The recipient is bound by the name held in STRINGS[1], which must match the name inside
        // the update text.
        query.setParameter(STRINGS[1], rec);
        query.executeUpdate();
    }

    /**
     * @see com.mitebex.apex.dao.EnhancedMessageDAO#getResponseAuditEvents(long)
     */
    public List<AlarmPointAuditEvent> getResponseAuditEvents(long messageId) {
        // Names and values are paired by index: STRINGS[2] takes the boxed messageId and
        // STRINGS[3] the list of two audit event types.
        return this.getHibernateTemplate().findByNamedParam(QUERY_RESPONSE_AUDITS, new String[] { STRINGS[2], STRINGS[3] }, new Object[] { messageId, RESPONSE_AUDIT_EVENT_TYPES });
    }

    private LogProxy getLogProxy() {
        return logProxy;
    }

    /**
     * First step of restoring an obfuscated string constant: a single character is masked on its own.
     */
    private static char[] prepare(String s) {
        // Only a one-character input is masked here; longer strings pass through unchanged, and
        // the same array is returned for decode to change in place.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    /**
     * Second step of restoring an obfuscated string constant: every character is XORed with a rotating five-value key.
     */
    private static String decode(char[] chars) {
        // Each character is XORed with a key chosen by its index modulo 5; index 7 gives 7 % 5 = 2
        // and so key 8. A one-character string is XORed twice, first with 0x6b in prepare and then
        // with 102, which is a net XOR with 13.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }
}
