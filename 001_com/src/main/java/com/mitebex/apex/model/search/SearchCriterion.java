/*
 * Declares one search condition: its id and type, the group it belongs to, a field name, an
 * operator and a value, with a text form and a display form of the value. It also carries matching
 * flags for case, wildcard escaping and negation, and emptiness is decided by each implementation.
 */
package com.mitebex.apex.model.search;

/**
 * One condition of a search: a field, an operator and a value.
 */
public interface SearchCriterion {

    long getId();

    SearchCriterionType getSearchCriterionType();

    /**
     * Links the criterion to the group that holds it.
     */
    void setCriteria(SearchCriteria criteria);

    String getSearchFieldName();

    void setSearchFieldName(String searchFieldName);

    SearchType getOperator();

    void setOperator(SearchType operator);

    boolean isOfOperator(SearchType searchType);

    boolean hasDisplayableOperator();

    Object getValue();

    void setValue(Object value);

    String getStringValue();

    /** @return the value as it is shown to users */
    String getFormattedStringValue();

    boolean isEmptyCriteria();

    /**
     * Paired with setIsCaseInsensitive, which sets this flag.
     */
    boolean isCaseInsensitive();

    void setIsCaseInsensitive(boolean caseInsensitive);

    boolean isEscapeWildcards();

    void setEscapeWildcards(boolean escapeWildcards);

    boolean isNegated();
}
