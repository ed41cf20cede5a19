package com.mitebex.apex.model.notifications;

/**
 * Report item about the notification of one recipient.
 */
public interface RecipientAlert extends Alert {
}
