/*
 * Event domains are created for an organization. They are looked up by name, with the organization
 * given as a sender Person, a company name or a long org id.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import java.util.Collection;

/**
 * Event domains and the subscriptions to them.
 */
public interface SubscriptionService {

    EventDomain createEventDomain(String name, Organization organization, boolean integration);

    EventDomain getEventDomainByName(String name, Person sender);

    EventDomain getEventDomainByName(String name, String companyName);

    EventDomain getEventDomainByName(String name, long orgId);

    Collection<EventDomain> getSubscriptionsForRecipient(GroupableRecipient recipient);

    /**
     * Takes an Organization argument.
     */
    int getSystemActiveSubscriptionDomainCount(Organization organization);
}
