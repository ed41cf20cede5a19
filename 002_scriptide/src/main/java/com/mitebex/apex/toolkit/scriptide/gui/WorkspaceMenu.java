/*
 * Builds the workspace menu from the actions an ActionController supplies. The menu's localized
 * label and mnemonic are looked up by one key, which is decoded when the class loads.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JMenu;

/**
 * Menu holding the workspace actions.
 */
public class WorkspaceMenu extends JMenu {
    
    private static final long serialVersionUID = 7430858292285536810L;
    
    /**
     * ac must not be null. JMenu.add(Action) creates an item bound to each action, so enabling or
     * disabling an action in the controller shows up in this menu.
     */
    public WorkspaceMenu(ActionController ac) {
        // The static key is ready here even though it is declared below, because static
        // initializers run when the class is initialized, before any constructor.
        super(Localization.getLabel(key));
        Validator.nonnull(ac);
        
        setMnemonic(Localization.getMnemonic(key));
        
        add(ac.getNewOrganizationAction());
        add(ac.getNewScriptPackageAction());
        add(ac.getNewPackageVersionAction());
        add(ac.getNewScriptAction());
        add(ac.getDeleteScriptPackagesAction());
        add(ac.getDeleteItemAction());
        add(ac.getDeleteScriptsAction());
        add(ac.getValidateAction());
        // Separates the creation, deletion and validation items from export and import.
        addSeparator();
        add(ac.getExportAction());
        add(ac.getImportAction());
        
    }
    
    /**
     * Key under which both the menu label and the mnemonic are looked up.
     */
    private static final String key;
    static {
        // Decodes the localization key
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five values chosen by its position modulo 5, so
        // positions 0, 5 and 10 share one value. The decoded result is interned.
        for (int pos = 0; pos < chars.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars[pos] ^= 73;
                    break;
                case 1:
                    chars[pos] ^= 13;
                    break;
                case 2:
                    chars[pos] ^= 99;
                    break;
                case 3:
                    chars[pos] ^= 38;
                    break;
                default:
                    chars[pos] ^= 76;
                    break;
            }
        }
        key = (new String(chars)).intern();
    }
}
