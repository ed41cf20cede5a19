package com.mitebex.apex.model.scripts.actions;

/**
 * Holds actions in order (a script).
 */
public interface ActionContainer {

    /** @return the action after the given one, or null */
    Action getNextAction(Action action);
}
