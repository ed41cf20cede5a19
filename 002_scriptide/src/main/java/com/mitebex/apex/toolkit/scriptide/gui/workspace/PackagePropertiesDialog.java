package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.DuplicatePolicy;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.InvalidPropertiesException;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * A dialog for editing the properties of a script package.
 */
public class PackagePropertiesDialog extends PropertiesDialog {

    private static final long serialVersionUID = 6068102594209934921L;

    /** The text field containing the name of the package. */
    private JTextField nameField;

    /** The combo box containing the type of the package. */
    private JComboBox typeCombo;

    /** The description of the object. */
    private JTextArea descriptionField;

    /** The selected package. */
    private WSScriptPackage pkg;

    /** The workspace model to pass edits back to. */
    private WorkspaceModel ws;

    private static final String[] strings = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("") };

    /**
     * Decodes a string constant by XORing each character with a repeating five-value key.
     * @param encoded the encoded string
     * @return the decoded, interned string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates the package properties dialog.
     * @param parent the component to which this dialog is relative
     */
    public PackagePropertiesDialog(Component parent) {
        super(parent);

        GridBagLayout layout = new GridBagLayout();
        JPanel panel = new JPanel(layout);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 0;
        c.ipady = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 0.0;
        c.weighty = 0.0;
        JLabel label = new JLabel(Localization.getLabel(strings[1]));
        layout.setConstraints(label, c);
        panel.add(label);

        ++c.gridy;
        label = new JLabel(Localization.getLabel(strings[0]));
        layout.setConstraints(label, c);
        panel.add(label);

        ++c.gridy;
        label = new JLabel(Localization.getLabel(strings[3]));
        layout.setConstraints(label, c);
        panel.add(label);

        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        nameField = new JTextField();
        layout.setConstraints(nameField, c);
        panel.add(nameField);

        ++c.gridy;
        typeCombo = new JComboBox();
        for (ScriptPackageType type : ScriptPackageType.values()) {
            typeCombo.addItem(type.toString());
        }
        layout.setConstraints(typeCombo, c);
        panel.add(typeCombo);

        ++c.gridy;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;
        descriptionField = new JTextArea();
        JScrollPane descriptionScroll = new JScrollPane(descriptionField,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        layout.setConstraints(descriptionScroll, c);
        panel.add(descriptionScroll);

        buildGUI(Localization.getLabel(strings[2]), panel);
    }

    /**
     * Sets the package whose properties are shown and edited in the dialog.
     * @param scriptPackage the node to get the properties of
     * @param workspace the workspace to pass changes back to
     */
    public void setPackage(WSScriptPackage scriptPackage, WorkspaceModel workspace) {
        Validator.nonnull(scriptPackage);
        Validator.nonnull(workspace);

        this.pkg = scriptPackage;
        this.ws = workspace;

        nameField.setText(pkg.getName());
        typeCombo.setSelectedItem(pkg.getType().toString());
        typeCombo.setEnabled(pkg.getChildCount() == 0);
        descriptionField.setText(pkg.getDescription());
    }

    @Override
    protected void updateFromDialog() throws InvalidPropertiesException {
        if (pkg == null) {
            throw StandardExceptions.newInstance(IllegalStateException.class, strings[5]);
        }
        if (ws == null) {
            throw StandardExceptions.newInstance(IllegalStateException.class, strings[4]);
        }
        try {
            String name = nameField.getText();
            ScriptPackageType type = ScriptPackageType.valueOf((String) typeCombo.getSelectedItem());
            String description = descriptionField.getText();

            ws.update(pkg, name, type, description, DuplicatePolicy.error);
        }
        catch (IllegalArgumentException ex) {
            throw new InvalidPropertiesException(ex.getMessage());
        }
    }
}
