/*
 * Declares loading and saving group notifications and querying active and past ones. Active
 * notifications are found by recipient group or by supervisor. Past ones are found through a list
 * of search criteria, matched to columns by columnNamesMap and scoped to the current user.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.Group;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Data access for group notifications.
 */
public interface GroupNotificationDAO {

    GroupNotification getNotification(long id);

    void saveOrUpdateNotification(GroupNotification notification);

    Collection<GroupNotification> getActiveRelatedGroupNotifications(Person supervisor);

    List<GroupNotification> getActiveNotifications(Group notificationRecipient);

    /**
     * Both child counts take the parent group notification and a Notification argument and return
     * an int, each counting under its own condition.
     */
    int unattemptedChildCount(GroupNotification parent, Notification childEmpl);

    int nonFailedChildCount(GroupNotification parent, Notification childEmpl);

    /**
     * Pairs with getActiveNotifications(Person, int, int): the count sizes the list, and start and
     * limit select one page of it.
     */
    int countActiveNotifications(Person supervisor);

    List<GroupNotification> getActiveNotifications(Person supervisor, int start, int limit);

    /**
     * Takes the same criteria list, column-name map and user as getPastGroupNotifications, so both
     * calls need identical arguments for the count to match the paged list.
     */
    int countPastGroupNotifications(List<SearchCriteria> searchCritList, Map<String, String> columnNamesMap,
            Person currentUser);

    List<GroupNotification> getPastGroupNotifications(List<SearchCriteria> searchCriteriaList, int pagingStart,
            int pagingLimit, Map<String, String> columnNamesMap, Person currentUser);
}
