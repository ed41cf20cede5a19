/*
 * Enum naming the outcome a launched enhanced message records as its completion status.
 */
package com.mitebex.apex.model.messaging;

/**
 * How a launched message ended.
 */
public enum EnhancedMessageCompletionStatus {
    ;
}
