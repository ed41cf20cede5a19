/*
 * A modal properties dialog that shows one workspace script and writes the user's edits back to
 * the workspace. The constructor builds a two-column grid: labels on the left, and the script's
 * fields on the right. setScript fills that grid from a WSScript and remembers the WorkspaceModel
 * that owns it. updateFromDialog later passes the edited name and notes to that workspace, so
 * setScript must run before the dialog's values are applied.
 */
package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.DuplicatePolicy;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.InvalidPropertiesException;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class ScriptPropertiesDialog extends PropertiesDialog {

    private static final long serialVersionUID = 616159420918969209L;

    /**
     * Of the single-line fields, only nameField can be edited; the path and last-modified fields
     * are set read-only in the constructor.
     */
    private JTextField nameField;
    private JTextField pathField;
    private JTextField lastModifiedField;
    private JTextArea notesField;

    /**
     * Both stay null until setScript runs, and updateFromDialog refuses to run without them.
     */
    private WSScript script;
    private WorkspaceModel ws;

    /**
     * Texts read by index: entries 5, 6, 4 and 2 label grid rows 0 to 3 in that order, 3 is the
     * dialog title, and 0 and 1 are error messages.
     */
    private static final String[] strings = {
            /*  0 */decode(""),
            /*  1 */decode(""),
            /*  2 */decode(""),
            /*  3 */decode(""),
            /*  4 */decode(""),
            /*  5 */decode(""),
            /*  6 */decode(""), };

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String s) {
        // Each char is XORed with a key chosen by its index modulo 5, so index 7 uses key 33 and
        // index 10 starts over at 127; because XOR undoes itself, the same routine both encodes
        // and decodes.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 127;
                break;
            case 1:
                key = 114;
                break;
            case 2:
                key = 33;
                break;
            case 3:
                key = 86;
                break;
            default:
                key = 96;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern() makes equal decoded strings share one canonical instance.
        return new String(chars).intern();
    }

    public ScriptPropertiesDialog(Component component) {
        super(component);

        GridBagLayout gbl;
        JPanel panel;
        gbl = new GridBagLayout();
        panel = new JPanel(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        // Column 0 holds the labels at their natural size, anchored top-left, with zero weight so
        // they never grow.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 0.0f;
        gbc.weighty = 0.0f;

        JLabel label;
        label = new JLabel(Localization.getLabel(strings[5]));
        gbl.setConstraints(label, gbc);
        panel.add(label);

        // Each label moves one row down; rows 0 to 3 here must match the row order of the fields
        // built below, or labels and fields misalign.
        gbc.gridy = gbc.gridy + 1;
        label = new JLabel(Localization.getLabel(strings[6]));
        gbl.setConstraints(label, gbc);
        panel.add(label);

        gbc.gridy = gbc.gridy + 1;
        label = new JLabel(Localization.getLabel(strings[4]));
        gbl.setConstraints(label, gbc);
        panel.add(label);

        gbc.gridy = gbc.gridy + 1;
        label = new JLabel(Localization.getLabel(strings[2]));
        gbl.setConstraints(label, gbc);
        panel.add(label);

        // Reset to top of panel
        gbc.gridx = gbc.gridx + 1;
        gbc.gridy = 0;

        // The fields in column 1 stretch horizontally and take all extra width through weightx 1.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0f;

        nameField = new JTextField();
        gbl.setConstraints(nameField, gbc);
        panel.add(nameField);

        gbc.gridy = gbc.gridy + 1;
        pathField = new JTextField();
        // Path and timestamp are only shown; updateFromDialog never reads them back.
        pathField.setEditable(false);
        gbl.setConstraints(pathField, gbc);
        panel.add(pathField);

        gbc.gridy = gbc.gridy + 1;
        lastModifiedField = new JTextField();
        lastModifiedField.setEditable(false);
        gbl.setConstraints(lastModifiedField, gbc);
        panel.add(lastModifiedField);

        gbc.gridy = gbc.gridy + 1;
        // The notes cell is the only one with weighty 1, so it absorbs all extra height and fills
        // in both directions.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0f;

        notesField = new JTextArea();
        // The horizontal scrollbar is always shown, so long note lines scroll instead of forcing
        // the dialog wider.
        JScrollPane sp = new JScrollPane(notesField, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        gbl.setConstraints(sp, gbc);
        panel.add(sp);

        // buildGUI from PropertiesDialog is called last, once the panel is complete, together with
        // the title text.
        this.buildGUI(Localization.getLabel(strings[3]), panel);
    }

    public void setScript(WSScript script, WorkspaceModel ws) {
        Validator.nonnull(script);
        Validator.nonnull(ws);
        this.script = script;
        this.ws = ws;

        // Every field is refilled from the script on each call, so one dialog instance can be
        // reused for different scripts.
        this.nameField.setText(script.getName());
        this.pathField.setText(script.getCodePath().getAbsolutePath());
        this.lastModifiedField.setText(
                Settings.getTimestampFormat().format(new Date(script.getCodePath().lastModified())));
        this.notesField.setText(script.getNotes());
    }

    @Override
    protected void updateFromDialog() throws InvalidPropertiesException {
        // Guards against applying the dialog before setScript has supplied a script and workspace.
        if (this.script == null)
            throw StandardExceptions.newInstance(IllegalStateException.class, strings[0]);
        if (this.ws == null)
            throw StandardExceptions.newInstance(IllegalStateException.class, strings[1]);

        try {

            // The name and notes come from the dialog, while the script's last-validated value is
            // passed back unchanged; DuplicatePolicy.error is handed to the workspace for the name
            // check.
            this.ws.update(this.script, this.nameField.getText(), this.notesField.getText(),
                    this.script.getLastValidated(), DuplicatePolicy.error);

        } catch (IllegalArgumentException e) {
            // Argument errors from the workspace update become an InvalidPropertiesException with
            // the same message, the checked type this override declares for rejected input.
            throw new InvalidPropertiesException(e.getMessage());
        }
    }

}
