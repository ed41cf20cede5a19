/*
 * A serializable value that ties one string to its owning predicate implementation. Equality and
 * hashing depend on the string alone, so a set of these values collapses entries with the same
 * string whatever their id or predicate.
 */
package com.mitebex.apex.model.messaging;

/**
 * One value of a predicate of a launched message; equal to another holding the same value.
 */
public class EnhancedMessagePredicateValueImpl implements EnhancedMessagePredicateValue, java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    /**
     * Not part of equals or hashCode, so values held by two different predicates compare equal
     * when their strings match.
     */
    private EnhancedMessagePredicateImpl predicate;
    private String value;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public EnhancedMessagePredicateImpl getPredicate() {
        return predicate;
    }

    public void setPredicate(EnhancedMessagePredicateImpl predicate) {
        this.predicate = predicate;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Package-private no-argument constructor that leaves the id 0 and both the predicate and the
     * value null.
     */
    EnhancedMessagePredicateValueImpl() {
    }

    public EnhancedMessagePredicateValueImpl(EnhancedMessagePredicateImpl predicate, String value) {
        this.predicate = predicate;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Accepts any EnhancedMessagePredicateValue implementation, not only this class, and
        // compares only what getValue returns.
        if (!(obj instanceof EnhancedMessagePredicateValue)) {
            return false;
        }
        String other = ((EnhancedMessagePredicateValue) obj).getValue();
        // Null-aware comparison: two null values are equal, and a null value never equals a
        // non-null one.
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, which matches equals treating all null values as equal.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
