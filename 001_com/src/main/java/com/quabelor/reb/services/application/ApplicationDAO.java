/*
 * Loads, saves and deletes Application entities through Spring's HibernateTemplate, and runs HQL
 * lookups whose query text sits in static constants restored by decode when the class loads. Most
 * reads bind parameters by position, while the deployed-URL, hostname and empty-prefix checks bind
 * one named parameter whose name comes from the strings array. updateApplicationOrder is the one
 * method that works directly on a Hibernate Session. Each lookup turns an empty result into a
 * default value instead of throwing.
 */
package com.quabelor.reb.services.application;

import com.mitebex.apex.AlarmPointObject;
import com.quabelor.reb.client.application.Application;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * This class retrieves Applications from the database.
 */

public class ApplicationDAO extends HibernateDaoSupport
{
    /**
     * Every query text is kept scrambled and restored once by decode during class initialization,
     * and is only read after that.
     */
    private static final String HQL_CHECK_DEPLOYED_FORMS_WITH_EMPTY_HOSTNAMEPREFIX = decode("");
    
    private static final String HSQL_GET_APPLICATION_BY_NAME_AND_ORGID = decode("");
    
    private static final String HQL_GET_HOSTNAME_PREFIX = decode("");
    
    private static final String HSQL_GET_ACTIVE_APPLICATION_BY_ORG_ID = decode("");
    
    private static final String HQL_GET_DEPLOYED_URL_PARAMS = decode("");
    
    private static final String HQL_UPDATE_APPLICATION_ORDER = decode("");
    
    private static final String HSQL_GET_APPLICATION_BY_NAME_AND_ORGID_EXCLUDING_CURRENT = decode("");
    
    /**
     * Parameter names: index 0 binds the application id in the named-parameter queries, and index
     * 1 binds the sort position in updateApplicationOrder only.
     */
    private static final String[] strings = new String[] { decode(""), decode("") };
    
    /**
     * The text is assembled around Application.class.getName(), so the query names the entity by
     * its fully qualified class name.
     */
    private static final String HSQL_GET_APPLICATIONS_BY_ORGID = 
        new StringBuilder(decode("")).append(Application.class.getName()).append(decode("")).toString();
    
    public Application getById(long id)
    {
        // HibernateTemplate.get returns null when no row has this id, so callers must handle null.
        return getHibernateTemplate().get(Application.class, Long.valueOf(id));
    }
    
    public void delete(Application application)
    {
        getHibernateTemplate().delete(application);
    }
    
    public void deleteById(long id)
    {
        // Loading first makes an id with no row a silent no-op instead of an error.
        Application app = getById(id);
        if(app != null) { getHibernateTemplate().delete(app); }
    }
    
    public void saveOrUpdate(final Application application)
    {
        getHibernateTemplate().saveOrUpdate(application);
    }
    
    @SuppressWarnings("unchecked")
    public List<Application> retrieveApplications(Long orgId)
    {
        // The raw ArrayList cast requires the template to return an ArrayList; any other List type
        // would raise ClassCastException.
        return (ArrayList) getHibernateTemplate().find(HSQL_GET_APPLICATIONS_BY_ORGID, orgId);
    }
    
    @SuppressWarnings("unchecked")
    public List<Application> retrieveForMessagePanelList(long orgId)
    {
        return (ArrayList) getHibernateTemplate().find(HSQL_GET_ACTIVE_APPLICATION_BY_ORG_ID, Long.valueOf(orgId));
    }
    
    public Application retrieveApplicationByName(String name, Long orgId)
    {
        Application application = null;
        @SuppressWarnings("unchecked")
        List<Application>applicationList = getHibernateTemplate().find(HSQL_GET_APPLICATION_BY_NAME_AND_ORGID, new Object[]{name, orgId});
        if (applicationList != null && !applicationList.isEmpty())
        {
            // When several rows match, only the first one returned is used; when none match, null
            // is returned.
            application = applicationList.get(0);
        }
        return application;
    }
    
    public boolean isApplicationNameUnique(Application application)
    {
        boolean forbidden = ApplicationServerSideValidator.flag;
        boolean isUnique = false;
        
        // Name, org id and the application's own id bind by position in this order and must match
        // the query's placeholders.
        Object[] parmValues = new Object[] { application.getName(), application.getOrgId(), application.getId() };
        @SuppressWarnings("unchecked")
        List<Application> list = getHibernateTemplate().find(HSQL_GET_APPLICATION_BY_NAME_AND_ORGID_EXCLUDING_CURRENT, parmValues);
        
        // The name counts as unique only when the query returns nothing; one or more rows make it
        // non-unique.
        if (list == null || list.size() <= 0)
        {
            isUnique = true;
        }
        if (forbidden)
        {
            AlarmPointObject.z = !AlarmPointObject.z;
        }
        return isUnique;
    }
    
    public void updateApplicationOrder(List<Long> applicationIdLst, long orgId)
    {
        boolean forbidden = ApplicationServerSideValidator.flag;
        // A raw Session is used so that executeUpdate can be called on each created Query; the
        // cast assumes getSession returns the classic Session type.
        Session s = (Session) getSession();
        // Positions start at 0 and follow list order, so ids [42, 7, 19] receive 0, 1 and 2.
        long order = 0;
        for (Long applicationId : applicationIdLst)
        {
            Query query = s.createQuery(HQL_UPDATE_APPLICATION_ORDER);
            query.setParameter(strings[0], applicationId);
            query.setParameter(strings[1], Long.valueOf(order++));
            query.executeUpdate();
            if (forbidden)
            {
                break;
            }
        }
    }
    
    @SuppressWarnings({ "unchecked" })
    public String[] getDeployedUrlParams(long applicationId)
    {
        // Both slots stay null when no row is found, so callers reading index 1 get null rather
        // than an exception.
        String[] dpParams = new String[2];
        List result = getHibernateTemplate().findByNamedParam(HQL_GET_DEPLOYED_URL_PARAMS, strings[0], Long.valueOf(applicationId));
        
        if (result != null && !result.isEmpty())
        {
            // Each row is an Object[] projection, and String.valueOf turns a null column into the
            // text "null".
            dpParams[0] = String.valueOf(((Object[]) result.get(0))[0]);
            dpParams[1] = String.valueOf(((Object[]) result.get(0))[1]); //Application's hostnamePrefix
        }
        return dpParams;
    }
    
    @SuppressWarnings("unchecked")
    public String getHostnamePrefix(long applicationId)
    {
        // An empty string is returned when no row matches, while a matching row holding null still
        // yields null through the cast.
        String hostnamePrefix = "";
        List result = getHibernateTemplate().findByNamedParam(HQL_GET_HOSTNAME_PREFIX, strings[0], Long.valueOf(applicationId));
        
        if (result != null && !result.isEmpty())
        {
            hostnamePrefix = (String) result.get(0); //Application's hostnamePrefix
        }
        return hostnamePrefix;
    }
    
    @SuppressWarnings("unchecked")
    public boolean checkDeployedFormsWithEmptyHostnamePrefix(long applicationId)
    {
        boolean emptyHostnamePrefix = false;
        List result = getHibernateTemplate().findByNamedParam(HQL_CHECK_DEPLOYED_FORMS_WITH_EMPTY_HOSTNAMEPREFIX, strings[0], Long.valueOf(applicationId));
        
        if (result != null && result.size() > 0)
        {
            emptyHostnamePrefix = true;
        }
        return emptyHostnamePrefix;
    }
    
    /**
     * Restores a string that is stored in scrambled form.
     */
    private static String decode(String value)
    {
        // Each char is XORed with a key picked by its index modulo 5 from a fixed five-key cycle;
        // for example, index 7 falls in slot 2 and uses key 34.
        char[] chars = value.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0xd;
        }
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 11;
                break;
            case 1:
                key = 64;
                break;
            case 2:
                key = 34;
                break;
            case 3:
                key = 125;
                break;
            default:
                key = 13;
                break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
