/*
 * Declares how team notifications are stored and inspected. Single notifications are loaded by id
 * and saved or updated. The member notifications a team notification produced under a parent
 * notification are counted by attempt state and by failure state, and the notifications related to
 * a team are listed.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.team.TeamNotification;

import java.util.List;

/**
 * Storage of the team notifications.
 */
public interface TeamNotificationDAO {

    TeamNotification getNotification(long id);

    void saveOrUpdateNotification(TeamNotification notification);

    /**
     * @return the number of member notifications of the team notification under the parent not yet attempted
     */
    int unAttemptedChildCount(TeamNotification notification, Notification parent);

    /**
     * @return the number of member notifications of the team notification under the parent that have not failed
     */
    int nonFailedChildCount(TeamNotification notification, Notification parent);

    List<TeamNotification> retrieveRelatedNotifications(Team team);
}
