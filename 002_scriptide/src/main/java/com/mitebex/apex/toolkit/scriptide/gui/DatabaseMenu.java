/*
 * Builds the database menu: a localized label and mnemonic looked up by menuKey, then the
 * check-out and check-in actions from the shared controller, in that order.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JMenu;

public class DatabaseMenu extends JMenu {
    private static final long serialVersionUID = 4110347931524437829L;

    public DatabaseMenu(ActionController controller) {
        // menuKey is set by the static initializer before this runs.
        super(Localization.getLabel(menuKey));
        Validator.nonnull(controller);
        this.setMnemonic(Localization.getMnemonic(menuKey));
        this.add(controller.getCheckOutAction());
        this.add(controller.getCheckInAction());
    }

    private static final String menuKey;

    static {
        // Each char is XORed with one of five values by position mod 5, and the interned result
        // becomes the localization key.
        char[] base64 = "".toCharArray();
        for (int i = 0; i < base64.length; i++) {
            int c;
            switch (i % 5) {
            case 0:
                c = 'F';
                break;
            case 1:
                c = 'l';
                break;
            case 2:
                c = '\'';
                break;
            case 3:
                c = '=';
                break;
            case 4:
                c = 'J';
                break;
            default:
                throw new AssertionError("should not happen... ever");
            }
            base64[i] = (char) (base64[i] ^ c);
        }
        menuKey = new String(base64).intern();
    }
}
