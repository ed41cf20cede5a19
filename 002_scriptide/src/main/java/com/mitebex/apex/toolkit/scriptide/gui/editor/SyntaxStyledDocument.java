package com.mitebex.apex.toolkit.scriptide.gui.editor;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Styled document holding the source of a script.
 */
public class SyntaxStyledDocument extends DefaultStyledDocument {

    private static final long serialVersionUID = 1L;

    /**
     * @return the whole text
     */
    public String getText() {
        try {
            return getText(0, getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces the whole text.
     * @param text new text
     */
    public void setText(String text) {
        try {
            remove(0, getLength());
            insertString(0, text == null ? "" : text, null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
