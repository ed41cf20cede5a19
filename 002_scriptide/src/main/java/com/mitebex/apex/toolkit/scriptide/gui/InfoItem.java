package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionInfo;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JRadioButtonMenuItem;

/**
 * Connection menu item of one connection profile.
 */
class InfoItem extends JRadioButtonMenuItem {

    private static final long serialVersionUID = 1L;

    private final ConnectionInfo info;

    /**
     * @param info the connection profile
     */
    InfoItem(ConnectionInfo info) {
        super(info.getName());
        Validator.nonnull(info);
        this.info = info;
    }

    /**
     * @return the connection profile
     */
    ConnectionInfo getInfo() {
        return info;
    }
}
