/*
 * Shows one PackageVersion as a read-only four-row form: label, revision and status in single-line
 * fields, and notes in a scrollable area, with captions in column 0. The constructor lays out the
 * grid once, reusing a single GridBagConstraints that setConstraints copies for each component.
 * setVersion rewrites every value field on each call, including clearing the label, so text from a
 * previously shown version does not remain.
 */
package com.mitebex.apex.toolkit.scriptide.gui.database;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.VersionStatusEnum;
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
 * Displays information about a <code>PackageVersion</code>.
 * @see PackageVersion
 */
class VersionInfoPane extends JPanel {

	/** Holds the version's label. */
	private JTextField		labelField;
	
	/** Holds the version's revision number. */
	private JTextField		revisionField;

	/** Holds the version's status. */
	private JTextField		statusField;
	
	/** Holds the version's notes. */
	private JTextArea		notesField;

	/** Localization keys for the version field labels. */
	private final static String[] labels = {"", "", "", ""};
	
	/** Constructor */
	public VersionInfoPane() {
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
		
		// The caption keys are not taken in index order. Row 0 uses labels[1], rows 1 and 2 use
		// labels[2] and labels[3], and row 3, the notes row, uses labels[0]. Any change to the
		// labels array has to follow this mapping.
		JLabel versionLabel = new JLabel(Localization.getLabel(labels[1]));
		layout.setConstraints(versionLabel, c);
		this.add(versionLabel);

		c.gridy = 1;
		JLabel revisionLabel = new JLabel(Localization.getLabel(labels[2]));
		layout.setConstraints(revisionLabel, c);
		this.add(revisionLabel);
		
		c.gridy = 2;
		JLabel statusLabel = new JLabel(Localization.getLabel(labels[3]));
		layout.setConstraints(statusLabel, c);
		this.add(statusLabel);
		
		c.gridy = 3;
		JLabel notesLabel = new JLabel(Localization.getLabel(labels[0]));
		layout.setConstraints(notesLabel, c);
		this.add(notesLabel);
		
		// Column 1 takes all extra width through weightx 1.0, and its fields stretch horizontally
		// to fill it.
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		labelField = new JTextField(Settings.getTextFieldSize());
		labelField.setEditable(false);
		layout.setConstraints(labelField, c);
		this.add(labelField);
		
		c.gridy = 1;
		revisionField = new JTextField(Settings.getTextFieldSize());
		revisionField.setEditable(false);
		layout.setConstraints(revisionField, c);
		this.add(revisionField);
		
		c.gridy = 2;
		statusField = new JTextField(Settings.getTextFieldSize());
		statusField.setEditable(false);
		layout.setConstraints(statusField, c);
		this.add(statusField);
		
		// The notes row gets weighty 1.0 and BOTH fill, so it grows with the panel while rows 0 to
		// 2 stay at their preferred height.
		c.gridy = 3;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		notesField = new JTextArea(Settings.getTextAreaSize().height, Settings.getTextAreaSize().width);
		notesField.setEditable(false);
		JScrollPane descriptonScroller = new JScrollPane(notesField, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		layout.setConstraints(descriptonScroller, c);
		this.add(descriptonScroller);
		
	}

	/**
	 * Sets the version to display.
	 * @param version Version to display. Must be nonnull.
	 */
	public void setVersion(PackageVersion version) {
		Validator.nonnull(version);
		// The revision also goes through Validator.nonnull, because toString is called on it on
		// the next line.
		Validator.nonnull(version.getRevision());
		revisionField.setText(version.getRevision().toString());
		// An unlabelled version gets an empty label field instead of getVersion's value. The
		// explicit clear matters because the field otherwise keeps the label of the version shown
		// before.
		if ( ! version.isUnlabelled() ) {
			labelField.setText(version.getVersion());
		} else {
			labelField.setText("");
		}
		// The status is turned into display text by VersionStatusEnum.getString rather than by
		// toString on the status value.
		statusField.setText(VersionStatusEnum.getString(version.getStatus()));
		notesField.setText(version.getNotes());
	}

}
