/*
 * Keeps a criterion whose value is a custom Attribute rather than a free value. The operator
 * starts as EQUALS, the value getters and setters read and write the attribute field, and its text
 * form is the attribute's canonical name. The field name is stored separately and takes no part in
 * emptiness.
 */
package com.mitebex.apex.model.search;

import com.mitebex.apex.attributes.Attribute;

import java.util.List;

/**
 * A search criterion that matches the people who carry (or lack) a custom
 * attribute; dynamic teams are defined by such criteria.
 */
@SuppressWarnings("serial")
public class CustomAttributeSearchCriterionImpl extends SearchCriterionImpl {

    private String searchFieldName;

    /**
     * Because of this default, a new criterion with no attribute is still not empty until the
     * operator is set to null.
     */
    private SearchType operator = SearchType.EQUALS;

    private Attribute attribute;

    public CustomAttributeSearchCriterionImpl() {
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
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
        return operator == searchType;
    }

    @Override
    public boolean hasDisplayableOperator() {
        return operator != null && operator.isDisplayable();
    }

    /**
     * @return the attribute
     */
    @Override
    public Object getValue() {
        return attribute;
    }

    @Override
    public void setValue(Object value) {
        // A value of any other type raises ClassCastException, and null clears the attribute.
        this.attribute = (Attribute) value;
    }

    /**
     * @return the attribute's canonical name, or null when none is set
     */
    @Override
    public String getStringValue() {
        return attribute == null ? null : attribute.getCanonicalName();
    }

    @Override
    public boolean isEmptyCriteria() {
        // Ignores the field name, so for example a criterion with a field name, no attribute and a
        // null operator counts as empty.
        return attribute == null && operator == null;
    }

    public List<Object> registerMyEquates() {
        // Passes the attribute object itself, not its canonical name, as the third entry.
        return createEquatesList(getSearchFieldName(), getOperator(), getAttribute());
    }
}
