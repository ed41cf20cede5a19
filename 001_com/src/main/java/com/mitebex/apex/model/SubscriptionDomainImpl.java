/*
 * Stores a subscription domain's fields and two collections; beyond the interface it adds a
 * description and a readable deleted flag. All members are plain accessors with no validation.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Persistent subscription domain: the subscriptions to one event domain and the predicates they may use.
 */
public class SubscriptionDomainImpl implements SubscriptionDomain, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private String description;

    private Organization organization;

    private EventDomain eventDomain;

    /**
     * Both collections start as empty ArrayLists, so a new domain returns non-null collections
     * until a setter passes null.
     */
    private Collection<Predicate> predicates = new ArrayList<Predicate>();

    private Collection<Subscription> subscriptions = new ArrayList<Subscription>();

    /**
     * Set through setIsDeleted from the interface and read back by isDeleted.
     */
    private boolean isDeleted;

    public SubscriptionDomainImpl() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public EventDomain getEventDomain() {
        return eventDomain;
    }

    public void setEventDomain(EventDomain eventDomain) {
        this.eventDomain = eventDomain;
    }

    /**
     * Returns the stored collection itself, so callers that add or remove predicates change this
     * domain directly.
     */
    public Collection<Predicate> getPredicates() {
        return predicates;
    }

    public void setPredicates(Collection<Predicate> predicates) {
        this.predicates = predicates;
    }

    public Collection<Subscription> getSubscriptions() {
        return subscriptions;
    }

    /**
     * Replaces the whole collection by reference; the previous one is dropped, not merged.
     */
    public void setSubscriptions(Collection<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
