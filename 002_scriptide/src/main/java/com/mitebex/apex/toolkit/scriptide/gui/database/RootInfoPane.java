package com.mitebex.apex.toolkit.scriptide.gui.database;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Root;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Displays information about a <code>Root</code>.
 * @see Root 
 */
class RootInfoPane extends JPanel {

	/** Serial version ID. */
	private static final long	serialVersionUID	= -21519190466026373L;

	/** Holds the root's name. */
	private JTextField		nameField;

	/** Localization key for the root's name label. */
	private final static String labelText = "";
	
	/** Constructor */
	public RootInfoPane() {
		super();
	
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		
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
		c.weighty = 1.0;
		
		JLabel nameLabel = new JLabel(Localization.getLabel(labelText));
		layout.setConstraints(nameLabel, c);
		this.add(nameLabel);
		
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		nameField = new JTextField(Settings.getTextFieldSize());
		nameField.setEditable(false);
		layout.setConstraints(nameField, c);
		this.add(nameField);
		
	}

	/**
	 * Sets the root to display.
	 * @param root Root to display. Must be nonnull.
	 */
	public void setRoot( Root root ) {
		Validator.nonnull(root);
		nameField.setText(root.getName());
	}

}
