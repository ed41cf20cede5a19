/*
 * Keeps a criterion on one named property: the property name, an operator and a value of any type.
 * For the yes/no operators the value is ignored as text, and the operator's own name is used
 * instead. The three fields also decide emptiness and the list returned by registerMyEquates.
 */
package com.mitebex.apex.model.search;

import java.util.List;

/**
 * A search criterion on a plain property: property name, operator and value.
 */
@SuppressWarnings("serial")
public class BasicSearchCriterionImpl extends SearchCriterionImpl {

    private String searchFieldName;

    private SearchType operator;

    /**
     * Any object may be stored; only its toString result is used as text here.
     */
    private Object value;

    public BasicSearchCriterionImpl() {
    }

    @Override
    public String getSearchFieldName() {
        return searchFieldName;
    }

    @Override
    public void setSearchFieldName(String searchFieldName) {
        this.searchFieldName = searchFieldName;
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
        // Compares by identity, which for enum constants means equality, and a null operator
        // matches a null argument.
        return operator == searchType;
    }

    @Override
    public boolean hasDisplayableOperator() {
        return operator != null && operator.isDisplayable();
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * @return the operator's name for a yes/no operator, else the value as text (null when there is none)
     */
    @Override
    public String getStringValue() {
        if (operator != null && operator.isBoolean()) {
            // For example, the operator FALSE gives "false" whatever the value holds.
            return operator.name().toLowerCase();
        }
        return value == null ? null : value.toString();
    }

    @Override
    public boolean isEmptyCriteria() {
        // A criterion that has only some of the three parts set is not empty.
        return searchFieldName == null && operator == null && value == null;
    }

    public List<Object> registerMyEquates() {
        // The list is built from the property name, the operator and the value, in that order.
        return createEquatesList(getSearchFieldName(), getOperator(), getValue());
    }
}
