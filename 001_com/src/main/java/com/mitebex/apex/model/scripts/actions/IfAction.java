/*
 * Makes an IF action, a conditional action with a diamond-shaped template whose branch runs at
 * most once, as the loop flag is false.
 */
package com.mitebex.apex.model.scripts.actions;

/**
 * The IF action: runs its true branch once when its condition holds.
 */
public class IfAction extends ConditionalAction {

    private static final long serialVersionUID = 1L;
    /** Name of the IF action. */
    public static final String actionName = "IF";

    public IfAction() {
        super(createIfTemplate());
        // The loop flag is already false by default, and this call states that explicitly for the
        // IF action.
        setLoop(false);
    }

    private static ActionTemplate createIfTemplate() {
        ActionTemplate template = new ActionTemplate();
        template.setName(actionName);
        template.setCode("");
        template.setShape(ActionShape.DIAMOND);
        return template;
    }
}
