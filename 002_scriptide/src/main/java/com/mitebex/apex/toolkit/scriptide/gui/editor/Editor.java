package com.mitebex.apex.toolkit.scriptide.gui.editor;

import com.mitebex.apex.toolkit.scriptide.gui.findreplace.FindReplaceAction;

import java.awt.Component;

/**
 * Editor shown in a desktop window.
 */
public interface Editor {

    /** @return the component to show */
    Component getComponent();

    /** Undoes the last edit. */
    void undo();

    /** Redoes the last undone edit. */
    void redo();

    /** Cuts the selection to the clipboard. */
    void cut();

    /** Copies the selection to the clipboard. */
    void copy();

    /** Pastes the clipboard. */
    void paste();

    /** @return the selected text, or null */
    String getSelectedText();

    /**
     * Carries out a find/replace command on the editor's text; the action keeps the result.
     * @param action the command
     */
    void execute(FindReplaceAction action);
}
