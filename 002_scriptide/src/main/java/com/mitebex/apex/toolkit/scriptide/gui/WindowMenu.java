package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopController;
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

/**
 * A menu containing Window options.
 */
public class WindowMenu extends JMenu {

    private static final long serialVersionUID = 5638761258497796641L;
    
    private static final int FIRST_FILE_INDEX = 4;
    private static final int FILE_MNEMONICS[] = new int[] {
        KeyEvent.VK_1,
        KeyEvent.VK_2,
        KeyEvent.VK_3,
        KeyEvent.VK_4,
        KeyEvent.VK_5,
        KeyEvent.VK_6,
        KeyEvent.VK_7,
        KeyEvent.VK_8,
        KeyEvent.VK_9,
        KeyEvent.VK_0
    };
    
    private DesktopModel dt;
    private DesktopController dtCtrl;
    
    // label resource key
    private static final String labelKey = decode("");

    // XOR-decode a string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 25;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Create a new Window menu.
     * 
     * @param dt - the desktop model
     * @param dtCtrl - the desktop controller
     * @param controller - the centralized controller
     */
    public WindowMenu(DesktopModel dt,
                      DesktopController dtCtrl,
                      ActionController controller) {
        super(Localization.getLabel(labelKey));
        Validator.nonnull(dt);
        Validator.nonnull(dtCtrl);
        Validator.nonnull(controller);
        this.dt = dt;
        this.dtCtrl = dtCtrl;
        
        // set the mnemonic for the menu
        setMnemonic(Localization.getMnemonic(labelKey));
        
        // add the actions
        add(controller.getTileAction());
        add(controller.getTileHorizontallyAction());
        add(controller.getTileVerticallyAction());
        
        // add a separator
        addSeparator();
        
        // add the menu listener
        addMenuListener(new OpenListener());
    }
    
    private void removeFiles() {
        while (getMenuComponentCount() > FIRST_FILE_INDEX) {
            remove(FIRST_FILE_INDEX);
        }
    }
    
    private void addFiles() {
        // create the button group
        ButtonGroup group = new ButtonGroup();
        
        // get the selected file
        final DesktopFile file = dt.hasSelection() ? dt.getSelection() : null;
        
        // read the list of files
        int count = 0;
        Enumeration en = dt.getFiles();
        while (en.hasMoreElements()) {
            DesktopFile file2 = (DesktopFile) en.nextElement();

            // build the file item object
            final FileItem item = new FileItem(file2);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    select(item);
                }
            });
            
            // add the mnemonic, if possible
            if (count < FILE_MNEMONICS.length) {
                item.setText(String.valueOf((count + 1) % 10) + " " + item.getText());
                item.setMnemonic(FILE_MNEMONICS[count]);
            }
            
            // selected?
            if (file2 == file) {
                item.setSelected(true);
            }
            
            // add the item
            group.add(item);
            add(item);

            // increment the file count
            count++;
        }
    }
    
    private void select(FileItem item) {
        dtCtrl.select(item.getFile());
    }

    private class OpenListener implements MenuListener {

        public void menuCanceled(MenuEvent event) {
            // do nothing
        }

        public void menuDeselected(MenuEvent event) {
            // do nothing
        }

        public void menuSelected(MenuEvent event) {
            // remove existing file items
            removeFiles();
            
            // add file items for the files in the model
            addFiles();
        }
        
    }
    
}
