/*
 * Provides Hibernate-backed data access for events, incidents, active continuations, subscription
 * matching and recipient response statistics. Query texts are static strings built once in the
 * static initializer, and some embed enum values directly in the text. At run time, methods pick a
 * query variant by partition-pruning support, database type, archive or runtime entity names, or
 * filter contents, then bind parameters by name or position. Paging methods first run a count
 * query, then run the page query with first-row and max-row limits, and wrap the result in
 * EventsPageImpl or SubscriptionsPageImpl. The static query strings and entity-name maps are
 * shared by every instance, while subscriptionOptimizationFlag and logProxy are held per instance.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.dao.EventDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.SubscriptionsPage;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointDatabaseAccessException;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainImpl;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionImpl;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.process.Continuation;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.foundation.interpreter.invoqscript.processor.InterpreterContext;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.common.SuggestionResult;
import com.quabelor.reb.client.event.B2BEventAttribute;
import com.quabelor.reb.client.event.B2BEventsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;
import com.quabelor.reb.client.reporting.ReportDateRange;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Order;
import org.springframework.dao.DataAccessException;

/**
 * Session access, partition-pruning checks, table-name lookup and DBMS detection come from the
 * inherited helpers of DBMetaDataDAOImpl, which every query method here relies on.
 */
public class EventDAOImpl extends DBMetaDataDAOImpl implements EventDAO
{
    /**
     * adoptOrphanedEvents compares this against the error code of the SQLException that causes a
     * HibernateException. On a match, the adoption pass is dropped with an info log instead of
     * being rethrown.
     */
    private static final int SQLSERVER_LOCKERROR_CODE = 1222;
    /**
     * Starts false and is changed only through its setter. getRelatedSubscriptions reads it to
     * choose between the per-commodity predicate matching and the generic value-list matching.
     */
    private boolean subscriptionOptimizationFlag = false;
    private final LogProxy logProxy = new LogProxy(getClass());
    /**
     * Both maps use the same keys: EVENT_ENTITY_NAME, four decoded keys and the
     * NotificationAuditEvent class name. The getters return the static instances themselves, so
     * every caller and every DAO instance sees the same mutable map.
     */
    private static final Map<String, String> ARCHIVE_ONLY_ENTITY_NAMES;
    private static final Map<String, String> RUNTIME_ONLY_ENTITY_NAMES;
    private static final String CREATION_DATE;
    private static final String QUERY_EVENTS;
    private static final String QUERY_SEND_MESSAGES_COUNT_BY_SENDER;
    private static final String QUERY_SEND_MESSAGES_COUNT_BY_SENDER_USE_PRUNE;
    private static final String ADDITION_DOMAIN_CRITERIA;
    private static final String REPOSESS_EVENTS;
    private static final String REPOSESS_EVENTS_USE_PRUNE;
    private static final String EVENTS_BY_NODE;
    private static final String INCIDENTS_BY_NODE;
    private static final String QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM;
    private static final String COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM;
    private static final String QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;
    private static final String COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;
    /**
     * Non-final only by declaration. It is assigned once, after STRINGS is built, by concatenating
     * fragments around the InterpreterContext class name.
     */
    private static String GET_INACTIVE_CONTINUATIONS_BY_NODE;
    private static final String DELETE_ACTIVE_CONTINUATIONS_BY_INCIDENT;
    private static final String DELETE_ACTIVE_CONTINUATIONS_BY_NODE;
    private static final String QUERY_EVENTS_BY_INCIDENT;
    private static final String QUERY_EVENTS_BY_INCIDENT_IN_ORG;
    /**
     * Non-final because the static initializer reassigns it on each pass of the terminated-status
     * loop, growing the text one clause per status.
     */
    private static String QUERY_NON_TERMINATED_EVENTS_BY_INCIDENT;
    private static final String QUERY_EVENT_DOMAINS_WITH_MESSAGING;
    private static final String QUERY_EVENT_ID_BY_PERSON_NOTIFICATION_ID;
    private static final String COUNT_ORPHANS;
    private static final String ADOPT_ORPHANS;
    private static final String ADOPT_ORPHANS_USE_PRUNE;
    private static final String QUERY_ACTIVE_EVENT_DOMAIN_PREDICATES;
    private static final String QUERY_RELATED_SUBSCRIPTIONS;
    private static final String QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;
    private static final String COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;
    private static final String QUERY_RELATED_SUBSCRIPTIONS_PREDICATE;
    private static final String QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE;
    private static final String QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE;
    private static final String GENERIC_QUERY_MATCH_PREDICATE_VALUE;
    private static final String DB2_QUERY_MATCH_PREDICATE_VALUE;
    private static final String EVENT_OWNER;
    private static final String QUERY_CONSTRUCT_PREDICATE;
    private static final String QUERY_NO_SUBSCRIPTION_PREDICATE;
    private static final String QUERY_ANY_SUBSCRIPTION_PREDICATE;
    private static final String QUERY_RELATED_SUBSCRIPTIONS_TEXT_PREDICATE_VALUE;
    private static final String QUERY_RELATED_SUBSCRIPTIONS_LIST_PREDICATE_VALUE;
    private static final String QUERY_EVENT_STATUS;
    private static final String QUERY_EVENT_WITH_ACTIVE_CONFERENCES_BY_MESSAGEPANELID;
    private static final String QUERY_COMMODITY_FIELD_BY_NAME_CREATIONDATE_DOMAIN;
    private static final String EVENT_STATUS_NOTACTIVE_CRITERIA;
    private static final String SENDER_KEYWORD;
    private static final String CREATE_DATE_KEYWORD;
    private static final String DOMAIN_NAME_KEYWORD;
    private static final String GET_MIGRATED_IN_FLIGHT_EVENTS_QUERY;
    private static final String FILTER_AUDIT_TYPES;
    private static final String QUERY_EVENT_IN_ORG_BY_ID;
    private static final String QUERY_EVENT_FROM_ENTITY_IN_ORG_WHERE_CLAUSE;
    private static final String NOTIFICATION_AUDIT_EVENT_NAME;
    private static final String EVENT_ENTITY_NAME;
    private static final String RECIPIENT_ID_QUERY_PARAM;
    private static final String EVENT_COMMODITY_NAME_PARAM;
    private static final String EVENT_COMMODITY_VALUE_PARAM;
    private static final String MESSAGE_PANEL_OR_DOMAIN_FORMULA;
    private static final String QUERY_PART_MATCHING_COMMODITY_FIELD_NAMES;
    /**
     * Indexed table of decoded fragments shared by every method. Callers refer to entries only by
     * position, so inserting or reordering an entry changes the meaning of every later index,
     * including STRINGS[52] and STRINGS[55], which the initializer itself reads.
     */
    private static final String[] STRINGS;

    // String constants are stored encoded and decoded once at class initialization
    static
    {
        // Static initializers run top to bottom, so every constant assigned here exists before the
        // composite queries further down read it. An exception thrown by decode here surfaces as
        // ExceptionInInitializerError and leaves the class unusable for the rest of the JVM's
        // life.
        QUERY_PART_MATCHING_COMMODITY_FIELD_NAMES = decode("");
        QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM = decode("");
        QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN = decode("");
        QUERY_SEND_MESSAGES_COUNT_BY_SENDER = decode("");
        EVENT_OWNER = decode("");
        QUERY_RELATED_SUBSCRIPTIONS = decode("");
        DELETE_ACTIVE_CONTINUATIONS_BY_NODE = decode("");
        QUERY_EVENTS_BY_INCIDENT_IN_ORG = decode("");
        SENDER_KEYWORD = decode("");
        EVENT_COMMODITY_NAME_PARAM = decode("");
        COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN = decode("");
        QUERY_EVENT_FROM_ENTITY_IN_ORG_WHERE_CLAUSE = decode("");
        QUERY_NO_SUBSCRIPTION_PREDICATE = decode("");
        QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE = decode("");
        MESSAGE_PANEL_OR_DOMAIN_FORMULA = decode("");
        INCIDENTS_BY_NODE = decode("");
        EVENTS_BY_NODE = decode("");
        QUERY_CONSTRUCT_PREDICATE = decode("");
        QUERY_RELATED_SUBSCRIPTIONS_TEXT_PREDICATE_VALUE = decode("");
        QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT = decode("");
        QUERY_EVENT_WITH_ACTIVE_CONFERENCES_BY_MESSAGEPANELID = decode("");
        GENERIC_QUERY_MATCH_PREDICATE_VALUE = decode("");
        DB2_QUERY_MATCH_PREDICATE_VALUE = decode("");
        QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE = decode("");
        QUERY_ACTIVE_EVENT_DOMAIN_PREDICATES = decode("");
        COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT = decode("");
        QUERY_ANY_SUBSCRIPTION_PREDICATE = decode("");
        QUERY_SEND_MESSAGES_COUNT_BY_SENDER_USE_PRUNE = decode("");
        QUERY_RELATED_SUBSCRIPTIONS_PREDICATE = decode("");
        EVENT_COMMODITY_VALUE_PARAM = decode("");
        EVENT_ENTITY_NAME = decode("");
        CREATION_DATE = decode("");
        QUERY_EVENT_STATUS = decode("");
        QUERY_EVENT_ID_BY_PERSON_NOTIFICATION_ID = decode("");
        QUERY_EVENTS_BY_INCIDENT = decode("");
        ADDITION_DOMAIN_CRITERIA = decode("");
        QUERY_EVENT_IN_ORG_BY_ID = decode("");
        DELETE_ACTIVE_CONTINUATIONS_BY_INCIDENT = decode("");
        RECIPIENT_ID_QUERY_PARAM = decode("");
        REPOSESS_EVENTS_USE_PRUNE = decode("");
        DOMAIN_NAME_KEYWORD = decode("");
        QUERY_EVENT_DOMAINS_WITH_MESSAGING = decode("");
        REPOSESS_EVENTS = decode("");
        QUERY_EVENTS = decode("");
        QUERY_RELATED_SUBSCRIPTIONS_LIST_PREDICATE_VALUE = decode("");
        CREATE_DATE_KEYWORD = decode("");
        COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM = decode("");
        QUERY_COMMODITY_FIELD_BY_NAME_CREATIONDATE_DOMAIN = decode("");

        // Holds 97 entries, indices 0 to 96, grouped five per row by the marker comments. It must
        // be filled before COUNT_ORPHANS, ADOPT_ORPHANS, GET_MIGRATED_IN_FLIGHT_EVENTS_QUERY and
        // FILTER_AUDIT_TYPES are assembled, because those read STRINGS[52] and STRINGS[55].
        STRINGS = new String[] {
            // 0
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 5
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 10
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 15
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 20
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 25
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 30
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 35
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 40
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 45
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 50
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 55
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 60
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 65
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 70
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 75
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 80
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 85
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 90
            decode(""), decode(""), decode(""), decode(""), decode(""),
            // 95
            decode(""), decode("")
        };

        // Filled only after EVENT_ENTITY_NAME has been decoded above. If the assignment order were
        // swapped, the event entry would be stored under a null key and the lookups in
        // buildEventsQuery would return null.
        ARCHIVE_ONLY_ENTITY_NAMES = new HashMap<String, String>();
        RUNTIME_ONLY_ENTITY_NAMES = new HashMap<String, String>();

        ARCHIVE_ONLY_ENTITY_NAMES.put(EVENT_ENTITY_NAME, decode(""));
        ARCHIVE_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
        ARCHIVE_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
        ARCHIVE_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
        ARCHIVE_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
        // The key is the class name itself, the same value NOTIFICATION_AUDIT_EVENT_NAME receives
        // at the end of this block, so lookups by that constant find this entry even though it is
        // assigned later.
        ARCHIVE_ONLY_ENTITY_NAMES.put(NotificationAuditEvent.class.getName(), decode(""));

        // Mirrors the archive map key for key, so code that switches maps on the archived flag can
        // make the same lookups in either.
        RUNTIME_ONLY_ENTITY_NAMES.put(EVENT_ENTITY_NAME, decode(""));
        RUNTIME_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
        RUNTIME_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
        RUNTIME_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
        RUNTIME_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
        RUNTIME_ONLY_ENTITY_NAMES.put(NotificationAuditEvent.class.getName(), decode(""));

        // Embeds the fully qualified InterpreterContext class name into the query text, so
        // renaming or moving that class changes the query.
        GET_INACTIVE_CONTINUATIONS_BY_NODE = new StringBuilder()
                .append(decode("")).append(InterpreterContext.class.getName())
                .append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .toString();

        // Starts from the plain by-incident query and appends one decoded clause per terminated
        // status, with the status name written into the text. For example, two terminated statuses
        // give the base text plus two appended clauses, and the incident id remains the only bound
        // parameter.
        QUERY_NON_TERMINATED_EVENTS_BY_INCIDENT = QUERY_EVENTS_BY_INCIDENT;
        for (EventStatus status : EventStatus.terminatedValues())
        {
            QUERY_NON_TERMINATED_EVENTS_BY_INCIDENT = new StringBuilder()
                    .append(QUERY_NON_TERMINATED_EVENTS_BY_INCIDENT)
                    .append(decode("")).append(status.toString())
                    .append(decode(""))
                    .toString();
        }

        // Writes the ACTIVE, SUSPENDED, STOPPED and CREATE names into the text instead of binding
        // them. The query therefore reflects the enums' toString values at class load, and only
        // the claim-time parameter is bound by adoptOrphanedEvents.
        COUNT_ORPHANS = new StringBuilder()
                .append(decode("")).append(EventStatus.ACTIVE.toString()).append("")
                .append(decode("")).append(EventStatus.SUSPENDED.toString()).append(STRINGS[55])
                .append(decode(""))
                .append(decode(""))
                .append(decode("")).append(ActivityStatus.STOPPED.toString()).append(STRINGS[55])
                .append(decode("")).append(STRINGS[52]).append(EventStatus.CREATE.toString())
                .append(decode(""))
                .toString();

        // Appends the same enum values in the same order as COUNT_ORPHANS. adoptOrphanedEvents
        // counts with one text and updates with this one, so a status added to one and not the
        // other would make the count and the update disagree.
        ADOPT_ORPHANS = new StringBuilder()
                .append(decode("")).append(EventStatus.ACTIVE.toString()).append("")
                .append(decode("")).append(EventStatus.SUSPENDED.toString()).append(STRINGS[55])
                .append(decode(""))
                .append(decode(""))
                .append(decode("")).append(ActivityStatus.STOPPED.toString()).append(STRINGS[55])
                .append(decode("")).append(STRINGS[52]).append(EventStatus.CREATE.toString())
                .append(decode(""))
                .toString();

        // Prune variant: ADOPT_ORPHANS plus one suffix. adoptOrphanedEvents binds the table-name
        // parameter STRINGS[29] only when it picks this text.
        ADOPT_ORPHANS_USE_PRUNE = new StringBuilder()
                .append(ADOPT_ORPHANS)
                .append(decode(""))
                .toString();

        // Appended by getAttachmentDirectories when in-flight messages are excluded. It writes the
        // ACTIVE status name into the text.
        EVENT_STATUS_NOTACTIVE_CRITERIA = new StringBuilder()
                .append(decode("")).append(EventStatus.ACTIVE.toString())
                .append(decode(""))
                .toString();

        // Combines the supported version of MIGRATED_SYSTEM_VERSION_41 with the ACTIVE, CREATE and
        // SUSPENDED names. getMigratedInFlightEvents runs it with no bound parameters.
        GET_MIGRATED_IN_FLIGHT_EVENTS_QUERY = new StringBuilder()
                .append(decode("")).append(Event.EventVersion.MIGRATED_SYSTEM_VERSION_41.getSupportedVersion())
                .append(decode("")).append(EventStatus.ACTIVE.toString()).append("")
                .append(decode("")).append(EventStatus.CREATE.toString()).append("")
                .append(decode("")).append(EventStatus.SUSPENDED.toString()).append(STRINGS[55])
                .toString();

        // Lists the four notification-created audit types in the text and ends with STRINGS[55].
        // It is appended to every recipient-join clause in buildEventsQuery and
        // getPageOfEventsByRecipientAndCriteria.
        FILTER_AUDIT_TYPES = new StringBuilder()
                .append(decode("")).append(AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED)
                .append(decode("")).append(AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED)
                .append(decode("")).append(AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED)
                .append(decode("")).append(AlarmPointAuditEventType.DEVICE_NOTIFICATION_CREATED)
                .append(STRINGS[55])
                .toString();

        NOTIFICATION_AUDIT_EVENT_NAME = NotificationAuditEvent.class.getName();
    }
    
    /**
     * Binds the incident id as positional parameter 0 and returns every match, or an empty list
     * when none match.
     */
    @Override
    public List<Event> getEventsByIncidentId(String incidentId)
    {
        Query query = getSession().createQuery(QUERY_EVENTS_BY_INCIDENT);
        query.setParameter(0, incidentId);
        return query.list();
    }
    
    /**
     * Same lookup as the positional version, but with named parameters. The organization id is
     * bound under the name held in STRINGS[5], the same name used by the other organization-scoped
     * queries.
     */
    @Override
    public List<Event> getEventsByIncidentIdInOrg(String incidentId, long organizationId)
    {
        Query query = getSession().createQuery(QUERY_EVENTS_BY_INCIDENT_IN_ORG);
        query.setParameter(STRINGS[33], incidentId);
        query.setParameter(STRINGS[5], Long.valueOf(organizationId));
        return query.list();
    }
    
    /**
     * Only the incident id is bound. The terminated statuses it excludes are already written into
     * the query text by the static initializer.
     */
    @Override
    public List<Event> getNonTerminatedEventsByIncidentId(String incidentId)
    {
        Query query = getSession().createQuery(QUERY_NON_TERMINATED_EVENTS_BY_INCIDENT);
        query.setParameter(0, incidentId);
        return query.list();
    }
    
    /**
     * eventName is placed into the query text between STRINGS[11] and STRINGS[44], so it must name
     * a mapped entity. The incident id is then bound at position 0.
     */
    @Override
    public List<Event> getEventsByIncidentId(String eventName, String incidentId)
    {
        Query query = getSession().createQuery(STRINGS[11] + eventName + STRINGS[44]);
        query.setParameter(0, incidentId);
        return query.list();
    }
    
    @Override
    public Event getEvent(long id)
    {
        // HibernateTemplate.get returns null when no row has this id, rather than throwing.
        return (Event)getHibernateTemplate().get(EventImpl.class, new Long(id));
    }

    @Override
    public Event getEventInOrg(long id, long organizationId)
    {
        // uniqueResult returns null when no event matches the id in that organization, and throws
        // if more than one row comes back.
        Query query = getSession().createQuery(QUERY_EVENT_IN_ORG_BY_ID);
        query.setParameter(STRINGS[24], Long.valueOf(id));
        query.setParameter(STRINGS[5], Long.valueOf(organizationId));
        return (Event)query.uniqueResult();
    }

    @Override
    public Event getEventFromEntity(String entity, long id)
    {
        // Evict the entity from the second-level cache before loading it
        getHibernateTemplate().getSessionFactory().evictEntity(entity, id);
        // Loads by entity name rather than by class, which lets the same id be read from whichever
        // mapped entity (runtime or archive) the caller names. Returns null when absent.
        return (Event)getHibernateTemplate().get(entity, new Long(id));
    }

    @Override
    public Event getEventFromEntityInOrg(String entity, long id, long organizationId)
    {
        // Evict the entity from the second-level cache before loading it
        getHibernateTemplate().getSessionFactory().evictEntity(entity, id);
        // The entity name is placed between STRINGS[11] and the organization where-clause, so the
        // query is rebuilt on each call. The id and organization parameter names match those in
        // getEventInOrg.
        Query query = getSession().createQuery(STRINGS[11] + entity + QUERY_EVENT_FROM_ENTITY_IN_ORG_WHERE_CLAUSE);
        query.setParameter(STRINGS[24], Long.valueOf(id));
        query.setParameter(STRINGS[5], Long.valueOf(organizationId));
        return (Event)query.uniqueResult();
    }

    @Override
    public void evictEvent(long eventId)
    {
        // Removes only the second-level cache entry for EventImpl. Any copy already held by the
        // current session stays attached.
        getHibernateTemplate().getSessionFactory().evict(EventImpl.class, eventId);        
    }
    
    @Override
    public void deleteEvent(Event event)
    {
        getHibernateTemplate().delete(event);
    }
        
    @Override
    public void saveOrUpdateEvent(Event event)
    {
        // A null event is rejected with the logged INVALID_EVENT message before Hibernate is
        // touched.
        if (event == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(
                    LogMessages.INVALID_EVENT, new Object[0]));
        }
        getHibernateTemplate().saveOrUpdate(event);
    }
        
    @Override
    public Event attachEvent(Event event)
    {
        if (event == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(
                    LogMessages.INVALID_EVENT, new Object[0]));
        }
        try
        {
            // On success, the caller's own instance is now attached to the session and is returned
            // unchanged.
            getHibernateTemplate().saveOrUpdate(event);
            return event;
        }
        // Fall back to merging when the instance can't be reattached
        catch (DataAccessException ex)
        {
            // merge returns a different persistent instance and leaves the argument detached, so
            // callers must use the return value rather than the event they passed in.
            return getHibernateTemplate().merge(event);
        }
    }
    
    /**
     * Validates the event, then flushes and clears the hibernate session.
     */
    @Override
    public void persistEvent(Event event)
    {
        if (event == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(
                    LogMessages.INVALID_EVENT, new Object[0]));
        }
        // Flushing first writes pending changes to the database. Clearing first would throw them
        // away. After the clear, every entity previously loaded in this session is detached.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }
    
    @Override
    public int populateRecipientResponseStatistics(long recipientId)
    {
        // Returns -1 both when statistics already exist for the recipient and on any failure.
        // Otherwise it returns the row count of the first update only. For example, if the
        // existence check returns 0 and the first update inserts 12 rows, the result is 12,
        // whatever the second update changes.
        String query1;
        String query2;
        int recordsPopulated = 0;
        Query query;
        
        try
        {
            query = getSession().getNamedQuery(STRINGS[94]);
            query.setLong(0, recipientId);
            // Read as a Number so the count works whatever numeric type the named query yields.
            // Any positive count stops the method before anything is written.
            Number recipientStatsExist = (Number)query.uniqueResult();
            if (recipientStatsExist.longValue() > 0)
            {
                return -1;
            }

            // DB2, Postgres and Oracle share one pair of named queries, and SQL Server uses
            // another. Any other type raises a RuntimeException, which the catch below turns into
            // -1.
            AlarmPointSupportedDBMS dbType = AlarmPointSupportedDBMS.getDBType(getCurrentConnection());
            switch (dbType)
            {
                case DB2: 
                case POSTGRES:
                case ORACLE:
                    query1 = STRINGS[93];
                    query2 = STRINGS[92];
                    break;
                case SQLSERVER:
                     query1 = STRINGS[91];
                     query2 = STRINGS[95];
                     break;
                default:
                    throw new RuntimeException(STRINGS[96] + dbType);
            }
            
            query = getSession().getNamedQuery(query1);
            query.setLong(0, recipientId);
            recordsPopulated = query.executeUpdate();
 
            // Runs only after the first update succeeds. An exception from either update skips the
            // rest and returns -1, even if the first update has already executed.
            query = getSession().getNamedQuery(query2);
            query.setLong(0, recipientId);
            query.executeUpdate();

        }
        catch (Exception e)
        {
            // Catches every exception, including the unsupported-DBMS one thrown above. It logs
            // only the message and returns -1, so the caller cannot tell a failure from
            // already-present statistics.
            getLogProxy().logError(LogMessages.FAILED_POPULATE_STATS, 
                                   new Object[] {e.getMessage()});
            return -1;
        }
        
        return recordsPopulated;
    }
    
    /**
     * Builds the count text in up to three layers (base or prune variant, then an optional domain
     * clause) and binds parameters to match. domainName must not be null, because its length is
     * read. An empty name means no domain filter.
     */
    public int getSentMessageCountBySender(long organizationId,
                                           String sender,
                                           Date createDateFrom,
                                           Date createDateTo,
                                           String domainName)                                          
    {
        String queryString = QUERY_SEND_MESSAGES_COUNT_BY_SENDER;
        if (isPartitionPruneAvailable())
        {
            queryString = QUERY_SEND_MESSAGES_COUNT_BY_SENDER_USE_PRUNE;
        }
        if (domainName.length() != 0)
        {
            queryString = queryString + ADDITION_DOMAIN_CRITERIA;
        }
        Query query = getSession().createQuery(queryString);
        query.setParameter(STRINGS[20], Long.valueOf(organizationId));
        query.setParameter(SENDER_KEYWORD, sender);
        query.setParameter(CREATE_DATE_KEYWORD, createDateFrom);
        query.setParameter(STRINGS[66], createDateTo);
        // Checked a second time so the two prune-bound parameters are set exactly when the prune
        // variant was chosen above. Binding them against the plain text would name parameters the
        // query lacks.
        if (isPartitionPruneAvailable())
        {
            String tableName = getTableName(EventImpl.class);
            // The lower prune bound comes from the table's partitions older than createDateFrom,
            // and the upper bound from those newer than createDateTo. Both are computed by
            // inherited helpers from the EventImpl table name.
            query.setParameter(STRINGS[68], Long.valueOf(getMaxHighValueOlderThan(tableName, createDateFrom)));
            query.setParameter(STRINGS[67], Long.valueOf(getMinHighValueNewerThan(tableName, createDateTo)));
        }
        if (domainName.length() != 0)
        {
            query.setParameter(DOMAIN_NAME_KEYWORD, domainName);
        }
        // The HQL count arrives as a Long. intValue keeps only the low 32 bits, so the result is
        // right only for counts within int range.
        Long count = (Long) query.uniqueResult();
        if (count.longValue() == 0L)
        {
            return 0;
        }
        return count.intValue();
    }
    
    @Override
    public List<Event> getAllEvents()
    {
        // Runs QUERY_EVENTS with no parameters, so it returns every event the text selects,
        // unpaged.
        return getHibernateTemplate().find(QUERY_EVENTS);
    }
    
    @Override
    public List<Event> getMigratedInFlightEvents()
    {
        Query query = getSession().createQuery(GET_MIGRATED_IN_FLIGHT_EVENTS_QUERY);        
        return query.list();
    }

    /**
     * The organization criterion is always ANDed in. Caller criteria and the descending
     * create-date order are added only when searchCriteria has at least one criterion, so an empty
     * search returns unordered results.
     */
    @Override
    public List<Event> filterEvents(Organization selectedOrganization,
                                    SearchCriteria searchCriteria)
    {
        //add organization criterion
        SearchCriterion criterion = new BasicSearchCriterionImpl();
        criterion.setSearchFieldName(STRINGS[20]);
        criterion.setOperator(SearchType.EQUALS);
        criterion.setValue(selectedOrganization.getId());
        
        //construct and execute query
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        HibernateQueryUtil queryUtil = new HibernateQueryUtil();
        queryUtil.setEntityClass(EventImpl.class);
        queryUtil.setHibernateSession(session);
        queryUtil.and(criterion);   //add criterion to the hibernate query object
        
        if (searchCriteria.hasCriterion())
        {
            queryUtil.and(searchCriteria);
            
            queryUtil.orderBy(Order.desc(CREATE_DATE_KEYWORD));
        }
        
        return queryUtil.list();
    }


    @Override
    public EventDAO.EventsPage filterEvents(Organization selectedOrganization,
                                    SearchCriteria searchCriteria,
                                    int pageNumber,
                                    int pageSize)
    {
        // look up for createDateStart and createDateEnd
        String senderFrom = "";
        String domainName = "";
        Date createDateStart = null;
        Date createDateEnd = null;

        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

        SearchCriterion criterion = new BasicSearchCriterionImpl();
        criterion.setSearchFieldName(STRINGS[20]);
        criterion.setOperator(SearchType.EQUALS);
        criterion.setValue(selectedOrganization.getId());

        //construct query
        HibernateQueryUtil queryUtil = new HibernateQueryUtil();
        queryUtil.setEntityClass(EventImpl.class);
        queryUtil.setHibernateSession(session);
        queryUtil.and(criterion);   //add criterion to the hibernate query object

        if (searchCriteria.hasCriterion())
        {
            Collection<SearchCriterion> criteriaList = searchCriteria.getSearchCriterion();
            for (SearchCriterion searchCriterion: criteriaList)
            {
                // Field names are matched case-insensitively against the keyword constants. A
                // later sender or domain criterion overwrites an earlier one.
                if (searchCriterion.getSearchFieldName().equalsIgnoreCase(SENDER_KEYWORD))
                {
                    senderFrom = searchCriterion.getFormattedStringValue();
                }
                else if (searchCriterion.getSearchFieldName().equalsIgnoreCase(DOMAIN_NAME_KEYWORD))
                {
                    domainName = searchCriterion.getFormattedStringValue();
                }
                else if (searchCriterion.getSearchFieldName().equalsIgnoreCase(CREATE_DATE_KEYWORD))
                {
                    // The first create-date criterion becomes the start. A second one is sorted
                    // against it: for example, values of the 10th and then the 5th leave start on
                    // the 5th and end on the 10th. With only one create-date criterion, the end
                    // stays null.
                    if (createDateStart == null)
                    {
                        createDateStart = (Date) searchCriterion.getValue();
                        continue;
                    }
                    Date newDate = (Date) searchCriterion.getValue();
                    if (createDateStart.before(newDate))
                    {
                        createDateEnd = newDate;
                    } else
                    {
                        createDateEnd = createDateStart;
                        createDateStart = newDate;
                    }

                }
            }
            queryUtil.and(searchCriteria);

            queryUtil.orderBy(Order.desc(CREATE_DATE_KEYWORD));
        }

        //count the records
        int totalEvents = getSentMessageCountBySender(selectedOrganization.getId(),
                senderFrom,
                createDateStart,
                createDateEnd,
                domainName);

        //execute query
        queryUtil.setMaxResults(pageSize);
        // Zero-based offset of the first row: page 3 with a size of 20 starts at row 40.
        int startPosition = (pageNumber - 1) * pageSize;
        queryUtil.setFirstResult((pageNumber - 1) * pageSize);
        List eventList = queryUtil.getQuery().list();

        // work on events list
        List<Event> returnList = new ArrayList<Event>();
        // Pads the list with this one shared placeholder so the list length equals the total. For
        // example, with 95 events, page 3 and size 20, the list holds 40 placeholders, then the 20
        // fetched events, then 35 more placeholders.
        Event testObject = new EventImpl();
        // With a total of zero, the list stays empty even if the page query returned rows.
        if (totalEvents > 0)
        {
            for (int i = 0; i < startPosition; i++)
            {
                returnList.add(testObject);
            }
            // After the padding loop, the list size equals startPosition, so this insert simply
            // appends the fetched events in order.
            returnList.addAll(startPosition, eventList);
            for (int i = returnList.size(); i < totalEvents; i++)
            {
                returnList.add(testObject);
            }
        }

        //return results
        EventDAO.EventsPage eventsPage = new EventsPageImpl();
        eventsPage.setEvents(returnList);
        // Ceiling of size over pageSize: 95 rows at 20 per page give (94/20)+1 = 5. An empty list
        // gives (-1/20)+1, which is 1, because Java integer division truncates toward zero.
        eventsPage.setNumberOfPages((returnList.size() - 1) / pageSize + 1);
        return eventsPage;
    }

    /**
     * Prunes the criteria by the date bound of the given criterion.
     */
    int pruneDetail(List<SearchCriterion> criteria, SearchCriterion criteria1, int index)
    {
        // GREATER_THAN delegates to pruneGreaterThan and LESS_THAN to pruneLessThan. Both use the
        // criterion's Date value and a column expression built from STRINGS[35], the index and
        // STRINGS[34] on the CommodityField table. Any other operator prunes nothing and returns
        // 0.
        int totalPruned = 0;
        if (criteria1.getOperator() == SearchType.GREATER_THAN)
        {
            totalPruned = pruneGreaterThan(criteria, (Date) criteria1.getValue(), 
                    STRINGS[35] + index + STRINGS[34], 
                    getTableName(CommodityField.class));
            return totalPruned;
        }
        if (criteria1.getOperator() == SearchType.LESS_THAN)
        {
            totalPruned = pruneLessThan(criteria, (Date) criteria1.getValue(), 
                    STRINGS[35] + index + STRINGS[34], 
                    getTableName(CommodityField.class));
        }
        return totalPruned;
    }
       
    @Override
    public BufferedResults<Event> findEvents(long organizationId, Person user, B2BEventsFilter filter)
    {
        // Start index 0 and buffer size 0 mean all rows from the first. A null sort attribute
        // gives the default descending create-date order, so the ascending flag has no effect
        // here.
        return findEvents(organizationId, user, filter, 0, 0, null, true);
    }
    
    @Override
    public BufferedResults<Event> findEvents(long organizationId, Person user, B2BEventsFilter filter, int startIndex, int bufferSize, B2BEventAttribute sortAttribute, boolean ascendingSort)
    {
        //create the hibernate session
        Session hibernateSession = getHibernateTemplate().getSessionFactory().getCurrentSession();
     
        //build the criteria based on the search filter
        SearchCriteria criteria = buildEventsSearchCriteria(filter);
        // The filter-derived criteria and the base query are built separately. The filter's
        // criteria are then ANDed onto the builder, followed by the user's permission criteria,
        // before any count or ordering.
        HibernateQueryUtil queryBuilder = buildEventsQuery(organizationId, filter, hibernateSession);
        
        //add the criteria to the query
        if(criteria != null && criteria.hasCriterion())
        {
            queryBuilder.and(criteria);
        }
        
        //find the user's permissions
        SearchCriteria userPermissionCriteria = buildUserPermissionsSearchCriteria(user);
        if(userPermissionCriteria != null && userPermissionCriteria.hasCriterion())
        {
            queryBuilder.and(userPermissionCriteria);
        }
        
        //get the total results size
        Query countQuery = queryBuilder.getCountQuery();
        // The count is taken before ordering and paging, so it reflects every matching row. Zero
        // returns a fresh BufferedResults without setting its start, buffer or total.
        int totalResultsSize = ((Long)countQuery.uniqueResult()).intValue();
        if(totalResultsSize == 0)
        {
            //if there are no results, return empty results
            return new BufferedResults<Event>();
        }
        
        //fix the start index if necessary
        if(startIndex < 0)
        {
            startIndex = 0;
        }
        
        boolean populateEventCommodities = false;
        //set the sort attribute
        if(sortAttribute == null)
        {
            queryBuilder.orderBy(Order.desc(CREATE_DATE_KEYWORD));
        }
        else if(sortAttribute == B2BEventAttribute.MESSAGE_PANEL_NAME)
        {
            // This sort orders by the formula and then by event id, so rows with equal formula
            // values keep a stable order. It is also the case in which rows are read back as
            // arrays below.
            populateEventCommodities = true;
            List<String> sortFields = new ArrayList<String>();
            sortFields.add(MESSAGE_PANEL_OR_DOMAIN_FORMULA);
            sortFields.add(B2BEventAttribute.EVENT_ID.getFieldName());
            queryBuilder.orderBy(sortFields, ascendingSort);
        }
        else
        {
            // Any other attribute sorts on its own field name in the requested direction.
            String fieldName = sortAttribute.getFieldName();
            Order sortCondition = null;
            if(ascendingSort)
            {
                sortCondition = Order.asc(fieldName);
            }
            else
            {
                sortCondition = Order.desc(fieldName);
            }
            queryBuilder.orderBy(sortCondition);
        }
        
        //execute the query
        
        //only populate the maxResults if a buffer size is set
        if(bufferSize > 0)
        {
            queryBuilder.setMaxResults(bufferSize);
        }
        queryBuilder.setFirstResult(startIndex);
        Query query = queryBuilder.getQuery();
        
        //build the results
        BufferedResults<Event> results = new BufferedResults<Event>();
        // The results record the requested buffer size even when it is zero, together with the
        // clamped start index and the full count.
        results.setStartIndex(startIndex);
        results.setBufferSize(bufferSize);
        results.setTotalSize(totalResultsSize);
        if(populateEventCommodities)
        {
            // each row holds the event as its first column
            List objs = query.list();
            List<Event> resultEvents = new ArrayList<Event>();
            for(Object obj: objs)
            {
                Object[] object = (Object[])obj;
                Event event = (Event)object[0];
            	resultEvents.add(event);
            }
            results.setResults(resultEvents);
        }
        else
        {
            List<Event> list = query.list();
            results.setResults(list);
        }
        return results;
    }

    private HibernateQueryUtil buildEventsQuery(long orgId, B2BEventsFilter filter, org.hibernate.Session hibernateSession)
    {
        //get the table names
        Map<String, String> entityNames = null;
        if (filter.isArchivedEvents())
        {
            // Archived filters query the archive entity names and all others the runtime names.
            // Both the event and notification entity names below come from the chosen map.
            entityNames = getArchiveOnlyEntityNames();
        } 
        else
        {
            entityNames = getRuntimeOnlyEntityNames();
        }
        
        //determine whether we need to build a query with recipients
        boolean buildQueryWithGroupByClause = false;
        // A null or empty recipient list leaves the query non-distinct and skips the notification
        // joins entirely.
        if(filter.getRecipientIds() != null && filter.getRecipientIds().size() > 0)
        {
            //select distinct events when filtering by recipient notifications
            buildQueryWithGroupByClause = true;
        }
        
        //determine whether or not we need to match on commodity fields
        boolean matchEventCommodities = false;
        // getEventPropertyFields must not return null. Each entry adds one indexed alias to the
        // text and one name/value parameter pair.
        if (filter.getEventPropertyFields().size() > 0)
        {
            matchEventCommodities = true;
        }
        
        AlarmPointQueryBuilder queryUtil = new AlarmPointQueryBuilder();
        queryUtil.setEntityName(STRINGS[18]);
        queryUtil.setUseAlias(false);
        queryUtil.setIncludeSelect(true);
        queryUtil.setSelectDistinct(buildQueryWithGroupByClause);
        queryUtil.setHibernateSession(hibernateSession);
        
        //create the query string
        String queryString = STRINGS[11]+entityNames.get(EVENT_ENTITY_NAME)+STRINGS[4];
        if(matchEventCommodities)
        {
            queryString = queryString + STRINGS[0];
            for(int i=0;i<filter.getEventPropertyFields().size();i++)
            {
                queryString = queryString + STRINGS[19] + i;
            }
        }
        if(buildQueryWithGroupByClause)
        {
            String notificationEntityName = entityNames.get(NOTIFICATION_AUDIT_EVENT_NAME);
            for(int i=0;i<filter.getRecipientIds().size();i++)
            {
               // One joined notification entity per recipient id, each with its own suffix, so
               // each recipient is matched against a separate join.
               queryString = queryString + STRINGS[12] + notificationEntityName + STRINGS[7] + i;
            }
            for(int i=0;i<filter.getRecipientIds().size();i++)
            {
                // The first recipient clause is introduced by STRINGS[10] and later ones by
                // STRINGS[3]. Each clause ties alias i to RECIPIENT_ID_QUERY_PARAM plus i and ends
                // with FILTER_AUDIT_TYPES.
                if(i==0)
                {
                    queryString = queryString + STRINGS[10];
                }
                else
                {
                    queryString = queryString + STRINGS[3];
                }
                queryString = queryString + STRINGS[7] + i + STRINGS[2] + RECIPIENT_ID_QUERY_PARAM + i + STRINGS[8] + i
                              + STRINGS[1] + i + STRINGS[13] + FILTER_AUDIT_TYPES;
            }
        }
        else
        {
           // Without recipient filtering, STRINGS[14] takes the place of the whole
           // recipient-clause section.
           queryString = queryString + STRINGS[14];
        }
        
        for(int i=0;i<filter.getEventPropertyFields().size();i++)
        {
            // Each property i adds a clause that uses the name parameter and the value parameter
            // with suffix i, matching the parameters bound below.
            queryString = queryString + STRINGS[9] + i + STRINGS[16] + EVENT_COMMODITY_NAME_PARAM + i
                           + STRINGS[17] + i + STRINGS[15] + EVENT_COMMODITY_VALUE_PARAM + i + "";
        }
        
        //set the query string on the query builder
        queryUtil.setQueryString(queryString);
          
        //set the parameter values
        if (buildQueryWithGroupByClause)
        {
            // Counts from 0 in iteration order, so the parameter suffixes line up with the indices
            // 0 to n-1 written into the text.
            int i = 0;
            Iterator recipientIterator = filter.getRecipientIds().iterator();
            while (recipientIterator.hasNext())
            {
                Long id = (Long) recipientIterator.next();
                HibernateQueryUtil.HibernateQueryParameter param = new HibernateQueryUtil.HibernateQueryParameter(RECIPIENT_ID_QUERY_PARAM+i);
                param.setOperator(SearchType.EQUALS);
                param.setValue(id);
                queryUtil.addParameter(param);
                i++;
            }
        }

        int i = 0;
        Iterator eventPropertiesIterator = filter.getEventPropertyFields().entrySet().iterator();
        while (eventPropertiesIterator.hasNext())
        {
            // Name and value are read from the same entry and given the same index, so each name
            // stays paired with its own value. Which pair gets which index follows the map's
            // iteration order.
            Map.Entry entry = (Map.Entry) eventPropertiesIterator.next();
            String commodityName = (String) entry.getKey();
            String commodityValue = (String) entry.getValue();

            HibernateQueryUtil.HibernateQueryParameter nameParam = new HibernateQueryUtil.HibernateQueryParameter(EVENT_COMMODITY_NAME_PARAM + i);
            nameParam.setOperator(SearchType.EQUALS);
            nameParam.setValue(commodityName);

            HibernateQueryUtil.HibernateQueryParameter valueParam = new HibernateQueryUtil.HibernateQueryParameter(EVENT_COMMODITY_VALUE_PARAM + i);
            valueParam.setOperator(SearchType.CONTAINS);
            // The value is lowercased and bound with CONTAINS, so matching depends on the query
            // text comparing against a lowercased column.
            valueParam.setValue(commodityValue.toLowerCase());

            queryUtil.addParameter(nameParam);
            queryUtil.addParameter(valueParam);
            i++;
        }

        
        //add org id to the where clause
        if(orgId > 0)
        {
            queryUtil.and(STRINGS[6]);
            HibernateQueryUtil.HibernateQueryParameter param = new HibernateQueryUtil.HibernateQueryParameter(STRINGS[5]);
            param.setOperator(SearchType.EQUALS);
            param.setValue(orgId);
            queryUtil.addParameter(param);
        }
        
        return queryUtil;
    }

    
    /**
     * ALL logic ANDs every criterion added here. Each excluded status or system domain adds its
     * own NOT_EQUALS criterion rather than a single NOT IN.
     */
    private static SearchCriteria buildEventsSearchCriteria(B2BEventsFilter filter)
    {
        SearchCriteria criteria = new HibernateSearchCriteriaImpl();
        criteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL);
        
        //ensure we aren't getting terminated events if necessary
        if(!filter.isIncludeCompletedEvents())
        {
            for(EventStatus status:EventStatus.terminatedValues())
            {
                SearchCriterion notTerminatedStatusCriterion = new BasicSearchCriterionImpl();
                notTerminatedStatusCriterion.setSearchFieldName(B2BEventAttribute.STATUS.getFieldName());
                notTerminatedStatusCriterion.setOperator(SearchType.NOT_EQUALS);
                notTerminatedStatusCriterion.setValue(status.toString());
                criteria.addSearchCriterion(notTerminatedStatusCriterion);
            }
        }
        
        //do not get system events if they are not desired
        if(!filter.isIncludeSystemEvents())
        {
            String[] systemEventDomains = NotificationService.SYSTEM_EVENT_DOMAINS;
            for(String domainName:systemEventDomains)
            {
                SearchCriterion notSystemDomainCriterion = new BasicSearchCriterionImpl();
                notSystemDomainCriterion.setSearchFieldName(B2BEventAttribute.DOMAIN_NAME.getFieldName());
                notSystemDomainCriterion.setOperator(SearchType.NOT_EQUALS);
                notSystemDomainCriterion.setValue(domainName);
                criteria.addSearchCriterion(notSystemDomainCriterion);
            }
          
        }
        
        //set the date range criteria
        ReportDateRange timeRange = filter.getDateRange();
        // getDateRange must not be null. Either bound may be null, and is then left open. Both
        // bounds are strict, so an event created exactly at a bound is excluded.
        if (timeRange.getStartDate() != null)
        {
            SearchCriterion startDateCriterion = new BasicSearchCriterionImpl();
            startDateCriterion.setSearchFieldName(B2BEventAttribute.CREATION_DATE.getFieldName());
            startDateCriterion.setOperator(SearchType.GREATER_THAN);
            startDateCriterion.setValue(timeRange.getStartDate());
            startDateCriterion.setIsCaseInsensitive(false);
            criteria.addSearchCriterion(startDateCriterion);
        }
        if (timeRange.getEndDate() != null)
        {
            SearchCriterion endDateCriterion = new BasicSearchCriterionImpl();
            endDateCriterion.setSearchFieldName(B2BEventAttribute.CREATION_DATE.getFieldName());
            endDateCriterion.setOperator(SearchType.LESS_THAN);
            endDateCriterion.setValue(timeRange.getEndDate());
            endDateCriterion.setIsCaseInsensitive(false);
            criteria.addSearchCriterion(endDateCriterion);
        }
        
        //setup the attribute criteria
        Iterator eventAttributeIterator = filter.getEventAttributes().entrySet().iterator(); 
        // Each attribute value is matched as a case-insensitive substring with wildcards escaped,
        // so a value containing a wildcard character matches that character literally.
        while(eventAttributeIterator.hasNext())
        {
            Map.Entry entry = (Map.Entry) eventAttributeIterator.next();
            B2BEventAttribute attribute = (B2BEventAttribute) entry.getKey();
            String attributeValue = (String) entry.getValue();
            SearchCriterion criterion = new BasicSearchCriterionImpl();
            criterion.setSearchFieldName(attribute.getFieldName());
            criterion.setOperator(SearchType.CONTAINS);
            criterion.setValue(attributeValue);
            criterion.setIsCaseInsensitive(true);
            criterion.setEscapeWildcards(true);
            criteria.addSearchCriterion(criterion);
        }
  
        return criteria;
    }
    
    private static SearchCriteria buildUserPermissionsSearchCriteria(Person user)
    {
        SearchCriteria criteria = null;
        
        // Company admins, super admins and holders of the permission named in STRINGS[21] get
        // null, meaning no restriction. Everyone else is limited to events whose sender equals
        // their target name, compared case-insensitively.
        if(!(user.isCompanyAdmin() || user.isSuperAdmin()) && !user.hasPermission(STRINGS[21]))
        {
            //add the criteria for the user to only see events that he is the originator of
            criteria = new HibernateSearchCriteriaImpl();
            criteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL);
            SearchCriterion criterion = new BasicSearchCriterionImpl();
            criterion.setSearchFieldName(B2BEventAttribute.SENDER.getFieldName());
            criterion.setOperator(SearchType.EQUALS);
            criterion.setValue(user.getTargetName());
            criterion.setIsCaseInsensitive(true);
            criteria.addSearchCriterion(criterion);
        }
        
        return criteria;
    }
    
    @Override
    public SuggestionResult<String> findEventCommodityNames(long orgId, B2BEventsFilter filter, String searchText, int maxResults)
    {
        // An empty valueBeginning is bound as the STRINGS[65] parameter.
        return findEventCommodityNames(orgId, filter, searchText, maxResults, "");
    }

    @Override
    public SuggestionResult<String> findEventCommodityNames(long orgId, B2BEventsFilter filter, String searchText, int maxResults, String valueBeginning)
    {
        //figure out where we are getting our event commodity names from
        Map<String, String> entityNames = null;
        if (filter.isArchivedEvents())
        {
            entityNames = getArchiveOnlyEntityNames();
        }
        else
        {
            entityNames = getRuntimeOnlyEntityNames();
        }
        String eventEntityName = entityNames.get(EVENT_ENTITY_NAME);
        
        // The trimmed search text is bound under STRINGS[31]. The query text itself is rebuilt on
        // each call because the event entity name depends on the archived flag.
        String value = searchText.trim();
        
        String queryString = STRINGS[64] + eventEntityName + STRINGS[63] + QUERY_PART_MATCHING_COMMODITY_FIELD_NAMES;
        Query query = this.getSession().createQuery(queryString);
        query.setParameter(STRINGS[31], value);        
        query.setParameter(STRINGS[5], Long.valueOf(orgId));
        query.setParameter(STRINGS[65], valueBeginning);
        query.setMaxResults(maxResults);
        List<String> values = query.list();
        
        SuggestionResult<String> results = new SuggestionResult<String>();
        results.setItems(values);
        // The suggestion count is the number of rows actually returned, capped by maxResults, not
        // the total number of matches.
        results.setSuggestionCount(values.size());
        
        return results;
    }

    @Override
    public EventDAO.EventsPage getPageOfEventsByRecipientAndCriteria(long recipientId,
                                                                     List<SearchCriterion> generalCriterion,
                                                                     String orderBy,
                                                                     boolean ascending,
                                                                     int pageNumber,
                                                                     int pageSize,
                                                                     List<Object> stringCriteria,
                                                                     long organizationId,
                                                                     Map<String, String> entityNames)
    {
        AlarmPointQueryBuilder queryUtil = new AlarmPointQueryBuilder();
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        
        // Each non-empty entry in stringCriteria adds an alias whose 1-based index is its position
        // in the list. Null or blank entries still consume an index. For example, [null, "abc",
        // ""] adds only alias 2, and the clause and parameter bindings below use the same 2.
        String entitiesString = STRINGS[86];

        boolean containsCriteriaNonEmpty = false;
        if (stringCriteria != null)
        {
            int index = 1;
            for (Object obj : stringCriteria)
            {
                if (obj == null || StringUtility.isEmptyString(obj.toString()))
                {
                    ++index;
                    continue;
                }
                containsCriteriaNonEmpty = true;
                entitiesString = entitiesString.concat(STRINGS[85] + 
                                                       index+" ");
                ++index;
            }
        }
        String eventEntityName;
        String notificationEntityName;
        // A negative recipient id selects the events of all recipients in the organization
        if (recipientId < 0 && containsCriteriaNonEmpty)
        {
            // A negative recipient id with text criteria: a distinct query over the organization's
            // events, with no notification join.
            queryUtil.setEntityName(STRINGS[18]);
            queryUtil.setUseAlias(false);
            queryUtil.setSelectDistinct(true);
            eventEntityName = entityNames.get(EVENT_ENTITY_NAME);
            queryUtil.setQueryString(STRINGS[11]+eventEntityName+STRINGS[84]+entitiesString+STRINGS[74]);
            
            queryUtil.and(STRINGS[6]);
            HibernateQueryUtil.HibernateQueryParameter param = new HibernateQueryUtil.HibernateQueryParameter(STRINGS[5]);
            param.setOperator(SearchType.EQUALS);
            param.setValue(organizationId);
            queryUtil.addParameter(param);            
            
            queryUtil.setHibernateSession(session);
        }
        else if (containsCriteriaNonEmpty)
        {
            // A specific recipient with text criteria: a distinct query that joins the
            // notification entity, restricted to the notification audit types, the recipient and
            // the organization.
            eventEntityName = entityNames.get(EVENT_ENTITY_NAME);
            
            queryUtil.setEntityName(STRINGS[18]);
            queryUtil.setUseAlias(false);
            queryUtil.setSelectDistinct(true);
            queryUtil.setHibernateSession(session);
            queryUtil.setIncludeSelect(true);
            
            notificationEntityName = entityNames.get(NOTIFICATION_AUDIT_EVENT_NAME);
            queryUtil.setQueryString(STRINGS[11]+eventEntityName+STRINGS[84]+entitiesString+STRINGS[76]+notificationEntityName+STRINGS[69]);
            queryUtil.and(STRINGS[71] + FILTER_AUDIT_TYPES);

            queryUtil.and(STRINGS[6]);
            HibernateQueryUtil.HibernateQueryParameter param = new HibernateQueryUtil.HibernateQueryParameter(RECIPIENT_ID_QUERY_PARAM);
            param.setOperator(SearchType.EQUALS);
            param.setValue(recipientId);
            HibernateQueryUtil.HibernateQueryParameter param2 = new HibernateQueryUtil.HibernateQueryParameter(STRINGS[5]);
            param2.setOperator(SearchType.EQUALS);
            param2.setValue(organizationId);
            queryUtil.addParameter(param);
            queryUtil.addParameter(param2);            
        }
        else if (recipientId < 0)
        {

            // A negative recipient id without text criteria: a non-distinct query over the
            // organization's events, with no includeSelect setting.
            queryUtil.setEntityName(STRINGS[18]);
            queryUtil.setUseAlias(false);

            eventEntityName = entityNames.get(EVENT_ENTITY_NAME);
            queryUtil.setQueryString(STRINGS[11]+eventEntityName+STRINGS[72]);
            
            queryUtil.and(STRINGS[6]);

            HibernateQueryUtil.HibernateQueryParameter param = new HibernateQueryUtil.HibernateQueryParameter(STRINGS[5]);
            param.setOperator(SearchType.EQUALS);
            param.setValue(organizationId);
            queryUtil.addParameter(param);
            
            queryUtil.setHibernateSession(session);
        }
        else
        {
            // A specific recipient without text criteria: the same recipient and organization
            // binding as the text-criteria branch, but with STRINGS[88] in place of the aliases.
            eventEntityName = entityNames.get(EVENT_ENTITY_NAME);
            queryUtil.setEntityName(STRINGS[18]);
            queryUtil.setUseAlias(false);
            queryUtil.setHibernateSession(session);
            queryUtil.setIncludeSelect(true);
            queryUtil.setSelectDistinct(true);  
            notificationEntityName = entityNames.get(NOTIFICATION_AUDIT_EVENT_NAME);
            queryUtil.setQueryString(STRINGS[11]+eventEntityName+STRINGS[88]+notificationEntityName+STRINGS[69]);
            queryUtil.and(STRINGS[71] + FILTER_AUDIT_TYPES);

            queryUtil.and(STRINGS[6]);
            HibernateQueryUtil.HibernateQueryParameter param = new HibernateQueryUtil.HibernateQueryParameter(RECIPIENT_ID_QUERY_PARAM);
            param.setOperator(SearchType.EQUALS);
            param.setValue(recipientId);
            queryUtil.addParameter(param);
            HibernateQueryUtil.HibernateQueryParameter param2 = new HibernateQueryUtil.HibernateQueryParameter(STRINGS[5]);
            param2.setOperator(SearchType.EQUALS);
            param2.setValue(organizationId);
            queryUtil.addParameter(param2);            
            
        }
        
        if (generalCriterion != null)
        {
            // Each general criterion is ANDed individually, after the branch-specific clauses.
            for (SearchCriterion criterion: generalCriterion)
            {
                queryUtil.and(criterion);
            }
        }
        
        if (containsCriteriaNonEmpty)
        {
            int index = 1;
            for (Object obj : stringCriteria)
            {
                if (obj == null || StringUtility.isEmptyString(obj.toString()))
                {
                    ++index;
                    continue;
                }
                // The clause references alias index and parameter STRINGS[82] plus index. Its
                // value is bound separately on the count and page queries because each is a
                // distinct Query object.
                queryUtil.and(STRINGS[79] + index + STRINGS[78] + STRINGS[70] + STRINGS[81] + STRINGS[87]
                             + STRINGS[77] + STRINGS[75] + STRINGS[80] + index + STRINGS[83] + STRINGS[89]
                             + index + STRINGS[73] + index + "");
                ++index;
            }
        }

        
        
        // The count query is taken after every clause has been added but before ordering and
        // paging.
        Query countQuery = queryUtil.getCountQuery();
        if (containsCriteriaNonEmpty)
        {
            int index = 1;
            for (Object obj : stringCriteria)
            {
                if (obj == null || StringUtility.isEmptyString(obj.toString()))
                {
                    ++index;
                    continue;
                }
                // The value is bound in lower case, with no wildcard characters added.
                countQuery.setParameter(STRINGS[82]+index, ""+ obj.toString().toLowerCase()+"");
                ++index;
            }
        }
        
        
        
        
        int resultCount = ((Long)countQuery.uniqueResult()).intValue();
        
        if(resultCount == 0)
        {
            // Zero matches return a page whose events list is null and whose page count is 0, the
            // field defaults of EventsPageImpl.
            return new EventsPageImpl();
        }
        
        // A non-positive page size defaults to 10, and a page number below 1 defaults to 1.
        if (pageSize <= 0)
        {
            pageSize = 10;
        }
        
        if (pageNumber < 1)
        {
            pageNumber = 1;
        }
        
        //correct page number if necessary
        if(resultCount <= (pageSize * (pageNumber - 1)))
        {
            // For example, with 45 results, a page size of 10 and page 9 requested: 45 ≤ 80, so
            // the page becomes (int)4.5 + 1 = 5, which starts at row 40 and holds the last 5
            // events.
            double numberOfPages = (double)resultCount/(double)pageSize;
            // move to the page after the last full page
            int correctPageNumber = (int)numberOfPages+1;
            pageNumber = correctPageNumber;
        }

        int firstRow = (pageNumber - 1) * pageSize;

        Order orderCond = null;
        // A null or empty orderBy gives descending create date, and any other value sorts on that
        // property name in the requested direction.
        if (orderBy == null || "".equals(orderBy))
        {
            orderCond = Order.desc(CREATE_DATE_KEYWORD);
        }
        else if (ascending == true)
        {
            orderCond = Order.asc(orderBy);
        }
        else
        {
            orderCond = Order.desc(orderBy);
        }
        
        queryUtil.orderBy(orderCond);

        queryUtil.setMaxResults(pageSize);
        queryUtil.setFirstResult(firstRow);

        Query query = queryUtil.getQuery();
        if (containsCriteriaNonEmpty)
        {
            int index = 1;
            for (Object obj : stringCriteria)
            {
                if (obj == null || StringUtility.isEmptyString(obj.toString()))
                {
                    ++index;
                    continue;
                }
                query.setParameter(STRINGS[82]+index, ""+ obj.toString().toLowerCase()+"");
                ++index;
            }
        }
        
        List<Event> events = query.list();
        
        // keep the events that have a commodity and evict the rest from the session
        List<Event> foundEvents = new ArrayList<Event>();
        // Events without a commodity are removed from the session and left out of the page. The
        // page can therefore hold fewer rows than pageSize, while the page count still comes from
        // resultCount.
        for (Event event : events)
        {
            if (event.hasEventCommodity())
            {
                foundEvents.add(event);
            }
            else
            {
                session.evict(event);
            }
        }

        EventDAO.EventsPage eventsPage = new EventsPageImpl();
        eventsPage.setEvents(foundEvents);
        // Ceiling of resultCount over pageSize: 45 results at 10 per page give 5 pages, and 40
        // give 4.
        eventsPage.setNumberOfPages(resultCount % pageSize > 0
            ? (resultCount / pageSize) + 1
            : resultCount / pageSize);
        return eventsPage;
    }

    /**
     * Returns a page of the subscriptions in the domain that match the predicate values,
     * optionally restricted to the given users and recipients.
     */
    @Override
    public SubscriptionsPage getPageOfRelatedSubscriptions(SubscriptionDomain domain,
                                                           HashMap<String, List<String>> predicateValues,
                                                           PaginationSettings pageSettings,
                                                           List<Recipient> relatedRecipients,
                                                           List<Person> relatedUsers,
                                                           boolean uniqueRecipients)
    {
        // Page 1 starts at index 0. A page size of zero or less later means no row limit.
        int pageNumber = pageSettings.getCurrentPageNumber();
        int pageSize = pageSettings.getDisplayListSize();
        int startIndex = (pageNumber - 1) * pageSize;
        
        Collection<Predicate> predicates = domain.getPredicates();
        String queryString = QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;
        String countQueryString = COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;

        // The distinct variants also disable the comparator-based ordering below.
        if (uniqueRecipients)
        {
            queryString = QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;
            countQueryString = COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;
        }
        
        // Set up the value collection
        ArrayList<Object> valueCollection = new ArrayList<Object>();
        valueCollection.add(domain);
        
        //add persons if needed
        if(relatedUsers != null)
        {
            Iterator<Person> pIter = relatedUsers.iterator();
            while(pIter.hasNext())
            {
                Person p = pIter.next();
                queryString += STRINGS[41];
                countQueryString += STRINGS[41];
                valueCollection.add(p);
            }
        }
        //add recipients if needed
        if(relatedRecipients != null)
        {
            Iterator<Recipient> rIter = relatedRecipients.iterator();
            while(rIter.hasNext())
            {
                Recipient r = rIter.next();
                queryString += STRINGS[40];
                countQueryString += STRINGS[40];
                valueCollection.add(r);
            }
        }
        
        // If there are some predicates to filter by
        if (!predicateValues.isEmpty())
        {
            String matchPredicateValue = GENERIC_QUERY_MATCH_PREDICATE_VALUE;
            // If the DB2-specific predicate value semantics are necessary, use them
            if (isDB2())
            {
                matchPredicateValue = DB2_QUERY_MATCH_PREDICATE_VALUE;
            }
            // For each predicate defined by this subscription domain, 
            for (Predicate predicate : predicates)
            {
                // look up and add
                String predicateName = predicate.getName();
                // Each predicate contributes two name parameters, then four per value. A predicate
                // with no supplied values gets a single empty value, so it still produces one
                // value clause. For example, two values add 2 + 8 = 10 parameters.
                valueCollection.add(predicateName);
                valueCollection.add(predicateName);
                List<String> predicateValue = predicateValues.get(predicateName);
                if (predicateValue == null)
                {
                    predicateValue = new ArrayList<String>();
                    predicateValue.add("");
                }
                // Set up the predicate string with all predicate values
                String allValues = "";
                for (String value : predicateValue)
                {
                    // MessageFormat places the DB-specific match fragment into the value template.
                    // All value clauses of one predicate are concatenated before being placed in
                    // the predicate template.
                    allValues += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE, matchPredicateValue);
                    valueCollection.add(predicateName);
                    valueCollection.add(value);
                    valueCollection.add(predicateName);
                    valueCollection.add(value);
                }
                queryString += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE, QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE, allValues);
                countQueryString += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE, QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE, allValues);
            }
        }

        Query query = getSession().createQuery(countQueryString);
        
        int positionalQueryParameter = 0;
        for (Object value : valueCollection)
        {
            query.setParameter(positionalQueryParameter, value);
            positionalQueryParameter++;
        }

        // A single return type is read with uniqueResult. Otherwise the first list element is
        // taken as the count.
        int rowCount = query.getReturnTypes().length == 1
            ? ((Long)query.uniqueResult()).intValue() 
            : ((Long)query.list().get(0)).intValue();

        // A start past the end is clamped to rowCount, which yields an empty page rather than an
        // error.
        if (startIndex > rowCount)
        {
            startIndex = rowCount;
        }
        
        // Check for sorting order       
        Comparator<?> sortComparator = pageSettings.getComparator();
        if (sortComparator != null && !uniqueRecipients)
        {
            // Comparators are matched by class. The name comparator and any unrecognized
            // comparator both append STRINGS[36], and only the domain comparator appends
            // STRINGS[38].
            if (sortComparator.getClass().equals(SubscriptionImpl.getSubscriptionNameComparator().getClass()))
            {
                queryString += STRINGS[36]; 
            }
            else if (sortComparator.getClass().equals(SubscriptionImpl.getSubscriptionDomainComparator().getClass()))
            {
                queryString += STRINGS[38];
            }
            else 
            {
                queryString += STRINGS[36];
            }
            // A direction label equal to STRINGS[39] appends STRINGS[37]. Any other label,
            // including null, appends STRINGS[42].
            if (STRINGS[39].equals(pageSettings.getSortDirectionLabel()))
            {
                queryString += STRINGS[37];
            }
            else
            {
                queryString += STRINGS[42];
            }
        }
        
        // The page query is rebuilt from queryString, which now may carry the ordering, so every
        // positional parameter has to be bound again.
        query = getSession().createQuery(queryString);
        positionalQueryParameter = 0;
        for (Object value : valueCollection)
        {
            query.setParameter(positionalQueryParameter, value);
            positionalQueryParameter++;
        }
        
        if(pageSize > 0)
        {
            query.setMaxResults(pageSize);         
        }
        // setFirstResult is skipped for index 0, which gives the same result as setting it to 0.
        if(startIndex > 0)
        {
            query.setFirstResult(startIndex);
        }
        
        SubscriptionsPage subscriptionPage = getSubscriptionsPage(query, pageSize);
        
        // Calculate the number of total subscriptions and pages
        int pages = 1;
        if (pageSize > 0)
        {
            pages = rowCount / pageSize;
                
            // Add one in the case where there is a remainder.
            if (rowCount % pageSize > 0)
            {
                pages++;
            }
        }
        subscriptionPage.setNumberOfPages(pages);
        subscriptionPage.setNumberOfSubscriptions(rowCount);
        
        return subscriptionPage;
    }
    

    @Override
    public void reposessEvents(Node fromNode, Node toNode)
    {
        // The prune variant also needs the EventImpl table name bound under STRINGS[29]. The same
        // availability check guards both the text choice and that binding.
        String queryString = REPOSESS_EVENTS;
        if (isPartitionPruneAvailable())
        {
            queryString = REPOSESS_EVENTS_USE_PRUNE;
        }

        Query query = getSession().createQuery(queryString);
        if (isPartitionPruneAvailable())
        {
            query.setParameter(STRINGS[29], getTableName(EventImpl.class));
        }
        // a null node is bound as a typed LONG parameter
        if (fromNode == null)
        {
            // A null value carries no type from which Hibernate could infer one, so the type is
            // given explicitly.
            query.setParameter(STRINGS[27], null, Hibernate.LONG);
        }
        else
        {
            query.setParameter(STRINGS[27], fromNode);
        }
        
        if (toNode == null)
        {
            query.setParameter(STRINGS[26], null, Hibernate.LONG);
        }
        else
        {
            query.setParameter(STRINGS[26], toNode);
        }
        
        // The whole ACQUIRABLE_STATUS collection is bound as one list parameter.
        query.setParameterList(STRINGS[28], EventStatus.ACQUIRABLE_STATUS);
        query.executeUpdate();
    }
    
    @Override
    public List<Event> getEventsByNode(Node assignedNode)
    {
        // Binds the node entity under STRINGS[25] and returns the matching events.
        // INCIDENTS_BY_NODE below uses the same parameter name.
        return getSession().createQuery(EVENTS_BY_NODE)
                        .setParameter(STRINGS[25], assignedNode)
                        .list();
    }

    @Override
    public List<String> getIncidentsByNode(Node assignedNode)
    {
        return getSession().createQuery(INCIDENTS_BY_NODE)
                        .setParameter(STRINGS[25], assignedNode)
                        .list();
    }
    
    @Override
    public List<String> getInactiveContinuationsByNode(long nodeId, int maxiumResultsReturned)
    {
        List<String> incidentIds = null;
        List eventsContinuationResults = null;
        Query q = getSession().createQuery(GET_INACTIVE_CONTINUATIONS_BY_NODE);
        // The current time is bound through TimestampUTCUserType, so the comparison uses that
        // type's timestamp handling rather than the default Date mapping.
        q.setParameter(STRINGS[62], new Date(), Hibernate.custom(TimestampUTCUserType.class));
        q.setParameter(STRINGS[23], Long.valueOf(nodeId));
        if (maxiumResultsReturned > 0)
        {
            // A limit of zero or less returns every matching row.
            q.setMaxResults(maxiumResultsReturned);
        }            
        eventsContinuationResults = q.list();
        if ((eventsContinuationResults != null) && (eventsContinuationResults.size() > 0))
        {
            Object[] rows;
            // Each row is an array whose first column is converted to a string and kept once, in
            // first-seen order. No rows yield an empty list, never null.
            incidentIds = new ArrayList<String>(eventsContinuationResults.size());
            for (int i = 0; i < eventsContinuationResults.size(); i++)
            {
                rows = (Object[])eventsContinuationResults.get(i);
                if (!incidentIds.contains(rows[0]))
                {
                    incidentIds.add(rows[0].toString());
                }
            }
        }
        else
        {
            incidentIds = new ArrayList<String>();
        }
        return incidentIds;
    }
    
    @Override
    public List<EventDomain> getMessagingEventDomainsByOrg(Organization org)
    {
        List<String> eventMethodNames = new ArrayList<String>();
        // The three method names bound as one list are STRINGS[61], STRINGS[60] and STRINGS[57].
        // The organization is bound as an entity under STRINGS[58].
        eventMethodNames.add(STRINGS[61]);
        eventMethodNames.add(STRINGS[60]);
        eventMethodNames.add(STRINGS[57]);

        Query query = getSession().createQuery(QUERY_EVENT_DOMAINS_WITH_MESSAGING);
        query.setEntity(STRINGS[58], org);
        query.setParameterList(STRINGS[59], eventMethodNames);
        return query.list();
    }
    
    @Override
    public EventDomain getEventDomain(long eventDomainId)
    {
        return (EventDomain)getHibernateTemplate().get(EventDomainImpl.class, new Long(eventDomainId));
    }
    
    @Override
    public void adoptOrphanedEvents(long nodeId, long stuckTimeThreshold)
    {
        Date currentTime = new Date();
        // The cut-off is the current time minus stuckTimeThreshold milliseconds. For example, a
        // threshold of 60000 sets it one minute before now.
        Date lowestClaimTime = new Date (currentTime.getTime() - stuckTimeThreshold);            
        Query countQuery = getSession().createQuery(COUNT_ORPHANS);
        countQuery.setParameter(STRINGS[49], lowestClaimTime, Hibernate.custom(TimestampUTCUserType.class));
        // The update is attempted only when the count finds at least one orphan. Otherwise the
        // method returns without writing.
        Long numOfOrphans = (Long)countQuery.uniqueResult();
        if (numOfOrphans > 0)
        {
            int countOfSuccessfulUpdates = 0;
            if (getCurrentDBMS().equals(AlarmPointSupportedDBMS.SQLSERVER))
            {
                try
                {
                    // SQL Server uses native SQL assembled here from STRINGS fragments and the
                    // same enum values as the HQL texts. It binds the node id and the cut-off
                    // under the same names as the HQL update.
                    String nativeSelectForValuesQuery =
                        STRINGS[56] + EventStatus.ACTIVE.toString() + "" + STRINGS[48]
                        + EventStatus.SUSPENDED.toString() + STRINGS[55] + STRINGS[53] + STRINGS[46] + STRINGS[54]
                        + ActivityStatus.STOPPED.toString() + STRINGS[55] + STRINGS[51] + STRINGS[52]
                        + EventStatus.CREATE.toString() + STRINGS[50];
                    SQLQuery nativeSelectForValuesNativeSafe = getSession().createSQLQuery(nativeSelectForValuesQuery);
                    nativeSelectForValuesNativeSafe.setParameter(STRINGS[47], new Long(nodeId), Hibernate.LONG);
                    nativeSelectForValuesNativeSafe.setParameter(STRINGS[49], lowestClaimTime, Hibernate.custom(TimestampUTCUserType.class));
                    countOfSuccessfulUpdates = nativeSelectForValuesNativeSafe.executeUpdate();
                }
                catch (HibernateException e)
                {
                    // Only a SQLException cause carrying the lock error code is absorbed, with an
                    // info log and an early return. Every other HibernateException is rethrown
                    // unchanged.
                    if (e.getCause() instanceof SQLException)
                    {
                        
                        if(((SQLException) e.getCause()).getErrorCode() == SQLSERVER_LOCKERROR_CODE)
                        {
                            getLogProxy().logInfo(LogMessages.FAILED_ADOPT_ORPHAN, new Object[0]);
                            return;
                        }
                    }
                    throw e;
                }
            }
            else
            {
                // All other databases run the HQL update, with the prune variant and its
                // table-name parameter when partition pruning is available.
                String queryString = ADOPT_ORPHANS;
                if (isPartitionPruneAvailable())
                {
                    queryString = ADOPT_ORPHANS_USE_PRUNE;
                }
                Query updateQuery = getSession().createQuery(queryString);
                updateQuery.setParameter(STRINGS[47], new Long(nodeId), Hibernate.LONG);
                updateQuery.setParameter(STRINGS[49], lowestClaimTime, Hibernate.custom(TimestampUTCUserType.class));
                if (isPartitionPruneAvailable())
                {
                    updateQuery.setParameter(STRINGS[29], getTableName(EventImpl.class));
                }
                countOfSuccessfulUpdates = updateQuery.executeUpdate();                
            }
            // The debug log records how many rows were adopted and is skipped when the update
            // changed nothing.
            if (countOfSuccessfulUpdates > 0)
            {
                getLogProxy().logDebug(LogMessages.ADOPT_ORPHANED_EVENTS, new Object[] {countOfSuccessfulUpdates});
            }
        }
        
    }
    
    @Override
    public List<Subscription> getRelatedSubscriptions(Event event)
    {
        
        String queryString = QUERY_ACTIVE_EVENT_DOMAIN_PREDICATES;
        Query query = getSession().createQuery(queryString);       
        // Loads the predicates of the event's domain first. The same domain is also the first
        // positional parameter of the subscription query.
        query.setParameter(STRINGS[22], event.getDomain());
        List<Predicate> predicates = query.list();
        queryString = QUERY_RELATED_SUBSCRIPTIONS;
        List<Object> parameters = new ArrayList<Object>();
        String matchPredicateValue = GENERIC_QUERY_MATCH_PREDICATE_VALUE;
        // If the DB2-specific predicate value semantics are necessary, use them
        if (isDB2())
        {
            matchPredicateValue = DB2_QUERY_MATCH_PREDICATE_VALUE;
        }
                
        parameters.add(event.getDomain());

        //do particular predicate matching
        if(isSubscriptionOptimizationFlag())
        {
            for (Predicate predicate : predicates)
            {
                String name = predicate.getName();
                String listValues = "";

                // For every predicate in the list, find a matching event commodity
                CommodityField eventCommodity = event.getEventCommodity().getData().get(name.toLowerCase());
                if (eventCommodity != null && !eventCommodity.getValues().isEmpty())
                {
                    if(predicate.isListPredicate())
                    {
                        // List predicates write the commodity id into the text through
                        // MessageFormat, so they add no parameter. Text predicates add one
                        // parameter: the first value of the commodity.
                        listValues += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_LIST_PREDICATE_VALUE, name, eventCommodity.getId());
                    }
                    else
                    {
                        listValues += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_TEXT_PREDICATE_VALUE, name, matchPredicateValue);
                        parameters.add(eventCommodity.getValues().get(0));
                    }
                }

                // Use the subscription predicate filter structure from the domain
                String predicateNone = MessageFormat.format(QUERY_NO_SUBSCRIPTION_PREDICATE, name);
                String predicateAny = MessageFormat.format(QUERY_ANY_SUBSCRIPTION_PREDICATE, name);
                queryString += MessageFormat.format(QUERY_CONSTRUCT_PREDICATE, predicateNone, predicateAny, listValues);
            }
        }
        else
        {       
            // For each predicate defined by this subscription domain, 
            for (Predicate predicate : predicates)
            {
                // look up and add
                String name = predicate.getName();
                String allValues = "";
                // The generic path matches the paging method's parameter order: two names, then
                // four entries per commodity value. The same templates are used, so both methods
                // select on the same predicate structure.
                parameters.add(name);
                parameters.add(name);
                
                // Find a matching event commodity
                List<String> predicateValue = event.getEventCommodity().getStringListValue(name);
                
                for (String value : predicateValue)
                {
                    allValues += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE, matchPredicateValue);
                    parameters.add(name);
                    parameters.add(value);
                    parameters.add(name);
                    parameters.add(value);
                }

                queryString += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE, 
                                                    QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE, 
                                                    allValues);
            }
        }
        query = getSession().createQuery(queryString);
        
        // Parameters are bound from 0 in the order they were added, which matches the order of the
        // placeholders appended to queryString.
        int positionalQueryParameter = 0;
        for (Object value : parameters)
        {
            query.setParameter(positionalQueryParameter, value);
            positionalQueryParameter++;
        }

        return query.list();

    }

    
    @Override
    public SubscriptionsPage getPageOfRelatedSubscriptions(SubscriptionDomain domain,
                                                           HashMap<String, List<String>> predicateValues,
                                                           PaginationSettings pageSettings)
    {
        // Delegates with no user or recipient restriction and non-unique recipients, so comparator
        // sorting stays available.
        return getPageOfRelatedSubscriptions(domain, predicateValues, pageSettings, null, null, false);
    }
    
    private SubscriptionsPage getSubscriptionsPage(Query query, int pageSize)
    {
        // pageSize sets the initial list capacity, so it must not be negative. Zero is allowed.
        List<Subscription> subscriptions = new ArrayList<Subscription>(pageSize);
        List<Recipient> subscriptionRecipients = new ArrayList<Recipient>(pageSize);
        if (query.getReturnTypes().length == 1)
        {
            List list = query.list();
            // A single return type means rows are subscriptions only, and the recipient list stays
            // empty. Otherwise each row is a subscription at index 0 and its recipient at index 1,
            // so the two lists stay aligned by position.
            subscriptions.addAll(list);
        }
        else
        {
            List objs = query.list();
            for(Object obj: objs)
            {
                Object[] object = (Object[])obj;
                Subscription subscription = (Subscription)object[0];
                Recipient recipient = (Recipient)object[1];
                subscriptions.add(subscription);
                subscriptionRecipients.add(recipient);
            }
        }
        SubscriptionsPage subscriptionsPage = new SubscriptionsPageImpl();
        subscriptionsPage.setSubscriptions(subscriptions);
        subscriptionsPage.setRecipients(subscriptionRecipients);
        return subscriptionsPage;
    }

    @Override
    public void addActiveContinuation(String incidentId, long nodeId)
    {
        Continuation continuation = new Continuation();
        continuation.setIncidentId(incidentId);
        continuation.setNodeId(nodeId);
        getHibernateTemplate().save(continuation);
        // Flushing right after the save writes the continuation row immediately instead of at the
        // end of the session.
        getSession().flush();
    }
    
    @Override
    public void removeActiveContinuation(String incidentId, long nodeId)
    {
        // Deletes by both incident id and node id, so continuations of the same incident held by
        // other nodes are kept.
        Query query = getSession().createQuery(DELETE_ACTIVE_CONTINUATIONS_BY_INCIDENT);
        query.setParameter(STRINGS[33], incidentId);
        query.setParameter(STRINGS[23], Long.valueOf(nodeId));
        query.executeUpdate();
    }
    
    @Override
    public void removeAllActiveContinuations(long nodeId)
    {
        // Binds the node id under STRINGS[23], the same name used by removeActiveContinuation and
        // getInactiveContinuationsByNode.
        Query query = getSession().createQuery(DELETE_ACTIVE_CONTINUATIONS_BY_NODE);
        query.setParameter(STRINGS[23], Long.valueOf(nodeId));
        query.executeUpdate();
    }

    @Override
    public Long getEventOwner(long eventId)
    {
        Query query = getSession().createQuery(EVENT_OWNER);
        query.setParameter(STRINGS[24], Long.valueOf(eventId));
        List list = query.list();
        // No rows give null. If several rows come back, only the first is used.
        if (list == null || list.isEmpty()) 
        {
            return null;
        } 
        else 
        {
            return (Long) list.get(0);
        }
    }
    
    @Override
    public long getEventIdByPersonNotificationId(long notificationId)
    {
        Query query = getSession().createQuery(QUERY_EVENT_ID_BY_PERSON_NOTIFICATION_ID);
        query.setParameter(STRINGS[45], Long.valueOf(notificationId));
        // Expects exactly one row. With none, uniqueResult is null and the unboxing throws
        // NullPointerException.
        return ((Long)query.uniqueResult()).longValue();
    }
    
    
    private boolean isDB2()
    {
    	try
    	{
    	    // Reads the connection's metadata on every call and tests whether the product name
    	    // contains STRINGS[90]. A SQLException is wrapped in
    	    // AlarmPointDatabaseAccessException.
    	    String dbProductName = getSession().connection().getMetaData().getDatabaseProductName();
            return dbProductName.contains(STRINGS[90]);
		}
    	catch (SQLException e)
		{
    		throw new AlarmPointDatabaseAccessException(e);
		}
    }

    private LogProxy getLogProxy()
    {
        return logProxy;
    }

    public boolean isSubscriptionOptimizationFlag()
    {
        return subscriptionOptimizationFlag;
    }

    public void setSubscriptionOptimizationFlag(boolean subscriptionOptimizationFlag)
    {
        this.subscriptionOptimizationFlag = subscriptionOptimizationFlag;
    }
    
    @Override
    public EventStatus getEventStatus(long eventId)
    {
        Query query = getSession().createQuery(QUERY_EVENT_STATUS);
        // Binds the event id under STRINGS[24], the same name used by getEventInOrg and
        // getEventOwner. Returns null when no event has that id.
        query.setLong(STRINGS[24], eventId);
        return (EventStatus) query.uniqueResult();
    }
    
    @Override
    public List<Event> getEventWithActiveConferencesByMessagePanelId(long messagePanelId)
    {
        Query query = getSession().createQuery(QUERY_EVENT_WITH_ACTIVE_CONFERENCES_BY_MESSAGEPANELID);
        // Binds the message panel id as a long under STRINGS[43] and returns every matching event.
        query.setLong(STRINGS[43], messagePanelId);
        return query.list();
    }
    
    @Override
    public List<String> getAttachmentDirectories(Timestamp earliestCreationDate, boolean includeInFlightMessages)
    {
        String queryString = QUERY_COMMODITY_FIELD_BY_NAME_CREATIONDATE_DOMAIN;
        if(!includeInFlightMessages)
        {
            queryString += EVENT_STATUS_NOTACTIVE_CRITERIA;
        }
        Query query = getSession().createQuery(queryString);
        // Binds the lowercased STRINGS[30] under STRINGS[31], the earliest creation date, and the
        // fixed domain STRINGS[32].
        query.setString(STRINGS[31], STRINGS[30].toLowerCase());
        query.setParameter(CREATE_DATE_KEYWORD, earliestCreationDate);
        query.setParameter(DOMAIN_NAME_KEYWORD, STRINGS[32]);
        List<CommodityField> cfs = query.list();
        List<String> identifiers = new ArrayList<String>();
        Iterator<CommodityField> iter = cfs.iterator();
        // Every value of every matched commodity field is flattened into one list, in query order,
        // duplicates included.
        while(iter.hasNext())
        {
            List<String> values = iter.next().getValues();
            identifiers.addAll(values);
        }
        return identifiers;
    }

    @Override
    public Map<String, String> getArchiveOnlyEntityNames()
    {
        // Returns the shared static map itself, so any change a caller makes affects every later
        // query that uses it.
        return ARCHIVE_ONLY_ENTITY_NAMES;
    }
    
    @Override
    public Map<String, String> getRuntimeOnlyEntityNames()
    {
        return RUNTIME_ONLY_ENTITY_NAMES;
    }

    private static String decode(String encoded)
    {
        // Runs the length-dependent first step and then the positional pass. The interned result
        // lets equal constants share one String instance.
        return decodeString(decodeChars(encoded));
    }

    private static char[] decodeChars(String encodedString)
    {
        // toCharArray returns a new array, so the changes below never touch the caller's string. A
        // string shorter than two characters has its first character XORed with 41 before the
        // positional pass.
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 41;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int xorKey;
            // The key cycles through five values by position modulo 5. For example, index 7 gives
            // 7 % 5 = 2 and key 84. Because XOR is its own inverse, applying the same key sequence
            // twice restores the input.
            switch (index % 5)
            {
                case 0:
                    xorKey = 55;
                    break;
                case 1:
                    xorKey = 18;
                    break;
                case 2:
                    xorKey = 84;
                    break;
                case 3:
                    xorKey = 75;
                    break;
                default:
                    xorKey = 41;
                    break;
            }
            chars[index] ^= xorKey;
        }
        return new String(chars).intern();
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the DAO that created it.
     * Fields start as null and 0 until set.
     */
    public class EventsPageImpl implements EventDAO.EventsPage
    {
        List<Event> events;
        int numberOfPages;

        @Override
        public List<Event> getEvents()
        {
            return events;
        }
        @Override
        public void setEvents(List<Event> events)
        {
            this.events = events;
        }
        @Override
        public int getNumberOfPages()
        {
            return numberOfPages;
        }
        @Override
        public void setNumberOfPages(int numberOfPages)
        {
            this.numberOfPages = numberOfPages;
        }
    }
    /**
     * The subscription and recipient lists are stored as given. getSubscriptionsPage keeps them
     * aligned by index when rows carry both.
     */
    public class SubscriptionsPageImpl implements SubscriptionsPage
    {
        List<Subscription> subscriptions;
        List<Recipient> subscriptionRecipients;
        int numberOfPages, totalSubscriptions;
        @Override
        public List<Subscription> getSubscriptions()
        {
            return subscriptions;
        }
        @Override
        public void setSubscriptions(List<Subscription> subscriptions)
        {
            this.subscriptions = subscriptions;
        }
        @Override
        public List<Recipient> getRecipients()
        {
            return subscriptionRecipients;
        }
        @Override
        public void setRecipients(List<Recipient> subscriptionRecipients)
        {
            this.subscriptionRecipients = subscriptionRecipients;
        }
        @Override
        public int getNumberOfPages()
        {
            return numberOfPages;
        }
        @Override
        public void setNumberOfPages(int numberOfPages)
        {
            this.numberOfPages = numberOfPages;
        }
        @Override
        public int getNumberOfSubscriptions()
        {
            return totalSubscriptions;
        }
        @Override
        public void setNumberOfSubscriptions(int totalSubscriptions)
        {
            this.totalSubscriptions = totalSubscriptions;
        }
    }
}
