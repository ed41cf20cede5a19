/*
 * Declares how a messaging domain uses one event-domain Predicate: the owning domain, that
 * predicate, and a default value as a string.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Predicate;

/**
 * A predicate of the event domain as used by one messaging domain, with the
 * default value its messages start with.
 */
public interface MessageDomainPredicate {

    long getId();

    MessageDomain getMessageDomain();

    /**
     * @return the event domain predicate this one stands for
     */
    Predicate getPredicate();

    String getDefaultValue();
}
