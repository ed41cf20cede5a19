/*
 * Holds an int value for an action variable; the value is 0 until it is set.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * A whole-number variable of an action.
 */
public class ActionIntegerVariable extends ActionVariable {

    private static final long serialVersionUID = 1L;
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
