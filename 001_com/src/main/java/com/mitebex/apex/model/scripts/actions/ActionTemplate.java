/*
 * Serializable template of an action, with a name, code, shape and a variable list that is created
 * lazily.
 */
package com.mitebex.apex.model.scripts.actions;

import com.mitebex.apex.model.scripts.actions.variables.ActionVariable;
import java.util.ArrayList;
import java.util.List;

/**
 * The template an action is made from: its name, code, shape and variables.
 */
public class ActionTemplate implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String code;
    private ActionShape shape;
    private List<ActionVariable> variables;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ActionShape getShape() {
        return shape;
    }

    public void setShape(ActionShape shape) {
        this.shape = shape;
    }

    public List<ActionVariable> getVariables() {
        // Creates an empty list when needed, so getVariables never returns null, even after
        // setVariables(null); callers add to the returned list directly.
        if (variables == null) {
            variables = new ArrayList<ActionVariable>();
        }
        return variables;
    }

    public void setVariables(List<ActionVariable> variables) {
        // Keeps the caller's list, not a copy; a null here is replaced by a new empty list on the
        // next get.
        this.variables = variables;
    }
}
