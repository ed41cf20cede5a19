/*
 * Shows a Script's name and notes in a read-only two-row GridBagLayout form, with captions in
 * column 0 and values in column 1. The constructor builds the components once. setScript
 * overwrites both value components on each call, so one pane can be reused for successive scripts.
 */
package com.mitebex.apex.toolkit.scriptide.gui.database;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Script;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Displays information about a <code>Script</code>.
 * @see Script
 */
class ScriptInfoPane extends JPanel {

	/** Serial version ID. */
	private static final long	serialVersionUID	= 6267429164699968039L;

	/** Holds the script's name. */
	private JTextField		nameField;
	
	/** Holds the script's public notes. */
	private JTextArea		notesField;

	/** Localization keys for the script field labels. */
	private final static String[] labels = {"", ""};
	
	/** Constructor */
	public ScriptInfoPane() {
		super();
	
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		
		// One constraints object is reused for every component; setConstraints copies it, so later
		// changes do not affect components already placed.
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
		
		// The row 1 caption is added before the row 0 caption. Placement depends only on gridy, so
		// this order has no visible effect.
		c.gridy = 1;
		JLabel notesLabel = new JLabel(Localization.getLabel(labels[1]));
		layout.setConstraints(notesLabel, c);
		this.add(notesLabel);
		
		c.gridy = 0;
		JLabel nameLabel = new JLabel(Localization.getLabel(labels[0]));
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
		
		// The notes area is the last component and the only one with weighty 1.0. It takes all
		// spare height and fills its cell both ways, while the name row keeps its natural height.
		c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		notesField = new JTextArea(Settings.getTextAreaSize().height, Settings.getTextAreaSize().width);
		notesField.setEditable(false);
		JScrollPane descriptonScroller = new JScrollPane(notesField, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		layout.setConstraints(descriptonScroller, c);
		this.add(descriptonScroller);
	}

	/**
	 * Sets the script to display.
	 * @param script Script to display. Must be nonnull.
	 */
	public void setScript(Script script) {
		// Validator.nonnull runs before either field changes, and the notes text is shown exactly
		// as getNotes returns it.
		Validator.nonnull(script);
		nameField.setText(script.getName());
		notesField.setText(script.getNotes());
	}

}
