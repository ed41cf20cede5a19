/*
 * Six constants naming the sign-in path, stored in each audit record's type field.
 */
package com.mitebex.apex.model;

/**
 * The kind of sign-in that a security audit records.
 */
public enum SecurityAuditType {
    AUTHENTICATION,
    MOBILE_GATEWAY_AUTHENTICATION,
    SAML_AUTHENTICATION,
    SUDO_AUTHENTICATION,
    URL_ALIAS_AUTHENTICATION,
    WEB_SERVICE_AUTHENTICATION
}
