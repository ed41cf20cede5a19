package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

/**
 * What to do when an item gets the name of one of its siblings.
 */
public enum DuplicatePolicy {
    /** Refuse with an IllegalArgumentException. */
    error,
    /** Give the new item a free name. */
    rename,
    /** Keep the existing item and drop the new one. */
    ignore
}
