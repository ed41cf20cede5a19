/*
 * Declares storage of message domains: attach, persist, save-or-update and delete. It also covers
 * lookups of all domains or by organization, event domain, person, id or name within an
 * organization, and queries on the predicates attached to domains.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.MessageDomainPredicate;

import java.util.Collection;
import java.util.List;

/**
 * Data access for messaging domains and their predicates.
 */
public interface MessageDomainDAO {

    MessageDomain attachMessageDomain(MessageDomain domain);

    void deleteMessageDomain(MessageDomain domain);

    List<MessageDomain> getAllMessageDomains();

    List<MessageDomain> getMessageDomainsByOrganization( Organization organization);

    List<MessageDomain> getMessageDomainsByEventDomain( EventDomain eventDomain);

    List<MessageDomain> getMessageDomainsByPerson(Person person);

    MessageDomain getMessageDomainById(long id);

    MessageDomain getMessageDomainByName( Organization organization, String msgDomainName);

    /**
     * Tells whether any domain still uses the predicate, which is the check to make before
     * removing it.
     */
    boolean isMessageDomainPredicateInUse(MessageDomainPredicate predicate);

    /**
     * Returns the general Predicate type, whereas getPredicateById returns the narrower
     * MessageDomainPredicate.
     */
    Collection<Predicate> getPredicatesByOrganization(Organization organization);

    MessageDomainPredicate getPredicateById(long id);

    void persistMessageDomain(MessageDomain domain);

    /**
     * Finds the domains that hold the given event predicate, the reverse of reading the predicates
     * of a domain.
     */
    List<MessageDomain> getMessageDomainsWithEventPredicate(Predicate pred);

    void saveOrUpdateMessageDomain(MessageDomain domain);
}
