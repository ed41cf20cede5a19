/*
 * Contract for a recipient's value of one custom field, including a test of that value against
 * search criteria under a SearchType operator.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.search.SearchType;

/**
 * The value a recipient holds for a custom field.
 */
public interface CustomValue {

    CustomField getCustomField();

    long getId();

    String getValue();

    /** @return true when the stored value matches the criteria under the operator */
    boolean matchesValue(String criteria, SearchType operator);
}
