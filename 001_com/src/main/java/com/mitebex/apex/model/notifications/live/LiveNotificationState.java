/*
 * Stages a live notification's delivery passes through; new live notifications start in CREATED.
 */
package com.mitebex.apex.model.notifications.live;

/**
 * State of a live notification (one sent over a live channel such as a phone call).
 */
public enum LiveNotificationState {
    CREATED, QUEUED, QUEUED_SUSPENDED, PROCESSING
}
