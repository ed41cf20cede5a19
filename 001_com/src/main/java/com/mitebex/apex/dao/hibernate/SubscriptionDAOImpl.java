/*
 * Stores, looks up and soft-deletes event domains, the subscription domains under them, their
 * subscriptions and predicates through Spring's Hibernate template and the current session. Every
 * query text, filter name, parameter name and cache role comes from constants passed through
 * decode when the class is initialised. Removal cascades by hand from event domain to its
 * subscription domains to their subscriptions, marking each as deleted rather than removing its
 * row; only a subscription's time frame is deleted outright. The paged lookups share one pattern:
 * run a count query, pull the start record back when it lies past the end, fetch one page with max
 * and first results, then compute the page count into a SubscriptionsPageImpl. Session filters
 * enabled for a lookup are disabled in a finally block so they do not narrow later queries on the
 * same session.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.dao.DynamicTeamDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.SubscriptionDAO;
import com.mitebex.apex.dao.SubscriptionsPage;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainImpl;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.PredicateImpl;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionDomainImpl;
import com.mitebex.apex.model.SubscriptionImpl;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.classic.Session;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class SubscriptionDAOImpl extends HibernateDaoSupport implements SubscriptionDAO {

    /**
     * Built per instance from the runtime class; it only formats the messages carried by the
     * argument and data exceptions thrown below.
     */
    private LogProxy logProxy = new LogProxy(this.getClass());
    /**
     * Each query constant is decoded once at class initialisation and used as HQL, or as native
     * SQL where a method passes it to createSQLQuery; a few are extended by appending fragments
     * from STRINGS before use.
     */
    private static final String QUERY_CHECK_IF_SUBSCRIPTION_DOMAIN_NAME_EXISTS = decode("");
    private static final String QUERY_CHECK_IF_SUBSCRIPTION_NAME_EXISTS = decode("");
    private static final String QUERY_CHECK_IF_EVENT_DOMAIN_NAME_EXISTS = decode("");
    private static final String QUERY_ALL_SUBSCRIPTION_DOMAINS = decode("");
    private static final String QUERY_COUNT_ACTIVE_SYSTEM_SUBSCRIPTION_DOMAINS = decode("");
    private static final String QUERY_COUNT_ALL_ACTIVE_SYSTEM_SUBSCRIPTION_DOMAINS = decode("");
    private static final String QUERY_ALL_MANAGED_SUBSCRIPTION_DOMAINS = decode("");
    private static final String QUERY_ALL_SELF_MANAGED_SUBSCRIPTION_DOMAINS = decode("");
    private static final String QUERY_ALL_SUBSCRIPTION_DOMAINS_WITH_PREDICATE = decode("");
    private static final String QUERY_ALL_SUBSCRIPTION_DOMAINS_BY_NAME = decode("");
    private static final String CLAUSE_BY_ROLE = decode("");
    private static final String QUERY_ALL_SUBSCRIPTION_DOMAINS_BY_ADMIN_GROUP = decode("");
    private static final String QUERY_MANAGED_SUBSCRIPTION_DOMAINS_BY_ADMIN_GROUP = decode("");
    private static final String QUERY_SELF_MANAGED_SUBSCRIPTION_DOMAINS_BY_ADMIN_GROUP = decode("");
    private static final String QUERY_ALL_SUBSCRIPTIONS = decode("");
    private static final String QUERY_ALL_SUBSCRIPTIONS_BY_ROLES = decode("");
    private static final String COUNT_QUERY_ALL_SUBSCRIPTIONS_BY_ROLES = decode("");
    private static final String QUERY_ALL_SUBSCRIPTIONS_BY_RECIPIENT = decode("");
    private static final String QUERY_SELF_SUBSCRIPTIONS_FOR_USER = decode("");
    private static final String ORDER_FOR_SUBS = decode("");
    private static final String QUERY_ALL_MANAGED_SUBSCRIPTIONS = decode("");
    private static final String QUERY_ALL_MANAGED_SUBSCRIPTIONS_BY_SUBSCRIPTION_DOMAIN = decode("");
    private static final String COUNT_QUERY_ALL_MANAGED_SUBSCRIPTIONS = decode("");
    private static final String COUNT_QUERY_ALL_MANAGED_SUBSCRIPTIONS_BY_SUBSCRIPTION_DOMAIN = decode("");
    private static final String QUERY_MANAGED_SUBSCRIPTIONS_FOR_USER = decode("");
    private static final String QUERY_SUBSCRIPTIONS_FOR_MANAGER = decode("");
    private static final String COUNT_QUERY_MANAGED_SUBSCRIPTIONS_FOR_USER = decode("");
    private static final String QUERY_SELF_SUBSCRIPTIONS_BY_RECIPIENT = decode("");
    private static final String QUERY_ASSIGNED_SUBSCRIPTIONS_BY_RECIPIENT = decode("");
    private static final String QUERY_ALL_SUBSCRIPTION_DOMAINS_BY_SUBSCRIPTION = decode("");
    private static final String QUERY_EVENT_DOMAINS = decode("");
    private static final String QUERY_EVENT_DOMAINS_BY_ORG = decode("");
    private static final String QUERY_ORDERED_EVENT_DOMAIN_BY_ORG = decode("");
    private static final String QUERY_DEFAULT_EVENT_DOMAINS = decode("");
    private static final String QUERY_DEFAULT_EVENT_DOMAIN = decode("");
    private static final String QUERY_EVENT_DOMAINS_BY_NAME = decode("");
    private static final String QUERY_COUNT_ACTIVE_SYSTEM_EVENT_DOMAINS = decode("");
    private static final String QUERY_COUNT_USER_EVENT_DOMAINS = decode("");
    private static final String QUERY_FIND_EVENT_DOMAIN_IN_ORG_BY_EXTERNAL_KEY = decode("");
    private static final String QUERY_FIND_PREDICATE_BY_EXTERNAL_KEY = decode("");
    private static final String QUERY_FIND_EVENT_DOMAIN_WITH_PREDICATE = decode("");
    private static final String QUERY_ALL_PREDICATE_IDS_IN_ORG = decode("");
    private static final String QUERY_SUBSCRIPTIONS_FOR_RECIPIENT = decode("");
    private static final String COUNT_QUERY_SUBSCRIPTIONS_FOR_RECIPIENT = decode("");
    private static final String QUERY_IS_UNIQUE_PREDICATE_NAME = decode("");
    private static final String QUERY_SUBSCRIPTION_BY_ID_IN_ORG = decode("");
    private static final String QUERY_CHECK_EVENT_DOMAIN_NAME_EXISTS = decode("");

    /**
     * Shared table of decoded values looked up by position: named query parameters, session filter
     * names, cached collection roles for eviction, whole HQL texts, clauses appended to queries
     * and a log format pattern. Callers depend on each index, so inserting or reordering entries
     * silently changes which string every call receives.
     */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Used by the assigned-subscription page and by getSubscriptionDomainsByPerson to load a
     * person's dynamic team memberships; it must be set before either is called or those calls
     * fail on a null reference.
     */
    private DynamicTeamDAO dynamicTeamDAO;

    // Reverses the XOR encoding applied to the string constants of this class.
    private static String decode(String encoded) {
        // Works on a copy of the characters, so the argument string is left untouched; an empty
        // input yields an empty result.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The value combined with each character depends only on its position modulo 5, so the
            // same five-value pattern repeats along the string; since XOR with a fixed value
            // undoes itself, running the same loop again restores the input.
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes every constant that decodes to the same text share one String instance.
        return new String(chars).intern();
    }

    /**
     * Exposes the team DAO to the methods here that need a person's dynamic team memberships.
     */
    public DynamicTeamDAO getDynamicTeamDAO() {
        return dynamicTeamDAO;
    }

    /**
     * Replaces the team DAO used by all later team lookups in this instance.
     */
    public void setDynamicTeamDAO(DynamicTeamDAO dynamicTeamDAO) {
        this.dynamicTeamDAO = dynamicTeamDAO;
    }

    /**
     * A null event domain is ignored; otherwise the domain is saved and three cached collections
     * are evicted so later reads see the change.
     */
    @Override
    public void saveOrUpdateEventDomain(final EventDomain eventDomain) {
        if (eventDomain != null) {
            getHibernateTemplate().saveOrUpdate(eventDomain);
            Organization organizationLocal = eventDomain.getOrganization();

            // Evicting the collection roles held in STRINGS[35] and STRINGS[7] for this domain,
            // and STRINGS[10] for its organization, drops second-level cache entries that would
            // otherwise keep returning the state from before the save. The domain must have an
            // organization, since its id is read here.
            getSessionFactory().evictCollection(STRINGS[35], eventDomain.getId());
            getSessionFactory().evictCollection(STRINGS[7], eventDomain.getId());
            getSessionFactory().evictCollection(STRINGS[10], organizationLocal.getId());
        }
    }

    /**
     * Makes the given domain the organization's default and clears the flag on the others, so
     * afterwards the given domain is the only one the default-domain query can return.
     */
    @Override
    public void setDefaultEventDomain(String organizationId, EventDomain eventDomain) {
        // The domain is saved only when its flag actually changes; a domain already marked default
        // is left as it is.
        if (!eventDomain.isDefaultDomain()) {
            eventDomain.setDefaultDomain(true);
            getHibernateTemplate().saveOrUpdate(eventDomain);
        }

        // Every domain the default-domain query returns other than the given one, matched by id,
        // loses its flag and is saved, which also covers several stale defaults at once.
        Collection<EventDomain> eventDomains = getDefaultEventDomains(organizationId);
        for (EventDomain item : eventDomains) {
            if (item.getId() != eventDomain.getId()) {
                item.setDefaultDomain(false);
                getHibernateTemplate().saveOrUpdate(item);
            }
        }
    }

    /**
     * Binds the parsed organization id to positional parameter 0; a non-numeric or null id throws
     * NumberFormatException before any query runs.
     */
    private Collection<EventDomain> getDefaultEventDomains(String organizationId) {
        return getSession().createQuery(QUERY_DEFAULT_EVENT_DOMAINS).setLong(0, Long.parseLong(organizationId)).list();
    }

    @Override
    public EventDomain getDefaultEventDomain(final long organizationId) {
        // The organization id is bound to the named parameter held in STRINGS[24].
        Query query = getSession().createQuery(QUERY_DEFAULT_EVENT_DOMAIN);
        query.setLong(STRINGS[24], organizationId);
        // Limiting the result to one row keeps uniqueResult from failing when more than one domain
        // is marked default; with none it returns null.
        query.setMaxResults(1);
        return (EventDomain) query.uniqueResult();
    }

    @Override
    public EventDomain getEventDomain(final String domainId) {
        return getEventDomain(Long.parseLong(domainId));
    }

    @Override
    public Collection<EventDomain> getEventDomains(final Collection<String> domainIds) {
        Collection<EventDomain> result = new ArrayList<EventDomain>();
        for (String domainId : domainIds) {
            EventDomain eventDomain = getEventDomain(domainId);
            if (eventDomain != null) {
                result.add(eventDomain);
            }
        }
        return result;
    }

    @Override
    public EventDomain getEventDomain(final long domainId) {
        return (EventDomain) getHibernateTemplate().get(EventDomainImpl.class, domainId);
    }

    @Override
    public Predicate getEventDomainPredicate(final long id) {
        return (Predicate) getHibernateTemplate().get(PredicateImpl.class, id);
    }

    /**
     * Looks up an event domain by name within an organization while the session filter named in
     * STRINGS[42] is active; a null name returns null without querying.
     */
    @Override
    public EventDomain getEventDomainByName(final String domainName, final long organizationId) {
        EventDomain result = null;
        try {
            // The filter is enabled for this lookup only and disabled in finally, so an exception
            // in the query cannot leave it on for later queries on the session.
            getSession().enableFilter(STRINGS[42]);
            if (domainName != null) {
                // uniqueResult returns null on no match and throws if more than one domain matches
                // the name and organization.
                result = (EventDomain) getSession().createQuery(QUERY_EVENT_DOMAINS_BY_NAME).setString(STRINGS[29], domainName).setLong(STRINGS[24], organizationId).uniqueResult();
            }
        } finally {
            getSession().disableFilter(STRINGS[42]);
        }
        return result;
    }

    /**
     * String form of the organization lookup; Long.valueOf throws NumberFormatException on a
     * non-numeric id.
     */
    public Collection<EventDomain> getAllEventDomains(final String orgId) {
        return getAllEventDomains(Long.valueOf(orgId));
    }

    @Override
    public Collection<EventDomain> getAllEventDomains(final Long orgId) {
        return getHibernateTemplate().find(QUERY_EVENT_DOMAINS_BY_ORG, orgId);
    }

    @Override
    public Collection<Long> getAllEventDomainPredicateIDsInOrg(final long orgId) {
        final Query query = getSession().createQuery(QUERY_ALL_PREDICATE_IDS_IN_ORG);
        query.setParameter(STRINGS[24], orgId);
        return query.list();
    }

    @Override
    public EventDomain getEventDomainInOrgByExternalKey(final long orgId, final String externalKey) {
        final Query query = getSession().createQuery(QUERY_FIND_EVENT_DOMAIN_IN_ORG_BY_EXTERNAL_KEY);
        query.setParameter(STRINGS[24], orgId);
        query.setParameter(STRINGS[45], externalKey);
        return (EventDomain) query.uniqueResult();
    }

    @Override
    public Predicate getPredicateByExternalKey(final String externalKey, final long orgId) {
        final Query query = getSession().createQuery(QUERY_FIND_PREDICATE_BY_EXTERNAL_KEY);
        query.setParameter(STRINGS[24], orgId);
        query.setParameter(STRINGS[45], externalKey);
        return (Predicate) query.uniqueResult();
    }

    @Override
    public EventDomain getEventDomainWithPredicate(Predicate predicate) {
        final Query query = getSession().createQuery(QUERY_FIND_EVENT_DOMAIN_WITH_PREDICATE);
        query.setParameter(STRINGS[43], predicate);
        return (EventDomain) query.uniqueResult();
    }

    @Override
    public void removeEventDomains(String organizationId, Collection<String> domainsIds) {
        Collection<EventDomain> eventDomains = getEventDomains(domainsIds);
        for (EventDomain eventDomain : eventDomains) {
            removeEventDomain(eventDomain);
        }
    }

    @Override
    public void removeEventDomain(EventDomain eventDomain) {
        Collection<SubscriptionDomain> subscriptionDomains = eventDomain.getSubscriptionDomains();
        // Iterates over a copy because removeSubscriptionDomain removes each entry from this same
        // collection, which would otherwise break the loop with a concurrent modification.
        for (SubscriptionDomain subscriptionDomain : new ArrayList<SubscriptionDomain>(subscriptionDomains)) {
            removeSubscriptionDomain(subscriptionDomain);
        }
        eventDomain.setIsDeleted(true);
        // Passing the organization id as a Long selects the private overload below, not the public
        // one that takes a String and a domain.
        if (eventDomain.isDefaultDomain()) {
            setDefaultEventDomain(eventDomain.getOrganization().getId());
        }
        getHibernateTemplate().saveOrUpdate(eventDomain);
    }

    /**
     * Promotes whatever domain the ordered query returns first; if the organization has none, the
     * null result makes this throw.
     */
    private void setDefaultEventDomain(Long organizationId) {
        EventDomain eventDomain = getFirstEventDomain(organizationId);
        eventDomain.setDefaultDomain(true);
        getHibernateTemplate().saveOrUpdate(eventDomain);
    }

    /**
     * The ordered query with one result picks a single successor domain; the organization id is
     * bound positionally.
     */
    private EventDomain getFirstEventDomain(Long organizationId) {
        Query query = getSession().createQuery(QUERY_ORDERED_EVENT_DOMAIN_BY_ORG);
        query.setLong(0, organizationId);
        query.setMaxResults(1);
        return (EventDomain) query.uniqueResult();
    }

    @Override
    public void removeSubscriptionDomains(final Collection<String> domainIDs) {
        Collection<SubscriptionDomain> subscriptionDomains = getSubscriptionDomains(domainIDs);
        for (SubscriptionDomain subscriptionDomain : subscriptionDomains) {
            removeSubscriptionDomain(subscriptionDomain);
        }
    }

    @Override
    public void removeSubscriptionDomain(SubscriptionDomain subscriptionDomain) {
        if (subscriptionDomain == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_SUB_REMOVE));
        }
        // Saving first attaches the domain to the current session, so its lazy subscription list
        // can be read and the later changes are written on flush.
        getHibernateTemplate().saveOrUpdate(subscriptionDomain);
        Collection<Subscription> subscriptions = subscriptionDomain.getSubscriptions();
        // Each subscription is soft-deleted through removeSubscription, which also deletes its
        // time frame.
        for (Subscription subscription : subscriptions) {
            removeSubscription(subscription);
        }
        // Taking the domain out of its event domain's collection is what makes removeEventDomain
        // iterate over a copy.
        subscriptionDomain.getEventDomain().removeSubscriptionDomain(subscriptionDomain);
        subscriptionDomain.setIsDeleted(true);
    }

    @Override
    public SubscriptionDomain getSubscriptionDomain(final String domainId) {
        return getSubscriptionDomain(Long.parseLong(domainId));
    }

    @Override
    public Collection<SubscriptionDomain> getSubscriptionDomains(final Collection<String> domainIds) {
        Collection<SubscriptionDomain> result = new ArrayList<SubscriptionDomain>();
        for (String domainId : domainIds) {
            SubscriptionDomain subscriptionDomain = getSubscriptionDomain(domainId);
            if (subscriptionDomain != null) {
                result.add(subscriptionDomain);
            }
        }
        return result;
    }

    @Override
    public Collection<SubscriptionDomain> getSubscriptionDomainsForRoles(final Collection<AdministrativeGroup> roles) {
        if (roles == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ROLE));
        }
        Query query = getSession().createQuery(QUERY_ALL_SUBSCRIPTION_DOMAINS_BY_ADMIN_GROUP);
        query.setParameterList(STRINGS[6], roles);
        return query.list();
    }

    @Override
    public SubscriptionDomain getSubscriptionDomainByName(final Organization organization, final String subscriptionDomainName) {
        if (subscriptionDomainName == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SUB_NAME));
        }
        Query query = getSession().createQuery(QUERY_ALL_SUBSCRIPTION_DOMAINS_BY_NAME);
        query.setParameter(STRINGS[29], subscriptionDomainName);
        query.setParameter(STRINGS[30], organization);
        return (SubscriptionDomain) query.uniqueResult();
    }

    /**
     * Converts the ids to a set of longs, so duplicates collapse, and runs one query for all of
     * them.
     */
    public Collection<SubscriptionDomain> getSubscriptionDomainsBySubscriptions(final Collection<String> ids) {
        Collection<SubscriptionDomain> result = new ArrayList<SubscriptionDomain>();
        // A non-numeric id throws NumberFormatException while the parameter list is being built.
        final Collection<SubscriptionDomain> subscriptionDomainCollection = getSession().createQuery(QUERY_ALL_SUBSCRIPTION_DOMAINS_BY_SUBSCRIPTION).setParameterList(STRINGS[36], getLongIds(ids)).list();
        if (subscriptionDomainCollection != null) {
            // Copying into a fresh list means callers never receive the query's own list.
            result.addAll(subscriptionDomainCollection);
        }
        return result;
    }

    @Override
    public SubscriptionDomain getSubscriptionDomain(final long subscriptionDomainId) {
        return (SubscriptionDomain) getHibernateTemplate().get(SubscriptionDomainImpl.class, subscriptionDomainId);
    }

    @Override
    public void saveOrUpdateSubscriptionDomain(final SubscriptionDomain subscriptionDomain) {
        if (subscriptionDomain != null) {
            getHibernateTemplate().saveOrUpdate(subscriptionDomain);
            EventDomain eventDomain = subscriptionDomain.getEventDomain();
            Organization organizationLocal = subscriptionDomain.getEventDomain().getOrganization();

            getSessionFactory().evictCollection(STRINGS[8], subscriptionDomain.getId());
            getSessionFactory().evictCollection(STRINGS[9], subscriptionDomain.getId());
            getSessionFactory().evictCollection(STRINGS[7], eventDomain.getId());
            getSessionFactory().evictCollection(STRINGS[10], organizationLocal.getId());
        }
    }

    @Override
    public void saveOrUpdateSubscription(final Subscription subscription) {
        if (subscription != null) {
            getHibernateTemplate().saveOrUpdate(subscription);
        }
    }

    @Override
    public Subscription attachSubscription(final Subscription subscription) {
        if (subscription == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SUB_ATTA));
        }

        try {
            getHibernateTemplate().saveOrUpdate(subscription);
            return subscription;
        } catch (DataAccessException dae) {
            return mergeSubscription(subscription);
        }
    }

    @Override
    public Predicate attachPredicate(final Predicate predicate) {
        if (predicate == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_PER_ATTA));
        }

        try {
            getHibernateTemplate().saveOrUpdate(predicate);
            return predicate;
        } catch (DataAccessException dae) {
            return getHibernateTemplate().merge(predicate);
        }
    }

    @Override
    public void persistSubscription(Subscription subscription) {
        this.getHibernateTemplate().flush();
        this.getHibernateTemplate().clear();
    }

    /**
     * Builds a HashSet so repeated ids yield one value; Long.valueOf throws NumberFormatException
     * on bad input.
     */
    private Collection<Long> getLongIds(final Collection<String> ids){
        Collection<Long> collection = new HashSet<Long>();
        for(String id : ids){
            collection.add(Long.valueOf(id));
        }
        return collection;
    }

    @Override
    public void removeSubscriptions(final Collection<String> ids) {
        Collection<Subscription> subscriptions = getSubscriptions(ids);
        for (Subscription subscription : subscriptions) {
            removeSubscription(subscription);
        }
    }

    /**
     * Attaches the subscription to the session, deletes its time frame row if it has one, and
     * marks the subscription itself deleted; that flag is written when the session flushes.
     */
    public void removeSubscription(final Subscription subscription) {
        getHibernateTemplate().saveOrUpdate(subscription);
        // Only the time frame is deleted for real; the subscription row stays and carries the
        // deleted flag.
        if (subscription.getTimeFrame() != null) {
            getHibernateTemplate().delete(subscription.getTimeFrame());
        }
        subscription.setIsDeleted(true);
    }

    @Override
    public Collection<Subscription> getSubscriptions(final Collection<String> ids) {
        Collection<Subscription> result = new ArrayList<Subscription>();
        for (String id : ids) {
            final Subscription subscription = getSubscription(id);
            if (subscription != null) {
                result.add(subscription);
            }
        }
        return result;
    }

    @Override
    public Collection<Subscription> getSubscriptionsForRoles(final Collection<AdministrativeGroup> roles) {
        if (roles == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ROLE));
        }
        Query query = getSession().createQuery(QUERY_ALL_SUBSCRIPTIONS_BY_ROLES);
        query.setParameterList(STRINGS[6], roles);
        return query.list();
    }


    @Override
    public void removeSubscriptionsForRecipient(final Person person) {
        if (person == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_SUB_DEL));
        }
        Collection<Subscription> subscriptions = getSelfSubscriptionsByRecipient(person);
        for (Subscription subscription : subscriptions) {
            removeSubscription(subscription);
        }
    }

    @Override
    public void removeRecipientFromSubscriptions(GroupableRecipient recipient) {
        if (recipient == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_SUB_RES_REMOVE));
        }

        Collection<Subscription> subscriptions = getSubscriptionsForRecipient(recipient);
        for (Subscription subscription : subscriptions) {
            subscription.removeRecipient(recipient.getId());
        }
    }

    @Override
    public Collection<Subscription> getSubscriptionsForRecipient(GroupableRecipient recipient) {
        if (recipient == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT));
        }
        
        SQLQuery query = getSession().createSQLQuery(QUERY_ALL_SUBSCRIPTIONS_BY_RECIPIENT);
        // addEntity maps the result columns under the alias in STRINGS[22] onto SubscriptionImpl,
        // so the list holds entities rather than raw rows.
        query.addEntity(STRINGS[22], SubscriptionImpl.class);
        query.setLong(STRINGS[20], recipient.getId());
        return query.list();
    }

    @Override
    public Collection<Subscription> getSelfSubscriptionsByRecipient(GroupableRecipient recipient) {
        if (recipient == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT));
        }
        
        SQLQuery query = getSession().createSQLQuery(QUERY_SELF_SUBSCRIPTIONS_BY_RECIPIENT);
        query.addEntity(STRINGS[22], SubscriptionImpl.class);
        query.setLong(STRINGS[20], recipient.getId());
        return query.list();
    }

    @Override
    public SubscriptionsPage getSelfSubscriptionsByRecipient(GroupableRecipient recipient, SubscriptionDomain subscriptionDomain, PaginationSettings paginationSettings) {
        SubscriptionsPageImpl result = new SubscriptionsPageImpl();
        try {
            if (recipient == null) {
                throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT));
            }

            // With page 3 and 10 records per page the first record index is (3 - 1) * 10 = 20,
            // counting from zero.
            int currentPage = paginationSettings.getCurrentPageNumber();
            int recordsPerPage = paginationSettings.getDisplayListSize();
            int beginRecord = (currentPage - 1) * recordsPerPage;
            Session hibernateSession = getHibernateTemplate().getSessionFactory().getCurrentSession();
            // The filter is enabled before the count and page queries are built so both see the
            // same rows and the total matches the page contents.
            getSession().enableFilter(STRINGS[26]).setParameter(STRINGS[20], recipient.getId());

            // The builder creates the count query and the page query from one entity, class and
            // condition, keeping the two consistent.
            AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();
            queryBuilder.setEntityName(STRINGS[16]);
            queryBuilder.setUseAlias(false);
            queryBuilder.setEntityClass(SubscriptionImpl.class);
            queryBuilder.setHibernateSession(hibernateSession);
            queryBuilder.and(STRINGS[18]);
            Query countQuery = queryBuilder.getCountQuery();
            countQuery.setParameter(STRINGS[14], subscriptionDomain);
            int total = ((Long) countQuery.uniqueResult()).intValue();
            // A start past the end moves back one page: page 3 of 10 with a total of 20 gives 20
            // >= 20, so the start becomes (3 - 2) * 10 = 10 and the second page is shown instead
            // of an empty one.
            if (beginRecord > 0 && beginRecord >= total) {
                beginRecord = (currentPage > 1) ? (currentPage - 2) * recordsPerPage : total;
            }

            // The three sort paths are applied in this order, so the later ones only break ties in
            // the earlier ones.
            List<String> sortPaths = new ArrayList<String>();
            sortPaths.add(STRINGS[15]);
            sortPaths.add(STRINGS[19]);
            sortPaths.add(STRINGS[17]);
            queryBuilder.orderBy(sortPaths, true, true);
            Query query = queryBuilder.getQuery();
            query.setParameter(STRINGS[14], subscriptionDomain);
            // A page size of zero or less sets no limit, so every matching row is returned; a
            // start of zero sets no offset.
            if (recordsPerPage > 0) {
                query.setMaxResults(recordsPerPage);
            }
            if (beginRecord > 0) {
                query.setFirstResult(beginRecord);
            }
            List<Subscription> selfSubscriptions = query.list();
            result = new SubscriptionsPageImpl();
            result.setSubscriptions(selfSubscriptions);
            // 25 rows at 10 per page gives 25 / 10 = 2 plus one for the remainder of 5, so 3
            // pages; with no page size the result counts as a single page.
            int numberOfPages = recordsPerPage > 0 ? total / recordsPerPage : 1;
            if (recordsPerPage > 0 && total % recordsPerPage > 0) {
                ++numberOfPages;
            }
            result.setNumberOfPages(numberOfPages);
            result.setNumberOfSubscriptions(total);
        } finally {
            getSession().disableFilter(STRINGS[26]);
        }
        return result;
    }

    @Override
    public Collection<Subscription> getAssignedSubscriptions(GroupableRecipient recipient) {
        if (recipient == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT));
        }

        SQLQuery query = getSession().createSQLQuery(QUERY_ASSIGNED_SUBSCRIPTIONS_BY_RECIPIENT);
        query.addEntity(STRINGS[22], SubscriptionImpl.class);
        query.setLong(STRINGS[20], recipient.getId());
        return query.list();
    }

    @Override
    public SubscriptionsPage getAssignedSubscriptions(GroupableRecipient recipient, SubscriptionDomain subscriptionDomain, PaginationSettings paginationSettings) {
        SubscriptionsPageImpl result = new SubscriptionsPageImpl();
        // Records which of the two filters was enabled so the finally block disables that one; it
        // is set when no team ids were found.
        boolean dynamicTeamsGotIn = false;
        try {
            if (recipient == null) {
                throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT));
            }

            int currentPage = paginationSettings.getCurrentPageNumber();
            int recordsPerPage = paginationSettings.getDisplayListSize();
            int beginRecord = (currentPage - 1) * recordsPerPage;
            Session hibernateSession = getHibernateTemplate().getSessionFactory().getCurrentSession();
            // Team ids are gathered only for a person; any other recipient keeps an empty set and
            // takes the recipient-only filter.
            Collection<Long> dynamicTeamsId = new HashSet<Long>();
            if (recipient.isPerson()) {
                Person person = (Person) recipient;
                Collection<DynamicTeam> teams = getDynamicTeamDAO().getDynamicTeamMemberships(person);
                for (DynamicTeam team : teams) {
                    dynamicTeamsId.add(team.getId());
                }
            }
            // An empty set selects the filter in STRINGS[12], which takes only the recipient id,
            // and also keeps an empty parameter list from being bound to the team filter.
            if (dynamicTeamsId.size() == 0) {
                dynamicTeamsGotIn = true;
                getSession().enableFilter(STRINGS[12]).setParameter(STRINGS[20], recipient.getId());
            } else {
                // The filter in STRINGS[13] takes both the recipient id and the team id list held
                // under STRINGS[11].
                getSession().enableFilter(STRINGS[13]).setParameter(STRINGS[20], recipient.getId());
                getSession().getEnabledFilter(STRINGS[13]).setParameterList(STRINGS[11], dynamicTeamsId);
            }

            AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();
            queryBuilder.setEntityName(STRINGS[16]);
            queryBuilder.setUseAlias(false);
            queryBuilder.setEntityClass(SubscriptionImpl.class);
            queryBuilder.setHibernateSession(hibernateSession);
            queryBuilder.and(STRINGS[18]);
            Query countQuery = queryBuilder.getCountQuery();
            countQuery.setParameter(STRINGS[14], subscriptionDomain);
            int total = ((Long) countQuery.uniqueResult()).intValue();
            // Same one-page step-back as the self-subscription page when the start lies at or past
            // the total.
            if (beginRecord > 0 && beginRecord >= total) {
                beginRecord = (currentPage > 1) ? (currentPage - 2) * recordsPerPage : total;
            }

            List<String> sortPaths = new ArrayList<String>();
            sortPaths.add(STRINGS[15]);
            sortPaths.add(STRINGS[19]);
            sortPaths.add(STRINGS[17]);
            queryBuilder.orderBy(sortPaths, true, true);
            Query query = queryBuilder.getQuery();
            query.setParameter(STRINGS[14], subscriptionDomain);
            if (recordsPerPage > 0) {
                query.setMaxResults(recordsPerPage);
            }
            if (beginRecord > 0) {
                query.setFirstResult(beginRecord);
            }
            List<Subscription> assignedSubscriptions = query.list();
            result = new SubscriptionsPageImpl();
            result.setSubscriptions(assignedSubscriptions);
            // Page count is the ceiling of total over page size, or one when the page size is not
            // positive.
            int numberOfPages = recordsPerPage > 0 ? total / recordsPerPage : 1;
            if (recordsPerPage > 0 && total % recordsPerPage > 0) {
                ++numberOfPages;
            }
            result.setNumberOfPages(numberOfPages);
            result.setNumberOfSubscriptions(total);
        } finally {
            // Disables whichever filter the flag says was enabled, including when the method exits
            // through an exception.
            if (dynamicTeamsGotIn)
                getSession().disableFilter(STRINGS[12]);
            else
                getSession().disableFilter(STRINGS[13]);
        }
        return result;
    }

    @Override
    public Subscription getSubscription(final String id) {
        return getSubscription(Long.parseLong(id));
    }

    @Override
    public Subscription getSubscription(final long subscriptionId) {
        return (Subscription) getHibernateTemplate().get(SubscriptionImpl.class, subscriptionId);
    }

    @Override
    public Subscription getSubscriptionInOrg(final long id, final long orgId) {
        Query query = getSession().createQuery(QUERY_SUBSCRIPTION_BY_ID_IN_ORG);
        query.setLong(STRINGS[28], id);
        query.setLong(STRINGS[24], orgId);
        return (Subscription) query.uniqueResult();
    }

    @Override
    public Collection<Subscription> getAllSubscriptions() {
        return getHibernateTemplate().find(QUERY_ALL_SUBSCRIPTIONS);
    }

    @Override
    public Collection<SubscriptionDomain> getAllSubscriptionDomains() {
        // Unparameterised lookups of subscription domains; the org-scoped variants further down
        // take an organization id.
        return getHibernateTemplate().find(QUERY_ALL_SUBSCRIPTION_DOMAINS);
    }

    @Override
    public Collection<SubscriptionDomain> getAllSelfManagedSubscriptionDomains() {
        return getHibernateTemplate().find(QUERY_ALL_SELF_MANAGED_SUBSCRIPTION_DOMAINS);
    }

    @Override
    public Collection<SubscriptionDomain> getAllManagedSubscriptionDomains() {
        return getHibernateTemplate().find(QUERY_ALL_MANAGED_SUBSCRIPTION_DOMAINS);
    }

    @Override
    public Collection<SubscriptionDomain> getManagedSubscriptionDomains(AdministrativeGroup adminGroup) {
        Collection<AdministrativeGroup> adminGroups = new HashSet<AdministrativeGroup>();
        adminGroups.add(adminGroup);
        return getManagedSubscriptionDomains(adminGroups);
    }

    @Override
    public Collection<SubscriptionDomain> getManagedSubscriptionDomains(Collection<AdministrativeGroup> adminGroups) {
        if (adminGroups == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ROLE));
        }
        // The HashSet removes groups that several input groups share.
        Collection<AdministrativeGroup> subscriptionAdminGroups = new HashSet<AdministrativeGroup>();
        Iterator<AdministrativeGroup> iterator = adminGroups.iterator();
        while (iterator.hasNext()) {
            AdministrativeGroup adminGroup = iterator.next();
            subscriptionAdminGroups.addAll(adminGroup.getManagedSubscriptionAdminGroups());
        }
        Query query = getSession().createQuery(QUERY_MANAGED_SUBSCRIPTION_DOMAINS_BY_ADMIN_GROUP);
        // With no managed groups the method returns an empty list without running the query, so an
        // empty parameter list is never bound.
        if(subscriptionAdminGroups == null || subscriptionAdminGroups.isEmpty()){
            return new ArrayList<SubscriptionDomain>();
        }
        query.setParameterList(STRINGS[6], subscriptionAdminGroups);
        return query.list();
    }

    @Override
    public Collection<SubscriptionDomain> getSelfManagedSubscriptionDomains(AdministrativeGroup adminGroup) {
        Collection<AdministrativeGroup> adminGroups = new HashSet<AdministrativeGroup>();
        adminGroups.add(adminGroup);
        return getSelfManagedSubscriptionDomains(adminGroups);
    }

    @Override
    public Collection<SubscriptionDomain> getSelfManagedSubscriptionDomains(Collection<AdministrativeGroup> adminGroups) {
        if (adminGroups == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ROLE));
        }
        Query query = getSession().createQuery(QUERY_SELF_MANAGED_SUBSCRIPTION_DOMAINS_BY_ADMIN_GROUP);
        query.setParameterList(STRINGS[6], adminGroups);
        return query.list();
    }

    @Override
    public Collection<Subscription> getManagedSubscriptions(final Person person, final SubscriptionDomain subscriptionDomain) {
        if (person == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT));
        }
        Query query = getSession().createQuery(QUERY_MANAGED_SUBSCRIPTIONS_FOR_USER);
        query.setParameterList(STRINGS[6], person.getAdministrativeGroups());
        query.setParameter(STRINGS[21], person);
        query.setParameter(STRINGS[14], subscriptionDomain);
        // Binds the person's administrative groups, the person and the subscription domain before
        // fetching the rows.
        List<Object[]> list = query.list();
        List<Subscription> subs = new ArrayList<Subscription>();
        for (int s = 0; s < list.size(); s++) {
            Object[] obj = list.get(s);
            subs.add((Subscription) obj[0]);
        }
        return subs;
    }
    
    @Override
    public SubscriptionsPage getManagedSubscriptions(final Person person, final SubscriptionDomain subscriptionDomain, PaginationSettings paginationSettings) {
        if (person == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT));
        }

        int currentPage = paginationSettings.getCurrentPageNumber();
        int recordsPerPage = paginationSettings.getDisplayListSize();
        int beginRecord = (currentPage - 1) * recordsPerPage;
        // The count query gets exactly the same three parameters as the page query, so the total
        // describes the rows being paged.
        Query countQuery = getSession().createQuery(COUNT_QUERY_MANAGED_SUBSCRIPTIONS_FOR_USER);
        countQuery.setParameterList(STRINGS[6], person.getAdministrativeGroups());
        countQuery.setParameter(STRINGS[21], person);
        countQuery.setParameter(STRINGS[14], subscriptionDomain);
        int total = ((Long) countQuery.uniqueResult()).intValue();
        // Start index at or past the total moves back one page, as in the other paged lookups.
        if (beginRecord > 0 && beginRecord >= total) {
            beginRecord = (currentPage > 1) ? (currentPage - 2) * recordsPerPage : total;
        }
        // The page query is built fresh rather than reused from the count query, and only it gets
        // the limit and offset.
        Query query = getSession().createQuery(QUERY_MANAGED_SUBSCRIPTIONS_FOR_USER);
        query.setParameterList(STRINGS[6], person.getAdministrativeGroups());
        query.setParameter(STRINGS[21], person);
        query.setParameter(STRINGS[14], subscriptionDomain);
        if (recordsPerPage > 0) {
            query.setMaxResults(recordsPerPage);
        }
        if (beginRecord > 0) {
            query.setFirstResult(beginRecord);
        }
        List<Object[]> list = query.list();
        List<Subscription> subs = new ArrayList<Subscription>();
        for (int s = 0; s < list.size(); s++) {
            Object[] obj = list.get(s);
            subs.add((Subscription) obj[0]);
        }
        SubscriptionsPageImpl result = new SubscriptionsPageImpl();
        result.setSubscriptions(subs);
        // Page count is total divided by page size, rounded up, or one when no page size is set.
        int numberOfPages = recordsPerPage > 0 ? total / recordsPerPage : 1;
        if (recordsPerPage > 0 && total % recordsPerPage > 0) {
            ++numberOfPages;
        }
        result.setNumberOfPages(numberOfPages);
        result.setNumberOfSubscriptions(total);
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<Subscription> getSubscriptionsByManager(final Person person) {
        if (person == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT));
        }
        Query query = getSession().createQuery(QUERY_SUBSCRIPTIONS_FOR_MANAGER);
        query.setParameter(STRINGS[21], person);
        return query.list();
    }
    
    @Override
    public void removeManagerFromSubscriptions(final Person person) {
        if(person == null){
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_SUB_RES_REMOVE));
        }
        
        Collection<Subscription> subscriptions = getSubscriptionsByManager(person);
        for (Subscription subscription : subscriptions) {
            subscription.getManagers().remove(person);
        }
    }
    
    @Override
    public Collection<Subscription> getAllManagedSubscriptions(final Person person, final SubscriptionDomain subscriptionDomain) {
        Query query = getSession().createQuery(QUERY_ALL_MANAGED_SUBSCRIPTIONS_BY_SUBSCRIPTION_DOMAIN);
        query.setParameter(STRINGS[21], person);
        query.setParameter(STRINGS[14], subscriptionDomain);
        return query.list();
    }
    
    @Override
    public SubscriptionsPage getAllManagedSubscriptions(final Person person, final SubscriptionDomain subscriptionDomain, PaginationSettings paginationSettings) {
        int currentPage = paginationSettings.getCurrentPageNumber();
        int recordsPerPage = paginationSettings.getDisplayListSize();
        int beginRecord = (currentPage - 1) * recordsPerPage;
        Query queryCount = getSession().createQuery(COUNT_QUERY_ALL_MANAGED_SUBSCRIPTIONS_BY_SUBSCRIPTION_DOMAIN);
        queryCount.setParameter(STRINGS[21], person);
        queryCount.setParameter(STRINGS[14], subscriptionDomain);
        int total = ((Long) queryCount.uniqueResult()).intValue();
        if (beginRecord > 0 && beginRecord >= total) {
            beginRecord = (currentPage > 1) ? (currentPage - 2) * recordsPerPage : total;
        }
        Query query = getSession().createQuery(QUERY_ALL_MANAGED_SUBSCRIPTIONS_BY_SUBSCRIPTION_DOMAIN);
        query.setParameter(STRINGS[21], person);
        query.setParameter(STRINGS[14], subscriptionDomain);
        if (recordsPerPage > 0) {
            query.setMaxResults(recordsPerPage);
        }
        if (beginRecord > 0) {
            query.setFirstResult(beginRecord);
        }
        List<Subscription> subs = query.list();
        SubscriptionsPageImpl result = new SubscriptionsPageImpl();
        result.setSubscriptions(subs);
        int numberOfPages = recordsPerPage > 0 ? total / recordsPerPage : 1;
        if (recordsPerPage > 0 && total % recordsPerPage > 0) {
            ++numberOfPages;
        }
        result.setNumberOfPages(numberOfPages);
        result.setNumberOfSubscriptions(total);
        return result;
    }
    
    @Override
    public Collection<Subscription> getSelfSubscriptions(final Person person) {
        if (person == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT));
        }
        Query query = getSession().createQuery(QUERY_SELF_SUBSCRIPTIONS_FOR_USER);
        query.setParameterList(STRINGS[6], person.getAdministrativeGroups());
        return query.list();
    }

    @Override
    public Subscription mergeSubscription(Subscription subscription) {
        return getHibernateTemplate().merge(subscription);
    }

    @Override
    public int getSystemActiveEventDomainCount() {
        return ((Long) getSession().createQuery(QUERY_COUNT_ACTIVE_SYSTEM_EVENT_DOMAINS).uniqueResult()).intValue();
    }

    @Override
    public int getSystemActiveSubscriptionDomainCount(Organization organization) {
      Query query = getSession().createQuery(QUERY_COUNT_ACTIVE_SYSTEM_SUBSCRIPTION_DOMAINS);
      query.setParameter(STRINGS[30], organization);
      return ((Long) query.uniqueResult()).intValue();
    }
    
    @Override
    public boolean checkIfSubscriptionDomainNameExists(final String checkSubscriptionDomainName, final Long subscriptionDomainId, final Long orgId) {
        if (StringUtility.isEmptyString(checkSubscriptionDomainName)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SUB_NAME));
        }
        if (subscriptionDomainId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SUB_ID));
        }
        if (orgId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID));
        }
        Query query = getSession().createQuery(QUERY_CHECK_IF_SUBSCRIPTION_DOMAIN_NAME_EXISTS);
        query.setString(STRINGS[27], checkSubscriptionDomainName);
        query.setLong(STRINGS[28], subscriptionDomainId);
        query.setLong(STRINGS[24], orgId);
        Long countObject = (Long) query.uniqueResult();
        if (countObject != null && countObject >= 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean checkIfSubscriptionNameExists(final Long subscriptioDomainId, final String checkSubscriptionName, final Long subscriptionId, final Long orgId) {
        if (StringUtility.isEmptyString(checkSubscriptionName)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SUB_NAME));
        }
        if (subscriptionId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SUB_ID));
        }
        if (orgId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ORG));
        }
        Query query = getSession().createQuery(QUERY_CHECK_IF_SUBSCRIPTION_NAME_EXISTS);
        query.setLong(STRINGS[38], subscriptioDomainId);
        query.setString(STRINGS[27], checkSubscriptionName);
        query.setLong(STRINGS[28], subscriptionId);
        query.setLong(STRINGS[24], orgId);
        Long countObject = (Long) query.uniqueResult();
        if (countObject != null && countObject >= 1) {
            return true;
        }
        return false;
    }

    @Override
    public List<SubscriptionDomain> getSubscriptionDomainsWithPredicate(Predicate predicate) {
        Query query = getSession().createQuery(QUERY_ALL_SUBSCRIPTION_DOMAINS_WITH_PREDICATE);
        query.setParameter(STRINGS[43], predicate);
        return query.list();
    }

    @Override
    public SubscriptionsPage getPageOfSubscriptionsForSubscriber(GroupableRecipient recipient, PaginationSettings paginationSettings) {
        int currentPage = paginationSettings.getCurrentPageNumber();
        int recordsPerPage = paginationSettings.getDisplayListSize();
        int beginRecord = (currentPage - 1) * recordsPerPage;
        String query = QUERY_SUBSCRIPTIONS_FOR_RECIPIENT;
        String qstr = COUNT_QUERY_SUBSCRIPTIONS_FOR_RECIPIENT;
        Query queryCount = getSession().createQuery(qstr);
        // The recipient is bound under STRINGS[2] in both the count and the page queries.
        queryCount.setParameter(STRINGS[2], recipient);
        int total = 0;
        // A count query with one return type yields a single value; otherwise the first element of
        // its list is taken as the total.
        if(queryCount.getReturnTypes().length == 1) {
            total = ((Long) queryCount.uniqueResult()).intValue();
        } else {
            total = ((Long) queryCount.list().get(0)).intValue();            
        }
        // A start past the end is clamped to the total, which gives an empty page here, unlike the
        // step back in the other paged methods.
        if (beginRecord > total) {
            beginRecord = total;
        }
        // With no comparator nothing is appended and the query's own order applies.
        Comparator comparator = paginationSettings.getComparator();
        if (comparator != null) {
            // Comparators are matched by class: the subscription-domain comparator appends
            // STRINGS[4], the name comparator and any other class append STRINGS[5].
            if (comparator.getClass().equals(SubscriptionImpl.getSubscriptionNameComparator().getClass())) {
                query += STRINGS[5];
            } else if (comparator.getClass().equals(SubscriptionImpl.getSubscriptionDomainComparator().getClass())) {
                query += STRINGS[4];
            } else {
                query += STRINGS[5];
            }
            // A direction label equal to STRINGS[1] appends STRINGS[3]; any other label, including
            // null, appends STRINGS[0].
            if (STRINGS[1].equals(paginationSettings.getSortDirectionLabel())) {
                query += STRINGS[3];
            } else {
                query += STRINGS[0];
            }
        }
        Query queryString = getSession().createQuery(query);
        queryString.setParameter(STRINGS[2], recipient);
        if (recordsPerPage > 0) {
            queryString.setMaxResults(recordsPerPage);
        }
        if (beginRecord > 0) {
            queryString.setFirstResult(beginRecord);
        }
        // The page is built from the query result; page count and total are then set on it.
        SubscriptionsPage result = getSubscriptionsPage(queryString, recordsPerPage);
        int numberOfPages = recordsPerPage > 0 ? total / recordsPerPage : 1;
        if (recordsPerPage > 0 && total % recordsPerPage > 0) {
            ++numberOfPages;
        }
        result.setNumberOfPages(numberOfPages);
        result.setNumberOfSubscriptions(total);
        return result;
    }

    /**
     * Turns a page query's result into a SubscriptionsPageImpl. A query returning one type fills
     * only the subscription list; otherwise each row is split into a subscription at position 0
     * and a recipient at position 1, kept in two lists at matching indices.
     */
    private SubscriptionsPage getSubscriptionsPage(Query queryList, int pageSize) {
        // The page size is only the starting capacity; a negative size would throw from the
        // ArrayList constructor.
        List<Subscription> list = new ArrayList<Subscription>(pageSize);
        List<Recipient> subscriptionRecipients = new ArrayList<Recipient>(pageSize);
        if(queryList.getReturnTypes().length == 1) {
            list.addAll((Collection<? extends Subscription>) queryList.list());
        } else {
            for (Object[] array : (List<Object[]>) queryList.list()) {
                list.add((Subscription) array[0]);
                subscriptionRecipients.add((Recipient) array[1]);
            }
        }
        SubscriptionsPageImpl result = new SubscriptionsPageImpl();
        result.setSubscriptions(list);
        result.setRecipients(subscriptionRecipients);
        return result;
    }

    @Override
    public boolean isPredicateNameUnique(EventDomain eventDomain, Predicate predicate) {
        Query query = getSession().createQuery(QUERY_IS_UNIQUE_PREDICATE_NAME);
        query.setParameter(STRINGS[47], Long.valueOf(eventDomain.getId()));
        query.setParameter(STRINGS[49], Long.valueOf(predicate.getId()));
        query.setParameter(STRINGS[48], predicate.getName());

        Long result = (Long) query.uniqueResult();
        // The count is unboxed here, so the query must return a value.
        return result < 1;
    }

    @Override
    public Collection<SubscriptionDomain> getSubscriptionDomainsByPerson(Person person) {
        // For example a person with two devices, one coverage and no teams contributes four ids,
        // the person's own included.
        Collection<Recipient> recipients = new ArrayList<Recipient>(person.getOwnedDevices());
        recipients.addAll(person.getCoverageMemberships());
        recipients.addAll(getDynamicTeamDAO().getDynamicTeamMemberships(person));
        recipients.add(person);
        List<Long> longIds = new ArrayList<Long>();
        for (Recipient recipient : recipients) {
            longIds.add(recipient.getId());
        }

        try {
            if (person == null) {
                throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT));
            }
            Session hibernateSession = getHibernateTemplate().getSessionFactory().getCurrentSession();
            // Both filter parameters must be set before the builder's query runs, or Hibernate
            // rejects the enabled filter.
            getSession().enableFilter(STRINGS[33]).setParameter(STRINGS[34], person.getId());
            getSession().getEnabledFilter(STRINGS[33]).setParameterList(STRINGS[32], longIds);
            AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();
            queryBuilder.setEntityName(STRINGS[16]);
            queryBuilder.setUseAlias(false);
            queryBuilder.setEntityClass(SubscriptionDomainImpl.class);
            queryBuilder.and(STRINGS[31]);
            // Adds an equality condition on the person's organization id under the STRINGS[24]
            // name.
            HibernateQueryUtil.HibernateQueryParameter orgParam = new HibernateQueryUtil.HibernateQueryParameter(STRINGS[24]);
            orgParam.setOperator(SearchType.EQUALS);
            orgParam.setValue(person.getOrganization().getId());
            queryBuilder.addParameter(orgParam);
            queryBuilder.setHibernateSession(hibernateSession);
            Query query = queryBuilder.getQuery();
            return query.list();
        } finally {
            // The filter is disabled whether the query succeeds or fails.
            getSession().disableFilter(STRINGS[33]);
        }
    }

    private LogProxy getLogProxy() {
        return logProxy;
    }


    @Override
    public boolean checkIfEventDomainNameInUse(final Long id, final String checkEventDomainName, final Long orgId){
        if (StringUtility.isEmptyString(checkEventDomainName)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_EVENT_DOMAIN_NAME));
        }
        if (orgId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID));
        }
        Query query = getSession().createQuery(QUERY_CHECK_IF_EVENT_DOMAIN_NAME_EXISTS);
        query.setLong(STRINGS[47], id);
        query.setString(STRINGS[44], checkEventDomainName);
        query.setLong(STRINGS[24], orgId);
        Long countObject = (Long) query.uniqueResult();
        boolean nameInUse = (countObject != null && countObject >= 1);
        // STRINGS[46] serves as the format pattern, with the name and the boolean as its two
        // arguments.
        logger.debug(String.format(STRINGS[46], checkEventDomainName, nameInUse));
        return nameInUse;
    }

    @Override
    public boolean checkIfEventDomainNameExist(String fullEventDomain, long orgId) {
        if (StringUtility.isEmptyString(fullEventDomain)) {
            return false;
        }
        Query query = getSession().createQuery(QUERY_CHECK_EVENT_DOMAIN_NAME_EXISTS);
        query.setString(STRINGS[44], fullEventDomain);
        query.setLong(STRINGS[24], orgId);
        Long countObject = (Long) query.uniqueResult();
        boolean result = (countObject != null && countObject >= 1);
        return result;
    }

    @Override
    public Collection<SubscriptionDomain> getAllSelfManagedSubscriptionDomains(Long orgId) {
        if (orgId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID));
        }
        Query query = getSession().createQuery(STRINGS[25]);
        query.setParameter(STRINGS[24], orgId);
        return query.list();
    }

    @Override
    public Collection<SubscriptionDomain> getAllManagedSubscriptionDomains(Long orgId) {
        if (orgId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID));
        }
        Query query = getSession().createQuery(STRINGS[23]);
        query.setParameter(STRINGS[24], orgId);
        return query.list();
    }

    @Override
    public Collection<SubscriptionDomain> getAllSubscriptionDomains(Long orgId) {
        if (orgId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID));
        }
        Query query = getSession().createQuery(STRINGS[37]);
        query.setParameter(STRINGS[24], orgId);
        return query.list();
    }

    @Override
    public Long countActiveMessagesInDomain(Long ddid) {
        return (Long)getSession().createQuery(STRINGS[40]).setParameter(STRINGS[41],ddid).setParameter(STRINGS[39],EventStatus.ACTIVE).uniqueResult();
    }

    @Override
    public int getSystemActiveSubscriptionDomainCount() {
        Query query = getSession().createQuery(QUERY_COUNT_ALL_ACTIVE_SYSTEM_SUBSCRIPTION_DOMAINS);
        return ((Long) query.uniqueResult()).intValue();
    }

    @Override
    public int getSystemUserEventDomainCount() {
        return ((Long) getSession().createQuery(QUERY_COUNT_USER_EVENT_DOMAINS).uniqueResult()).intValue();
    }

    /**
     * Plain holder for one page: the subscriptions shown, the matching recipients when the query
     * returns them, the page count and the total across all pages. It is an inner class, so each
     * instance holds a reference to the DAO that created it.
     */
    public class SubscriptionsPageImpl implements SubscriptionsPage {

        /**
         * Fields are package-private and start as null and zero; callers in this file set every
         * value they rely on.
         */
        List<Subscription> subscriptions;
        /**
         * Stays null unless getSubscriptionsPage fills it, so pages from other lookups return null
         * recipients.
         */
        List<Recipient> subscriptionRecipients;
        int numberOfPages;
        /**
         * Total number of matching subscriptions across all pages, not only those on this page.
         */
        int totalSubscriptions;

        @Override
        public List<Subscription> getSubscriptions() {
            return subscriptions;
        }

        /**
         * Set the subscriptions shown on this SubscriptionsPage.
         *
         * @param subscriptions the subscriptions of this page
         */
        @Override
        public void setSubscriptions(List<Subscription> subscriptions) {
            this.subscriptions = subscriptions;
        }

        @Override
        public List<Recipient> getRecipients() {
            return subscriptionRecipients;
        }

        @Override
        public void setRecipients(List<Recipient> subscriptionRecipients) {
            this.subscriptionRecipients = subscriptionRecipients;
        }

        @Override
        public int getNumberOfPages() {
            return numberOfPages;
        }

        @Override
        public void setNumberOfPages(int pages) {
            this.numberOfPages = pages;
        }

        @Override
        public int getNumberOfSubscriptions() {
            return totalSubscriptions;
        }

        @Override
        public void setNumberOfSubscriptions(int subscriptions) {
            this.totalSubscriptions = subscriptions;
        }
    }
}
