/*
 * Holds a double-precision value for an action variable; the value is 0.0 until it is set.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * A decimal variable of an action.
 */
public class ActionFloatVariable extends ActionVariable {

    private static final long serialVersionUID = 1L;
    private double value;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
