/*
 * Builds the fixed opening action of a script from its own template, named and identified by
 * START_ACTION_ID.
 */
package com.mitebex.apex.model.scripts.actions;

/**
 * The first action of every script.
 */
public class StartAction extends Action {

    private static final long serialVersionUID = 1L;

    public StartAction() {
        super(createTemplate());
        // The id is set only after the superclass has received the template.
        setId(START_ACTION_ID);
    }

    private static ActionTemplate createTemplate() {
        ActionTemplate template = new ActionTemplate();
        template.setName(START_ACTION_ID);
        template.setCode("");
        return template;
    }
}
