package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.WebServiceUserDAO;
import com.mitebex.apex.dao.WebServiceUsersPage;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointBadCredentialsException;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointUserDoesNotExistException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebServiceUser;
import com.mitebex.apex.model.WebServiceUserImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.springframework.dao.DataAccessException;

/**
 * Hibernate based access to web service users: lookup, persistence,
 * paging and authentication.
 */
public class WebServiceUserDAOImpl extends RecipientSearchDAOImpl implements WebServiceUserDAO
{
    public static final String MOBILE_USER_ID = "";

    /**
     * Organization used when no organization is given
     */
    private long DEFAULT_ORG_ID = 1L;

    /**
     * Instance of LogProxy for this class
     */
    private LogProxy logProxy = new LogProxy(this.getClass());

    /**
     * Query used by getWebServiceUsers(organization).
     */
    private static final String QUERY_WEB_SERVICE_USERS_WITH_ORG = decode("");

    private static final String QUERY_WEB_SERVICE_USERS = decode("");

    /**
     * Query used by retrieveWebServiceUser(targetName, organizationId).
     */
    private static final String QUERY_WEB_SERVICE_USER_WITH_ORG_AND_TARGET_NAME = decode("");

    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };

    /**
     * Removes the XOR masking from a string constant.
     */
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int mask;

            switch (i % 5)
            {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 103;
                    break;
                default:
                    mask = 7;
                    break;
            }

            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    /**
     * @see com.mitebex.apex.dao.WebServiceUserDAO#getWebServiceUsers
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<WebServiceUser> getWebServiceUsers(Organization o)
    {
        Query query = getSession().createQuery(WebServiceUserDAOImpl.QUERY_WEB_SERVICE_USERS_WITH_ORG);
        query.setParameter(STRINGS[2], o.getId());

        return query.list();
    }

    /**
     * @see com.mitebex.apex.dao.WebServiceUserDAO#getWebServiceUser
     */
    @Override
    public WebServiceUser getWebServiceUser(long id)
    {
        WebServiceUser webServiceUser = (WebServiceUser) getHibernateTemplate().get(
            WebServiceUserImpl.class, id);

        if (webServiceUser == null)
        {
            throw new AlarmPointUserDoesNotExistException(
                getLogProxy().logString(
                    LogMessages.INVALID_WEB_SERVICE_USER_ID));
        }

        return webServiceUser;
    }

    /**
     * @see com.mitebex.apex.dao.WebServiceUserDAO#attachWebServiceUser
     */
    @Override
    public WebServiceUser attachWebServiceUser(WebServiceUser webServiceUser)
    {
        if (webServiceUser == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(
                getLogProxy().logString(
                    LogMessages.INVALID_WEB_SERVICE_USER_PERSIST));
        }

        // If the object cannot be saved or updated, merge it instead
        try
        {
            getHibernateTemplate().saveOrUpdate(webServiceUser);
        }
        catch (DataAccessException e)
        {
            webServiceUser = mergeWebServiceUser(webServiceUser);
        }

        return webServiceUser;
    }

    public WebServiceUser mergeWebServiceUser(WebServiceUser webServiceUser)
    {
        // sync up persistent and transient objects
        return getHibernateTemplate().merge(webServiceUser);
    }

    /**
     * @see com.mitebex.apex.dao.WebServiceUserDAO#saveOrUpdateWebServiceUser
     */
    @Override
    public void saveOrUpdateWebServiceUser(WebServiceUser webServiceUser)
    {
        if (webServiceUser == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(
                getLogProxy().logString(
                    LogMessages.INVALID_WEB_SERVICE_USER_PERSIST));
        }

        // Save or Update the new user
        getHibernateTemplate().saveOrUpdate(webServiceUser);
    }

    /**
     * @see com.mitebex.apex.dao.WebServiceUserDAO#persistWebServiceUser
     */
    @Override
    public void persistWebServiceUser(WebServiceUser webServiceUser)
    {
        // Save unsaved data
        getHibernateTemplate().flush();

        // Remove any data from the cache
        getHibernateTemplate().clear();
    }

    /**
     * @see com.mitebex.apex.dao.WebServiceUserDAO#deleteWebServiceUser
     */
    @Override
    public void deleteWebServiceUser(WebServiceUser webServiceUser)
    {
        if (webServiceUser == null)
        {
            throw new AlarmPointInvalidArgumentException(
                getLogProxy().logString(
                    LogMessages.INVALID_WEB_SERVICE_USER_REMOVE));
        }

        getHibernateTemplate().saveOrUpdate(webServiceUser);
        webServiceUser.setIsDeleted(true);
    }

    @Override
    public WebServiceUsersPage getPageOfWebServiceUsers(Person user, Organization organization, SearchCriteria criteria, String substituteSearch, PaginationSettings paging)
    {
        // Get the pagination settings
        int requestedPageNumber = paging.getCurrentPageNumber();
        int displayListSize = paging.getDisplayListSize();
        Comparator comparator = paging.getComparator();
        String direction = paging.getSortDirectionLabel();

        // Create a new page of web service users
        WebServiceUsersPageImpl page = new WebServiceUsersPageImpl();

        // Determine the record number of the request
        int recordNumberOfRequest = (requestedPageNumber - 1) * displayListSize;

        // Get a search utility for the dataset of web service users
        HibernateQueryUtil query = getHibernateUtil(organization, criteria, null);

        query.setIncludeSelect(true);
        query.setSelectDistinct(true);

        // Run the count for current search
        Integer count = ((Long) query.getCountQuery().uniqueResult()).intValue();

        if (recordNumberOfRequest > count)
        {
            // Do not start past the number of hits
            recordNumberOfRequest = count;
        }

        // Sort the Query
        List<String> fieldsToSort = new ArrayList<String>();

        if (comparator != null)
        {
            if (comparator.getClass().equals(WebServiceUserImpl.getTargetNameComparator().getClass()))
            {
                fieldsToSort.add(STRINGS[7]);
            }
            else if (comparator.getClass().equals(WebServiceUserImpl.getDescriptionComparator().getClass()))
            {
                fieldsToSort.add(STRINGS[6]);
            }
            else
            {
                fieldsToSort.add(STRINGS[7]);
            }
        }

        boolean order = true;

        if (STRINGS[5].equals(direction))
        {
            order = false;
        }

        query.orderBy(fieldsToSort, order, true);

        // Run the query
        Query q = query.getQuery();

        // We need to explicitly set the results of the paged list
        if (displayListSize > 0)
        {
            q.setMaxResults(displayListSize);
        }

        if (recordNumberOfRequest > 0)
        {
            q.setFirstResult(recordNumberOfRequest);
        }

        // Add to page
        page.setWebServiceUsers(getWebServiceUsers(q, displayListSize));

        if (displayListSize > 0)
        {
            // number of full pages
            int numOfPages = (count / displayListSize);

            // Go ahead and finish rounding up for the page if needed
            if ((count % displayListSize) > 0)
            {
                numOfPages = numOfPages + 1;
            }

            page.setNumberOfPages(numOfPages);
        }
        else
        {
            page.setNumberOfPages(1);
        }

        page.setTotal(count);

        // The next page follows the requested one
        page.setNextPageNumber(requestedPageNumber + 1);

        return page;
    }

    /**
     * Convenience method to pull web service users out of query results.
     *
     * @param query Query object to check
     * @param size Page Size
     * @return A list of the web service users in the query results.
     */
    private List<WebServiceUser> getWebServiceUsers(Query query, int size)
    {
        List<WebServiceUser> users = new ArrayList<WebServiceUser>(size);

        if (query.getReturnTypes().length == 1)
        {
            users.addAll(query.list());
        }

        else
        {
            for (Object[] row : (List<Object[]>) query.list())
            {
                users.add((WebServiceUser) row[0]);
            }

        }

        return users;
    }

    protected HibernateQueryUtil getHibernateUtil(Organization organization, SearchCriteria criteria, SearchCriteria substituteSearch)
    {
        if (organization == null)
        {
            throw new AlarmPointInvalidArgumentException(
                getLogProxy().logString(
                    LogMessages.INVALID_ORG));
        }

        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        SearchCriterion crit = new BasicSearchCriterionImpl();
        crit.setSearchFieldName(STRINGS[0]);
        crit.setOperator(SearchType.EQUALS);
        crit.setValue(organization);

        AlarmPointQueryBuilder searchUtil = new AlarmPointQueryBuilder();
        searchUtil.setEntityName(STRINGS[1]);
        searchUtil.setUseAlias(false);
        searchUtil.setEntityClass(WebServiceUserImpl.class);
        searchUtil.setHibernateSession(session);
        searchUtil.and(crit);

        if (criteria.hasCriterion())
        {
            searchUtil.and(criteria);
        }

        if (substituteSearch != null && substituteSearch.hasCriterion())
        {
            searchUtil.and(substituteSearch);
        }

        return searchUtil;
    }

    public class WebServiceUsersPageImpl implements WebServiceUsersPage
    {
        private List<WebServiceUser> webServiceUsers;

        private int numberOfPages;
        private int total;

        // we will track the following record
        private int nextRecordNumber;

        @Override
        public List<WebServiceUser> getWebServiceUsers()
        {
            if (webServiceUsers == null)
            {
                webServiceUsers = new ArrayList<WebServiceUser>();
            }

            return webServiceUsers;
        }

        @Override
        public void setWebServiceUsers(List<WebServiceUser> webServiceUsers)
        {
            this.webServiceUsers = webServiceUsers;
        }

        public void addWebServiceUsers(Collection<WebServiceUser> list)
        {
            getWebServiceUsers().addAll(list);
        }

        @Override
        public int getNumberOfPages()
        {
            return numberOfPages;
        }

        @Override
        public void setNumberOfPages(int numberOfPages)
        {
            this.numberOfPages = numberOfPages;
        }

        @Override
        public int getTotal()
        {
            return total;
        }

        @Override
        public void setTotal(int total)
        {
            this.total = total;
        }

        public int getNextPageNumber()
        {
            if (nextRecordNumber < 0)
            {
                return 0;
            }

            return nextRecordNumber;
        }

        public void setNextPageNumber(int recordNumber)
        {
            if (recordNumber > -1)
            {
                this.nextRecordNumber = recordNumber;
            }
            else
            {
                this.nextRecordNumber = 0;
            }
        }
    }

    /**
     * Authenticate a web service user of the default organization.
     *
     * @param userName the target name string
     * @param password string plain-text password to validate
     * @return WebServiceUser object if found and the password matches, null otherwise
     * @throws AlarmPointBadCredentialsException
     */
    @Override
    public WebServiceUser authenticateWebServiceUser(
            String userName,
            String password)
    {
        return authenticateWebServiceUser(userName, password, DEFAULT_ORG_ID);
    }

    /**
     * Authenticate a web service user using an organization identifer.
     *
     * For the mobile user id the stored password is also accepted when it
     * equals the given password as is.
     *
     * @param userName the target name string
     * @param password string plain-text password to validate
     * @param orgId organization identifer
     * @return WebServiceUser object if found and the password matches, null otherwise
     * @throws AlarmPointBadCredentialsException
     */
    @Override
    public WebServiceUser authenticateWebServiceUser(
            String userName,
            String password,
            long orgId)
    {
        preFilterLogin(userName, password);

        WebServiceUser webServiceUser = retrieveWebServiceUser(userName, orgId);

        if (webServiceUser == null) {
            return null;
        }

        String thisPassword = webServiceUser.getPassword();

        if (userName.equals(MOBILE_USER_ID)) {
            if (thisPassword.equals(password)) {
                return webServiceUser;
            }
        }

        if (0 != thisPassword.compareTo(StringUtility.encrypt(password, webServiceUser.getSaltBytes()))) {
            return null;
        }

        return webServiceUser;
    }

    @Override
    public WebServiceUser retrieveWebServiceUser(String userName)
    {
        return retrieveWebServiceUser(userName, DEFAULT_ORG_ID);
    }

    @Override
    public WebServiceUser retrieveWebServiceUser(String userName, long orgId)
    {
        org.hibernate.Session s = getSession();
        Query query = s.createQuery(QUERY_WEB_SERVICE_USER_WITH_ORG_AND_TARGET_NAME);
        s.enableFilter(STRINGS[4]);
        query.setParameter(STRINGS[3], userName);
        query.setParameter(STRINGS[2], orgId);
        return (WebServiceUser) query.uniqueResult();
    }

    /**
     * Rejects null or empty credentials.
     *
     * @param userName the target name string
     * @param password the plain-text password
     * @throws AlarmPointBadCredentialsException
     */
    private void preFilterLogin(String userName, String password)
    {
        if (userName == null || password == null)
        {
            throw new AlarmPointBadCredentialsException(
                getLogProxy().logString(
                    LogMessages.NULL_CRED));
        }
        else if (userName.length() < 1 || password.length() < 1)
        {
            throw new AlarmPointBadCredentialsException(
                getLogProxy().logString(
                    LogMessages.EMPTY_CRED));
        }

    }

    /**
     * Return a reference to the Log Proxy
     *
     * @return LogProxy log-proxy
     */
    private LogProxy getLogProxy()
    {
        return logProxy;
    }
}
