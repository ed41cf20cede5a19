/*
 * Lists the criterion operators and derives three things from each constant's name: readable
 * words, whether it tests a yes/no value, and whether it is shown to users.
 */
package com.mitebex.apex.model.search;

/**
 * Operators of search criteria.
 */
public enum SearchType {
    EQUALS,
    NOT_EQUALS,
    BEGINS_WITH,
    ENDS_WITH,
    CONTAINS,
    GREATER_THAN,
    LESS_THAN,
    IN,
    INVERSE_IN,
    IS,
    FALSE;

    /** @return the operator's name in words */
    public String getName() {
        // For example, NOT_EQUALS gives "not equals" and INVERSE_IN gives "inverse in".
        return name().toLowerCase().replace('_', ' ');
    }

    /** @return true for the operators that test a yes/no value */
    public boolean isBoolean() {
        // Only these two operators make the criteria use the operator's own name as the value
        // text.
        return this == IS || this == FALSE;
    }

    /** @return true for the operators shown to users */
    public boolean isDisplayable() {
        // FALSE is the only operator that hasDisplayableOperator reports as hidden.
        return this != FALSE;
    }
}
