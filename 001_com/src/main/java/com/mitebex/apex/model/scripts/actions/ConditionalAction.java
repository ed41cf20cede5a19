/*
 * Models a script action that owns a branch of child actions and a condition text, with a flag for
 * whether the branch repeats. Adding a child also makes this action the child's parent, so the
 * branch and the children's parent links stay in step.
 */
package com.mitebex.apex.model.scripts.actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An action that runs the actions of its true branch while (or if) its condition holds.
 */
public abstract class ConditionalAction extends Action {

    private static final long serialVersionUID = 1L;
    /**
     * False by default, so the branch runs once unless a subclass or caller sets it.
     */
    private boolean loop;
    private String conditionExpression;
    private List<Action> trueActions = new ArrayList<Action>();

    protected ConditionalAction(ActionTemplate template) {
        super(template);
    }

    /** @return true when the true branch repeats while the condition holds */
    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public String getConditionExpression() {
        return conditionExpression;
    }

    public void setConditionExpression(String conditionExpression) {
        this.conditionExpression = conditionExpression;
    }

    /** Appends an action to the true branch. */
    public void addTrueAction(Action action) {
        // Children are kept in the order they are added, and the same action may be added twice.
        trueActions.add(action);
        action.setParentAction(this);
    }

    public Iterator<Action> getTrueActionIterator() {
        // Removing through this iterator drops the child from the branch but leaves its parent
        // link pointing here.
        return trueActions.iterator();
    }
}
