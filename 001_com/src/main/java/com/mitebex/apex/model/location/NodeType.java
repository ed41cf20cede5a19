/*
 * Enum of node kinds, returned by the node classes' getType.
 */
package com.mitebex.apex.model.location;

/**
 * The kinds of server node.
 */
public enum NodeType {
    APPLICATION_SERVER, NOTIFICATION_SERVER
}
