/*
 * Stores a predicate's settings and derives its kind from type: LIST makes it a list predicate,
 * STRING a text predicate, and any other or null type neither. compareTo orders predicates by
 * ranking number, then name.
 */
package com.mitebex.apex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistent predicate (a named property) of an event domain.
 */
public class PredicateImpl implements Predicate, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private int rankingNumber;

    private boolean important;

    private boolean required;

    private boolean validateValues;

    private CustomType type;

    private String validateRegularExpression;

    /**
     * Starts as an empty list so getValues is non-null for a new predicate; getValues returns this
     * list itself and setValues replaces it, null included.
     */
    private List<String> values = new ArrayList<String>();

    public PredicateImpl() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRankingNumber() {
        return rankingNumber;
    }

    public void setRankingNumber(int rankingNumber) {
        this.rankingNumber = rankingNumber;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isValidateValues() {
        return validateValues;
    }

    public void setValidateValues(boolean validateValues) {
        this.validateValues = validateValues;
    }

    public CustomType getType() {
        return type;
    }

    public void setType(CustomType type) {
        this.type = type;
    }

    public String getValidateRegularExpression() {
        return validateRegularExpression;
    }

    public void setValidateRegularExpression(String validateRegularExpression) {
        this.validateRegularExpression = validateRegularExpression;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    /**
     * @return <code>true</code> if the predicate takes one of a list of values
     */
    public boolean isListPredicate() {
        return type == CustomType.LIST;
    }

    /**
     * @return <code>true</code> if the predicate takes free text
     */
    public boolean isTextPredicate() {
        return type == CustomType.STRING;
    }

    /**
     * Orders predicates by ranking number, then by name.
     */
    public int compareTo(Object o) {
        // The cast throws ClassCastException when given anything other than a Predicate, even
        // though the signature accepts any Object.
        Predicate other = (Predicate) o;
        if (rankingNumber != other.getRankingNumber()) {
            // Lower ranking numbers sort first, so rank 1 named "z" precedes rank 2 named "a"; the
            // name is only consulted on equal ranks.
            return rankingNumber < other.getRankingNumber() ? -1 : 1;
        }
        // With equal ranks, a null name sorts before any non-null name and two null names are
        // equal; otherwise names compare case-sensitively.
        if (name == null) {
            return other.getName() == null ? 0 : -1;
        }
        return other.getName() == null ? 1 : name.compareTo(other.getName());
    }
}
