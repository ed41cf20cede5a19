/*
 * Builds the fixed closing action of a script from its own template, named and identified by
 * END_ACTION_ID.
 */
package com.mitebex.apex.model.scripts.actions;

/**
 * The last action of every script.
 */
public class EndAction extends Action {

    private static final long serialVersionUID = 1L;

    public EndAction() {
        super(createTemplate());
        // The id is set only after the superclass has received the template.
        setId(END_ACTION_ID);
    }

    private static ActionTemplate createTemplate() {
        ActionTemplate template = new ActionTemplate();
        template.setName(END_ACTION_ID);
        template.setCode("");
        return template;
    }
}
