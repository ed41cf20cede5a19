/*
 * Builds the main window's fixed tool bar from the shared action controller: file, edit, database
 * and help actions in that order, with separators between the groups. Each button is created from
 * its action, so it follows that action's label and enabled state.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JToolBar;

/**
 * Tool bar of the main window.
 */
public class MainToolbar extends JToolBar {

    private static final long serialVersionUID = 1L;

    /**
     * @param ac the actions
     */
    public MainToolbar(ActionController ac) {
        Validator.nonnull(ac);
        // Keeps the bar docked, so it cannot be dragged out into a window of its own.
        setFloatable(false);
        add(ac.getFileOpenAction());
        add(ac.getFileSaveAction());
        add(ac.getFileSaveAllAction());
        add(ac.getFilePrintAction());
        addSeparator();
        add(ac.getEditUndoAction());
        add(ac.getEditRedoAction());
        add(ac.getEditCutAction());
        add(ac.getEditCopyAction());
        add(ac.getEditPasteAction());
        add(ac.getEditFindReplaceAction());
        addSeparator();
        add(ac.getValidateAction());
        add(ac.getCheckOutAction());
        add(ac.getCheckInAction());
        addSeparator();
        add(ac.getHelpAction());
    }
}
