package com.mitebex.apex.toolkit.scriptide.gui.findreplace;

import com.mitebex.apex.toolkit.scriptide.gui.editor.ScriptEditor.EditorResult;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * One find/replace command of the find/replace dialog, with its result once carried out.
 */
public class FindReplaceAction {

    /**
     * Find/replace commands.
     */
    public static enum FindReplaceActionCommand {
        /** Select the next match. */
        FIND,
        /** Replace the selected match. */
        REPLACE,
        /** Replace the selected match and select the next one. */
        REPLACE_FIND,
        /** Replace every match. */
        REPLACE_ALL,
        /** The dialog closes. */
        CLOSE
    }

    private final FindReplaceActionCommand command;
    private final String find;
    private final String replace;
    private final boolean forward;
    private final boolean caseSensitive;
    private final boolean wrap;
    private EditorResult result = EditorResult.FAILED;
    private int resultCount;

    /**
     * @param command the command
     * @param find text to find
     * @param replace replacement text
     * @param forward search direction
     * @param caseSensitive whether case matters
     * @param wrap whether the search continues at the other end of the text
     */
    public FindReplaceAction(FindReplaceActionCommand command, String find, String replace, boolean forward,
            boolean caseSensitive, boolean wrap) {
        Validator.nonnull(command);
        this.command = command;
        this.find = find;
        this.replace = replace == null ? "" : replace;
        this.forward = forward;
        this.caseSensitive = caseSensitive;
        this.wrap = wrap;
    }

    /** @return the command */
    public FindReplaceActionCommand getCommand() {
        return command;
    }

    /** @return the text to find */
    public String getFindString() {
        return find;
    }

    /** @return the replacement text */
    public String getReplaceString() {
        return replace;
    }

    /** @return true for a forward search */
    public boolean isForward() {
        return forward;
    }

    /** @return true if case matters */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /** @return true if the search wraps */
    public boolean isWrap() {
        return wrap;
    }

    /** @return result of the command */
    public EditorResult getResult() {
        return result;
    }

    /** @param result result of the command */
    public void setResult(EditorResult result) {
        this.result = result;
    }

    /** @return number of replacements made by REPLACE_ALL */
    public int getResultCount() {
        return resultCount;
    }

    /**
     * Carries out the command on a text component and keeps the result.
     * @param text the text component
     * @return the result
     */
    public EditorResult execute(JTextComponent text) {
        Validator.nonnull(text);
        resultCount = 0;
        switch (command) {
        case FIND:
            result = find(text);
            break;
        case REPLACE:
            result = replaceSelection(text) ? EditorResult.OK : EditorResult.NO_SELECT;
            break;
        case REPLACE_FIND:
            replaceSelection(text);
            result = find(text);
            break;
        case REPLACE_ALL:
            resultCount = replaceAll(text);
            result = EditorResult.OK;
            break;
        default:
            result = EditorResult.OK;
        }
        return result;
    }

    private boolean matches(String a, String b) {
        return a != null && (caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b));
    }

    private EditorResult find(JTextComponent text) {
        if (find == null || find.length() == 0) {
            return EditorResult.FAILED;
        }
        String content = searchable(text.getText());
        String key = searchable(find);
        int index;
        if (forward) {
            index = content.indexOf(key, text.getSelectionEnd());
            if (index < 0) {
                if (!wrap) {
                    return EditorResult.END_OF_FILE;
                }
                index = content.indexOf(key);
            }
        } else {
            index = text.getSelectionStart() - 1 < 0 ? -1 : content.lastIndexOf(key, text.getSelectionStart() - 1);
            if (index < 0) {
                if (!wrap) {
                    return EditorResult.START_OF_FILE;
                }
                index = content.lastIndexOf(key);
            }
        }
        if (index < 0) {
            return EditorResult.FAILED;
        }
        text.select(index, index + key.length());
        return EditorResult.OK;
    }

    private String searchable(String s) {
        return caseSensitive ? s : s.toLowerCase();
    }

    private boolean replaceSelection(JTextComponent text) {
        if (!matches(text.getSelectedText(), find)) {
            return false;
        }
        text.replaceSelection(replace);
        return true;
    }

    private int replaceAll(JTextComponent text) {
        if (find == null || find.length() == 0) {
            return 0;
        }
        Document doc = text.getDocument();
        int count = 0;
        try {
            String key = searchable(find);
            int from = 0;
            while (true) {
                String content = searchable(doc.getText(0, doc.getLength()));
                int index = content.indexOf(key, from);
                if (index < 0) {
                    break;
                }
                doc.remove(index, find.length());
                doc.insertString(index, replace, null);
                from = index + replace.length();
                count++;
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        return count;
    }
}
