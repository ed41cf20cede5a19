/*
 * Builds the Help menu. Its label and mnemonic come from one localization key, and it holds the
 * help action and the about action, split by a separator.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JMenu;

public class HelpMenu extends JMenu {
    private static final long serialVersionUID = -8365869455451775045L;
    /**
     * One key serves both the label and the mnemonic lookup.
     */
    private static final String LABEL_KEY = unmaskToString(unmaskChars("".toCharArray()));

    public HelpMenu(ActionController actionController) {
        super(Localization.getLabel(LABEL_KEY));
        // The super call has to come first, so the controller is checked only after the label is
        // set, but before either action is read from it.
        Validator.nonnull(actionController);
        setMnemonic(Localization.getMnemonic(LABEL_KEY));
        add(actionController.getHelpAction());
        addSeparator();
        add(actionController.getAboutAction());
    }

    // Decodes an obfuscated literal by XOR with a five-byte repeating key.
    private static char[] unmaskChars(char[] chars) {
        for (int i = 0,
                mod = 0; i <= chars.length - 1; i++, mod = (mod + 1) % 5) {
            // The key index cycles with the position modulo 5: 73, 111, 109, 32, 123, then 73
            // again at position 5.
            chars[i] = (char) (chars[i] ^ (mod == 0 ? 73 : (mod == 1 ? 111 : (mod == 2 ? 109 : (mod == 3 ? 32 : 123)))));
        }
        return chars;
    }

    private static String unmaskToString(char[] chars) {
        // Returns the interned instance, so equal decoded keys are the same object.
        return new String(chars).intern();
    }
}
