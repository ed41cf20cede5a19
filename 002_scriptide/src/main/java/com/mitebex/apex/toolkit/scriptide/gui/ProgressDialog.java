package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * A dialog used to track progress and allow cancellation.
 */
public class ProgressDialog extends JDialog {
	
	private static final long serialVersionUID = 5332855028555907966L;
	
	private Runnable runnable;
	private Thread thread;
	
	private boolean canceled;
	private boolean complete;

	private JLabel noteLabel;
	private JProgressBar bar;
	private JOptionPane optionPane;
	
	private JButton cancelButton;
	private JButton closeButton;
	
	// string literals
	private static final String strings[] = {
	    decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	// XOR-decode a string literal
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 36;
					break;
				default:
					mask = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	    
	/**
	 * Create a new progress dialog.
	 * 
	 * @param title - the title
	 * @param component - the frame for the parent or a component in the frame for the parent
	 * @param runnable - the runnable to execute
	 */
	public ProgressDialog(String title, Component component, Runnable runnable) {
		super(JOptionPane.getFrameForComponent(component), title, true);
		Validator.nonnull(runnable);
		this.runnable = runnable;
		
		// create the components
		noteLabel = new JLabel(Localization.getLabel(strings[4]));
		
		bar = new JProgressBar();
		bar.setIndeterminate(true);
		
		// create the panel object
		JPanel panel = new JPanel(new BorderLayout());
		
		// add the components
		panel.add(noteLabel, strings[2]);
		panel.add(bar, strings[3]);
		
		// create the cancel button 
		cancelButton = new JButton(Localization.getLabel(strings[1]));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				canceled = true;
				if (thread != null && thread.isAlive()) {
					thread.interrupt();
				}
			}
		});
		
		closeButton = new JButton(Localization.getLabel(strings[0]));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
			
		});

		// create the option pane
		optionPane = new JOptionPane(panel, JOptionPane.INFORMATION_MESSAGE);
		optionPane.setOptions(new Object[] {cancelButton});

		// display the panel
		setContentPane(optionPane);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		pack();
		setLocationRelativeTo(component);
	}
	
	public void setVisible(boolean wantVisible) {
        // if the progress dialog is being turned on, then fire up a thread to perform the work
        if (wantVisible) {
            thread = new Thread(runnable);
            thread.start();
        }

		super.setVisible(wantVisible);
	}
	
	/**
	 * Set the progress dialog note.
	 * @param note - the note
	 */
	public void setNote(String note) {
		noteLabel.setText(note);
		pack();
	}

	/**
	 * Check if the operation has been canceled.
	 * @return if the operation has been canceled
	 */
	public boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * Cancel the operation.
	 */
	public void cancel() {
		canceled = true;
	}

	/**
	 * Check if the operation is complete.
	 * @return if the operation is complete
	 */
	public boolean isComplete() {
		return complete;
	}
	
	/**
	 * Complete the operation (allow closing).
	 */
	public void complete() {
		complete = true;
		bar.setIndeterminate(false);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setValue(100);
		optionPane.setOptions(new Object[] {closeButton});
		pack();
	}

}
