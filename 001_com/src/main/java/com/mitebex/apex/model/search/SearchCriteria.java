/*
 * Declares a group of search criteria with an id and a rule for combining its members, ALL or ANY.
 * Single criteria can be added, removed and looked up by id, operator or type, and whole groups
 * can be nested through addSearchCriteria and getSearchCriteria.
 */
package com.mitebex.apex.model.search;

import java.util.Collection;

/**
 * A set of search criteria combined by all or any.
 */
public interface SearchCriteria {

    long getId();

    void setId(long id);

    SearchCriteriaLogic getSearchCriteriaLogic();

    void setSearchCriteriaLogic(SearchCriteriaLogic searchCriteriaLogic);

    Collection<SearchCriterion> getSearchCriterion();

    /**
     * Looks up one member criterion by its id.
     */
    SearchCriterion getSearchCriterion(long searchCriterionId);

    void setSearchCriterion(Collection<SearchCriterion> searchCriterion);

    void addSearchCriterion(SearchCriterion theSearchCriterion);

    void removeSearchCriterion(SearchCriterion theSearchCriterion);

    boolean containsCriterionWithOperator(SearchType searchType);

    /**
     * Returns the members whose operator matches the argument, for use alongside
     * containsCriterionWithOperator.
     */
    Collection<SearchCriterion> getCriterionWithOperator(SearchType searchType);

    boolean hasDisplayableCriterion();

    boolean hasCriteria();

    boolean hasCriterion();

    boolean containsCriterionOfType(SearchCriterionType criterionType);

    Collection<SearchCriterion> getCriterionOfType(SearchCriterionType criterionType);

    /**
     * Declared alongside the single-criterion add and remove methods, which change the member
     * criteria.
     */
    void purgeCriterion();

    void addSearchCriteria(SearchCriteria theSearchCriteria);

    void removeSearchCriteria(SearchCriteria theSearchCriteria);

    Collection<SearchCriteria> getSearchCriteria();

    boolean isEmpty();
}
