package com.mitebex.apex.model.notifications.group;

import com.mitebex.apex.model.notifications.RecipientNotification;

/**
 * The notification of a group: it is passed on to the members on duty.
 */
public interface GroupNotification extends RecipientNotification {
}
