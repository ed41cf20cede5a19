/*
 * Declares data access for web service users: listing an organization's users, loading, attaching,
 * saving, persisting and deleting single users, and returning one searched page as a
 * WebServiceUsersPage. Users are also looked up by name, with or without a password check.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebServiceUser;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;

import java.util.List;

/**
 * Data access for web service users.
 */
public interface WebServiceUserDAO {

    List<WebServiceUser> getWebServiceUsers(Organization o);

    WebServiceUser getWebServiceUser(long id);

    WebServiceUser attachWebServiceUser(WebServiceUser webServiceUser);

    void saveOrUpdateWebServiceUser(WebServiceUser webServiceUser);

    void persistWebServiceUser(WebServiceUser webServiceUser);

    void deleteWebServiceUser(WebServiceUser webServiceUser);

    WebServiceUsersPage getPageOfWebServiceUsers(Person user, Organization organization, SearchCriteria criteria, String substituteSearch, PaginationSettings paging);

    WebServiceUser authenticateWebServiceUser(String userName, String password);

    /**
     * Same lookup as the two-argument form, with an organization id passed as well.
     */
    WebServiceUser authenticateWebServiceUser(String userName, String password, long orgId);

    WebServiceUser retrieveWebServiceUser(String userName);

    WebServiceUser retrieveWebServiceUser(String userName, long orgId);
}
