/*
 * Direction of a contact session; only outbound is defined.
 */
package com.mitebex.apex.model.notifications;

/**
 * Direction of a contact session.
 */
public enum SessionType {
    OUTBOUND
}
