/*
 * Keys for log entries about a method that is null, empty or undefined.
 */
package com.mitebex.apex.component.hub;

/**
 * Log message keys of the hub.
 */
public enum LogMessages {
    METHOD_NULL,
    METHOD_EMPTY,
    METHOD_UNDEFINED;
}
