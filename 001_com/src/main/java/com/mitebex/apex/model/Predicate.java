/*
 * Exposes a domain property's id, name, rank, flags, validation pattern and allowed values;
 * extending Comparable<Object> lets implementations order predicates, and PredicateImpl sorts by
 * rank then name.
 */
package com.mitebex.apex.model;

import java.util.Collection;

/**
 * A named property of an event domain that events may or must carry.
 */
public interface Predicate extends Comparable<Object> {

    long getId();

    String getName();

    int getRankingNumber();

    boolean isImportant();

    boolean isRequired();

    boolean isValidateValues();

    String getValidateRegularExpression();

    /** @return the allowed values of a list predicate */
    Collection<String> getValues();

    boolean isListPredicate();

    boolean isTextPredicate();
}
