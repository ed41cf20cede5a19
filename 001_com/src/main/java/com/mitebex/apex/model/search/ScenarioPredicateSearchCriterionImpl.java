/*
 * Keeps a criterion on one scenario predicate: the predicate's name, an operator and a compared
 * value, and the constructor marks it as a SCENARIO_PREDICATE criterion. Unlike the basic
 * criterion, its text form is never null, since a missing value becomes the empty string.
 * Emptiness and registerMyEquates go by the predicate name, not by the field name.
 */
package com.mitebex.apex.model.search;

import java.util.List;

/**
 * Search criterion on the value of one scenario predicate: the predicate's name and the value it is compared with.
 */
@SuppressWarnings("serial")
public class ScenarioPredicateSearchCriterionImpl extends SearchCriterionImpl {

    private String fieldName;

    private SearchType operator;

    private Object value;

    private String predicateName;

    public ScenarioPredicateSearchCriterionImpl() {
        // The type is set at construction, so every instance reports SCENARIO_PREDICATE unless it
        // is changed afterwards.
        setSearchCriterionType(SearchCriterionType.SCENARIO_PREDICATE);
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
        // Null-safe: with no operator this returns false, even when the argument is null.
        return this.getOperator() != null && this.getOperator().equals(searchType);
    }

    @Override
    public boolean hasDisplayableOperator() {
        return this.getOperator() != null && this.getOperator().isDisplayable();
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        if (getOperator() != null && getOperator().isBoolean()) {
            // For example, the operator IS gives "is" and FALSE gives "false", whatever the value
            // holds.
            return this.getOperator().name().toLowerCase();
        } else {
            // With any other operator, or none, this falls back to the value's text, which is ""
            // when there is no value.
            return getPredicateValue();
        }
    }

    public String getPredicateName() {
        return predicateName;
    }

    public void setPredicateName(String predicateName) {
        this.predicateName = predicateName;
    }

    /**
     * @return the value the predicate is compared with, as text ("" when there is none)
     */
    public String getPredicateValue() {
        return value == null ? "" : value.toString();
    }

    public List<Object> registerMyEquates() {
        // The list holds the predicate name, the operator, the criterion type and the value; the
        // field name is left out.
        return createEquatesList(getPredicateName(), getOperator(), getSearchCriterionType(), getValue());
    }

    @Override
    public boolean isEmptyCriteria() {
        // The value is not checked, so a criterion that has only a value still counts as empty.
        return getPredicateName() == null && getOperator() == null;
    }
}
