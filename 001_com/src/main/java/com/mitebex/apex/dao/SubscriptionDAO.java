/*
 * Declares storage for event domains, their predicates, subscription domains and subscriptions. It
 * covers lookups by id, name, external key, organization, recipient, manager or administrative
 * group, save, attach, persist, merge and remove calls, name checks and system counts. Many
 * lookups come in pairs: one returns a whole Collection and the other takes PaginationSettings and
 * returns a SubscriptionsPage. Ids appear both as String and as numbers, so overloads are told
 * apart by argument type.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.PaginationSettings;

import java.util.Collection;
import java.util.List;

/**
 * Data access for subscriptions, subscription domains and event domains.
 */
public interface SubscriptionDAO {

    void saveOrUpdateEventDomain(EventDomain eventDomain);

    /**
     * Takes the organization id as a String, while getDefaultEventDomain takes a primitive long.
     */
    void setDefaultEventDomain(String organizationId, EventDomain eventDomain);

    EventDomain getDefaultEventDomain(long organizationId);

    /**
     * getEventDomain has a String overload and a long overload; the argument's static type picks
     * which one runs.
     */
    EventDomain getEventDomain(String domainId);

    Collection<EventDomain> getEventDomains(Collection<String> domainIds);

    EventDomain getEventDomain(long domainId);

    Predicate getEventDomainPredicate(long id);

    EventDomain getEventDomainByName(String domainName, long organizationId);

    /**
     * getAllEventDomains is overloaded for String and Long, so a bare null argument matches both
     * and doesn't compile; cast it to pick one.
     */
    Collection<EventDomain> getAllEventDomains(String orgId);

    Collection<EventDomain> getAllEventDomains(Long orgId);

    Collection<Long> getAllEventDomainPredicateIDsInOrg(long orgId);

    EventDomain getEventDomainInOrgByExternalKey(long orgId, String externalKey);

    Predicate getPredicateByExternalKey(String externalKey, long orgId);

    EventDomain getEventDomainWithPredicate(Predicate predicate);

    void removeEventDomains(String organizationId, Collection<String> domainsIds);

    void removeEventDomain(EventDomain eventDomain);

    void removeSubscriptionDomains(Collection<String> domainIDs);

    void removeSubscriptionDomain(SubscriptionDomain subscriptionDomain);

    SubscriptionDomain getSubscriptionDomain(String domainId);

    Collection<SubscriptionDomain> getSubscriptionDomains(Collection<String> domainIds);

    Collection<SubscriptionDomain> getSubscriptionDomainsForRoles(Collection<AdministrativeGroup> roles);

    SubscriptionDomain getSubscriptionDomainByName(Organization organization, String subscriptionDomainName);

    SubscriptionDomain getSubscriptionDomain(long subscriptionDomainId);

    void saveOrUpdateSubscriptionDomain(SubscriptionDomain subscriptionDomain);

    void saveOrUpdateSubscription(Subscription subscription);

    /**
     * attachSubscription and attachPredicate return objects of their argument types; use the
     * returned ones, because the signature doesn't promise they are the arguments.
     */
    Subscription attachSubscription(Subscription subscription);

    Predicate attachPredicate(Predicate predicate);

    void persistSubscription(Subscription subscription);

    void removeSubscriptions(Collection<String> ids);

    Collection<Subscription> getSubscriptions(Collection<String> ids);

    Collection<Subscription> getSubscriptionsForRoles(Collection<AdministrativeGroup> roles);

    void removeSubscriptionsForRecipient(Person person);

    void removeRecipientFromSubscriptions(GroupableRecipient recipient);

    Collection<Subscription> getSubscriptionsForRecipient(GroupableRecipient recipient);

    Collection<Subscription> getSelfSubscriptionsByRecipient(GroupableRecipient recipient);

    /**
     * Paged form of the Collection method above, which also takes a SubscriptionDomain and
     * PaginationSettings.
     */
    SubscriptionsPage getSelfSubscriptionsByRecipient(GroupableRecipient recipient,
            SubscriptionDomain subscriptionDomain, PaginationSettings paginationSettings);

    Collection<Subscription> getAssignedSubscriptions(GroupableRecipient recipient);

    SubscriptionsPage getAssignedSubscriptions(GroupableRecipient recipient, SubscriptionDomain subscriptionDomain,
            PaginationSettings paginationSettings);

    /**
     * getSubscription(String) and getSubscription(long) are overloads; getSubscriptionInOrg adds a
     * primitive organization id.
     */
    Subscription getSubscription(String id);

    Subscription getSubscription(long subscriptionId);

    Subscription getSubscriptionInOrg(long id, long orgId);

    Collection<Subscription> getAllSubscriptions();

    Collection<SubscriptionDomain> getAllSubscriptionDomains();

    Collection<SubscriptionDomain> getAllSelfManagedSubscriptionDomains();

    Collection<SubscriptionDomain> getAllManagedSubscriptionDomains();

    /**
     * The managed and self-managed domain lookups each have a form for a single
     * AdministrativeGroup and a form for a Collection.
     */
    Collection<SubscriptionDomain> getManagedSubscriptionDomains(AdministrativeGroup adminGroup);

    Collection<SubscriptionDomain> getManagedSubscriptionDomains(Collection<AdministrativeGroup> adminGroups);

    Collection<SubscriptionDomain> getSelfManagedSubscriptionDomains(AdministrativeGroup adminGroup);

    Collection<SubscriptionDomain> getSelfManagedSubscriptionDomains(Collection<AdministrativeGroup> adminGroups);

    Collection<Subscription> getManagedSubscriptions(Person person, SubscriptionDomain subscriptionDomain);

    SubscriptionsPage getManagedSubscriptions(Person person, SubscriptionDomain subscriptionDomain,
            PaginationSettings paginationSettings);

    Collection<Subscription> getSubscriptionsByManager(Person person);

    void removeManagerFromSubscriptions(Person person);

    Collection<Subscription> getAllManagedSubscriptions(Person person, SubscriptionDomain subscriptionDomain);

    SubscriptionsPage getAllManagedSubscriptions(Person person, SubscriptionDomain subscriptionDomain,
            PaginationSettings paginationSettings);

    Collection<Subscription> getSelfSubscriptions(Person person);

    Subscription mergeSubscription(Subscription subscription);

    /**
     * Counts come back as primitive int, except countActiveMessagesInDomain, which returns a boxed
     * Long that must be checked for null before unboxing.
     */
    int getSystemActiveEventDomainCount();

    int getSystemActiveSubscriptionDomainCount(Organization organization);

    /**
     * The id arguments of the check methods are boxed Long and can be null. Argument orders
     * differ: the name comes first here, the domain id comes first for subscriptions, and the id
     * comes first for event domains.
     */
    boolean checkIfSubscriptionDomainNameExists(String checkSubscriptionDomainName, Long subscriptionDomainId,
            Long orgId);

    boolean checkIfSubscriptionNameExists(Long subscriptioDomainId, String checkSubscriptionName,
            Long subscriptionId, Long orgId);

    List<SubscriptionDomain> getSubscriptionDomainsWithPredicate(Predicate predicate);

    SubscriptionsPage getPageOfSubscriptionsForSubscriber(GroupableRecipient recipient,
            PaginationSettings paginationSettings);

    boolean isPredicateNameUnique(EventDomain eventDomain, Predicate predicate);

    Collection<SubscriptionDomain> getSubscriptionDomainsByPerson(Person person);

    boolean checkIfEventDomainNameInUse(Long id, String checkEventDomainName, Long orgId);

    boolean checkIfEventDomainNameExist(String fullEventDomain, long orgId);

    /**
     * Overloads the no-argument getAllSelfManagedSubscriptionDomains with a boxed Long
     * organization id; the next two methods pair up the same way.
     */
    Collection<SubscriptionDomain> getAllSelfManagedSubscriptionDomains(Long orgId);

    Collection<SubscriptionDomain> getAllManagedSubscriptionDomains(Long orgId);

    Collection<SubscriptionDomain> getAllSubscriptionDomains(Long orgId);

    Long countActiveMessagesInDomain(Long ddid);

    /**
     * No-argument overload of getSystemActiveSubscriptionDomainCount(Organization).
     */
    int getSystemActiveSubscriptionDomainCount();

    int getSystemUserEventDomainCount();
}
