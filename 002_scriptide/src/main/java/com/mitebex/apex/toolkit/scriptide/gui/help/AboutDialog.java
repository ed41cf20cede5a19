package com.mitebex.apex.toolkit.scriptide.gui.help;

import com.mitebex.foundation.utility.Resources;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This is the About-box shell window for the IDE.
 * It consists of a single JOptionPane that contains a JPanel 
 *   for displaying version and build information about the product.
 */
public class AboutDialog extends JDialog {
	
	private static Resources resources = new Resources(new String[] {
			"",
			""});
	  
	private static final String KEY_TITLE   = "";
	private static final String KEY_APPLICATION = "";
	private static final String KEY_VERSION = "";
	private static final String KEY_BUILD   = "";
	private static final String KEY_NOTES   = "";	
	private static final String KEY_MESSAGE = "";
	private static final String KEY_VERSIONNO = "";
	private static final String KEY_LABEL = "";
	
	// placed between a label caption and its value
	private static final String FIELD_SEPARATOR = "";
	
	private JOptionPane optionPane;
	
	/**
	 * Create an initialized dialog.
	 * @param parent, to set the component's properties.
	 */
	public AboutDialog(Component parent) {
		super(JOptionPane.getFrameForComponent(parent), true);
		setTitle( resources.getString(KEY_TITLE));
		
		optionPane = new JOptionPane(createContent(), JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
		
		setContentPane(optionPane);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent we) {
		    	optionPane.setValue(JOptionPane.OK_OPTION); // any value except UNINITIALIZED_VALUE closes the dialog
		    }
		});
		
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
		    public void propertyChange(PropertyChangeEvent e) {
		        String prop = e.getPropertyName();		        
		        if (prop.equals( "" ) && optionPane.getValue() != JOptionPane.UNINITIALIZED_VALUE) {
		        	setVisible(false);
		        }
		    }
		});

		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Override Dialog method to reset the OptionPane value before showing a dialog.
	 */
	public void setVisible(boolean isOn) {
		if (isOn) {
			optionPane.setValue( JOptionPane.UNINITIALIZED_VALUE );
		}
		super.setVisible(isOn);
	}

	/**
	 * Creates the contents of the dialog box.
	 * Causes the creation of a panel containing labels representing the current version/build info of the product.
	 */
	private JComponent createContent() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		
		JLabel headerLabel = new JLabel(resources.getString(KEY_APPLICATION));
		JLabel versionLabel = new JLabel(resources.getString(KEY_VERSION) + FIELD_SEPARATOR + resources.getString(KEY_VERSIONNO));
		JLabel buildLabel = new JLabel(resources.getString(KEY_BUILD) + FIELD_SEPARATOR + resources.getString(KEY_LABEL));
 
		p.add(headerLabel);
		p.add(versionLabel);
		p.add(buildLabel);
		
		String notes = resources.getString(KEY_MESSAGE);
		JLabel notesLabel = null;
		if (notes != null) {
			notesLabel = new JLabel(resources.getString(KEY_NOTES) + FIELD_SEPARATOR + notes);
			p.add(notesLabel);
		}
		
		return p;
	}
	
}
