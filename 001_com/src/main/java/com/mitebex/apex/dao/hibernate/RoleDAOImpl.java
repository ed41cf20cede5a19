/*
 * Reads and writes roles and organization-scoped roles through Hibernate, using the session and
 * template that Spring's HibernateDaoSupport provides. Lookups by ID use the template's get.
 * Lookups by name or by organization run the HQL constants, which are built once at class load by
 * passing literals through the private decode routine. The organization-role lookups return null
 * on no match and throw on more than one. The write methods reject null and format their exception
 * messages through the shared LogProxy.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.access.OrgRoleImpl;
import com.mitebex.apex.access.Role;
import com.mitebex.apex.access.RoleImpl;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.RoleDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Collection;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RoleDAOImpl extends HibernateDaoSupport implements RoleDAO {

    /**
     * One logger per instance, created for the runtime class. Every validation failure below
     * formats its exception message through it.
     */
    private LogProxy logProxy = new LogProxy(this.getClass());

    //Queries
    private static final String QUERY_FIND_BY_NAME = decode("");

    private static final String QUERY_ORG_ROLES_BY_ROLE_ORG = decode("");

    private static final String QUERY_COUNT_DISTINCT_ROLES = decode("");

    private static final String QUERY_FIND_ALL_STANDARD_FUNCTIONS = decode("");

    private static final String QUERY_FIND_ALL_STANDARD_ADMINGROUPS = decode("");

    /**
     * Holds the list-parameter name (index 2) and the three values bound to it (indexes 3, 0 and
     * 1) for getSystemRoleCount. The order of the entries matters only through those indexes.
     */
    private static final String[] STRINGS = new String[]{decode(""), decode(""), decode(""), decode("")};

    // Methods
    /**
     * @see com.mitebex.apex.dao.RoleDAO#getRole(long)
     */
    @Override
    public Role getRole(final long roleID) {
        // HibernateTemplate.get returns null rather than throwing when no role has this ID, so
        // callers must check the result.
        return (Role) getHibernateTemplate().get(RoleImpl.class, roleID);
    }

    /**
     * Returns the specified OrgRole.
     * @param orgRoleID the orgRole ID
     * @return the specified OrgRole, or <code>null</code> if there is none
     */
    @Override
    public OrgRole getOrgRole(final long orgRoleID) {
        return (OrgRole) getHibernateTemplate().get(OrgRoleImpl.class, orgRoleID);
    }

    /**
     * @see com.mitebex.apex.dao.RoleDAO#getOrgRoleWithName(Organization, String)
     */
    @Override
    public OrgRole getOrgRoleWithName(Organization org, String roleName) {
        // Both the organization and the role name are required. If either is null, this is treated
        // as invalid data rather than a miss, so the method throws instead of returning null.
        if(org != null && roleName != null) {
            Query q = getSession().createQuery(QUERY_ORG_ROLES_BY_ROLE_ORG);
            // Positional binding: slot 0 takes the role name as a plain value, and slot 1 takes
            // the organization as an entity, so the query compares its identifier.
            q.setParameter(0, roleName);
            q.setEntity(1, org);
            List results = q.list();
            
            // At most one row is expected per organization and name. Zero rows give null, and two
            // or more are reported as an exception rather than picking one.
            if(results.size() == 0) {
                return null;
            } else if(results.size() == 1) {
                return (OrgRole) results.get(0);
            } else {
                throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA));
            }
        } else {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ORG_ROLE));
        }
    }

    /**
     * @see com.mitebex.apex.dao.RoleDAO#getRoleByName(String)
     */
    @Override
    public Role getRoleByName(final String name) {
        // Names that StringUtility.isEmptyString judges empty are rejected before the query runs.
        if (StringUtility.isEmptyString(name)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_NAME));
        }
        final List<Role> roles = getHibernateTemplate().find(QUERY_FIND_BY_NAME, name);
        // Unlike the organization-role lookups, several matches are not an error here. The first
        // row in query order is returned, and an empty or null list gives null.
        if (roles == null || roles.size() <= 0) {
            return null;
        }
        return roles.get(0);
    }

    /**
     * @see com.mitebex.apex.dao.RoleDAO#attachOrgRole(OrgRole)
     */
    @Override
    public OrgRole attachOrgRole(OrgRole role) {
        if(role == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_ROLE_PERSIST));
        }
        
        try {
            // If reattaching the given instance fails with a DataAccessException, the code falls
            // back to merge. Merge copies the state onto a session-managed instance and returns
            // that copy, so callers must keep using the returned object, not their argument.
            getHibernateTemplate().saveOrUpdate(role);
            return role;
        } catch (DataAccessException e) {
            return getHibernateTemplate().merge(role);
        }
    }

    /**
     * @see com.mitebex.apex.dao.RoleDAO#persistOrgRole(OrgRole)
     */
    @Override
    public void persistOrgRole(OrgRole role) {
        if(role == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_ROLE_PERSIST));
        }
        // Only the argument is checked. The method then writes every pending change in the session
        // to the database and clears the session, which detaches all loaded entities. Objects held
        // afterwards must be reattached, for example through attachOrgRole, before further changes
        // are tracked.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();        
    }

    /**
     * @see com.mitebex.apex.dao.RoleDAO#saveOrUpdate(com.mitebex.apex.access.OrgRole)
     * Saves a new or updates an existing orgrole from the database
     */
    @Override
    public void saveOrUpdate(OrgRole role) {
        if(role == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_ROLE_PERSIST));
        }
        getHibernateTemplate().saveOrUpdate(role);
        // Flushing at once makes the insert or update reach the database within this call, so
        // database errors surface here instead of at commit.
        getHibernateTemplate().flush();
    }

    /**
     * @see com.mitebex.apex.dao.RoleDAO#deleteRole(long)
     * Deletes an orgrole from the database
     */
    @Override
    public void deleteRole(long roleId) {
        // The OrgRoleImpl is loaded through the session factory's current session, so a session
        // must be bound to the thread. The loaded instance is then passed to the template's
        // delete.
        OrgRole role = (OrgRole) ((Session)this.getHibernateTemplate().getSessionFactory().getCurrentSession()).get(OrgRoleImpl.class,roleId);
        this.getHibernateTemplate().delete(role);
    }

    /**
     * @see com.mitebex.apex.dao.RoleDAO#getOrgRoleByRoleOrganization(Organization, Role)
     */
    @Override
    public OrgRole getOrgRoleByRoleOrganization(Organization org, Role role) {
        if(org == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_ORG));
        }
        if(role == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_ROLE));
        }
        // The parameter order matches the shared query's positional slots: the role's name first,
        // then the organization entity, as in getOrgRoleWithName.
        Object[] parameters = {role.getName(), org};

        Collection c = getHibernateTemplate().find(QUERY_ORG_ROLES_BY_ROLE_ORG, parameters);

        if(c != null && !c.isEmpty()) {
            if(c.size() == 1) {
                // The collection's single element is returned. With two or more matches this
                // method throws AlarmPointInvalidArgumentException, whereas getOrgRoleWithName
                // throws AlarmPointInvalidDataException.
                return (OrgRoleImpl)c.toArray()[0];
            } else {
                throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.TOO_MANY_DATA));
            }
        } else {
            return null;
        }
    }

    /**
     * @see com.mitebex.apex.dao.RoleDAO#getSystemRoleCount()
     * Returns number of system roles
     */
    @Override
    public int getSystemRoleCount() {
			final Query q = this.getSession().createQuery(QUERY_COUNT_DISTINCT_ROLES);
            // Binds the named list parameter STRINGS[2] to three values taken from STRINGS in the
            // order 3, 0, 1.
            q.setParameterList(STRINGS[2], new String[] {STRINGS[3], STRINGS[0], STRINGS[1]});
			// The count query yields a single Long, which intValue narrows to int.
			return ((Long) q.uniqueResult()).intValue();
    }

    /**
     * Returns all standard functions
     */
    @Override
    public List<Role> getAllStandardFunctions() {
        // Runs the parameterless query and returns its rows as the template gives them. The
        // element type is assumed through the unchecked return.
        return this.getHibernateTemplate().find(QUERY_FIND_ALL_STANDARD_FUNCTIONS);
    }

    /**
     * Returns all standard adminGroups
     */
    @Override
    public List<AdministrativeGroup> getAllStandardAdminGroups() {
        return this.getHibernateTemplate().find(QUERY_FIND_ALL_STANDARD_ADMINGROUPS);
    }

    // Properties
    /**
     * @return logProxy
     */
    private LogProxy getLogProxy() {
        return this.logProxy;
    }

    // Decodes an obfuscated string constant with a rotating five-value XOR key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with a key chosen by its position modulo 5. Positions 0, 5
            // and 10 share one key, and position 7 uses the third key (7 % 5 = 2). Running the
            // routine twice restores the input, because XOR with the same key undoes itself.
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the JVM's canonical instance of the decoded text, so equal constants
        // share one String object.
        return new String(chars).intern();
    }
}
