/*
 * A modal error dialog reports a script that failed validation and asks the user a yes/no
 * question. setScript walks the script's parent chain to build a location line, and setException
 * puts the exception message in a read-only text area. The JOptionPane content pane supplies the
 * buttons. A property-change listener hides the dialog once the pane holds an answer, and closing
 * the window counts as no. setVisible(true) clears any earlier answer before blocking. Callers
 * then read the choice with getResponse.
 */
package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptType;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ValidationExceptionDialog extends JDialog {

    /**
     * The yes/no result that getResponse reads after the modal dialog has closed.
     */
    public static enum Response {
        yes,
        no,
    };

    private static final long serialVersionUID = 9203878292082319118L;

    private JLabel locationLabel;
    private JTextArea exceptionArea;
    private JOptionPane optionPane;

    /**
     * Entries 0, 3 and 2 are layout constraints for the trace, the location label and the prompt.
     * Entry 8 is the location template, with 6, 1, 4 and 7 as its first arguments. Entry 9 is the
     * title, and 10 and 11 are error messages.
     */
    private static final String strings[] = {
            /*  0 */decode(""),
            /*  1 */decode(""),
            /*  2 */decode(""),
            /*  3 */decode(""),
            /*  4 */decode(""),
            /*  5 */decode(""),
            /*  6 */decode(""),
            /*  7 */decode(""),
            /*  8 */decode(""),
            /*  9 */decode(""),
            /* 10 */decode(""),
            /* 11 */decode(""),
    };

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String s) {
        // Same XOR scheme as elsewhere, with this class's own five keys chosen by index modulo 5,
        // for example index 3 uses 57 and index 9 uses 79.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 55;
                break;
            case 1:
                key = 4;
                break;
            case 2:
                key = 67;
                break;
            case 3:
                key = 57;
                break;
            default:
                key = 79;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ValidationExceptionDialog(Component component) {
        // Modal, and owned by the frame that contains the component, so setVisible(true) blocks
        // the caller until the dialog hides itself.
        super(JOptionPane.getFrameForComponent(component), true);

        JPanel dialogPanel = new JPanel(new BorderLayout());
        this.locationLabel = new JLabel(StandardMessages.newInstance(strings[8], strings[6], strings[1], strings[4],
                strings[7]));
        dialogPanel.add(locationLabel, strings[3]);

        // The trace area's rows come from the configured height and its columns from the
        // configured width.
        this.exceptionArea = new JTextArea(Settings.getExceptionTraceSize().height,
                Settings.getExceptionTraceSize().width);
        exceptionArea.setEditable(false);
        dialogPanel.add(new JScrollPane(exceptionArea), strings[0]);

        dialogPanel.add(new JLabel(StandardMessages.newInstance(strings[5])), strings[2]);

        optionPane = new JOptionPane(
                dialogPanel, JOptionPane.ERROR_MESSAGE,
                JOptionPane.YES_NO_OPTION);
        setContentPane(optionPane);

        // prevent the user from closing this dialog
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // addWindowListener necessary to allow closing of this dialog even by
        // window [X] for this app
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window counts as No: setting the value fires the same change that
                // the buttons fire, so the dialog hides and getResponse returns no.
                optionPane.setValue(JOptionPane.NO_OPTION);
            }
        });

        // Handle closing of this dialog once user has made a choice
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String prop = evt.getPropertyName();

                if (prop.equals("")) {
                    // Only a real answer hides the dialog; the reset to UNINITIALIZED_VALUE in
                    // setVisible also fires a change and has to be ignored here.
                    if (optionPane.getValue() != JOptionPane.UNINITIALIZED_VALUE)
                        setVisible(false);
                }
            }
        });

        setTitle(StandardMessages.newInstance(strings[9]));

        // pack sizes the dialog to its initial content; later text set by setScript or
        // setException does not repack it.
        pack();
        setLocationRelativeTo(component);
    }

    @Override
    public void setVisible(boolean visible) {
        // Clears the previous answer before each showing, so a reused dialog waits for a new
        // choice.
        if (visible == true)
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
        super.setVisible(visible);
    }

    public Response getResponse() {
        Response rc;

        // The pane's value is unboxed to an int. YES_OPTION and NO_OPTION map to responses, and
        // any other integer raises IllegalStateException quoting the value.
        switch ((int) this.optionPane.getValue()) {
        case JOptionPane.YES_OPTION:
            rc = Response.yes;
            break;
        case JOptionPane.NO_OPTION:
            rc = Response.no;
            break;
        default:
            throw StandardExceptions.newInstance(IllegalStateException.class, strings[11],
                    this.optionPane.getValue());
        }

        return rc;
    }

    public void setScript(WSScript script) {
        Validator.nonnull(script);

        // Walks up from the script to its type, then its package version, then its package; a
        // missing level at any step raises IllegalArgumentException.
        WSScriptType type = (WSScriptType) script.getParent();
        if (type == null) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class, strings[10]);
        }
        WSPackageVersion version = (WSPackageVersion) type.getParent();
        if (version == null) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class, strings[10]);

        }
        WSScriptPackage scriptPackage = (WSScriptPackage) version.getParent();
        if (scriptPackage == null) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class, strings[10]);

        }

        // Reuses the constructor's template, now filled with the real package name, version, type
        // and script name.
        this.locationLabel.setText(StandardMessages.newInstance(strings[8], scriptPackage.getName(),
                version.getVersion(), type.getType().toString(), script.getName()));
    }

    public void setException(Exception e) {
        Validator.nonnull(e);

        // Only the exception's message is shown, not its stack trace.
        this.exceptionArea.setText(e.getMessage());
    }

}
