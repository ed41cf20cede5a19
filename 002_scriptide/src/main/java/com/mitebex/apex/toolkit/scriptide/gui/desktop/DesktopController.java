/*
 * Connects desktop user actions to the DesktopModel. It checks arguments and passes select, open,
 * save, revert and remove calls to the model. Saving is wrapped in confirmation dialogs shown over
 * the given JFrame. close and closeAll ask whether to save outdated files before removing them,
 * and they return false when the user cancels or a save fails, so callers can stop. IO failures
 * are shown through ErrorHandler rather than thrown. print reads the internal frame from the view,
 * so setView must be called before it.
 */
package com.mitebex.apex.toolkit.scriptide.gui.desktop;

import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.PrintUtility;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.io.IOException;
import java.util.Enumeration;

import javax.print.PrintException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Controller for everything involving the Desktop view.
 **/

public class DesktopController {
    private DesktopModel dt;
    private DesktopView dtView;
    private JFrame parent;
    
    /** String constants, stored XOR-masked. */
    private static final String[] TEXT = {
        unmask(""),
        unmask(""),
        unmask(""),
        unmask(""),
        unmask(""),
        unmask(""),
        unmask(""),
        unmask(""),
        unmask(""),
        unmask(""),
        unmask("")
    };
    
    /**
     * Rebuilds each constant by XOR-ing every character with the key maskFor gives for its
     * position, then interns the result so equal constants share one instance.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ maskFor(i));
        }
        return new String(chars).intern();
    }
    
    /**
     * The key repeats every five positions: index 7 gives 7 % 5 = 2 and so key 37, and index 5
     * starts the cycle again at 65.
     */
    private static int maskFor(int index) {
        switch (index % 5) {
            case 0:
                return 65;
            case 1:
                return 98;
            case 2:
                return 37;
            case 3:
                return 9;
            default:
                return 72;
        }
    }
    
    public DesktopController(DesktopModel dt, JFrame parent) {
        Validator.nonnull(dt);
        Validator.nonnull(parent);
        this.dt = dt;
        this.parent = parent;
    }
    
    public void setView(DesktopView dtView) {
        Validator.nonnull(dtView);
        this.dtView = dtView;
    }
    
    /**
     * The focus owner is captured before dt.select and asked to take focus again afterwards, which
     * undoes any focus change the selection causes; if nothing had focus, nothing is restored.
     */
    public void select(DesktopFile f) {
        Validator.nonnull(f);
        Component focused = parent.getFocusOwner();
        dt.select(f);
        if (focused != null) {
            focused.requestFocus();
        }
    }
    
    public void clearSelection() {
        dt.clearSelection();
    }
    
    /**
     * The model's add returns the desktop file for the script, and that file is then selected, so
     * a newly opened script becomes the current selection.
     */
    public void open(WSScript s) {
        Validator.nonnull(s);
        dt.select(dt.add(s));
    }
    
    /**
     * Returns false instead of throwing; the IOException is shown to the user through
     * ErrorHandler.
     */
    public boolean save(DesktopFile f) {
        try {
            dt.save(f);
            return true;
        } catch (IOException exc) {
            ErrorHandler.nonfatalInform(parent, exc);
            return false;
        }
    }
    
    /**
     * Only outdated files are saved. The loop continues after a failed save so that every outdated
     * file is tried, and the result is true only if no save failed; with no files it is true.
     */
    public boolean saveAll() {
        boolean returnval = true;
        for (Enumeration files = dt.getFiles() ; files.hasMoreElements() ;) {
            DesktopFile f = (DesktopFile) files.nextElement();
            if (f.isOutdated() && !save(f)) {
                returnval = false;
            }
        }
        return returnval;
    }
    
    public boolean close(DesktopFile f) {
        int opt;
        String yesopt, noopt, cancelopt;
        // A file that is not outdated is removed without asking. An outdated one is selected first
        // so the file being asked about is the one shown.
        if (f.isOutdated()) {
            select(f);
            
            yesopt = Localization.getLabel(TEXT[7]);
            noopt = Localization.getLabel(TEXT[6]);
            cancelopt = Localization.getLabel(TEXT[10]);
            
            opt = JOptionPane.showOptionDialog(parent, StandardMessages.newInstance(TEXT[9], f.getName()),
                StandardMessages.newInstance(TEXT[8]), JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, new Object[] { yesopt, noopt, cancelopt }, yesopt);
            
            // DEFAULT_OPTION with a custom options array makes the result an index into that
            // array. 0 (YES_OPTION) saves, 1 (NO_OPTION) discards, and CLOSED_OPTION from
            // dismissing the dialog falls to default and cancels the close, as does picking the
            // third option.
            switch (opt) {
                case JOptionPane.YES_OPTION:
                    if (!save(f)) {
                        return false;
                    }
                    break;
                case JOptionPane.NO_OPTION:
                    break;
                default:
                    return false;
            }
        }
        
        // Reached only when the save succeeded, the user chose not to save, or the file was not
        // outdated.
        dt.remove(f);
        return true;
    }
    
    public boolean closeAll() {
        // A single dialog covers all outdated files rather than asking once per file.
        if (dt.containsOutdated()) {
            String save, dontSave, cancel;
            int opt;
            
            save = Localization.getLabel(TEXT[2]);
            dontSave = Localization.getLabel(TEXT[1]);
            cancel = Localization.getLabel(TEXT[3]);
            
            opt = JOptionPane.showOptionDialog(parent, StandardMessages.newInstance(TEXT[4]),
                StandardMessages.newInstance(TEXT[0]), JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, new Object[] { save, dontSave, cancel }, save);
            
            // Uses the same index mapping as close. If any single save fails, the whole close
            // stops and every file stays on the desktop.
            switch (opt) {
                case JOptionPane.YES_OPTION:
                    if (!saveAll()) {
                        return false;
                    }
                    break;
                case JOptionPane.NO_OPTION:
                    break;
                default:
                    return false;
            }
        }
                            
        // Always removes index 0 because each removal shifts the remaining files down; the loop
        // ends once the model reports zero files.
        while (dt.getNumFiles() > 0) {
            dt.remove(dt.getFile(0));
        }

        return true;
    }
    
    /**
     * Like save, this turns an IOException into a shown error and a false result.
     */
    public boolean revert(DesktopFile dtfile) {
        try {
            dt.revert(dtfile);
            return true;
        } catch (IOException exc) {
            ErrorHandler.nonfatalInform(parent, exc);
            return false;
        }
    }
    
    public void setOutdated(DesktopFile f, boolean b) {
        dt.setOutdated(f, b);
    }
    
    /**
     * Prints the model's current selection under the title of that selection's internal frame, so
     * dtView must already be set.
     */
    public boolean print(DesktopFile f) {
        try {
            PrintUtility pu = new PrintUtility();

            DesktopIFrame ifr = dtView.getInternalFrame(dt.getSelection());

            pu.print(ifr.getTitle(), dt.getSelection());
            
            return true;
        } catch (PrintException exc) {
            new JOptionPane(exc.getMessage(), JOptionPane.ERROR_MESSAGE)
                .createDialog(parent, TEXT[5])
                    .setVisible(true);
            
            return false;
        }
    }
}
