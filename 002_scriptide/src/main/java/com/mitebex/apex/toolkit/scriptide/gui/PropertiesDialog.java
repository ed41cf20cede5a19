package com.mitebex.apex.toolkit.scriptide.gui;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * Modal OK/Cancel dialog that edits the properties of one item. OK applies the values through
 * {@link #updateFromDialog()} and closes the dialog only when they are accepted.
 */
public abstract class PropertiesDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * How the dialog was closed.
     */
    public static enum Response {
        /** The values were applied. */
        ok,
        /** The dialog was cancelled or closed. */
        cancel
    }

    private final Component parent;
    private JOptionPane optionPane;
    private Response response = Response.cancel;

    /**
     * @param parent component the dialog belongs to
     */
    public PropertiesDialog(Component parent) {
        super(JOptionPane.getFrameForComponent(parent), true);
        this.parent = parent;
    }

    /**
     * Puts the content into an OK/Cancel pane.
     * @param title dialog title
     * @param content the fields
     */
    protected void buildGUI(String title, JComponent content) {
        optionPane = new JOptionPane(content, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        setContentPane(optionPane);
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                Object value = optionPane.getValue();
                if (!JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName()) || value == null
                        || value == JOptionPane.UNINITIALIZED_VALUE) {
                    return;
                }
                if (value instanceof Integer && ((Integer) value).intValue() == JOptionPane.OK_OPTION) {
                    try {
                        updateFromDialog();
                        response = Response.ok;
                        setVisible(false);
                    } catch (InvalidPropertiesException ex) {
                        JOptionPane.showMessageDialog(PropertiesDialog.this, ex.getMessage(), getTitle(),
                                JOptionPane.ERROR_MESSAGE);
                        optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                    }
                } else {
                    response = Response.cancel;
                    setVisible(false);
                }
            }
        });
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                optionPane.setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
            }
        });
        setTitle(title);
        pack();
        setLocationRelativeTo(parent);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            response = Response.cancel;
            if (optionPane != null) {
                optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
            }
        }
        super.setVisible(visible);
    }

    /**
     * Applies the values of the dialog to the item.
     * @throws InvalidPropertiesException if the values are not acceptable
     */
    protected abstract void updateFromDialog() throws InvalidPropertiesException;

    /**
     * @return how the dialog was last closed
     */
    public Response getResponse() {
        return response;
    }
}
