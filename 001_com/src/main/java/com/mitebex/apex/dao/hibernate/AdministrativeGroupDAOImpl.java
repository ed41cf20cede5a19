/*
 * Gives Hibernate access, through Spring's HibernateTemplate and the current Session, to
 * administrative groups, their permissions and permission grants, all keyed by id, name,
 * organization or OrgRole. Lookups return null when nothing matches, and write methods reject a
 * null argument with an AlarmPoint exception built from a LogMessages key before touching the
 * session. The query texts and filter and parameter names sit in static fields set once by the
 * static initializer through decode. The two web-service lookups switch a named session filter off
 * around a shared name-and-organization query, then switch it back on.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.AdministrativeGroupPermission;
import com.mitebex.apex.access.AdministrativeGroupPermissionGrant;
import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.dao.AdministrativeGroupDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointCouldNotRemoveException;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Collection;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AdministrativeGroupDAOImpl extends HibernateDaoSupport implements AdministrativeGroupDAO {

    /**
     * Instance initializers run only after the static block has filled strings, so reading it here
     * during construction is sound.
     */
    private final String WEB_SERVICE_USER_ROLE = strings[2];
    private final String SERVICE_PROVIDER_WEB_SERVICE_USER_ROLE = strings[3];  
    LogProxy logProxy = new LogProxy(this.getClass());       
    
    /**
     * HibernateTemplate.get returns null rather than throwing when no row has this id.
     */
    public AdministrativeGroup getAdministrativeGroup(long id) {
        return (AdministrativeGroup) getHibernateTemplate().get(DefaultAdministrativeGroupImpl.class, id);
    }

    /**
     * If the id matches no row, the lookup gives null and the overload below throws
     * AlarmPointCouldNotRemoveException, so an unknown id surfaces as an exception rather than a
     * silent no-op.
     */
    public void deleteAdministrativeGroup(long id) {
        deleteAdministrativeGroup(getAdministrativeGroup(id));
    }

    public AdministrativeGroup getAdministrativeGroupByOrgName(long id, String name) {
        // The organization id and name bind positionally, in that order. When several rows match,
        // only the first the query returns is used.
        List<AdministrativeGroup> dbGroups = (List<AdministrativeGroup>) getHibernateTemplate().find(QUERY_FIND_BY_EXTERNAL_KEY,
                new Object[] { new Long(id), name });

        if (dbGroups.isEmpty())
            return null;

        return dbGroups.get(0);
    }

    public Collection<AdministrativeGroup> findAdministrativeGroupByOrgRole(OrgRole orgRole) {
        if (orgRole == null)
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_ROLE));
        
        Collection<AdministrativeGroup> results = (Collection<AdministrativeGroup>) getHibernateTemplate()
                .find(QUERY_ADMIN_GROUP_BY_ORG_ROLE, orgRole);
        
        // Callers get null, never an empty collection, when the role has no groups, so they must
        // null-check before iterating.
        if (results.isEmpty()) {
            return null;
        }
        return results;
    }

    public void saveOrUpdate(AdministrativeGroup group) {
        if (group == null)
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_TEAM));

        getHibernateTemplate().saveOrUpdate(group);
    }

    public AdministrativeGroup attachAdministrativeGroup(AdministrativeGroup group) {
        if (group == null)
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_TEAM));

        try {
            getHibernateTemplate().saveOrUpdate(group);
            // On success the caller's own instance is returned; on the merge path a different,
            // session-managed copy comes back, so callers should always continue with the returned
            // object.
            return group;
        }
        // We may be trying to re-attach a detached entity, so fall back
        // to merging it.
        catch (DataAccessException e) {
            return getHibernateTemplate().merge(group);
        }
    }

    public void persistAdministrativeGroup(AdministrativeGroup group) {
        if (group == null)
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_TEAM));

        // Flushing first writes pending changes before clear() detaches every entity the session
        // holds; reversing the order would discard those changes.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    public AdministrativeGroup mergeAdministrativeGroup(AdministrativeGroup group) {
        if (group == null)
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_TEAM));

        // merge copies the state onto a managed instance and returns that instance, leaving the
        // argument itself unattached.
        return getHibernateTemplate().merge(group);
    }

    public void deleteAdministrativeGroup(AdministrativeGroup group) {
        if (group == null)
            throw new AlarmPointCouldNotRemoveException(getLogProxy().logString(LogMessages.INVALID_REMOVE_TEAM));

        getHibernateTemplate().delete(group);
    }

    public Collection<AdministrativeGroupPermission> getAllAdminGroupPermissions() {
        return getHibernateTemplate().find(QUERY_ALL_ADMIN_GROUP_PERMS);
    }
    
    public AdministrativeGroupPermission getAdminGroupPermissionByName(String name) {
        if (StringUtility.isEmptyString(name))
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_NAME));
        
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        // Unlike the other queries this uses the session factory's current session, so it needs a
        // session bound to the current context.
        Query queryById = session.createQuery(QUERY_ADMIN_GROUP_PERM_BY_NAME);
        queryById.setParameter(0, name);
        // uniqueResult gives null for no row and throws if more than one permission has the name.
        return (AdministrativeGroupPermission)queryById.uniqueResult();
    }

    /**
     * The organization is bound as an entity parameter, so it is compared by its identity in the
     * query.
     */
    public AdministrativeGroup getAdminGroupByNameAndOrg(String name, Organization entity) {
        if (StringUtility.isEmptyString(name))
            throw new AlarmPointInvalidArgumentException(strings[0]);        
        
        Session session = getSession();
        Query qry = session.createQuery(QUERY_ADMIN_GROUP_BY_NAME_AND_ORG);
        qry.setParameter(0, name);
        qry.setParameter(1, entity);
        return (AdministrativeGroup)qry.uniqueResult();
    }
    
    /**{@inheritDoc}*/
    public AdministrativeGroup getWebServiceUserAdminGroup(Organization entity) {
        // A Hibernate filter limits which rows queries see; disabling it lets the name lookup
        // reach a group the filter would otherwise hide, and it is turned back on right after.
        getSession().disableFilter(strings[1]);
        AdministrativeGroup adminGroup = getAdminGroupByNameAndOrg(WEB_SERVICE_USER_ROLE,
                entity);
        getSession().enableFilter(strings[1]);
        return adminGroup;
    }
    
    /**{@inheritDoc}*/
    public AdministrativeGroup getServiceProviderWebServiceUserAdminGroup(Organization entity) {
        // Same pattern as the web-service lookup, but with a different filter name and group name.
        getSession().disableFilter(strings[6]);
        AdministrativeGroup adminGroup = getAdminGroupByNameAndOrg(SERVICE_PROVIDER_WEB_SERVICE_USER_ROLE,
                entity);
        getSession().enableFilter(strings[6]);
        return adminGroup;
    }
    
    /**{@inheritDoc}*/
    public AdministrativeGroupPermission getAdminGroupPermissionById(long id) {
        // Returns null when no permission has this id.
        return getHibernateTemplate().get(AdministrativeGroupPermission.class, id);
                
    }

    public void saveOrUpdatePermissionGrants(AdministrativeGroup adminGroup) {
    }
    
    public void deleteAdminGroupPermissionGrant(AdministrativeGroupPermissionGrant permission) {
        if (permission == null)
            throw new AlarmPointCouldNotRemoveException(getLogProxy().logString(LogMessages.INVALID_TEAM_PERMISSION));
        
        getHibernateTemplate().delete(permission);
    }
    
    public void saveOrUpdate(AdministrativeGroupPermissionGrant permission) {
        if (permission == null)
            throw new AlarmPointCouldNotRemoveException(getLogProxy().logString(LogMessages.INVALID_TEAM_PERMISSION));
        
        getHibernateTemplate().saveOrUpdate(permission);
    }
    
    private LogProxy getLogProxy() {
        return this.logProxy;
    }

    /**{@inheritDoc}*/
    public boolean adminGroupContainsPermission(AdministrativeGroup adminGroup, String permissionKey) {      
        // The query is expected to return a single count; setMaxResults(1) caps it at one row.
        Session session = getSession();
        Query queryById = session.createQuery(QUERY_ADMIN_GROUP_HAS_PERMISSION);
        queryById.setParameter(strings[5], adminGroup.getId());
        queryById.setParameter(strings[4], permissionKey);
        queryById.setMaxResults(1);
        // The count is unboxed and any positive value means the group holds the permission key.
        return (Long)queryById.uniqueResult() > 0;        
    }

    
    public void disassembleMergedAccounts(long id) {
        // TODO disassembleMergedAccounts not implemented yet
        
    }
    
    private static final String QUERY_ALL_ADMIN_GROUP_PERMS;
    
    private static final String QUERY_ALL_ADMIN_GROUPS;
    
    private static final String QUERY_ADMIN_GROUP_PERM_BY_NAME;
    
    private static final String QUERY_ADMIN_GROUP_BY_NAME_AND_ORG;
    
    private static final String QUERY_ADMIN_GROUP_BY_ORG_ROLE;
    
    private static final String QUERY_FIND_BY_EXTERNAL_KEY;
    
    private static final String QUERY_ADMIN_GROUP_HAS_PERMISSION;
    
    private static final String QUERY_ROLES_BY_ID;
    
    @SuppressWarnings("unchecked")
    public List<AdministrativeGroup> getRolesByIds(final Collection<Long> ids){
        Session session = getSession();
        // The whole id collection binds to one named list parameter, expanding to one placeholder
        // per id.
        Query queryById = session.createQuery(QUERY_ROLES_BY_ID).setParameterList(strings[7], ids);
        return queryById.list();
    }
    private static final String[] strings;

    // The queries and names are stored XOR-encoded and decoded once at class load.
    static {
        QUERY_FIND_BY_EXTERNAL_KEY = decode("");
        QUERY_ADMIN_GROUP_HAS_PERMISSION = decode("");
        QUERY_ADMIN_GROUP_PERM_BY_NAME = decode("");
        QUERY_ALL_ADMIN_GROUPS = decode("");
        QUERY_ALL_ADMIN_GROUP_PERMS = decode("");
        QUERY_ADMIN_GROUP_BY_NAME_AND_ORG = decode("");
        QUERY_ADMIN_GROUP_BY_ORG_ROLE = decode("");
        QUERY_ROLES_BY_ID = decode("");

        // Names are collected in a local array and published to the static final field only once
        // all eight are set.
        String[] originalStrings = new String[8];
        originalStrings[0] = decode("");
        originalStrings[1] = decode("");
        originalStrings[2] = decode("");
        originalStrings[3] = decode("");
        originalStrings[4] = decode("");
        originalStrings[5] = decode("");
        originalStrings[6] = decode("");
        originalStrings[7] = decode("");
        strings = originalStrings;
    }

    /**
     * XOR is its own inverse, so the same routine both encodes and decodes a string.
     */
    private static String decode(String currentString) {
        char[] stringChar = currentString.toCharArray();
        for (int i = 0; i < stringChar.length; i++) {
            char k;
            // The key repeats every five characters, so the character at index 7 uses 7 % 5 = 2,
            // which selects 'h'.
            switch (i % 5) {
            case 0:
                k = 'U';
                break;
            case 1:
                k = '(';
                break;
            case 2:
                k = 'h';
                break;
            case 3:
                k = '/';
                break;
            default:
                k = 'N';
            }
            stringChar[i] = (char) (stringChar[i] ^ k);
        }
        // Interning makes equal decoded strings share one canonical instance.
        return (new String(stringChar)).intern();
    }
}
