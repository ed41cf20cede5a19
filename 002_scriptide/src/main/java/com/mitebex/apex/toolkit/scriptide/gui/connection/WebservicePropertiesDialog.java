/*
 * Edits the name, URL, user, password and company of one webservice connection. The constructor
 * lays out five labelled fields in a two-column grid and hands the panel to the PropertiesDialog
 * base class. setConnection must then be called to load a connection and its model, and
 * updateFromDialog writes the field values back through that model when changes are committed.
 * Labels and error messages come from localization keys decoded in a static block when the class
 * loads.
 */
package com.mitebex.apex.toolkit.scriptide.gui.connection;

import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.WebserviceConnectionInfo;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.gui.InvalidPropertiesException;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A dialog box used to change webservice properties.
 *
 */
public class WebservicePropertiesDialog extends PropertiesDialog {
    
    private static final long serialVersionUID = 6932532902941048785L;
    
    public WebservicePropertiesDialog(Component comp) {
        super(comp);

        GridBagLayout gbl = new GridBagLayout();
        JPanel panel = new JPanel(gbl);
        
        // One constraints object is reused for every component. GridBagLayout.setConstraints
        // stores a copy, so changing c afterwards does not move components already placed.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 0;
        c.ipady = 0;
        // Labels sit in column 0 at their natural size, anchored top-left, and take no extra space
        // when the dialog grows.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 0;
        c.weighty = 0;
        
        JLabel nameLabel = new JLabel(Localization.getLabel(keys[3]));
        gbl.setConstraints(nameLabel, c);
        panel.add(nameLabel);
        
        // Each label takes the next row. Rows 0 to 4 hold name, URL, user, password and company,
        // matching the field rows below.
        c.gridy = 1;
        JLabel urlLabel = new JLabel(Localization.getLabel(keys[2]));
        gbl.setConstraints(urlLabel, c);
        panel.add(urlLabel);
        
        c.gridy = 2;
        JLabel userLabel = new JLabel(Localization.getLabel(keys[0]));
        gbl.setConstraints(userLabel, c);
        panel.add(userLabel);
        
        c.gridy = 3;
        JLabel passwordLabel = new JLabel(Localization.getLabel(keys[4]));
        gbl.setConstraints(passwordLabel, c);
        panel.add(passwordLabel);
        
        c.gridy = 4;
        JLabel companyLabel = new JLabel(Localization.getLabel(keys[5]));
        gbl.setConstraints(companyLabel, c);
        panel.add(companyLabel);
        
        // Fields go in column 1 and fill horizontally with weightx 1, so all extra width goes to
        // them rather than to the labels.
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        nameField = new JTextField();
        gbl.setConstraints(nameField, c);
        panel.add(nameField);
        
        c.gridy = 1;
        urlField = new JTextField();
        gbl.setConstraints(urlField, c);
        panel.add(urlField);

        c.gridy = 2;
        userField = new JTextField();
        gbl.setConstraints(userField, c);
        panel.add(userField);

        c.gridy = 3;
        // A JPasswordField is a JTextField, so it fits the field's declared type while masking
        // what is typed.
        passwordField = new JPasswordField();
        gbl.setConstraints(passwordField, c);
        panel.add(passwordField);
        
        c.gridy = 4;
        companyField = new JTextField();
        gbl.setConstraints(companyField, c);
        panel.add(companyField);
        
        // Hands the grid and a localized label to the base class, which builds the rest of the
        // dialog around the panel.
        buildGUI(Localization.getLabel(keys[1]), panel);
        
        if (ConnectionController.counter != 0) {
            Node.z = !Node.z; 
        }
    }
    
    /**
     * Sets the dialog box to display the properties of the given webservice.
     * When the changes to the properties are commited, they will be saved
     * to the given webservice using the given model.
     * 
     * @param info The info object to change.
     * @param cn The model that the info object belongs to.
     */
    public void setConnection(WebserviceConnectionInfo info, ConnectionModel cn) {
        // Keeps info and cn for updateFromDialog, then copies the connection's current values into
        // the fields, replacing whatever an earlier connection left there.
        int previous = ConnectionController.counter;
        Validator.nonnull(info);
        Validator.nonnull(cn);
        
        this.info = info;
        this.cn = cn;
        nameField.setText(info.getName());
        urlField.setText(info.getURL());
        userField.setText(info.getUser());
        passwordField.setText(info.getPassword());
        companyField.setText(info.getCompany());
        if (Node.z) {
            ConnectionController.counter = previous + 1;
        }
    }

    @Override
    protected void updateFromDialog() throws InvalidPropertiesException {
        // Rejects a commit made before setConnection has run. The message comes from one of the
        // decoded keys.
        if (info == null) {
            throw StandardExceptions.newInstance(
                    IllegalStateException.class, keys[7]);
        }
        if (cn == null) {
            throw StandardExceptions.newInstance(
                    IllegalStateException.class, keys[6]);
        }
        
        // All five values are passed as text, and the model decides which ones are acceptable. An
        // IllegalArgumentException from the model is turned into an InvalidPropertiesException
        // with the same message, the only checked failure this method declares.
        try {
            cn.updateConnection(
                    info,
                    nameField.getText(),
                    urlField.getText(),
                    userField.getText(),
                    passwordField.getText(),
                    companyField.getText()
                    );
        } catch (IllegalArgumentException e) {
            throw StandardExceptions.newInstance(
                    InvalidPropertiesException.class, e.getMessage());
        }
    }
    
    /**
     * Created in the constructor, so they are non-null once construction finishes.
     */
    private JTextField nameField;
    private JTextField urlField;
    private JTextField userField;
    private JTextField passwordField;
    private JTextField companyField;
    
    /**
     * Set by setConnection and null until then, which updateFromDialog rejects.
     */
    private WebserviceConnectionInfo info;
    private ConnectionModel cn;
    
    /**
     * Eight keys: 0 to 5 label the form and the dialog, and 6 and 7 are the messages for a missing
     * model and a missing connection.
     */
    private static final String[] keys 
        = new String[8];
    static {
        // Decodes the localization keys one after another
        String encoded = "";
        // The state starts at -1 so that the default branch fills keys[0]. States 0 to 5 fill
        // indices 1 to 6, and state 6 fills keys[7] and sets state 7, which ends the while loop
        // after exactly eight strings.
        int state = -1, index = 0;
        while(state < 7) {
            char[] chars = encoded.toCharArray();
            // Each character is XORed with a value chosen by pos % 5. When pos reaches the length,
            // the interned result is stored and the break leaves the for loop for the next key.
            for(int pos = 0, length = chars.length; ; pos++) {
                if (length > pos) {
                    switch(pos % 5) {
                        case 0:
                            chars[pos] ^= 56;
                            break;
                        case 1:
                            chars[pos] ^= 50;
                            break;
                        case 2:
                            chars[pos] ^= 7;
                            break;
                        case 3:
                            chars[pos] ^= 61;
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
                        encoded = "";
                        state = 4;
                        index = 5;
                    break;
                    case 4:
                        keys[index] = internedString;
                        encoded = "";
                        state = 5;
                        index = 6;
                    break;
                    case 5:
                        keys[index] = internedString;
                        encoded = "";
                        state = 6;
                        index = 7;
                    break;
                    case 6:
                        keys[index] = internedString;
                        state = 7;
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
