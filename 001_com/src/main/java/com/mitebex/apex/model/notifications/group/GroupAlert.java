package com.mitebex.apex.model.notifications.group;

import com.mitebex.apex.model.notifications.Alert;

/**
 * Report item about the notification of a group.
 */
public interface GroupAlert extends Alert {
}
