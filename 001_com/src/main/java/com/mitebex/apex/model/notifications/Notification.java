/*
 * Contract of a node in an event's notification tree: identity, category, event, parent and
 * children, state checks, and processing of events aimed at it.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.event.Event;
import java.util.Collection;
import java.util.Set;

/**
 * A notification of an event, in the tree from the source notification down to the live ones.
 */
public interface Notification {

    long getId();

    void setId(long id);

    NotificationCategory getCategory();

    Event getEvent();

    Notification getParent();

    Set<Notification> getChildren();

    /** @return the children, their children and so on */
    Set<Notification> getChildrenRecursive();

    DeliveryStatus getDeliveryStatus();

    boolean isTerminated();

    boolean isRecipientNotification();

    /**
     * Initiation and conclusion are separate checks; isInitiationOrConclusion combines them.
     */
    boolean isInitiation();

    boolean isConclusion();

    boolean isInitiationOrConclusion();

    /** Processes a notification event aimed at this notification. */
    void process(NotificationEvent event);

    /**
     * The type can be set through this contract but not read; reading it needs the implementing
     * class.
     */
    void setType(NotificationType type);
}
