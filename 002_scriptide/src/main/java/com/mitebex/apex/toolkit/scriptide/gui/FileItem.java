package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JRadioButtonMenuItem;

/**
 * Window menu item of one desktop file.
 */
class FileItem extends JRadioButtonMenuItem {

    private static final long serialVersionUID = 1L;

    private final DesktopFile file;

    /**
     * @param file the file
     */
    FileItem(DesktopFile file) {
        super(file.getName());
        Validator.nonnull(file);
        this.file = file;
    }

    /**
     * @return the file
     */
    DesktopFile getFile() {
        return file;
    }
}
