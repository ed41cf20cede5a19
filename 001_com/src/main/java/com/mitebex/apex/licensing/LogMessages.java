/*
 * Keys of the licence checks' log messages; only the constants' names are defined here, with no
 * text attached.
 */
package com.mitebex.apex.licensing;

/**
 * Log message keys of the licence checks.
 */
public enum LogMessages {
    NO_LICNESE,
    PERSON_EXCEED,
    LICENSE_EXPIRE_LESS_THAN_USER_QUOTAS,
    MOBILE_GATEWAY_USER_EXCEED,
    LICENSE_EXPIRE_LESS_THAN_MOBILE_USER_QUOTAS,
    ORG_EXCEED,
    CEDOMAIN_EXCEED,
    LANGUAGE_EXCEED,
    SUBDOMAIN_EXCEED;
}
