/*
 * Declares loading and saving person notifications, active notification ids and lists for a
 * person, counts and pages of active and past ones, and a delink check.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.Group;

import java.util.List;
import java.util.Map;

/**
 * Data access for notifications sent to persons.
 */
public interface PersonNotificationDAO {

    PersonNotification getNotification(long id);

    void saveOrUpdateNotification(PersonNotification notification);

    /**
     * Returns ids only, ordered as the ResponseOrder argument asks.
     */
    List<Long> getActiveNotificationIds(long personId, ResponseOrder order);

    List<PersonNotification> getActiveNotifications(Person person);

    /**
     * Pairs with getActivePersonNotifications, whose firstResult and maxResults select a page of
     * this total.
     */
    int countActivePersonNotifications(Person person);

    /**
     * Takes the same person, group, criteria and query map as getPastPersonNotifications, which
     * adds firstResult and maxResults to select a page.
     */
    int countPastPersonNotifications(Person person, Group group, SearchCriteria searchCriteria, Map<String, String> queryMap);

    List<PersonNotification> getActivePersonNotifications(Person person, int firstResult, int maxResults);

    List<PersonNotification> getPastPersonNotifications(Person person, Group group, SearchCriteria searchCriteria, int firstResult, int maxResults, Map<String, String> queryMap);

    boolean isDelinked(long notificationId);
}
