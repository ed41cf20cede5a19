package com.mitebex.apex.model.location;

/**
 * The directory (LDAP) server settings of an organization.
 */
public interface OrgLDAP {
}
