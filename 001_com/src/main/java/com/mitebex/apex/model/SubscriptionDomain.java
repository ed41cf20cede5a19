/*
 * Gives read access to a domain's name, organization, event domain, predicates and subscriptions,
 * and a setter that flags it deleted.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;

import java.util.Collection;

/**
 * The subscriptions of an organization to one event domain, and the
 * predicates of that domain that subscriptions may match on.
 */
public interface SubscriptionDomain {

    long getId();

    String getName();

    Organization getOrganization();

    EventDomain getEventDomain();

    Collection<Predicate> getPredicates();

    Collection<Subscription> getSubscriptions();

    void setIsDeleted(boolean isDeleted);
}
