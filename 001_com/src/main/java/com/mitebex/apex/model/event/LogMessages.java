/*
 * Keys for log messages about method timing, token truncation and failed predicate checks.
 */
package com.mitebex.apex.model.event;

/**
 * Log message keys of the event classes.
 */
public enum LogMessages {
    METHOD_DURATION,
    EVENT_TOKEN_TRUNCATED,
    PREDICATE_FAILED_LIST_VALIDATION,
    PREDICATE_FAILED_PATTERN_VALIDATION,
    PREDICATE_FAILED_REQUIRED_VALIDATION;
}
