/*
 * Data access contract for administrative groups. Groups are found by id, by organization and
 * name, or by org role, and are written through separate save-or-update, attach, persist, merge
 * and delete calls. Permissions are read by id, by name or all at once, and grants are saved per
 * group.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.AdministrativeGroupPermission;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.model.location.Organization;

import java.util.Collection;
import java.util.List;

/**
 * Data access for administrative groups (roles), their permissions and grants.
 */
public interface AdministrativeGroupDAO {

    AdministrativeGroup getAdministrativeGroup(long id);

    /**
     * Deletion is offered both by id and by a group object, the latter declared further down.
     */
    void deleteAdministrativeGroup(long id);

    AdministrativeGroup getAdministrativeGroupByOrgName(long id, String name);

    Collection<AdministrativeGroup> findAdministrativeGroupByOrgRole(OrgRole orgRole);

    void saveOrUpdate(AdministrativeGroup group);

    AdministrativeGroup attachAdministrativeGroup(AdministrativeGroup group);

    void persistAdministrativeGroup(AdministrativeGroup group);

    AdministrativeGroup mergeAdministrativeGroup(AdministrativeGroup group);

    void deleteAdministrativeGroup(AdministrativeGroup group);

    Collection<AdministrativeGroupPermission> getAllAdminGroupPermissions();

    AdministrativeGroupPermission getAdminGroupPermissionByName(String name);

    AdministrativeGroup getAdminGroupByNameAndOrg(String name, Organization entity);

    /**
     * The web service user group and the service provider web service user group are each looked
     * up per organization.
     */
    AdministrativeGroup getWebServiceUserAdminGroup(Organization entity);

    AdministrativeGroup getServiceProviderWebServiceUserAdminGroup(Organization entity);

    AdministrativeGroupPermission getAdminGroupPermissionById(long id);

    void saveOrUpdatePermissionGrants(AdministrativeGroup adminGroup);

    /**
     * Tests one group for a permission, identified by its key string rather than by a permission
     * object.
     */
    boolean adminGroupContainsPermission(AdministrativeGroup adminGroup, String permissionKey);

    void disassembleMergedAccounts(long id);

    /**
     * Loads several roles from a collection of ids in a single call.
     */
    List<AdministrativeGroup> getRolesByIds(Collection<Long> ids);
}
