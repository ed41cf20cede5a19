/*
 * Drives changes to a ConnectionModel on behalf of the GUI: it creates, edits, deletes and selects
 * webservice connections, and shows one reused WebservicePropertiesDialog for input. A listener
 * registered in the constructor writes the whole model to the connections file named by Settings
 * after every add, remove, change, select or clear event. Each of these operations is therefore
 * persisted without an explicit save call. Failures while editing, deleting or saving are shown to
 * the user as nonfatal errors instead of being thrown.
 */
package com.mitebex.apex.toolkit.scriptide.gui.connection;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListEvent;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListListener;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionInfo;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.WebserviceConnectionInfo;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog;
import com.mitebex.apex.toolkit.scriptide.util.DialogUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.io.IOException;

import javax.swing.JFrame;

/**
 * Controls changes to the connection model as if they were entered by
 * a human through the GUI.
 */
public class ConnectionController {
    
    private ConnectionModel cn;
    private JFrame parent;
        
    /**
     * Created on first use by showProperties and reused for every later edit.
     */
    private WebservicePropertiesDialog propertiesDialog;
    
    /**
     * Creates a new ConnectionController.
     * 
     * @param cn The connection model to work with.
     * @param parent The parent window to use as parent for any dialogs.
     */
    public ConnectionController(ConnectionModel cn, JFrame parent) {
        Validator.nonnull(cn);
        Validator.nonnull(parent);
        
        this.cn = cn;
        this.parent = parent;
        
        // The listener is the only place the model is saved, so it must be registered before any
        // operation runs.
        cn.addSelectableListListener(new ConnectionListener());
    }
    
    public void edit() {
        try {
            // Any exception is caught below and reported to the user instead of propagating, for
            // example a ClassCastException when the selection is not a webservice connection.
            showProperties((WebserviceConnectionInfo)cn.getSelection());
        } catch (Exception e) {
            ErrorHandler.nonfatalInform(parent, e);
        }
    }
    
    public void delete() {
        try {
            // Removes whatever is currently selected. A failure is reported rather than thrown.
            cn.remove(cn.getSelection());
        } catch (Exception e) {
            ErrorHandler.nonfatalInform(parent, e);
        }
    }
    
    public void select(ConnectionInfo info) {
        cn.select(info);
    }
    
    /**
     * Loads info and the model into the dialog before showing it, so that a commit writes back to
     * this connection through cn.
     */
    private PropertiesDialog.Response showProperties(WebserviceConnectionInfo info) {
        if (propertiesDialog == null) {
            propertiesDialog = new WebservicePropertiesDialog(parent);
        }
        propertiesDialog.setConnection(info, cn);
        return showProperties(propertiesDialog);
    }
    
    /**
     * Resizes the dialog to fit its content, shows it, and reads its response once setVisible
     * returns.
     */
    private PropertiesDialog.Response showProperties(PropertiesDialog dialog) {
        DialogUtilities.updateSize(dialog);
        dialog.setVisible(true);
        return dialog.getResponse();
    }
    
    /**
     * Creates a connection filled with five localized default values, then opens the properties
     * dialog on it. On cancel the connection is removed again and null is returned. Otherwise it
     * becomes the selection and is returned.
     */
    public WebserviceConnectionInfo newConnection() {
        WebserviceConnectionInfo info = cn.createConnection(
                Localization.getLabel(keys[2]), 
                Localization.getLabel(keys[1]),
                Localization.getLabel(keys[4]),
                Localization.getLabel(keys[0]),
                Localization.getLabel(keys[3]));
        if (showProperties(info) == PropertiesDialog.Response.cancel) {
            cn.remove(info);
            return null;
        } else {
            select(info);
        }
        return info;
    }
    
    private class ConnectionListener 
    implements SelectableListListener<ConnectionInfo> {

        public void itemAdded(SelectableListEvent<ConnectionInfo> e) {
            save();
        }

        public void itemRemoved(SelectableListEvent<ConnectionInfo> e) {
            save();
        }

        public void itemChanged(SelectableListEvent<ConnectionInfo> e) {
            save();
        }

        public void itemSelected(SelectableListEvent<ConnectionInfo> e) {
            save();
        }

        public void selectionCleared(SelectableListEvent<ConnectionInfo> e) {
            save();
        }
        
        /**
         * Writes the full model using the file and encoding from Settings. An IOException is
         * reported, and the in-memory model stays as it is.
         */
        private void save() {
            try {
                cn.save(Settings.getConnectionsFile(), Settings.getConnectionsEncoding());
            } catch (IOException ex) {
                ErrorHandler.nonfatalInform(parent, ex);
            }
        }
    }
    
    /**
     * Public and shared with WebservicePropertiesDialog, which reads it in its constructor and may
     * raise it in setConnection.
     */
    public static int counter = 0;
    
    /**
     * Five localization keys, filled by the static block below in index order 0 to 4.
     */
    private static final String[] keys 
        = new String[5];
    static {
        // Decodes the localization keys one after another
        String encoded = "";
        // The state starts at -1 so that the default branch stores keys[0]. Each later state
        // stores the next index, and state 3 stores keys[4] and sets state 4, which ends the while
        // loop.
        int state = -1, index = 0;
        while(state < 4) {
            char[] chars = encoded.toCharArray();
            // The inner loop XORs each character with a value chosen by pos % 5. It only goes on
            // to build the string once pos reaches length, and the final break leaves the loop
            // after one key is stored.
            for(int pos = 0, length = chars.length; ; pos++) {
                if (length > pos) {
                    switch(pos % 5) {
                        case 0:
                            chars[pos] ^= 74;
                            break;
                        case 1:
                            chars[pos] ^= 96;
                            break;
                        case 2:
                            chars[pos] ^= 49;
                            break;
                        case 3:
                            chars[pos] ^= 14;
                            break;
                        default:
                            chars[pos] ^= 66;
                            break;
                    }
                        continue;
                }
                String internedString = (new String(chars)).intern();

                switch(state) {
                    case 0:
                        keys[index] = internedString;
                        encoded = "";
                        state = 1;
                        index = 2;
                    break;
                    case 1:
                        keys[index] = internedString;
                        encoded = "";
                        state = 2;
                        index = 3;
                    break;
                    case 2:
                        keys[index] = internedString;
                        encoded = "";
                        state = 3;
                        index = 4;
                    break;
                    case 3:
                        keys[index] = internedString;
                        state = 4;
                    break;
                    default:
                        encoded = "";
                        keys[index] = internedString;
                        state = 0;
                        index = 1;
                    break;
                }
                break;
            }
        }
    }
}
