/*
 * Edits a package version's label, status and notes in a form dialog and writes them back through
 * the workspace model; the revision is shown read-only. The constructor lays out a two-column grid
 * once, and setVersion loads a version and its workspace into the fields. The updateFromDialog
 * override then pushes the edited values to WorkspaceModel.update. setVersion must run before
 * updateFromDialog, or the update fails with IllegalStateException.
 */
package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.VersionStatusEnum;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.DuplicatePolicy;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.InvalidPropertiesException;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Properties of a package version: label, status and notes; the revision is shown only.
 */
public class VersionPropertiesDialog extends PropertiesDialog {

    private static final long serialVersionUID = 1L;

    private final JTextField versionField = new JTextField();
    private final JTextField revisionField = new JTextField();
    private final JComboBox statusCombo = new JComboBox();
    private final JTextArea notesField = new JTextArea();
    /**
     * Set together with ws by setVersion; both are null until then.
     */
    private WSPackageVersion version;
    private WorkspaceModel ws;

    /**
     * @param parent component the dialog belongs to
     */
    public VersionPropertiesDialog(Component parent) {
        super(parent);
        GridBagLayout layout = new GridBagLayout();
        JPanel panel = new JPanel(layout);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        // The label order sets the row order: each label takes the next gridy, so version is row
        // 0, revision 1, status 2 and notes 3, matching the fields added below.
        String[] keys = { "versionproperties_Version", "versionproperties_Revision", "versionproperties_Status",
            "versionproperties_Notes" };
        for (String key : keys) {
            JLabel label = new JLabel(Localization.getLabel(key));
            layout.setConstraints(label, c);
            panel.add(label);
            c.gridy++;
        }
        // Fields go in column 1, starting again at row 0, stretch horizontally and take all extra
        // width through weightx.
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        layout.setConstraints(versionField, c);
        panel.add(versionField);
        c.gridy++;
        // Shown for reference only; updateFromDialog never reads its text back.
        revisionField.setEditable(false);
        layout.setConstraints(revisionField, c);
        panel.add(revisionField);
        c.gridy++;
        // Items are the status display strings; setVersion and updateFromDialog convert between
        // these strings and status values through VersionStatusEnum.
        for (Enumeration<String> e = VersionStatusEnum.getStrings(); e.hasMoreElements();) {
            statusCombo.addItem(e.nextElement());
        }
        layout.setConstraints(statusCombo, c);
        panel.add(statusCombo);
        c.gridy++;
        // The notes area, in the last row, fills both directions and takes all extra height, so
        // resizing the dialog grows only the notes.
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;
        JScrollPane notesScroll = new JScrollPane(notesField);
        layout.setConstraints(notesScroll, c);
        panel.add(notesScroll);
        buildGUI(Localization.getLabel("versionproperties_Title"), panel);
    }

    /**
     * @param version the version to edit
     * @param workspace its workspace
     */
    public void setVersion(WSPackageVersion version, WorkspaceModel workspace) {
        Validator.nonnull(version);
        Validator.nonnull(workspace);
        this.version = version;
        this.ws = workspace;
        versionField.setText(version.getVersion());
        revisionField.setText(String.valueOf(version.getRevision()));
        // A null status leaves the combo on its earlier selection, and that selection is then
        // saved as the status on update.
        if (version.getStatus() != null) {
            statusCombo.setSelectedItem(VersionStatusEnum.getString(version.getStatus()));
        }
        notesField.setText(version.getNotes());
    }

    @Override
    protected void updateFromDialog() throws InvalidPropertiesException {
        // Guards against use before setVersion.
        if (version == null || ws == null) {
            throw StandardExceptions.newInstance(IllegalStateException.class, "versionproperties_NoVersion");
        }
        // The update runs with DuplicatePolicy.error. Any IllegalArgumentException it throws is
        // rethrown as InvalidPropertiesException with the same message.
        try {
            ws.update(version, versionField.getText(), VersionStatusEnum.getStatus((String) statusCombo
                    .getSelectedItem()), notesField.getText(), DuplicatePolicy.error);
        } catch (IllegalArgumentException e) {
            throw new InvalidPropertiesException(e.getMessage());
        }
    }
}
