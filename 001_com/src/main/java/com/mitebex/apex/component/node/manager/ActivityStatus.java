/*
 * The three run states that a node or a component can be in.
 */
package com.mitebex.apex.component.node.manager;

/**
 * Run state of a node or of one of its components.
 */
public enum ActivityStatus {
    STARTED, STOPPED, FAILED
}
