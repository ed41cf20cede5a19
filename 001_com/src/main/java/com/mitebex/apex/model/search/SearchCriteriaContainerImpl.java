/*
 * Wraps a nested SearchCriteria group so that it can stand as one criterion inside another group.
 * The field name and operator are held as for any criterion, while the value is the nested group,
 * and the group's state decides emptiness.
 */
package com.mitebex.apex.model.search;

import java.util.List;

/**
 * A search criterion that holds a nested set of search criteria (a bracketed group in the query); its value is
 * the nested {@link SearchCriteria}.
 */
@SuppressWarnings("serial")
public class SearchCriteriaContainerImpl extends SearchCriterionImpl {

    private String fieldName;

    private SearchType operator;

    private SearchCriteria searchCriteria;

    public SearchCriteriaContainerImpl() {
    }

    @Override
    public String getSearchFieldName() {
        return fieldName;
    }

    @Override
    public void setSearchFieldName(String searchFieldName) {
        this.fieldName = searchFieldName;
    }

    @Override
    public SearchType getOperator() {
        return operator;
    }

    @Override
    public void setOperator(SearchType operator) {
        this.operator = operator;
    }

    @Override
    public boolean isOfOperator(SearchType searchType) {
        // Also null-safe: a null argument gives false, even when the operator is null, which
        // differs from the basic criterion where null matches null.
        return searchType != null && searchType.equals(operator);
    }

    @Override
    public boolean hasDisplayableOperator() {
        return operator != null && operator.isDisplayable();
    }

    /**
     * @return the nested {@link SearchCriteria}
     */
    @Override
    public Object getValue() {
        return searchCriteria;
    }

    /**
     * @param value the nested {@link SearchCriteria}
     */
    @Override
    public void setValue(Object value) {
        // A value that is not a SearchCriteria raises ClassCastException, and null clears the
        // nested group.
        this.searchCriteria = (SearchCriteria) value;
    }

    @Override
    public String getStringValue() {
        // An absent group gives the empty string, not null.
        return searchCriteria == null ? "" : searchCriteria.toString();
    }

    public List<Object> registerMyEquates() {
        return createEquatesList(getSearchFieldName(), getOperator(), getSearchCriterionType(), getValue());
    }

    @Override
    public boolean isEmptyCriteria() {
        // Counts as empty both with no nested group and with a group whose hasCriterion returns
        // false.
        return searchCriteria == null || !searchCriteria.hasCriterion();
    }
}
