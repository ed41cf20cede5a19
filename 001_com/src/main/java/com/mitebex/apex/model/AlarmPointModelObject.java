/*
 * Base of the persistent model: a long id, where 0 means not yet saved, and three checks that
 * subclass setters can run before storing a value. Each check throws
 * AlarmPointInvalidArgumentException with the field name, or a given message, when the value falls
 * outside its bounds.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

/**
 * Base of the persistent model objects: the identifier and the field checks their setters run.
 */
public abstract class AlarmPointModelObject extends AlarmPointObject {

    private static final long serialVersionUID = 1L;
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** @return true while the object has not been saved yet */
    public boolean isNew() {
        return getId() == 0;
    }

    /**
     * Checks that the value's length lies within min and max (either may be null for no bound).
     */
    protected void checkLength(String field, String value, Integer min, Integer max) {
        // A null value counts as length 0, so with min 1 a null or empty string fails; for example
        // "abc" with min 1 and max 2 fails because 3 > 2.
        int length = value == null ? 0 : value.length();
        if ((min != null && length < min.intValue()) || (max != null && length > max.intValue())) {
            throw new AlarmPointInvalidArgumentException(field);
        }
    }

    /**
     * Checks that a non-empty value matches the regular expression.
     */
    protected void checkRegex(String field, String value, String regex) {
        checkRegex(field, value, regex, field);
    }

    /**
     * Checks that a non-empty value matches the regular expression, failing with the given message.
     */
    protected void checkRegex(String field, String value, String regex, String message) {
        // Null or empty values and a null pattern always pass, and matches needs the whole string
        // to match, so "ab1" against [a-z]+ fails.
        if (value != null && value.length() > 0 && regex != null && !value.matches(regex)) {
            throw new AlarmPointInvalidArgumentException(message);
        }
    }

    /**
     * Checks that the value lies within min and max (either may be null for no bound).
     */
    protected void checkRange(String field, Number value, Number min, Number max) {
        if (value == null) {
            return;
        }
        // Compares as doubles, so Integer, Long and Double bounds can be mixed; a null value
        // passes, and 5 with min 1 and max 4 fails.
        double v = value.doubleValue();
        if ((min != null && v < min.doubleValue()) || (max != null && v > max.doubleValue())) {
            throw new AlarmPointInvalidArgumentException(field);
        }
    }
}
