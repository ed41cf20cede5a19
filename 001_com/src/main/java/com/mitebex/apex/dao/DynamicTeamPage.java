/*
 * Mutable holder returned by DynamicTeamDAO.getPageofDynamicTeams. Unlike the device and coverage
 * pages, it also carries a next page number for callers that walk page by page.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.DynamicTeam;

import java.util.List;

/**
 * One page of dynamic teams, with the next page number, the page count and the total number of matches.
 */
public interface DynamicTeamPage {

    List<DynamicTeam> getDynamicTeams();

    void setDynamicTeams(List<DynamicTeam> dynamicTeams);

    int getNextPageNumber();

    void setNextPageNumber(int nextPageNumber);

    int getNumberOfPages();

    void setNumberOfPages(int numberOfPages);

    int getTotal();

    void setTotal(int total);
}
