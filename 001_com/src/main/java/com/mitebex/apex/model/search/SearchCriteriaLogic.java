/*
 * Lists the two ways the members of a criteria group can combine.
 */
package com.mitebex.apex.model.search;

/**
 * How the criteria of a search combine: all must hold, or any.
 */
public enum SearchCriteriaLogic {
    ALL,
    ANY;
}
