/*
 * Stores administrative groups through Spring's JdbcTemplate, taking each SQL statement from the
 * SQL table that decode fills at class load. saveOrUpdate inserts or updates the group row and
 * then rewrites its permission grants. Deleting a group by object removes its role-function rows
 * and the grants that name it before removing the group row. disassembleMergedAccounts runs a
 * fixed sequence of nine statements, only one of which is tied to the given organization.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.AdministrativeGroupPermission;
import com.mitebex.apex.access.AdministrativeGroupPermissionGrant;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.dao.AdministrativeGroupDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.registry.LoggedInUserRegistry;
import com.mitebex.foundation.log.LogProxy;

import java.util.Collection;
import java.util.List;

public class AdministrativeGroupDAOImpl extends SpringJDBCDAOImpl implements
		AdministrativeGroupDAO {

	private final LogProxy logProxy = new LogProxy(this.getClass());
	/**
	 * Supplies the current user id written with every insert and update; it must be set through
	 * the setter before any save, or the save fails with a NullPointerException.
	 */
	private LoggedInUserRegistry loggedInUserRegistry;
	/**
	 * These instance fields read the static SQL table, which is already filled because static
	 * initialization finishes before any instance is created.
	 */
	private final String DELETE_AG_BY_ID = SQL[15];
	private final String DELETE_AG_PERM_GRANT_BY_TARGET_ROLE_ID = SQL[1];
	private final String DELETE_AG_ROLE_FUNC_BY_ROLE_ID = SQL[0];
	private final String INSERT_AG_PERM_GRANT = SQL[2];
	private final String INSERT_ROLE = SQL[14];
	private final String UPDATE_ROLE = SQL[13];
	private final String DELETE_AG_PERM_GRANT_BY_SRC_AG = SQL[3];
	
	@Override
	public AdministrativeGroup getAdministrativeGroup(long adminGroupId) {
		return null;
	}

	@Override
	public Collection<AdministrativeGroup> findAdministrativeGroupByOrgRole(
			OrgRole orgRole) {
		return null;
	}

	@Override
	public void saveOrUpdate(AdministrativeGroup administrativeGroup) {
		// A null group is rejected with an exception carrying the logged INVALID_ROLE_PERSIST
		// message.
		if (administrativeGroup == null ) {
			throw new AlarmPointCouldNotSaveOrUpdateException
					(getLogProxy().logString(com.mitebex.apex.dao.LogMessages.INVALID_ROLE_PERSIST, new Object[]{}));	
			}
		
		if (administrativeGroup.isNew()) { 
			
			// The new key comes from the inherited newPrimaryKey and is set on the group only
			// after the insert returns, so a failed insert leaves the group still new.
			Long id = new Long(newPrimaryKey());
			
			// Argument order is id, organization id, name, description, user id and must match the
			// placeholders of INSERT_ROLE.
			Object[] INSERTROLE = new Object[] {
				id,
				new Long(administrativeGroup.getOrganization().getId()),
				administrativeGroup.getName(),
				administrativeGroup.getDescription(),
				getLoggedInUserRegistry().getLoggedInUserId()
    		};
			
			
    		getJdbcTemplate().update(INSERT_ROLE, INSERTROLE);
    		
    		administrativeGroup.setId( id );
			}
		else {
			
			// Argument order is name, description, user id, group id and must match the
			// placeholders of UPDATE_ROLE.
			Object[] UPDATEROLEARGS = new Object[] { administrativeGroup.getName(),
					administrativeGroup.getDescription(),
					getLoggedInUserRegistry().getLoggedInUserId(),
					new Long(administrativeGroup.getId()) };

			getJdbcTemplate().update(UPDATE_ROLE,UPDATEROLEARGS);
			}
		// Runs in both branches; after an insert the group already carries its new id, so the
		// grants are written against it.
		saveOrUpdatePermissionGrants(administrativeGroup);
	}

	@Override
	public AdministrativeGroup attachAdministrativeGroup(
			AdministrativeGroup administrativeGroup) {
		return null;
	}

	@Override
	public void persistAdministrativeGroup(AdministrativeGroup administrativeGroup) {

	}

	@Override
	public AdministrativeGroup mergeAdministrativeGroup(
			AdministrativeGroup administrativeGroup) {
		return null;
	}

	@Override
	public void saveOrUpdatePermissionGrants(
			AdministrativeGroup administrativeGroup) {
		
		if (administrativeGroup == null ) {
			throw new AlarmPointCouldNotSaveOrUpdateException
					(getLogProxy().logString(com.mitebex.apex.dao.LogMessages.INVALID_PERM_ROLE_PERSIST, new Object[]{}));	
			}
		
		Long adminId = new Long(administrativeGroup.getId());
		
		// All grants from this group are deleted and then every current grant is inserted again.
		// An empty grant collection therefore leaves the group with none.
		getJdbcTemplate().update(DELETE_AG_PERM_GRANT_BY_SRC_AG, new Object[] { adminId });

		
		for (AdministrativeGroupPermissionGrant permGrant : administrativeGroup.getPermissionGrants()) {
			
			// One insert per grant, with group id, target role id, permission id and the current
			// user id, looked up again on each pass.
			Object[] INSERTPERMGRANTARGS = new Object[] { 
					adminId, 
					permGrant.getTargetRoleId(),
					permGrant.getPermissionId(), 
					getLoggedInUserRegistry().getLoggedInUserId() 
					};
			
			getJdbcTemplate().update(INSERT_AG_PERM_GRANT, INSERTPERMGRANTARGS);

			}		
	}

	private void deleteAdministrativeGroupFromPermGrants(long adminGroupId) {
		getJdbcTemplate().update(DELETE_AG_PERM_GRANT_BY_TARGET_ROLE_ID,
				new Object[] { new Long(adminGroupId)});
	}
	
	/**
	 * Rows that refer to the group, its role functions and then the grants naming it as target,
	 * are removed before the group row itself.
	 */
	@Override
	public void deleteAdministrativeGroup(AdministrativeGroup administrativeGroup) {
		// properly delete the AG
		this.deleteRoleFuncsFromAdministrativeGroup(administrativeGroup.getId());
		this.deleteAdministrativeGroupFromPermGrants(administrativeGroup.getId());
		this.deleteAdministrativeGroup(administrativeGroup.getId());
		
	}

	private void deleteRoleFuncsFromAdministrativeGroup(long adminGroupId) {
		getJdbcTemplate().update(DELETE_AG_ROLE_FUNC_BY_ROLE_ID, new Object[] { new Long(adminGroupId) });
		
		
	}

	@Override
	public void deleteAdministrativeGroup(long administrativeGroupId) {
		// Deletes only the group row by id; the object overload also clears the role-function and
		// grant rows first.
		getJdbcTemplate().update(DELETE_AG_BY_ID,new Object[]{new Long(administrativeGroupId)});

	}

	@Override
	public Collection<AdministrativeGroupPermission> getAllAdminGroupPermissions() {
		return null;
	}


	@Override
	public AdministrativeGroupPermission getAdminGroupPermissionByName(String name) {
		return null;
	}

	@Override
	public AdministrativeGroup getAdminGroupByNameAndOrg(String name,
			Organization organization) {
		return null;
	}

	@Override
	public AdministrativeGroup getWebServiceUserAdminGroup(
			Organization organization) {
		return null;
	}

	@Override
	public AdministrativeGroup getServiceProviderWebServiceUserAdminGroup(
			Organization organization) {
		return null;
	}

	@Override
	public AdministrativeGroupPermission getAdminGroupPermissionById(long id) {
		return null;
	}

	@Override
	public AdministrativeGroup getAdministrativeGroupByOrgName(long organizationId,
			String name) {
		return null;
	}


	private LogProxy getLogProxy() {
		return logProxy;
	}

	@Override
	public boolean adminGroupContainsPermission(
			AdministrativeGroup administrativeGroup, String permission) {
		return false;
	}

	public LoggedInUserRegistry getLoggedInUserRegistry() {
		return loggedInUserRegistry;
	}

	public void setLoggedInUserRegistry(LoggedInUserRegistry loggedInUserRegistry) {
		this.loggedInUserRegistry = loggedInUserRegistry;
	}

	@Override
	public void disassembleMergedAccounts(long organizationId) {		
		
		// Each statement runs as its own update call in this fixed order; only SQL[10] uses
		// organizationId.
		getJdbcTemplate().update(SQL[4]);		
		getJdbcTemplate().update(SQL[9]);
		
		getJdbcTemplate().update(SQL[5]);
		// The long is appended as decimal digits straight onto the statement text, so an id of 42
		// ends the statement with "42".
		getJdbcTemplate().update(SQL[10] + organizationId);		
		getJdbcTemplate().update(SQL[12]);
		getJdbcTemplate().update(SQL[11]);
		getJdbcTemplate().update(SQL[8]);
		getJdbcTemplate().update(SQL[7]);
		
		getJdbcTemplate().update(SQL[6]);
		
	}

	@Override
	public List<AdministrativeGroup> getRolesByIds(Collection<Long> roleIds) {
		return null;
	}
	
	
	
	/**
	 * Sixteen entries, each used exactly once: indexes 0–3 and 13–15 through the named fields, and
	 * 4–12 in disassembleMergedAccounts.
	 */
	private static final String[] SQL={decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode("")};

	// the statements are stored masked with a rotating five-value XOR key
	private static String decode(String masked) {
		// Same position-mod-5 XOR scheme as elsewhere but with keys 7, 39, 44, 47 and 122, so
		// index 9 uses 9 % 5 = 4, key 122. The result is interned.
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 44;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 122;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
