/*
 * Abstract base for every notification kind: it stores the shared fields and leaves processing,
 * publishing, termination and state checks to subclasses. Tree links run both ways, a parent
 * reference upward and a child set downward, and the setters do not keep them in step, so whoever
 * builds the tree sets both sides. getChildrenRecursive flattens a subtree by walking the child
 * sets.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.event.Event;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Common state of the notifications of every kind: the place in the notification tree of an event, the kind and type
 * of the notification and its delivery status. The kinds decide how a notification processes notification events,
 * publishes its children and terminates.
 */
public abstract class NotificationBase implements Notification, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private NotificationCategory category;
    private NotificationType type;
    private Notification parent;
    private Event event;
    /**
     * Starts as an empty HashSet so a new notification has no children rather than null; sibling
     * order follows hashing, not insertion.
     */
    private Set<Notification> children = new HashSet<Notification>();
    private DeliveryStatus deliveryStatus;
    private boolean initiation;
    private boolean conclusion;

    /**
     * Protected so only subclasses create instances; every field starts null, false or 0.
     */
    protected NotificationBase() {
    }

    /**
     * Processes a notification event that targets this notification.
     *
     * @param notificationEvent the event
     */
    public abstract void process(NotificationEvent notificationEvent);

    /**
     * Ends this notification.
     */
    public abstract void terminate();

    /**
     * @param notificationEvent the event that publishes this notification
     * @return the notifications that publishing created
     */
    public abstract Set<Notification> publish(NotificationEvent notificationEvent);

    /**
     * @return {@code true} while this notification is in an active state
     */
    public abstract boolean isActiveState();

    /**
     * @return {@code true} once this notification has completed
     */
    public abstract boolean isCompleted();

    /**
     * @return {@code true} once this notification has been terminated
     */
    public abstract boolean isTerminated();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public NotificationCategory getCategory() {
        return category;
    }

    public void setCategory(NotificationCategory category) {
        this.category = category;
    }

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        // Stored here and read through getType, which the Notification interface does not declare.
        this.type = type;
    }

    public Notification getParent() {
        return parent;
    }

    public void setParent(Notification parent) {
        this.parent = parent;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Set<Notification> getChildren() {
        return children;
    }

    /**
     * Replaces the set itself without copying; a null here makes getChildrenRecursive throw, since
     * it iterates the children without a check.
     */
    public void setChildren(Set<Notification> children) {
        this.children = children;
    }

    /**
     * @return the children of this notification, their children, and so on, parents before their children
     */
    public Set<Notification> getChildrenRecursive() {
        // A LinkedHashSet keeps first-insertion order and drops repeats, so a notification reached
        // twice stays at its first position.
        Set<Notification> all = new LinkedHashSet<Notification>();
        for (Notification child : getChildren()) {
            all.add(child);
            // Each child is added before its descendants, a depth-first order: with children B and
            // C and D under B, the result is B, D, C or C, B, D, by the hash order of B and C.
            // There is no visited check, so the links must form a tree.
            all.addAll(child.getChildrenRecursive());
        }
        return all;
    }

    public DeliveryStatus getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(DeliveryStatus deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    /**
     * @return {@code true} for the notification that tells of the start of an event
     */
    public boolean isInitiation() {
        return initiation;
    }

    public void setInitiation(boolean initiation) {
        this.initiation = initiation;
    }

    /**
     * @return {@code true} for the notification that tells of the end of an event
     */
    public boolean isConclusion() {
        return conclusion;
    }

    public void setConclusion(boolean conclusion) {
        this.conclusion = conclusion;
    }

    public boolean isInitiationOrConclusion() {
        // The two flags are set independently, so this is true when either or both are set.
        return initiation || conclusion;
    }

    /**
     * @return {@code true} if this notification is addressed to a recipient (person, device, team or group)
     */
    public boolean isRecipientNotification() {
        // Decided by the runtime class rather than a stored field, so it follows the subclass and
        // cannot be set.
        return this instanceof RecipientNotification;
    }
}
