/*
 * Declares a single accessor, the value string that one list predicate entry offers.
 */
package com.mitebex.apex.model;

/**
 * One allowed value of a list predicate.
 */
public interface PredicateListValue {

    String getValue();
}
