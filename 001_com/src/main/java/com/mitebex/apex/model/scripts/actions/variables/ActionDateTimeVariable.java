/*
 * Holds a date and time value for an action variable; the value is null until it is set.
 */
package com.mitebex.apex.model.scripts.actions.variables;

import java.util.Date;

/**
 * A date and time variable of an action.
 */
public class ActionDateTimeVariable extends ActionVariable {

    private static final long serialVersionUID = 1L;
    /**
     * The Date object is stored and returned as given, so a caller that changes it also changes
     * the value held here.
     */
    private Date value;

    public Date getValue() {
        return value;
    }

    public void setValue(Date value) {
        this.value = value;
    }
}
