/*
 * Hibernate data access for group notifications, built on DBMetaDataDAOImpl. Single loads and
 * saves go through the HibernateTemplate. The other methods build HQL from strings decoded when
 * the class loads, bind a supervisor, recipient, parent or child parameter, and return lists or
 * Long counts narrowed to int. The past-notification search composes a base query around a column
 * taken from columnNamesMap, ANDs in each SearchCriteria and two fixed conditions through
 * HibernateQueryUtil, then either counts the rows or returns one page of them. Several query
 * strings embed the supported version of ALERT_REPORT_FROM_AUDIT_REPORT_VERSION, which is read at
 * class initialization.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.GroupNotificationDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.group.GroupNotificationImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.Group;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

public class GroupNotificationDAOImpl extends DBMetaDataDAOImpl implements GroupNotificationDAO {
    /**
     * Created per instance with the concrete class; it is used only to format the messages of
     * invalid-argument exceptions.
     */
    private LogProxy logProxy;
    private static final String QUERY_RELATED_GROUP_NOTIFICATIONS;
    private static final String QUERY_ACTIVE_RELATED_GROUP_NOTIFICATIONS;
    private static final String COUNT_QUERY_OLD_ACTIVE_RELATED_GROUP_NOTIFICATIONS;
    private static final String QUERY_OLD_ACTIVE_RELATED_GROUP_NOTIFICATIONS;
    private static final String QUERY_ACTIVE_GROUP_NOTIFICATIONS;
    private static final String UNATTEMPTED_CHILDREN_NOTIFICATION_COUNT;
    private static final String NON_FAILED_CHILDREN_NOTIFICATION_COUNT;
    private static final String ORDER_CLAUSE;
    private static final String[] strings;

    // XOR key used to decode the string constants
    private static final int[] KEY = {3, 16, 99, 77, 34};

    /**
     * Creates a new instance.
     */
    public GroupNotificationDAOImpl() {
        logProxy = new LogProxy(this.getClass());
    }

    @Override
    public GroupNotification getNotification(final long id) {
        // Returns null when no group notification has this id.
        return (GroupNotification)getHibernateTemplate().get(GroupNotificationImpl.class,
                id);
    }

    @Override
    public void saveOrUpdateNotification(final GroupNotification notification) {
        getHibernateTemplate().saveOrUpdate(notification);
    }

    @Override
    public Collection<GroupNotification> getActiveRelatedGroupNotifications(final Person supervisor) {
        if (supervisor == null) {
            // A null supervisor fails fast with a message built from INVALID_TARGET_SUPVISOR and
            // no arguments, before any query is created.
            throw new AlarmPointInvalidArgumentException(getLogProxy()
                    .logString(LogMessages.INVALID_TARGET_SUPVISOR, new Object[0]));
        }

        final Query query = getSession().createQuery(QUERY_ACTIVE_RELATED_GROUP_NOTIFICATIONS);
        // strings[6] is the parameter name every supervisor- or user-based query here binds, so
        // each of those query strings must declare it.
        query.setParameter(strings[6], supervisor);

        return query.list();
    }

    @Override
    public List<GroupNotification> getActiveNotifications(final Group notificationRecipient) {
        if (notificationRecipient == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy()
                    .logString(LogMessages.INVALID_NOTI_RECIP, new Object[0]));
        }

        final String queryString = QUERY_ACTIVE_GROUP_NOTIFICATIONS;
        final Query query = getSession().createQuery(queryString);
        // Unlike the supervisor queries, this binds the recipient's id rather than the entity
        // itself.
        query.setParameter(strings[0], notificationRecipient.getId());
        
        return query.list();
    }

    @Override
    public int unattemptedChildCount(final GroupNotification parent, final Notification childEmpl) {
        final String queryString = UNATTEMPTED_CHILDREN_NOTIFICATION_COUNT;
        final Query query = getSession().createQuery(queryString);
        // The parent is bound under strings[8] and the child under strings[7]; nonFailedChildCount
        // uses the same two names.
        query.setParameter(strings[8], parent);
        query.setParameter(strings[7], childEmpl);

        // The count arrives as a Long in the first row; intValue keeps only the low 32 bits, so
        // counts beyond Integer.MAX_VALUE would wrap.
        return ((Long) query.iterate().next()).intValue();
    }

    @Override
    public int nonFailedChildCount(final GroupNotification parent, final Notification childEmpl) {
        final String queryString = NON_FAILED_CHILDREN_NOTIFICATION_COUNT;
        final Query query = getSession().createQuery(queryString);
        query.setParameter(strings[8], parent);
        query.setParameter(strings[7], childEmpl);

        return ((Long) query.iterate().next()).intValue();
    }
    @Override
    public int countActiveNotifications(final Person supervisor)
    {
        final String queryString = COUNT_QUERY_OLD_ACTIVE_RELATED_GROUP_NOTIFICATIONS;
        final Query query = getSession().createQuery(queryString);
        // Unlike getActiveRelatedGroupNotifications, there is no null check here, so a null
        // supervisor goes straight to the query.
        query.setParameter(strings[6], supervisor);

        return ((Long) query.uniqueResult()).intValue();
    }
    @Override
    public List<GroupNotification> getActiveNotifications(final Person supervisor, final int start, final int limit) {
        final String queryString = QUERY_OLD_ACTIVE_RELATED_GROUP_NOTIFICATIONS;
        final Query query = getSession().createQuery(queryString);
        query.setParameter(strings[6], supervisor);
        
        // A limit of zero or less means no cap, and a start of zero or less begins at the first
        // row; start 20 with limit 10 returns rows 21 to 30.
        if (limit > 0) {
            query.setMaxResults(limit);
        }
        if (start > 0) {
            query.setFirstResult(start);
        }
    
        return query.list();
    }
    
    private LogProxy getLogProxy() {
        return logProxy;
    }

    /**
     * Gets the count of past group notifications based on given search criteria.
     * 
     * 
     * @param searchCritList The search criteria.
     * @param columnNamesMap Column names map. Cannot be null.
     * @param currentUser The current user
     * @return The count of all notifications.
     * @see com.mitebex.apex.dao.GroupNotificationDAO#countPastGroupNotifications(java.util.List,
     *      java.util.Map,Person currentUser)
     */
    @Override
    public int countPastGroupNotifications(final List<SearchCriteria> searchCritList,
            final Map<String, String> columnNamesMap, final Person currentUser) {
        final HibernateQueryUtil util = new HibernateQueryUtil();

        // columnNamesMap must be non-null. If the key in strings[5] is absent, StringBuilder
        // appends the text "null" into the query.
        final String columnToExclude = columnNamesMap.get(strings[5]);

        // The base query is strings[1], then the chosen column, then strings[4].
        final StringBuilder sb = new StringBuilder(strings[1]);
        sb.append(columnToExclude);
        sb.append(strings[4]);

        util.setQueryString(sb.toString());

        util.setHibernateSession(getSession());

        // Each criterion is ANDed in order; an empty list adds none, leaving only the fixed
        // conditions below.
        for (SearchCriteria searchCrit : searchCritList) {
            util.and(searchCrit);
        }

        // add other conditions
        util.and(strings[3]);
        // The version number is concatenated into the condition text with a trailing space, not
        // bound as a parameter.
        util.and(strings[2] + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() + " ");

        // Create the query
        final Query query = util.getCountQuery();
        // The current user is bound under the same name the supervisor queries use, so the
        // composed query must reference it.
        query.setParameter(strings[6], currentUser);
        
        return ((Long) query.uniqueResult()).intValue();
    }

    /**
     * Gets the past group notifications that satisfy the search criteria.
     * 
     * 
     * @param searchCriteriaList The search criteria
     * @param pagingStart The first row of the page
     * @param pagingLimit The limit
     * @param columnNamesMap Columns names map. Cannot be null.
     * @param currentUser The current user
     * @return The list of past group notifications.
     * @see com.mitebex.apex.dao.GroupNotificationDAO#getPastGroupNotifications(java.util.List, int, int,
     *      java.util.Map, Person currentUser)
     */
    @Override
    public List<GroupNotification> getPastGroupNotifications(final List<SearchCriteria> searchCriteriaList,
            final int pagingStart, final int pagingLimit, final Map<String, String> columnNamesMap,
            final Person currentUser) {
        // The query is composed exactly as in countPastGroupNotifications, so the count and the
        // pages cover the same rows.
        final String columnToIndex = columnNamesMap.get(strings[5]);
        final HibernateQueryUtil util = new HibernateQueryUtil();
        final StringBuilder sb = new StringBuilder(strings[1]);

        sb.append(columnToIndex);
        sb.append(strings[4]);

        util.setQueryString(sb.toString());

        util.setHibernateSession(getSession());

        // add search criteria
        for (SearchCriteria searchCrit : searchCriteriaList) {
            util.and(searchCrit);
        }

        // add other clauses
        util.and(strings[3]);
        util.and(strings[2] + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() + " ");

        // add index columns
        final List<String> columnNames = new ArrayList<String>();
        columnNames.add(strings[9]);
        
        final Query query = util.getQuery();

        query.setParameter(strings[6], currentUser);
        
        // Same paging rules as getActiveNotifications: non-positive values leave the limit or
        // offset unset.
        if (pagingLimit > 0) {
            query.setMaxResults(pagingLimit);
        }
        if (pagingStart > 0) {
            query.setFirstResult(pagingStart);
        }
        
        return query.list();
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // One-char strings get an extra XOR with 0x22 before the key pass. With KEY[0] equal to 3,
        // the net mask on that char is 0x21.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x22);
        }
        for (int i = 0; i < chars.length; i++) {
            // The key cycles every five chars; char 6 is XORed with KEY[1].
            chars[i] = (char) (chars[i] ^ KEY[i % 5]);
        }
        return new String(chars).intern();
    }
    
    static {
        // This block must follow the KEY declaration, since static initializers run in textual
        // order.
        QUERY_ACTIVE_RELATED_GROUP_NOTIFICATIONS = decode("");
        UNATTEMPTED_CHILDREN_NOTIFICATION_COUNT = decode("");
        QUERY_ACTIVE_GROUP_NOTIFICATIONS = decode("");
        NON_FAILED_CHILDREN_NOTIFICATION_COUNT = decode("");
        // ORDER_CLAUSE has to be assigned before the version-suffixed query below appends it.
        ORDER_CLAUSE = decode("");
        QUERY_RELATED_GROUP_NOTIFICATIONS = decode("");

        // The ten entries, at indexes 0 to 9, serve the methods above as parameter names, query
        // fragments and a map key.
        String[] s = new String[10];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
        s[5] = decode("");
        s[6] = decode("");
        s[7] = decode("");
        s[8] = decode("");
        s[9] = decode("");
        strings = s;

        // The version is read once, when the class initializes; the count query ends with it and
        // carries no ordering.
        COUNT_QUERY_OLD_ACTIVE_RELATED_GROUP_NOTIFICATIONS = decode("")
                + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion();
        // The page query appends ORDER_CLAUSE after the version, so results come back ordered,
        // unlike the matching count query.
        QUERY_OLD_ACTIVE_RELATED_GROUP_NOTIFICATIONS = decode("")
                + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion()
                + ORDER_CLAUSE;
    }
}
