/*
 * Implements the organization role as a serializable bean that pairs a system role with an
 * organization, takes its name from that role, and keeps a deleted flag and an optional licence
 * id.
 */
package com.mitebex.apex.access;

import com.mitebex.apex.model.location.Organization;

import java.io.Serializable;
import java.util.Collection;

/**
 * Persistent role of one organization: a system role taken on by that organization.
 */
public class OrgRoleImpl implements OrgRole, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private Role role;

    private Organization organization;

    private boolean isDeleted;

    private String licenseId;

    public OrgRoleImpl() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getName() {
        // No role gives no name, rather than a failure.
        return role == null ? null : role.getName();
    }

    /**
     * @return the id of the licence component that grants this role, <code>null</code> for a role that needs none
     */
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
        // Unlike the administrative group's check, a role without a licence id gives false here;
        // with licence id A, the result is true only when the collection holds A.
        return isLicensed() && licenseIds != null && licenseIds.contains(licenseId);
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * The setter name keeps the field's is prefix.
     */
    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
