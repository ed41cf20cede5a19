/*
 * Mutable holder for one page of groups, with setters so that a query can fill in the list, the
 * page count and the total before it returns the page.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.time.Group;

import java.util.List;

/**
 * One page of groups (coverages), with the page count and the total number of matches.
 */
public interface CoveragePage {

    List<Group> getCoverages();

    void setCoverages(List<Group> coverages);

    int getNumberOfPages();

    void setNumberOfPages(int numberOfPages);

    int getTotal();

    void setTotal(int total);
}
