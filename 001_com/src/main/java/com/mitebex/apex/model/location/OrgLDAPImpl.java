/*
 * Serializable OrgLDAP implementation with no fields, built through its public no-argument
 * constructor.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;

/**
 * The directory (LDAP) server settings of an organization; a new one carries no settings yet.
 */
public class OrgLDAPImpl implements OrgLDAP, Serializable {

    private static final long serialVersionUID = 1L;

    public OrgLDAPImpl() {
    }
}
