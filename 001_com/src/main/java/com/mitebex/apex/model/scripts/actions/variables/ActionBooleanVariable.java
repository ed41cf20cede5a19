/*
 * Holds a true/false value for an action variable; the value is false until it is set.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * A yes/no variable of an action.
 */
public class ActionBooleanVariable extends ActionVariable {

    private static final long serialVersionUID = 1L;
    private boolean value;

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
