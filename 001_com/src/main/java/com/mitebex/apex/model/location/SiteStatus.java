/*
 * Enum of site states, with ACTIVE as its only constant.
 */
package com.mitebex.apex.model.location;

/**
 * Status of a site.
 */
public enum SiteStatus {
    ACTIVE;
}
