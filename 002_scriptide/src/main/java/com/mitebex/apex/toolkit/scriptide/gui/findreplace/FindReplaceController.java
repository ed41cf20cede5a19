/*
 * Routes find/replace commands from the dialog to the editor of the desktop's selected file. It
 * also remembers the last FIND or REPLACE_FIND so findNext and findPrevious can repeat it without
 * the dialog. The editor is looked up again on every call, through the desktop selection and the
 * view passed to setView, so until setView runs no command reaches an editor. Editors record their
 * outcome in the action they execute, and callers read it from the action afterwards.
 */
package com.mitebex.apex.toolkit.scriptide.gui.findreplace;

import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopIFrame;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopView;
import com.mitebex.apex.toolkit.scriptide.gui.editor.Editor;
import com.mitebex.apex.toolkit.scriptide.gui.editor.ScriptEditor.EditorResult;
import com.mitebex.apex.toolkit.scriptide.gui.findreplace.FindReplaceAction.FindReplaceActionCommand;
import com.mitebex.apex.toolkit.scriptide.util.DialogUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * Runs the find/replace commands of the find/replace dialog on the editor of the selected desktop file,
 * and repeats the last search (find next / previous).
 */
public class FindReplaceController {

    /**
     * Desktop model whose selection decides which file's editor receives commands.
     */
    private final DesktopModel dt;
    private final JFrame parent;
    /**
     * Null until setView runs; getEditor returns null while it is.
     */
    private DesktopView dtView;
    /**
     * Created by the first showDialog call and reused afterwards.
     */
    private FindReplaceDialog dialog;
    /**
     * Template for findNext and findPrevious; only FIND and REPLACE_FIND commands replace it.
     */
    private FindReplaceAction lastFind;
    private final List<String> findHistory = new ArrayList<String>();
    private final List<String> replaceHistory = new ArrayList<String>();

    /**
     * @param ws workspace
     * @param dt desktop
     * @param parent main window
     */
    public FindReplaceController(WorkspaceModel ws, DesktopModel dt, JFrame parent) {
        Validator.nonnull(ws);
        Validator.nonnull(dt);
        Validator.nonnull(parent);
        this.dt = dt;
        this.parent = parent;
    }

    /**
     * @param dtView the desktop view holding the editors
     */
    public void setView(DesktopView dtView) {
        Validator.nonnull(dtView);
        this.dtView = dtView;
    }

    /**
     * Shows the find/replace dialog.
     */
    public void showDialog() {
        // The first call only constructs the dialog; prefilling the find text from the editor
        // selection and making the dialog visible happen on later calls.
        if (dialog == null) {
            dialog = new FindReplaceDialog(this, parent);
        } else {
            String selection = getCurrentSelection();
            if (selection != null) {
                dialog.setFindString(selection);
            }
            dialog.setVisible(true);
        }
    }

    /**
     * @return the text selected in the current editor, or null
     */
    public String getCurrentSelection() {
        Editor editor = getEditor();
        return editor == null ? null : editor.getSelectedText();
    }

    /**
     * Carries out a command on the current editor; the action keeps the result.
     * @param action the command
     */
    public void setActionCommand(FindReplaceAction action) {
        Validator.nonnull(action);
        // Closing needs no editor, so it reports OK even when no file is selected.
        if (action.getCommand() == FindReplaceActionCommand.CLOSE) {
            action.setResult(EditorResult.OK);
            return;
        }
        if (action.getCommand() == FindReplaceActionCommand.FIND
                || action.getCommand() == FindReplaceActionCommand.REPLACE_FIND) {
            // Recorded before the editor check, so a search issued with no file selected can still
            // be repeated once a file is selected.
            lastFind = action;
        }
        Editor editor = getEditor();
        if (editor == null) {
            action.setResult(EditorResult.NO_SELECT);
            return;
        }
        editor.execute(action);
    }

    /**
     * Repeats the last search forward.
     */
    public void findNext() {
        repeat(true);
    }

    /**
     * Repeats the last search backward.
     */
    public void findPrevious() {
        repeat(false);
    }

    /**
     * Builds a fresh FIND action from the last search's find text, replacement, case and wrap
     * settings, taking only the direction from the argument. With no earlier search it opens the
     * dialog instead. Any result other than OK sounds a beep, and the result is checked whether or
     * not an editor ran the action.
     */
    private void repeat(boolean forward) {
        if (lastFind == null) {
            showDialog();
            return;
        }
        FindReplaceAction action = new FindReplaceAction(FindReplaceActionCommand.FIND, lastFind.getFindString(),
                lastFind.getReplaceString(), forward, lastFind.isCaseSensitive(), lastFind.isWrap());
        Editor editor = getEditor();
        if (editor != null) {
            editor.execute(action);
        }
        if (action.getResult() != EditorResult.OK) {
            DialogUtilities.beep();
        }
    }

    /**
     * @return texts searched for, latest first
     */
    public List<String> getFindHistory() {
        return findHistory;
    }

    /**
     * @return replacement texts used, latest first
     */
    public List<String> getReplaceHistory() {
        return replaceHistory;
    }

    /**
     * Returns null when the view is unset, nothing is selected on the desktop, or the view has no
     * internal frame for the selected file.
     */
    private Editor getEditor() {
        if (dtView == null || !dt.hasSelection()) {
            return null;
        }
        DesktopIFrame frame = dtView.getInternalFrame(dt.getSelection());
        return frame == null ? null : frame.getEditor();
    }
}
