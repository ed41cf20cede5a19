/*
 * Declares what an administrative group exposes: its identity, name and description, its
 * organization, the permission grants it holds, the groups whose subscriptions it manages, and
 * whether a licence gates its use.
 */
package com.mitebex.apex.access;

import com.mitebex.apex.model.location.Organization;
import java.util.Collection;
import java.util.Set;

/**
 * An administrative group (role) of an organization: its permission grants and the groups whose
 * subscriptions it manages.
 */
public interface AdministrativeGroup {

    long getId();

    void setId(long id);

    boolean isNew();

    String getName();

    String getDescription();

    Organization getOrganization();

    Set<AdministrativeGroupPermissionGrant> getPermissionGrants();

    Set<AdministrativeGroup> getManagedSubscriptionAdminGroups();

    /** @return true when this group may only be used under a licence */
    boolean isLicensed();

    /** @return true when one of the given licence components grants this group */
    @SuppressWarnings("rawtypes")
    boolean isLicensedBy(Collection licenseIds);
}
