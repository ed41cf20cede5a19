/*
 * A search criterion on a custom field, tagged CUSTOM_FIELD at construction, holding a field name,
 * an operator, a value and the CustomField it targets. matchesValue tests a stored CustomValue by
 * handing it the operator and the string form built by getStringValue.
 */
package com.mitebex.apex.model.search;

import com.mitebex.apex.model.CustomField;
import com.mitebex.apex.model.CustomValue;

import java.util.List;

@SuppressWarnings("serial")
public class CustomFieldSearchCriterionImpl extends SearchCriterionImpl {

    private static final String SEARCH_FIELD_NAME = "";

    private String fieldName = SEARCH_FIELD_NAME;

    private SearchType operator;

    private Object value;

    private CustomField customField;

    public CustomFieldSearchCriterionImpl() {
        setSearchCriterionType(SearchCriterionType.CUSTOM_FIELD);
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
        // A null operator never matches, even when searchType is also null.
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
        // For boolean operators the operator name itself serves as the value, so FALSE gives
        // "false", while any other operator needs a non-null value because its toString is used.
        if (getOperator() != null && getOperator().isBoolean()) {
            return this.getOperator().name().toLowerCase();
        } else {
            return getValue().toString();
        }
    }

    public CustomField getCustomField() {
        return customField;
    }

    public void setCustomField(CustomField customField) {
        this.customField = customField;
    }

    public long getCustomFieldId() {
        // Requires setCustomField to have been called first, since the id is read from that
        // object.
        return getCustomField().getId();
    }

    /**
     * Verify if a value meets this criterion.
     *
     * @param storedValue
     *            the value being tested
     * @return true if it meets the criterion, false otherwise
     */
    public boolean matchesValue(CustomValue storedValue) {
        SearchType operator = getOperator();
        String criteria = getStringValue();

        // A missing stored value counts as false: with operator FALSE and a null storedValue the
        // result is true, while any other operator with a null storedValue gives false.
        if (operator.isBoolean()) {
            if (storedValue == null && operator==SearchType.FALSE) {
                //  if there is no stored value - this is considered false
                return true;
            } else {
                return ((storedValue != null) && (storedValue.matchesValue(criteria, operator)));
            }
        } else {
            return ((storedValue != null) && (storedValue.matchesValue(criteria, operator)));
        }
    }

    public List<Object> registerMyEquates() {
        return createEquatesList(getSearchFieldName(), getOperator(), getCustomField(), getSearchCriterionType(), getValue());
    }

    @Override
    public boolean isEmptyCriteria() {
        // Empty only when custom field, field name and operator are all null, and the value plays
        // no part in the check.
        return getCustomField() == null && getSearchFieldName() == null && getOperator() == null;
    }
}
