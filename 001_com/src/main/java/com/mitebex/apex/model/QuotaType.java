/*
 * Two plain constants without fields or methods, compared by identity.
 */
package com.mitebex.apex.model;

/**
 * Kinds of organization quotas.
 */
public enum QuotaType {
    MAX_USERS,
    MAX_MOBILE_GATEWAY_USERS;
}
