package com.mitebex.apex.model.resource;

/**
 * The kind of a resource item detail.
 */
public enum ResourceItemType {
    /** A recorded voice message of an outgoing notification */
    MESSAGE
}
