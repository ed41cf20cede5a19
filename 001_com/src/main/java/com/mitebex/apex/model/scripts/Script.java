/*
 * Ordered action list of one script, typed and owned by a package version. It can render itself as
 * InvoqScript text and as metadata, and it can walk forward from any action through getNextAction.
 */
package com.mitebex.apex.model.scripts;

import com.mitebex.apex.model.scripts.actions.Action;
import com.mitebex.foundation.interpreter.invoqscript.script.InvoqScript;
import java.util.Iterator;
import java.util.List;

/**
 * A script of a script package version: its actions in order.
 */
public interface Script extends com.mitebex.apex.model.scripts.actions.ActionContainer {

    Iterator<Action> getActionIterator();

    void setActions(List<Action> actions);

    String getNotes();

    void setNotes(String notes);

    ScriptType getType();

    void setType(ScriptType type);

    void addAction(Action action);

    void addAction(Action action, int index);

    /**
     * Builds script text from the actions, and includeComments controls whether comments appear in
     * that text.
     */
    String generateInvoqScript(boolean includeComments);

    String generateMetaData();

    Action getNextAction(Action action);

    ScriptPackageVersion getScriptPackageVersion();

    void setScriptPackageVersion(ScriptPackageVersion scriptPackageVersion);

    InvoqScript getInvoqScript();

    String getCode();

    String getName();

    void setId(long id);
}
