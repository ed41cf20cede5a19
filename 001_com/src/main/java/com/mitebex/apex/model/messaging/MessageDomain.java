/*
 * Declares a messaging domain: its organization, the event domain its messages use, its predicates
 * and a soft-delete flag. Only the name and that flag have setters here.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.location.Organization;

import java.util.Collection;

/**
 * A messaging domain of an organization: the event domain its messages are
 * sent through and the predicates its messages may carry.
 */
public interface MessageDomain {

    long getId();

    String getName();

    void setName(String name);

    String getDescription();

    Organization getOrganization();

    EventDomain getEventDomain();

    Collection<MessageDomainPredicate> getPredicates();

    boolean getIsDeleted();

    void setIsDeleted(boolean isDeleted);
}
