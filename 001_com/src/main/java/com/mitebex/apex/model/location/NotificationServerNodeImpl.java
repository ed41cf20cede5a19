/*
 * A node subclass whose only change is fixing getType to NOTIFICATION_SERVER; all other state
 * comes from NodeImpl.
 */
package com.mitebex.apex.model.location;

/**
 * A node that runs the notification server components.
 */
public class NotificationServerNodeImpl extends NodeImpl {

    private static final long serialVersionUID = 1L;

    public NotificationServerNodeImpl() {
    }

    @Override
    public NodeType getType() {
        return NodeType.NOTIFICATION_SERVER;
    }
}
