/*
 * Implements the administrative group as a serializable bean that keeps its data in fields and
 * derives two answers from them: whether it is new, from a zero id, and whether a licence allows
 * it, from its licence id. The two sets start empty and are handed out live, so callers change the
 * group by changing them.
 */
package com.mitebex.apex.access;

import com.mitebex.apex.model.location.Organization;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Persistent administrative group (role) of an organization: its permission
 * grants, the groups whose subscriptions it manages and the licence
 * component, if any, that it needs.
 */
public class DefaultAdministrativeGroupImpl implements AdministrativeGroup, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private String description;

    private Organization organization;

    /**
     * Null or empty means the group needs no licence.
     */
    private String licenseId;

    private Set<AdministrativeGroupPermissionGrant> permissionGrants = new HashSet<AdministrativeGroupPermissionGrant>();

    private Set<AdministrativeGroup> managedSubscriptionAdminGroups = new HashSet<AdministrativeGroup>();

    public DefaultAdministrativeGroupImpl() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return true while this group has not been stored yet
     */
    public boolean isNew() {
        // Zero, the default of an unset long, is taken to mean the group has not been stored yet.
        return id == 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public boolean isLicensed() {
        return licenseId != null && licenseId.length() > 0;
    }

    public boolean isLicensedBy(Collection licenseIds) {
        // A group that needs no licence passes whatever is given, even null; one with licence id A
        // passes only when the collection contains A, so [A, B] gives true and null gives false.
        return !isLicensed() || (licenseIds != null && licenseIds.contains(licenseId));
    }

    public Set<AdministrativeGroupPermissionGrant> getPermissionGrants() {
        return permissionGrants;
    }

    public void setPermissionGrants(Set<AdministrativeGroupPermissionGrant> permissionGrants) {
        // Replaces the set itself, so a null argument makes the getter return null.
        this.permissionGrants = permissionGrants;
    }

    public Set<AdministrativeGroup> getManagedSubscriptionAdminGroups() {
        return managedSubscriptionAdminGroups;
    }

    public void setManagedSubscriptionAdminGroups(Set<AdministrativeGroup> managedSubscriptionAdminGroups) {
        this.managedSubscriptionAdminGroups = managedSubscriptionAdminGroups;
    }
}
