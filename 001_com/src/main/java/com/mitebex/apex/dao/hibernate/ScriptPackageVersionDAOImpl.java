/*
 * Reads and saves script package versions through Hibernate, mostly restricted to versions in
 * production status. Most lookups either run a positional HQL query through the Spring
 * HibernateTemplate or build a named-parameter Query on the current session, then return the first
 * row or null when nothing matches. The HQL strings are built once at class load, and each
 * status-filtered query has the PRODUCTION status text appended. Name-based lookups chain:
 * getDefaultScriptPackage delegates to getScriptPackageByName, and getScriptNamesByType walks the
 * scripts of that method's result to collect their names.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.ScriptPackageVersionDAO;
import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.model.scripts.invoqscript.ScriptPackageVersionImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ScriptPackageVersionDAOImpl extends HibernateDaoSupport  implements ScriptPackageVersionDAO{

    private static Logger logger = Logger.getLogger(ScriptPackageVersionDAOImpl.class);
    
    /**
     * Each status-filtered query ends with the PRODUCTION enum's toString text appended directly,
     * so the value is fixed in the HQL string rather than bound as a parameter.
     */
    private static final String GET_SCRIPT_PACKAGES_BY_DOMAIN = new StringBuilder().
    append("from ScriptPackageVersionImpl s where s.scriptPackage.domain = ? and status = ")
    .append(ScriptPackageVersionStatus.PRODUCTION.toString()).toString();

    private static final String GET_SCRIPT_PACKAGE_BY_NAME = new StringBuilder().
    append("from ScriptPackageVersionImpl s where s.scriptPackage.name = ? and status = ")
    .append(ScriptPackageVersionStatus.PRODUCTION.toString()).toString();
    
    /**
     * Matches on the version's own name, while the query below matches on the parent script
     * package's name; both are limited to one organization id.
     */
    private static final String GET_SCRIPT_PACKAGE_BY_NAME_IN_ORG = new StringBuilder().
    append("from ScriptPackageVersionImpl s where s.scriptPackage.organization.id = :orgId and " +
    		"s.name = :name and status = ")
    .append(ScriptPackageVersionStatus.PRODUCTION.toString()).toString();
    private static final String GET_ALL_SCRIPT_PACKAGE_BY_NAME_IN_ORG = new StringBuilder().
    append("from ScriptPackageVersionImpl s where s.scriptPackage.organization.id = :orgId and " +
            "s.scriptPackage.name = :name and status = ")
    .append(ScriptPackageVersionStatus.PRODUCTION.toString()).toString();
    
    /**
     * Queries the Script entity rather than the version entity, returning distinct names of rows
     * whose type is the literal PACKAGE.
     */
    private static final String GET_ALL_SCRIPT_PACKAGE_NAMES = new StringBuilder().
    append("select distinct s.name from Script s where s.type = 'PACKAGE' and status = ")
    .append(ScriptPackageVersionStatus.PRODUCTION.toString()).toString();
    
    private static final String GET_PRODUCTION_SCRIPT_PACKAGE_BY_ID = new StringBuilder().
    append("from ScriptPackageVersionImpl s where s.id = ? and status = ")
    .append(ScriptPackageVersionStatus.PRODUCTION.toString()).toString();
    
    /**
     * Unlike the other queries this one has no status filter, so a version of any status whose
     * package domain matches the notification's domain can be returned.
     */
    private static final String GET_SCRIPT_PACKAGE_VERSION_BY_NOTIFICATION = 
        "from ScriptPackageVersionImpl s where s.scriptPackage.domain in " +
        "(select e.domain from MailNotification e where e = ?)";
    
    private static final String GET_CALLIN_SCRIPT_PACKAGE_IN_ORG = new StringBuilder().
    append("from ScriptPackageVersionImpl s where s.scriptPackage.organization.id = :orgId and " +
    		"s.scriptPackageType = :scriptPackageType and status = ")
    .append(ScriptPackageVersionStatus.PRODUCTION.toString()).toString();
    
    /**
     * Name passed to getScriptPackageByName by getDefaultScriptPackage.
     */
    private final static String DEFAULT_SCRIPT_NAME = "status"; 
    
    @Override
    public ScriptPackageVersion getScriptPackageVersion(final long id) {
        // Loads by primary key without the production filter, so a version of any status can come
        // back; the template returns null when no row has this id.
        return (ScriptPackageVersion) getHibernateTemplate().get(ScriptPackageVersionImpl.class, id);
    }

    @Override
    public ScriptPackageVersion getScriptPackageByDomain(String domain) {
        List result =  getHibernateTemplate().find(GET_SCRIPT_PACKAGES_BY_DOMAIN,domain);
        
        if (result == null || result.isEmpty()){
            return null;
        }
        
        // When several production versions match, only the first in query order is returned.
        return (ScriptPackageVersion) result.get(0);
    }

    @Override
    public ScriptPackageVersion getDefaultScriptPackage() {
        return getScriptPackageByName(DEFAULT_SCRIPT_NAME);
    }

    @Override
    public ScriptPackageVersion getScriptPackageByName(String name) {
        List result =  getHibernateTemplate().find(GET_SCRIPT_PACKAGE_BY_NAME,name);
        
        if (result == null || result.isEmpty()){
            return null;
        }
        
        return (ScriptPackageVersion) result.get(0);
    }

    /** 
     * this method returns the script package version that has this name in this organization
     */
    @Override
    public ScriptPackageVersion getScriptPackageInOrgByName(String name,
            String companyId) {
        
        Query query = getSession().createQuery(GET_SCRIPT_PACKAGE_BY_NAME_IN_ORG);
        // The company id is bound as a string to the organization id parameter.
        query.setString("orgId", companyId);
        query.setString("name", name);
        List result =  query.list();
        
        if (result == null || result.isEmpty()){
            return null;
        }
        
        return (ScriptPackageVersion) result.get(0);
    }

    /**
     * This method returns true if this name is already in use by another of this companies packages
     */
    @Override
    public boolean isScriptPackageNameInUse(String name, String companyId) {
        Query query = getSession().createQuery(GET_ALL_SCRIPT_PACKAGE_BY_NAME_IN_ORG);
        query.setString("orgId", companyId);
        query.setString("name", name);
        List result =  query.list();
        
        // Any matching row counts as in use; the contents of the rows are not examined.
        boolean nameInUse = result != null && !result.isEmpty();
        logger.debug(String.format("Checked if name [%s] is in use for comnpany [%s] : [%s]" , 
                name, companyId,nameInUse));
        return nameInUse;
    }
    
    @Override
    public List<ScriptPackageVersion> getScriptPackageVersionsByName(String name) {
        // Returns every matching production version, whereas getScriptPackageByName runs the same
        // query and keeps only the first row.
        return getHibernateTemplate().find(GET_SCRIPT_PACKAGE_BY_NAME,name);
    }

    @Override
    public List<String> getAllScriptPackageNames() {
        return getHibernateTemplate().find(GET_ALL_SCRIPT_PACKAGE_NAMES);
    }

    @Override
    public List<String> getScriptNamesByType(String packageName, ScriptType type) {
        ScriptPackageVersion packageVersion = getScriptPackageByName(packageName);
        
        // Null marks an unknown package, while a known package with no scripts of this type yields
        // an empty list.
        if (packageVersion == null){
            return null;
        }
        
        List<String> result = new ArrayList<String>();
        
        for (Script script : packageVersion.getScriptsByType(type)){
            result.add(script.getName());
        }
        
        return result;
    }

    @Override
    public ScriptPackageVersion getProductionScriptPackageVersion(long id) {
        List result =  getHibernateTemplate().find(GET_PRODUCTION_SCRIPT_PACKAGE_BY_ID,id);
        
        if (result == null || result.isEmpty()){
            return null;
        }
        
        return (ScriptPackageVersion) result.get(0);
    }

    @Override
    public ScriptPackageVersion getScriptPackageVersionByNotification(
            long notificationId) {
        // The notification id is bound to the subquery parameter, which compares each
        // MailNotification entity with that id.
        List result=  getHibernateTemplate().find
        (GET_SCRIPT_PACKAGE_VERSION_BY_NOTIFICATION,notificationId);
        
        if (result == null || result.isEmpty()){
            return null;
        }
        
        return (ScriptPackageVersion) result.get(0);
    }

    @Override
    public void saveOrUpdate(ScriptPackageVersion scriptPackageVersion) {
        getHibernateTemplate().saveOrUpdate(scriptPackageVersion);
    }

    @Override
    public Map<String, List<String>> getCallInScriptNamesByOrgnazition(
            long organizationId) {
        Query query = getSession().createQuery(GET_CALLIN_SCRIPT_PACKAGE_IN_ORG);
        // The organization id is bound as a long here, while the name lookups bind it as a string.
        query.setLong("orgId", organizationId);
        query.setString("scriptPackageType", ScriptPackageType.CALLIN.name());
        List result =  query.list();
        
        // Only a null result gives the immutable empty map; an empty list falls through and
        // returns an empty HashMap.
        if (result == null){
            return Collections.<String, List<String>>emptyMap();
        }
        
        Map<String,List<String>> packageMap = new HashMap<String,List<String>>();
        
        for (ScriptPackageVersion packageVersion :(List<ScriptPackageVersionImpl>) result){
            List<String> contactScripts = new ArrayList<String>();
            for (Script script : packageVersion.getScriptsByType(ScriptType.CONTACT)){
                contactScripts.add(script.getName());
            }
            // Keys are package names, so if two call-in versions share a package name, the later
            // one in the result list replaces the earlier entry. Example: versions A1 and A2 of
            // package A leave only A2's contact script names under A.
            packageMap.put(packageVersion.getScriptPackage().getName(), contactScripts);
        }
        
        return packageMap;
    }

    @Override
    public ScriptPackageVersion getScriptPackageVersionInTemplateOrgByName(
            String packageName) {
        Query query = getSession().createQuery(GET_SCRIPT_PACKAGE_BY_NAME_IN_ORG);
        query.setString("orgId", InvoqTemplateConstants.TEMPLATE_ORGANIZATION_ID);
        query.setString("name", packageName);
        
        // uniqueResult returns null when no row matches and throws Hibernate's
        // NonUniqueResultException when more than one does, unlike getScriptPackageInOrgByName,
        // which runs the same query and takes the first row.
        ScriptPackageVersion scriptPackageVersion = (ScriptPackageVersion) query.uniqueResult();
        
        return scriptPackageVersion;
    }

}
