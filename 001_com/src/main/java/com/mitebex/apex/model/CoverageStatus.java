package com.mitebex.apex.model;

/**
 * Whether a group (coverage) is in use.
 */
public enum CoverageStatus {
    ACTIVE, INACTIVE
}
