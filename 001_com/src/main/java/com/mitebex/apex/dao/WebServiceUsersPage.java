/*
 * Holds one page of web service users together with the page count and the total number of users
 * across all pages.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.WebServiceUser;

import java.util.List;

/**
 * One page of web service users.
 */
public interface WebServiceUsersPage {

    List<WebServiceUser> getWebServiceUsers();

    void setWebServiceUsers(List<WebServiceUser> webServiceUsers);

    int getNumberOfPages();

    void setNumberOfPages(int numberOfPages);

    int getTotal();

    void setTotal(int total);
}
