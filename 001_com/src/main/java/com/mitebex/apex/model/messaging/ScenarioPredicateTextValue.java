/*
 * One free-text value of a scenario predicate, held as an id and the text; the id stays 0 until
 * set and the text may be null.
 */
package com.mitebex.apex.model.messaging;

/**
 * A text value entered for a scenario predicate.
 */
public class ScenarioPredicateTextValue implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private String textValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }
}
