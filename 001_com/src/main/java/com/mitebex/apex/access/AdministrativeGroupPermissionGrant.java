/*
 * Links one administrative group to one permission, optionally narrowed to a target role, by
 * holding their ids rather than the objects themselves.
 */
package com.mitebex.apex.access;

import java.io.Serializable;

/**
 * Persistent grant of one permission to an administrative group, on the
 * members of a target role.
 */
public class AdministrativeGroupPermissionGrant implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long administrativeGroupId;

    /**
     * This is the only nullable id of the grant; the group and permission ids are primitives and
     * read 0 until set.
     */
    private Long targetRoleId;

    private long permissionId;

    public AdministrativeGroupPermissionGrant() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAdministrativeGroupId() {
        return administrativeGroupId;
    }

    public void setAdministrativeGroupId(long administrativeGroupId) {
        this.administrativeGroupId = administrativeGroupId;
    }

    public Long getTargetRoleId() {
        return targetRoleId;
    }

    public void setTargetRoleId(Long targetRoleId) {
        this.targetRoleId = targetRoleId;
    }

    public long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(long permissionId) {
        this.permissionId = permissionId;
    }
}
