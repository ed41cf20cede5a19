package com.mitebex.apex.toolkit.scriptide.gui.editor;

import com.mitebex.apex.toolkit.scriptide.datamodel.config.ConfigModel;
import com.mitebex.apex.toolkit.scriptide.gui.findreplace.FindReplaceAction;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Text editor for a script document, with undo and find/replace.
 */
public class ScriptEditor implements Editor {

    /**
     * Outcome of an editor command.
     */
    public static enum EditorResult {
        /** Done. */
        OK,
        /** The text was not found. */
        FAILED,
        /** Nothing suitable is selected. */
        NO_SELECT,
        /** A backward search reached the start of the text. */
        START_OF_FILE,
        /** A forward search reached the end of the text. */
        END_OF_FILE
    }

    private final JTextPane textPane;
    private final JScrollPane scrollPane;
    private final UndoManager undoManager = new UndoManager();

    /**
     * @param doc the document to edit
     * @param config editor configuration
     */
    public ScriptEditor(SyntaxStyledDocument doc, ConfigModel config) {
        Validator.nonnull(doc);
        Validator.nonnull(config);
        textPane = new JTextPane(doc);
        textPane.setFont(config.getEditorFont());
        doc.addUndoableEditListener(undoManager);
        scrollPane = new JScrollPane(textPane);
    }

    @Override
    public Component getComponent() {
        return scrollPane;
    }

    /**
     * @return the text component
     */
    public JTextComponent getTextComponent() {
        return textPane;
    }

    @Override
    public void undo() {
        try {
            undoManager.undo();
        } catch (CannotUndoException e) {
            // nothing to undo
        }
    }

    @Override
    public void redo() {
        try {
            undoManager.redo();
        } catch (CannotRedoException e) {
            // nothing to redo
        }
    }

    @Override
    public void cut() {
        textPane.cut();
    }

    @Override
    public void copy() {
        textPane.copy();
    }

    @Override
    public void paste() {
        textPane.paste();
    }

    @Override
    public String getSelectedText() {
        return textPane.getSelectedText();
    }

    @Override
    public void execute(FindReplaceAction action) {
        action.execute(textPane);
    }
}
