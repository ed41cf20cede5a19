/*
 * Holds script text as the value of an action variable; the value is null until it is set.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * A variable of an action that holds script text.
 */
public class ActionScriptVariable extends ActionVariable {

    private static final long serialVersionUID = 1L;
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
