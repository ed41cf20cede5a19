/*
 * Lists the outcomes a recipient's response choice can trigger.
 */
package com.quabelor.reb.client.panel;

/**
 * What happens when a recipient picks a response choice.
 */
public enum ResponseChoiceAction {
    ASSIGN_TO_USER,
    STOP_NOTIFYING_TARGET,
    STOP_NOTIFYING_USER,
    ESCALATE,
    END,
    INVALID_RESPONSE
}
