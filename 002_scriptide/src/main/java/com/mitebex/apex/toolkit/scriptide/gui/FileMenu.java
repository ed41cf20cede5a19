/*
 * Builds the File menu from the actions held by an ActionController. Its label and mnemonic both
 * come from one localization key. Items are added in four groups split by separators: open and the
 * two close actions, the save and revert actions, print, and exit.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JMenu;

public class FileMenu extends JMenu {
    private static final long serialVersionUID = 9178761323400183780L;
    /**
     * The same key feeds both the menu label and its mnemonic, so both come from one localization
     * entry.
     */
    private static final String LABEL_KEY = unmaskToString(unmaskChars("".toCharArray()));
    public FileMenu(ActionController actionController) {
        super(Localization.getLabel(LABEL_KEY));
        // Java requires the super call first, so this null check runs after the label is set but
        // before any action is fetched from the controller.
        Validator.nonnull(actionController);
        setMnemonic(Localization.getMnemonic(LABEL_KEY));
        add(actionController.getFileOpenAction());
        add(actionController.getFileCloseAction());
        add(actionController.getFileCloseAllAction());
        addSeparator();
        add(actionController.getFileSaveAction());
        add(actionController.getFileSaveAllAction());
        add(actionController.getFileRevertAction());
        addSeparator();
        add(actionController.getFilePrintAction());
        addSeparator();
        add(actionController.getExitAction());
    }

    // Decodes an obfuscated literal by XOR with a five-byte repeating key.
    private static char[] unmaskChars(char[] chars) {
        for (int i = 0,
                mod = 0; i <= chars.length - 1; i++, mod = (mod + 1) % 5) {
            // The key index is the position modulo 5, giving 106, 16, 86, 78 and 91 for positions
            // 0 to 4, then repeating from 106 at position 5.
            chars[i] = (char) (chars[i] ^ (mod == 0 ? 106 : (mod == 1 ? 16 : (mod == 2 ? 86 : (mod == 3 ? 78 : 91)))));
        }
        return chars;
    }

    private static String unmaskToString(char[] chars) {
        // intern makes equal decoded keys share one pooled String instance.
        return new String(chars).intern();
    }
}
