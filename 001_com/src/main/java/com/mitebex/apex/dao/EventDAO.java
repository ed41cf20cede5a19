/*
 * Declares data access for events. Events are found by id or incident, optionally within one
 * organization, and saved, attached, evicted and deleted. Searches are filtered, sorted and paged,
 * returning an EventsPage or BufferedResults. Node ownership is handled here too: events move
 * between nodes, orphaned events are adopted by a node, and active continuations are added and
 * removed per incident and node. Related subscriptions are paged through SubscriptionsPage, and
 * two entity-name maps separate archive-only entities from runtime-only ones.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriterion;
import com.quabelor.reb.client.common.SuggestionResult;
import com.quabelor.reb.client.event.B2BEventAttribute;
import com.quabelor.reb.client.event.B2BEventsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access for events, their domains, continuations and searches.
 */
public interface EventDAO {

    List<Event> getEventsByIncidentId(String incidentId);

    /**
     * The InOrg variants add an organization id to the same lookup, limiting it to that
     * organization.
     */
    List<Event> getEventsByIncidentIdInOrg(String incidentId, long organizationId);

    List<Event> getNonTerminatedEventsByIncidentId(String incidentId);

    /**
     * Overload that also takes an event name, while the single-argument form takes only the
     * incident id.
     */
    List<Event> getEventsByIncidentId(String eventName, String incidentId);

    Event getEvent(long id);

    Event getEventInOrg(long id, long organizationId);

    Event getEventFromEntity(String entity, long id);

    Event getEventFromEntityInOrg(String entity, long id, long organizationId);

    void evictEvent(long eventId);

    void deleteEvent(Event event);

    void saveOrUpdateEvent(Event event);

    Event attachEvent(Event event);

    void persistEvent(Event event);

    int populateRecipientResponseStatistics(long recipientId);

    /**
     * Counts messages for one sender within an organization, narrowed by a creation date range and
     * a domain name.
     */
    int getSentMessageCountBySender(long organizationId, String sender, Date createDateFrom, Date createDateTo,
            String domainName);

    List<Event> getAllEvents();

    List<Event> getMigratedInFlightEvents();

    List<Event> filterEvents(Organization selectedOrganization, SearchCriteria searchCriteria);

    /**
     * Overload with pageNumber and pageSize that returns an EventsPage instead of a full list.
     */
    EventDAO.EventsPage filterEvents(Organization selectedOrganization, SearchCriteria searchCriteria,
            int pageNumber, int pageSize);

    BufferedResults<Event> findEvents(long organizationId, Person user, B2BEventsFilter filter);

    /**
     * The shorter overload has no start, size or sort. This one reads bufferSize events from
     * startIndex, sorted by one attribute in the given direction.
     */
    BufferedResults<Event> findEvents(long organizationId, Person user, B2BEventsFilter filter, int startIndex,
            int bufferSize, B2BEventAttribute sortAttribute, boolean ascendingSort);

    SuggestionResult<String> findEventCommodityNames(long orgId, B2BEventsFilter filter, String searchText,
            int maxResults);

    /**
     * Adds a valueBeginning string to the suggestion search above.
     */
    SuggestionResult<String> findEventCommodityNames(long orgId, B2BEventsFilter filter, String searchText,
            int maxResults, String valueBeginning);

    /**
     * Takes both a list of SearchCriterion and a list of Object string criteria. orderBy is a
     * String, and entityNames is a String map passed along with the search.
     */
    EventDAO.EventsPage getPageOfEventsByRecipientAndCriteria(long recipientId,
            List<SearchCriterion> generalCriterion, String orderBy, boolean ascending, int pageNumber, int pageSize,
            List<Object> stringCriteria, long organizationId, Map<String, String> entityNames);

    /**
     * This overload adds related recipients, related users and a uniqueRecipients flag to the
     * domain, predicate values and page settings of the shorter overload below.
     */
    SubscriptionsPage getPageOfRelatedSubscriptions(SubscriptionDomain domain,
            HashMap<String, List<String>> predicateValues, PaginationSettings pageSettings,
            List<Recipient> relatedRecipients, List<Person> relatedUsers, boolean uniqueRecipients);

    /**
     * Takes a source Node and a target Node.
     */
    void reposessEvents(Node fromNode, Node toNode);

    List<Event> getEventsByNode(Node assignedNode);

    List<String> getIncidentsByNode(Node assignedNode);

    /**
     * maxiumResultsReturned caps how many continuation strings are returned for the node.
     */
    List<String> getInactiveContinuationsByNode(long nodeId, int maxiumResultsReturned);

    List<EventDomain> getMessagingEventDomainsByOrg(Organization org);

    EventDomain getEventDomain(long eventDomainId);

    /**
     * Takes the node id and a long stuckTimeThreshold.
     */
    void adoptOrphanedEvents(long nodeId, long stuckTimeThreshold);

    List<Subscription> getRelatedSubscriptions(Event event);

    SubscriptionsPage getPageOfRelatedSubscriptions(SubscriptionDomain domain,
            HashMap<String, List<String>> predicateValues, PaginationSettings pageSettings);

    /**
     * Active continuations are identified by incident id and node id. removeAllActiveContinuations
     * clears every one for a node.
     */
    void addActiveContinuation(String incidentId, long nodeId);

    void removeActiveContinuation(String incidentId, long nodeId);

    void removeAllActiveContinuations(long nodeId);

    /**
     * Returns a Long object, so unlike the primitive returns nearby it can be null.
     */
    Long getEventOwner(long eventId);

    long getEventIdByPersonNotificationId(long notificationId);

    EventStatus getEventStatus(long eventId);

    List<Event> getEventWithActiveConferencesByMessagePanelId(long messagePanelId);

    /**
     * Lists directory strings relative to earliestCreationDate, with a flag that decides whether
     * in-flight messages count.
     */
    List<String> getAttachmentDirectories(Timestamp earliestCreationDate, boolean includeInFlightMessages);

    Map<String, String> getArchiveOnlyEntityNames();

    Map<String, String> getRuntimeOnlyEntityNames();

    /**
     * One page of events and the number of pages the whole result fills.
     */
    interface EventsPage {

        /**
         * Unlike the top-level page types, this one has no total count, only the events and the
         * page count.
         */
        List<Event> getEvents();

        void setEvents(List<Event> events);

        int getNumberOfPages();

        void setNumberOfPages(int numberOfPages);
    }
}
