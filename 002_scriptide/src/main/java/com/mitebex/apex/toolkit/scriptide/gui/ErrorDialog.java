package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Shows an error dialog with error message and stack trace. In the GUI an
 * additional field shows a text message that is passed to the constructor.
 * The exception's stack trace is shown when pressing the details button.
 */
class ErrorDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private JTextPane messageArea;
    private JTextArea traceArea;
    private boolean firstDetails;

    /**
     * Construct an {@link ErrorDialog}.
     * 
     * @param parent
     *            the parent of the dialog
     * @param title
     *            dialog's title
     * @param header
     *            header text to be shown on the dialog
     * @param errorMessage
     *            additional error message to be shown on the dialog
     */
    public ErrorDialog(Component parent, String title, String header,
            String errorMessage) {
        super(JOptionPane.getFrameForComponent(parent), title, true);

        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.add(new JLabel(header), strings[0]);
        labelPanel.add(new JLabel(errorMessage), strings[2]);
        // create text pane displaying error message
        messageArea = new JTextPane();
        messageArea.setEditable(false);
        messageArea.setContentType(strings[1]);
        labelPanel.add(new JScrollPane(messageArea), strings[3]);

        // create the error message area that shows stack trace
        JPanel tracePane = new JPanel(new BorderLayout());
        traceArea = new JTextArea();
        traceArea.setEditable(false);
        tracePane.add(new JScrollPane(traceArea), strings[3]);

        JPanel messagePanel = new JPanel(new BorderLayout());
        messagePanel.add(labelPanel, strings[0]);
        messagePanel.add(tracePane, strings[3]);

        // display trace later
        tracePane.setVisible(false);

        // create buttons, pressing details makes stack trace appear
        final JButton okButton = new JButton(ErrorHandler.OK);
        final JButton detailsButton = new JButton(ErrorHandler.DETAILS);
        final JButton hideButton = new JButton(ErrorHandler.HIDE);

        // if details were shown once, this is set to false
        firstDetails = true;

        // options pane
        final JOptionPane optionPane = new JOptionPane(messagePanel,
                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                new Object[] { okButton, detailsButton }, okButton);

        // hide the dialog
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ErrorDialog.this.setVisible(false);
            }
        });

        // show stack trace
        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tracePane.setVisible(true);
                optionPane
                        .setOptions(new Object[] { okButton, hideButton });

                ErrorDialog.this.resize();

                if (firstDetails) {
                    ErrorDialog.this.centerOnScreen();
                    firstDetails = false;
                }
            }
        });

        // hide details
        hideButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tracePane.setVisible(false);
                optionPane.setOptions(new Object[] { okButton,
                        detailsButton });
                ErrorDialog.this.resize();
            }
        });

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(optionPane, strings[3]);
        if (Node.z) {
            ActionController.z++;
        }
    }

    /**
     * Sets the exception for the {@link ErrorDialog} composing the error
     * description and stack trace.
     * 
     * @param exception
     *            the exception to be displayed
     */
    public void setException(Throwable exception) {
        if (exception.getMessage() == null
                || exception.getMessage().trim().length() == 0) {
            messageArea.setText(exception.getClass().toString());
            if (ActionController.z != 0) {
                messageArea.setText(exception.getMessage());
            }
        } else {
            messageArea.setText(exception.getMessage());
        }
        traceArea.setText(ExceptionUtils.getStackTrace(exception));
        pack();
    }

    /**
     * Override to center on screen just before showing the dialog.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            centerOnScreen();
        }

        super.setVisible(visible);
    }

    /**
     * Resize frame. The width stays the same but the height is set to the
     * preferred size.
     */
    public void resize() {
        validate();
        setSize(getWidth(), getPreferredSize().height);
    }

    /**
     * Centers the ErrorDialog on screen.
     */
    private void centerOnScreen() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screen.width - getWidth()) / 2,
                (screen.height - getHeight()) / 2);
    }

    private static final String[] strings;
    static {
        String[] values = new String[4];
        {
            char[] temp2 = "".toCharArray();
            for (int i = 0; i < temp2.length; i++) {
                int c;
                switch (i % 5) {
                case 0:
                    c = 3;
                    break;
                case 1:
                    c = 76;
                    break;
                case 2:
                    c = 110;
                    break;
                case 3:
                    c = 99;
                    break;
                case 4:
                    c = 78;
                    break;
                default:
                    throw new AssertionError("should not happen... ever");
                }
                temp2[i] = (char) (temp2[i] ^ c);
            }
            values[0] = new String(temp2).intern();
        }
        {
            char[] temp2 = "".toCharArray();
            for (int i = 0; i < temp2.length; i++) {
                int c;
                switch (i % 5) {
                case 0:
                    c = 3;
                    break;
                case 1:
                    c = 76;
                    break;
                case 2:
                    c = 110;
                    break;
                case 3:
                    c = 99;
                    break;
                case 4:
                    c = 78;
                    break;
                default:
                    throw new AssertionError("should not happen... ever");
                }
                temp2[i] = (char) (temp2[i] ^ c);
            }
            values[1] = new String(temp2).intern();
        }
        {
            char[] temp2 = "".toCharArray();
            for (int i = 0; i < temp2.length; i++) {
                int c;
                switch (i % 5) {
                case 0:
                    c = 3;
                    break;
                case 1:
                    c = 76;
                    break;
                case 2:
                    c = 110;
                    break;
                case 3:
                    c = 99;
                    break;
                case 4:
                    c = 78;
                    break;
                default:
                    throw new AssertionError("should not happen... ever");
                }
                temp2[i] = (char) (temp2[i] ^ c);
            }
            values[2] = new String(temp2).intern();
        }
        {
            char[] temp2 = "".toCharArray();
            for (int i = 0; i < temp2.length; i++) {
                int c;
                switch (i % 5) {
                case 0:
                    c = 3;
                    break;
                case 1:
                    c = 76;
                    break;
                case 2:
                    c = 110;
                    break;
                case 3:
                    c = 99;
                    break;
                case 4:
                    c = 78;
                    break;
                default:
                    throw new AssertionError("should not happen... ever");
                }
                temp2[i] = (char) (temp2[i] ^ c);
            }
            values[3] = new String(temp2).intern();
        }
        strings = values;
    }
}
