/*
 * Builds a read-only form for one ScriptPackage with a GridBagLayout: captions in column 0 and
 * non-editable value components in column 1, one row each for name, type and description. The
 * constructor creates and places every component once. setPackage then overwrites all three value
 * components on each call, so one pane can show different packages in turn.
 */
package com.mitebex.apex.toolkit.scriptide.gui.database;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackage;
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
 * Displays information about a <code>ScriptPackage</code>.
 * @see ScriptPackage
 */
class PackageInfoPane extends JPanel {

	/** Serial version ID. */
	private static final long	serialVersionUID	= 432257339307968319L;

	/** Holds the package's name. */
	private JTextField		nameField;
	
	/** Holds the package's type description. */
	private JTextField		typeField;
	
	/** Holds the package's public notes. */
	private JTextArea		descriptionField;

	/** Localization keys for the package field labels. */
	private final static String[] labels = {"", "", ""};
	
	/** Constructor */
	public PackageInfoPane() {
		super();
	
		// The layout is kept in a local so each component's constraints can be registered on it
		// before add. A single GridBagConstraints object is then changed and reused for every
		// component, which works because setConstraints stores its own copy.
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		
		// These are the baseline settings for every cell: one cell wide and high, no stretching
		// and no weight. Cells are pinned to the top-left so a caption stays at the top of a tall
		// row.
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
		
		// Captions are added in the order rows 2, 0, 1, but only gridy decides where each one
		// sits, so the add order does not change the layout. The entry labels[2] captions row 2,
		// the description row.
		c.gridy = 2;
		JLabel descriptionLabel = new JLabel(Localization.getLabel(labels[2]));
		layout.setConstraints(descriptionLabel, c);
		this.add(descriptionLabel);

		c.gridy = 0;
		JLabel nameLabel = new JLabel(Localization.getLabel(labels[0]));
		layout.setConstraints(nameLabel, c);
		this.add(nameLabel);
		
		c.gridy = 1;
		JLabel typeLabel = new JLabel(Localization.getLabel(labels[1]));
		layout.setConstraints(typeLabel, c);
		this.add(typeLabel);
		
		// Column 1 gets weightx 1.0, so it takes all extra width. HORIZONTAL fill stretches the
		// text fields across it while the caption column stays at its preferred width.
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		nameField = new JTextField(Settings.getTextFieldSize());
		nameField.setEditable(false);
		layout.setConstraints(nameField, c);
		this.add(nameField);
		
		c.gridy = 1;
		typeField = new JTextField(Settings.getTextFieldSize());
		typeField.setEditable(false);
		layout.setConstraints(typeField, c);
		this.add(typeField);
		
		// Only the description row gets weighty 1.0 and BOTH fill, so it absorbs all spare height
		// and the rows above keep their natural height. It is added last, so no earlier component
		// picks up this weight.
		c.gridy = 2;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		// The JTextArea constructor takes rows then columns, hence the configured height is passed
		// before the width.
		descriptionField = new JTextArea(Settings.getTextAreaSize().height, Settings.getTextAreaSize().width);
		descriptionField.setEditable(false);
		// The area does not wrap lines by default and the horizontal bar is always shown, so long
		// description lines scroll sideways instead of widening the panel.
		JScrollPane descriptonScroller = new JScrollPane(descriptionField, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		layout.setConstraints(descriptonScroller, c);
		this.add(descriptonScroller);
	}

	/**
	 * Sets the package to display.
	 * @param sp Package to display. Must be nonnull.
	 */
	public void setPackage(ScriptPackage sp) {
		// The argument goes through Validator.nonnull before any field is written. toString is
		// called directly on getType(), so a null type would raise a NullPointerException there.
		Validator.nonnull(sp);
		nameField.setText(sp.getName());
		typeField.setText(sp.getType().toString());
		descriptionField.setText(sp.getDescription());
	}

}
