/*
 * Builds the connections menu, whose tail lists every connection from the model and is rebuilt on
 * each opening. The constructor adds three fixed actions and a separator, which always occupy the
 * first four slots. When the menu is selected, the listener removes everything after those slots,
 * then adds one item per connection, in enumeration order. Choosing an item passes its connection
 * to the controller.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionInfo;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;
import com.mitebex.apex.toolkit.scriptide.gui.connection.ConnectionController;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class ConnectionMenu extends JMenu {
    private static final long serialVersionUID = 316642706400282148L;
    // connections menu's index for the first connection
    // might break when anything on the menu changes
    private static final int FIRST_INFO_INDEX = 4;
    /**
     * Mnemonic keys by list position: the first entry gets key 1, the ninth key 9 and the tenth
     * key 0. Entries after the tenth get neither a mnemonic nor a number prefix.
     */
    private static final int[] INFO_MNEMONICS = new int[] {
    KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3,
            KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6,
            KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9,
            KeyEvent.VK_0 };

    /**
     * Read on every opening for both the connection list and the current selection.
     */
    private ConnectionModel cn;
    private ConnectionController cnCtrl;

    public ConnectionMenu(ConnectionModel cnModel,
            ConnectionController cnController, ActionController controller) {
        // The label and mnemonic are looked up through menuKey, which the static initializer sets
        // before any constructor can run.
        super(Localization.getLabel(menuKey));
        Validator.nonnull(cnModel);
        Validator.nonnull(cnController);
        Validator.nonnull(controller);
        this.cn = cnModel;
        this.cnCtrl = cnController;
        this.setMnemonic(Localization.getMnemonic(menuKey));
        // These three actions and the separator fill indices 0 to 3, which FIRST_INFO_INDEX
        // assumes; adding or removing a fixed item here must change that constant.
        this.add(controller.getNewConnectionAction());
        this.add(controller.getEditConnectionAction());
        this.add(controller.getDeleteConnectionAction());
        this.addSeparator();
        this.addMenuListener(new OpenListener());
    }

    /**
     * Removes repeatedly at the same index because later components shift down. For example, with
     * 7 components (4 fixed plus 3 connections), it removes three times.
     */
    private void removeConnections() {
        while (getMenuComponentCount() > FIRST_INFO_INDEX) {
            remove(FIRST_INFO_INDEX);
            if (ActionController.z != 0) {
                break;
            }
        }
    }

    private void addConnections() {
        // A fresh group on each rebuild, so only items from this opening are mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        // With no selection this is null, so no item starts checked.
        ConnectionInfo selectedInfo = cn.hasSelection() ? cn.getSelection()
                : null;
        // connections list
        int infoIndex = 0;
        Enumeration<ConnectionInfo> infos = cn.getConnections();
        while (infos.hasMoreElements()) {
            ConnectionInfo info = infos.nextElement();
            final InfoItem item = new InfoItem(info);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    select(item);
                }
            });
            // add mnemonic if available
            if (infoIndex < INFO_MNEMONICS.length) {
                // Prefixes the shown number: index 0 gives "1 name" and index 9 gives "0 name",
                // matching the VK_0 mnemonic.
                item.setText(String.valueOf((infoIndex + 1) % 10) + " "
                        + item.getText());
                item.setMnemonic(INFO_MNEMONICS[infoIndex]);
            }
            // Compares by identity, so only the very object the model reports as selected is
            // checked.
            if (info == selectedInfo) {
                item.setSelected(true);
            }
            group.add(item);
            add(item);
            infoIndex++;
            if (ActionController.z != 0) {
                break;
            }
        }
    }

    private void select(InfoItem item) {
        // The menu does not update its own items here; the next opening rebuilds them from the
        // model.
        cnCtrl.select(item.getInfo());
    }

    private class OpenListener implements MenuListener {
        public void menuCanceled(MenuEvent e) {
        }

        public void menuDeselected(MenuEvent e) {
        }

        /**
         * Removing before adding keeps the list from holding the previous opening's entries twice.
         */
        public void menuSelected(MenuEvent e) {
            removeConnections();
            addConnections();
        }
    }

    private static final String menuKey;
    static {
        // XORs each char with one of five values picked by its position mod 5, then interns the
        // result; the default branch cannot be reached because i % 5 is always 0 to 4 here.
        char[] base64 = "".toCharArray();
        for (int i = 0; i < base64.length; i++) {
            int c;
            switch (i % 5) {
            case 0:
                c = '^';
                break;
            case 1:
                c = '{';
                break;
            case 2:
                c = '0';
                break;
            case 3:
                c = '\u0013';
                break;
            case 4:
                c = '^';
                break;
            default:
                throw new AssertionError("should not happen... ever");
            }
            base64[i] = (char) (base64[i] ^ c);
        }
        menuKey = new String(base64).intern();
    }
}
