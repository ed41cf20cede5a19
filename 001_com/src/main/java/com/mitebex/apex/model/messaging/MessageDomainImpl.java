/*
 * A serializable messaging domain holding name, description, organization, event domain, a
 * predicate list and a deletion flag. The predicate list starts empty. addPredicate both adds a
 * predicate and sets its back reference, while setPredicates replaces the whole list. The deletion
 * flag only marks the domain; nothing here removes it.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.location.Organization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Persistent messaging domain.
 */
public class MessageDomainImpl implements MessageDomain, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String description;
    private Organization organization;
    private EventDomain eventDomain;
    /**
     * Starts as an empty ArrayList, so getPredicates returns an empty list rather than null unless
     * setPredicates is given null.
     */
    private Collection<MessageDomainPredicate> predicates = new ArrayList<MessageDomainPredicate>();
    /**
     * False by default, so a new domain is not marked deleted.
     */
    private boolean isDeleted;

    public MessageDomainImpl() {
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
     * Returns the live list, so code that adds through it skips the back reference that
     * addPredicate sets.
     */
    public Collection<MessageDomainPredicate> getPredicates() {
        return predicates;
    }

    public void setPredicates(Collection<MessageDomainPredicate> predicates) {
        this.predicates = predicates;
    }

    /**
     * Adds a predicate and makes this domain its owner.
     */
    public void addPredicate(MessageDomainPredicateImpl predicate) {
        // Sets the back reference first, so the predicate already points at this domain when it
        // enters the list.
        predicate.setMessageDomain(this);
        // No duplicate check: adding the same predicate twice stores it twice.
        predicates.add(predicate);
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
