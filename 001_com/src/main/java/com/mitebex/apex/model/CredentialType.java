/*
 * The three ways a person's web credential can be checked: NATIVE, LDAP or SSO.
 */
package com.mitebex.apex.model;

/**
 * How a person's web credential is checked.
 */
public enum CredentialType {
    NATIVE,
    LDAP,
    SSO;
}
