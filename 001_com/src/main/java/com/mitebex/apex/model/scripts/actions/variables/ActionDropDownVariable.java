/*
 * Holds a selected text value together with the list of options that can be offered for it.
 */
package com.mitebex.apex.model.scripts.actions.variables;

import java.util.ArrayList;
import java.util.List;

/**
 * A variable of an action chosen from a list of options.
 */
public class ActionDropDownVariable extends ActionVariable {

    private static final long serialVersionUID = 1L;
    private String value;
    private List<String> options = new ArrayList<String>();

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // The value is not checked against the options, so it may be any text or null.
        this.value = value;
    }

    public List<String> getOptions() {
        // Returns the list itself, so a caller's changes to it alter this variable's options.
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
