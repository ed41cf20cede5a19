package com.mitebex.apex.model.notifications.team;

import com.mitebex.apex.model.notifications.RecipientNotification;

import java.util.List;

/**
 * The notification of a team. Its members are notified in escalation order.
 */
public interface TeamNotification extends RecipientNotification {

    /**
     * @return the notifications of the team members, ordered by escalation level
     */
    List<RecipientNotification> getEscalationNotifications();
}
