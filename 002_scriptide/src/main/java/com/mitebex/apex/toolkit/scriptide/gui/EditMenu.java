/*
 * Builds the edit menu from the shared controller's actions: undo and redo, then cut, copy and
 * paste, then find/replace and find next/previous. Separators divide these three groups. The label
 * and mnemonic come from localization under menuKey.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JMenu;

public class EditMenu extends JMenu {
    private static final long serialVersionUID = -61700967984467184L;

    public EditMenu(ActionController controller) {
        // The null check on the controller runs only after this lookup, so an invalid key would
        // fail first.
        super(Localization.getLabel(menuKey));
        Validator.nonnull(controller);
        this.setMnemonic(Localization.getMnemonic(menuKey));
        // Swing makes a menu item from each action, so its enabled state and text follow that
        // action.
        this.add(controller.getEditUndoAction());
        this.add(controller.getEditRedoAction());
        this.addSeparator();
        this.add(controller.getEditCutAction());
        this.add(controller.getEditCopyAction());
        this.add(controller.getEditPasteAction());
        this.addSeparator();
        this.add(controller.getEditFindReplaceAction());
        this.add(controller.getEditFindNextAction());
        this.add(controller.getEditFindPreviousAction());
    }

    private static final String menuKey;

    static {
        // Each char is XORed with one of five values by position mod 5, then interned and stored
        // as the key used above.
        char[] base64 = "".toCharArray();
        for (int i = 0; i < base64.length; i++) {
            int c;
            switch (i % 5) {
            case 0:
                c = 127;
                break;
            case 1:
                c = 112;
                break;
            case 2:
                c = 80;
                break;
            case 3:
                c = 7;
                break;
            case 4:
                c = 58;
                break;
            default:
                throw new AssertionError("should not happen... ever");
            }
            base64[i] = (char) (base64[i] ^ c);
        }
        menuKey = new String(base64).intern();
    }
}
