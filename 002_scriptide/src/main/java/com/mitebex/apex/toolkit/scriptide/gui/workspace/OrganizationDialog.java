package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.gui.InvalidPropertiesException;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * A dialog for selecting an organization.
 *
 */
public class OrganizationDialog extends JDialog {

    private static final long serialVersionUID = -5392038129791839997L;

    /** The parent component in the GUI. */
    private Component parent;

    /**
     * The contents of the panel. Used for property change notification.
     */
    private JOptionPane optionPane;

    /** The combo box listing the organizations to choose from. */
    private JComboBox statusCombo;

    /** The workspace model involved in this selection. */
    private WorkspaceModel ws;

    /**
     * The organizations the user can select from.
     */
    private Set<String> organizations;

    private static final String[] strings = new String[] {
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
                    key = 68;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates the dialog.
     * @param parent the component to which this dialog is relative
     */
    public OrganizationDialog(Component parent) {
        super(JOptionPane.getFrameForComponent(parent), true);
        this.parent = parent;

        GridBagLayout layout = new GridBagLayout();
        JPanel panel = new JPanel(layout);

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.CENTER;
        c.ipadx = 0;
        c.ipady = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 0.0;
        c.weighty = 0.0;
        JLabel label = new JLabel(Localization.getLabel(strings[3]), SwingConstants.CENTER);
        layout.setConstraints(label, c);
        panel.add(label);

        ++c.gridy;
        label = new JLabel(Localization.getLabel(strings[2]), SwingConstants.CENTER);
        layout.setConstraints(label, c);
        panel.add(label);

        ++c.gridy;
        // blank label used as a spacer row
        label = new JLabel(" ", SwingConstants.CENTER);
        layout.setConstraints(label, c);
        panel.add(label);

        ++c.gridy;
        statusCombo = new JComboBox();
        layout.setConstraints(statusCombo, c);
        panel.add(statusCombo);

        ++c.gridy;
        // blank label used as a spacer row
        label = new JLabel(" ", SwingConstants.CENTER);
        layout.setConstraints(label, c);
        panel.add(label);

        buildGUI(Localization.getLabel(strings[4]), panel);
    }

    /**
     * Constructs the GUI for the panel.
     * @param title the title of the dialog
     * @param contentComponent the contents of the panel
     */
    protected void buildGUI(String title, JComponent contentComponent) {
        optionPane = new JOptionPane(contentComponent, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        setContentPane(optionPane);

        // Handle window closing correctly.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if (prop.equals("") && optionPane.getValue() != JOptionPane.UNINITIALIZED_VALUE) {
                    if (((Integer)optionPane.getValue()).intValue() == JOptionPane.OK_OPTION) {
                        try {
                            updateFromDialog();
                            setVisible(false);
                        }
                        catch (InvalidPropertiesException ex) {
                            ErrorHandler.nonfatalInform(OrganizationDialog.this.getParent(), ex);
                            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        }
                    }
                    else {
                        // User closed dialog or clicked cancel
                        setVisible(false);
                    }
                }
            }
        });

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                optionPane.setValue(JOptionPane.CANCEL_OPTION);
            }
        });

        setTitle(title);
        this.pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Checks that the organizations and the workspace model have been set.
     * @throws InvalidPropertiesException thrown if the data in the dialog is illegal
     */
    protected void updateFromDialog() throws InvalidPropertiesException {
        if (organizations == null) {
            throw StandardExceptions.newInstance(IllegalStateException.class, strings[1]);
        }

        if (ws == null) {
            throw StandardExceptions.newInstance(IllegalStateException.class, strings[0]);
        }
    }

    /**
     * @param orgs the possible organizations that can be selected by the user
     * @param workspace the workspace model
     */
    public void setOrganizations(Set<String> orgs, WorkspaceModel workspace) {
        Validator.nonnull(orgs);
        Validator.nonnull(workspace);

        this.organizations = orgs;
        this.ws = workspace;

        for (String organization : organizations) {
            statusCombo.addItem(organization);
        }
    }

    /**
     * @return the selected organization, or null if the dialog was canceled.
     */
    public String getSelection() {
        Object value = optionPane.getValue();
        if (value == null || ((Integer)value).intValue() != JOptionPane.OK_OPTION) {
            return null;
        }
        return (String) statusCombo.getSelectedItem();
    }
}
