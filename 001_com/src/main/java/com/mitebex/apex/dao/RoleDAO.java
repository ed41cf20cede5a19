/*
 * Declares lookups of roles and organization roles by id, name or organization, attach, persist
 * and save-or-update for organization roles, deletion of a role by primitive id, and lists of
 * standard functions and administrative groups.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.access.Role;
import com.mitebex.apex.model.location.Organization;

import java.util.List;

/**
 * Data access for roles and organization roles.
 */
public interface RoleDAO {

    Role getRole(long roleID);

    OrgRole getOrgRole(long orgRoleID);

    OrgRole getOrgRoleWithName(Organization org, String roleName);

    Role getRoleByName(String name);

    OrgRole attachOrgRole(OrgRole role);

    void persistOrgRole(OrgRole role);

    void saveOrUpdate(OrgRole role);

    void deleteRole(long roleId);

    OrgRole getOrgRoleByRoleOrganization(Organization org, Role role);

    int getSystemRoleCount();

    List<Role> getAllStandardFunctions();

    List<AdministrativeGroup> getAllStandardAdminGroups();
}
