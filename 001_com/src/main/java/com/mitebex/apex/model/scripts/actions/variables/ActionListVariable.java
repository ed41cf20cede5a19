/*
 * Holds a list of text values for an action variable and gives each copy its own list.
 */
package com.mitebex.apex.model.scripts.actions.variables;

import java.util.ArrayList;
import java.util.List;

/**
 * A variable of an action that holds a list of values.
 */
public class ActionListVariable extends ActionVariable {

    private static final long serialVersionUID = 1L;
    private List<String> values = new ArrayList<String>();

    public List<String> getValues() {
        return values;
    }

    /**
     * The list is kept as given, not copied, so the caller and this variable share it.
     */
    public void setValues(List<String> values) {
        this.values = values;
    }

    @Override
    public ActionListVariable clone() {
        ActionListVariable copy = (ActionListVariable) super.clone();
        // Without a new list the copy and the original would share one list; the strings
        // themselves are still shared.
        copy.values = new ArrayList<String>(values);
        return copy;
    }
}
