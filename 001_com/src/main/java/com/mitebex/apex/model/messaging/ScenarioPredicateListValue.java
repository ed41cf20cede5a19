/*
 * One chosen list value of a scenario predicate, held as an id and its string; the id stays 0
 * until set and the value may be null.
 */
package com.mitebex.apex.model.messaging;

/**
 * A list value selected for a scenario predicate.
 */
public class ScenarioPredicateListValue implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private String value;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
