/*
 * Lists the kinds that a criterion can report through getSearchCriterionType.
 */
package com.mitebex.apex.model.search;

/**
 * Kinds of search criterion.
 */
public enum SearchCriterionType {
    CUSTOM_FIELD,
    SCENARIO_PREDICATE;
}
