/*
 * Holds what every criterion shares: its id, its type, the group that holds it and three matching
 * flags that start false. Field name, operator and value are left abstract, since each subclass
 * stores them in its own way. The display form of the value defaults to the text form.
 */
package com.mitebex.apex.model.search;

/**
 * Base of the search criteria: their identity, kind, owner and matching options.
 */
public abstract class SearchCriterionImpl extends com.mitebex.apex.AlarmPointObject implements SearchCriterion {

    private static final long serialVersionUID = 1L;
    private long id;
    /**
     * Stays null unless a subclass or caller sets it; the scenario predicate criterion sets it in
     * its constructor.
     */
    private SearchCriterionType searchCriterionType;
    /**
     * Link to the holding group, set by setCriteria.
     */
    private SearchCriteria criteria;
    /**
     * Read through isNegated; the setter is only on this class, not on the interface.
     */
    private boolean negated;
    private boolean escapeWildcards;
    private boolean caseInsensitive;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public SearchCriterionType getSearchCriterionType() {
        return searchCriterionType;
    }

    public void setSearchCriterionType(SearchCriterionType searchCriterionType) {
        this.searchCriterionType = searchCriterionType;
    }

    public SearchCriteria getCriteria() {
        return criteria;
    }

    public void setCriteria(SearchCriteria criteria) {
        this.criteria = criteria;
    }

    public boolean isNegated() {
        return negated;
    }

    public void setNegated(boolean negated) {
        this.negated = negated;
    }

    public boolean isEscapeWildcards() {
        return escapeWildcards;
    }

    public void setEscapeWildcards(boolean escapeWildcards) {
        this.escapeWildcards = escapeWildcards;
    }

    @Override
    public boolean isCaseInsensitive() {
        return caseInsensitive;
    }

    @Override
    public void setIsCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    @Override
    public String getFormattedStringValue() {
        // Subclasses that show values differently to users override this; otherwise users see
        // exactly getStringValue.
        return getStringValue();
    }

    @Override
    public abstract String getSearchFieldName();

    @Override
    public abstract void setSearchFieldName(String searchFieldName);

    @Override
    public abstract SearchType getOperator();

    @Override
    public abstract void setOperator(SearchType operator);

    @Override
    public abstract boolean isOfOperator(SearchType searchType);

    @Override
    public abstract boolean hasDisplayableOperator();

    @Override
    public abstract Object getValue();

    @Override
    public abstract void setValue(Object value);

    @Override
    public abstract String getStringValue();

    @Override
    public abstract boolean isEmptyCriteria();
}
