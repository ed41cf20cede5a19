/*
 * A serializable link between a messaging domain and a Predicate, with a default string value.
 * MessageDomainImpl.addPredicate fills the domain reference through setMessageDomain.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Predicate;

import java.io.Serializable;

/**
 * Persistent predicate of a messaging domain.
 */
public class MessageDomainPredicateImpl implements MessageDomainPredicate, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private MessageDomain messageDomain;
    private Predicate predicate;
    /**
     * Null until setDefaultValue is called; nothing here supplies a fallback.
     */
    private String defaultValue;

    public MessageDomainPredicateImpl() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public MessageDomain getMessageDomain() {
        return messageDomain;
    }

    /**
     * Called by MessageDomainImpl.addPredicate; calling it alone does not add this predicate to
     * the domain's list.
     */
    public void setMessageDomain(MessageDomain messageDomain) {
        this.messageDomain = messageDomain;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    public void setPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
