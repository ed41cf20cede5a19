/*
 * Declares a system role as one organization takes it on: its id, the role and the organization, a
 * name, and the licence checks that decide whether the role may be used.
 */
package com.mitebex.apex.access;

import com.mitebex.apex.model.location.Organization;

import java.util.Collection;

/**
 * A system role as taken on by one organization.
 */
public interface OrgRole {

    long getId();

    String getName();

    Role getRole();

    Organization getOrganization();

    /**
     * @return true when this role may only be used under a licence
     */
    boolean isLicensed();

    /**
     * @param licenseIds the ids of the licence components installed
     * @return true when one of the given licence components grants this role
     */
    boolean isLicensedBy(Collection licenseIds);
}
