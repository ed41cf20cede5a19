/*
 * Builds a modeless Swing dialog that gathers find and replace text plus direction, case and wrap
 * options, and turns each button press into a FindReplaceAction handed to the
 * FindReplaceController. After each hand-off the dialog reads the action's result back to choose a
 * status message and to enable or disable the replace buttons. The controller also supplies the
 * current editor selection and owns the find and replace history lists, which the dialog keeps in
 * step with its two combo boxes, newest entry first. The option flags and previousSearch are
 * shared by the listeners, so a repeated search that hits the start or end of the file gets its
 * own message. The constructor lays out the components, fills in the histories and then shows the
 * dialog itself.
 */
package com.mitebex.apex.toolkit.scriptide.gui.findreplace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.gui.editor.ScriptEditor.EditorResult;
import com.mitebex.apex.toolkit.scriptide.gui.findreplace.FindReplaceAction.FindReplaceActionCommand;
import com.mitebex.apex.toolkit.scriptide.util.DialogUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.foundation.utility.Resources;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

/**
 * This class provides the find/replace dialog within the Apex Script Editor.
 */
public class FindReplaceDialog extends JDialog {

	private static final long serialVersionUID = 3906084555348784948L;

	/** resource keys, stored encoded and decoded on class load */
	private static final String[] strings = {
            /* 0 */
            decode(""), decode(""),
            /* 2 */
            decode(""), decode(""),
            /* 4 */
            decode(""), decode(""),
            /* 6 */
            decode(""), decode(""),
            /* 8 */
            decode(""), decode(""),
            /* 10 */
            decode(""), decode(""),
            /* 12 */
            decode(""), decode(""),
            /* 14 */
            decode(""), decode(""),
            /* 16 */
            decode(""), decode(""),
            /* 18 */
            decode(""), decode(""),
            /* 20 */
            decode("") };

    /**
     * Static initializers run in source order, so this must stay below the key table it reads
     * from. It is built from the table's last entry, and showMessage and showEditorMessage look up
     * all their message keys through it.
     */
    private static Resources resources = new Resources(new String[] { strings[20] });
    
    /**
     * Defines the find/replace actions that can be performed by this dialog.
     */
    private enum ButtonAction {
    	/**
    	 * Each constant's toString() is used as a button's action command and compared again in
    	 * buttonListener, so both sides stay consistent whatever the constant is named.
    	 */
    	FIND, REPLACE, REPLACE_FIND, REPLACE_ALL, CLOSE;
    }
    
    /**
     * The single collaborator: it supplies the selection and the history lists, and it executes
     * every action the dialog builds.
     */
    private FindReplaceController frCtrl;
    
	/**
	 * Both combos are editable and hold only Strings, which getFindString and getReplaceString
	 * rely on when they cast the selected item.
	 */
	private JComboBox findCombo;
    private JComboBox replaceCombo;
    private JLabel messageLabel;
    
    /**
     * The buttons are kept as fields because their enabled state changes after construction,
     * depending on the find text and on search results.
     */
    private JButton findButton;
    private JButton replaceButton;
    private JButton replaceFindButton;
    private JButton replaceAllButton;
    
    /** whether the search should be forward or not (backward) */
    private boolean isSearchForward = true;
    /** whether the search should be case sensitive */
    private boolean isCaseSensitive = false;
    /** whether the search should wrap beyond the limits of the document */
    private boolean isWrapSearch = false;
    /** stores the previous search string used */
    private String  previousSearch = "";
    
    /**
     * Decodes an encoded resource key by XOR-ing each character with a repeating five-value mask.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask is chosen by position modulo 5, so positions 0, 5, 10 and so on share the
            // first value. Applying the same XOR twice restores a character, so this routine both
            // encodes and decodes.
            switch (i % 5) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 123;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    /**
     * Constructs a new <code>FindReplaceDialog</code>.
     * @param frCtrl Associated find/replace controller for this dialog.
     * @param component GUI component that determines what frame this dialog will be displayed on.
     */
    public FindReplaceDialog(FindReplaceController frCtrl, Component component) {
    	// The owner is the frame that contains the given component. Passing false makes the dialog
    	// modeless, so the editor stays usable while it is open.
    	super(JOptionPane.getFrameForComponent(component), false);
    	
    	this.frCtrl = frCtrl;
    	
    	// The outer grid puts labels in column 0 and combos in column 1, and rows 2 to 5 span both
    	// columns.
    	GridBagLayout layout = new GridBagLayout();
        JPanel panel = new JPanel(layout);
        // One constraints object is reused and changed for each component.
        // GridBagLayout.setConstraints stores a copy, so later changes do not affect components
        // that were already placed.
        GridBagConstraints constraints = createDefaultConstraints();
        
        constraints.insets = new Insets(0, 0, 5, 10);
        JLabel findLabel = new JLabel(Localization.getLabel(strings[8]));
        layout.setConstraints(findLabel, constraints);
        panel.add(findLabel);
        
        constraints.gridy = 1;
        JLabel replaceLabel = new JLabel(Localization.getLabel(strings[6]));
        layout.setConstraints(replaceLabel, constraints);
        panel.add(replaceLabel);
        
        // The combos go in column 1 and take all extra width through weightx 1 and horizontal
        // fill.
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.insets = new Insets(0, 0, 5, 0);
        findCombo = new JComboBox(new DefaultComboBoxModel());
        // This listener fires when the find text is committed or a history entry is picked. It
        // resets the repeat-search state and updates the Replace All button.
        findCombo.addActionListener(findTextListener);
        findCombo.setEditable(true);
        layout.setConstraints(findCombo, constraints);
        panel.add(findCombo);
        
        constraints.gridy = 1;
        replaceCombo = new JComboBox(new DefaultComboBoxModel());
        replaceCombo.setEditable(true);
        layout.setConstraints(replaceCombo, constraints);
        panel.add(replaceCombo);

        // The direction and options panels sit side by side in a single row of two equal cells.
        JPanel optionsPanel = new JPanel(new GridLayout(1, 2));
        
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 2;
        constraints.insets = new Insets(10, 0, 0, 0);
        optionsPanel.add(createDirectionPanel());
        
        constraints.gridy = 3;
        constraints.gridwidth = 2;
        constraints.insets = new Insets(5, 0, 0, 0);
        optionsPanel.add(createOptionsPanel());
        
        // The options row uses the constraints as they stand at this point: row 3, spanning both
        // columns, with a top inset of 5.
        layout.setConstraints(optionsPanel, constraints);
        panel.add(optionsPanel);
        
        // The message row inherits the two-column span and horizontal fill from the options row.
        constraints.gridy = 4;
        messageLabel = new JLabel();
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setFont(new Font(messageLabel.getFont().getFontName(), Font.ITALIC, 
                messageLabel.getFont().getSize()));
        messageLabel.setText(" ");
        layout.setConstraints(messageLabel, constraints);
        panel.add(messageLabel);
        
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.gridwidth = 2;
        // The button panel fills whatever space remains, because weighty 1 gives it all extra
        // height.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1;
        constraints.insets = new Insets(10, 0, 0, 0);
        JPanel buttonPanel = createButtonPanel();
        layout.setConstraints(buttonPanel, constraints);
        panel.add(buttonPanel);
        
        // The window manager's close box is routed through closeDialog, so the controller receives
        // a CLOSE action instead of Swing just hiding the window.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        });
        
        // The grid is wrapped in a panel with the default FlowLayout, which keeps it at its
        // preferred size inside the content pane.
        JPanel contentPanel = new JPanel();
        contentPanel.add(panel);
        getContentPane().add(contentPanel);
        
        // initialize the state of the find/replace dialog
        setReplaceButtonsEnabled(false);
        // Replace All also starts disabled. It is enabled later by findTextListener, by
        // setFindString, or below when there is a selection.
        setReplaceAllButtonEnabled(false);
        setTitle(Localization.getLabel(strings[7]));
        
        // The histories are loaded before the selection is applied, so the drop-downs already list
        // earlier entries when the selection is shown as the find text.
        populateFindComboBox();
        populateReplaceComboBox();
        
        // A non-null editor selection becomes the initial find text and enables every replace
        // button. The controller is queried once for the test and again for the value.
        if (getCurrentSelection() != null) {
            findCombo.setSelectedItem(getCurrentSelection());
            setReplaceButtonsEnabled(true);
            setReplaceAllButtonEnabled(true);
        }
        
        setLocationRelativeTo(component);        
        pack();        
        // On a modeless dialog setVisible(true) returns at once, so the constructor finishes while
        // the dialog stays open.
        setVisible(true);
        
        if (flag != 0) {
            Node.z = !Node.z;
        }
    }
    
    /**
     * Sets the field "Find" string if the argument is not empty and differs from the current one.
     * @param search String to set in the find text field.
     */
    public void setFindString(String search) {
        // The search argument must not be null. getFindString never returns null, so the equals
        // test is safe. Empty or unchanged input leaves both the field and the button states
        // alone.
        if (search.length() > 0 && !search.equals(getFindString())) {
            findCombo.setSelectedItem(search);
            setReplaceButtonsEnabled(true);
            setReplaceAllButtonEnabled(true);
        }
    }
    
    public static int flag = 0;
    
    /**
     * Only the first radio button has a listener. Because of the ButtonGroup, choosing the second
     * one deselects the first, which fires DESELECTED and sets isSearchForward to false.
     */
    private JPanel createDirectionPanel() {
        JPanel directionPanel = new JPanel(new GridLayout(0, 1));
        directionPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Localization.getLabel(strings[19])));
        
        ButtonGroup group = new ButtonGroup();
        JRadioButton radButton;
        
        radButton = new JRadioButton(Localization.getLabel(strings[17]));
        radButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                isSearchForward = e.getStateChange() == ItemEvent.SELECTED;
                clearPreviousSearch();
            }
        });
        // Selecting after the listener is attached fires SELECTED, which sets forward search and
        // clears previousSearch, matching the field defaults.
        radButton.setSelected(true);
        directionPanel.add(radButton);
        group.add(radButton);
        
        radButton = new JRadioButton(Localization.getLabel(strings[18]));
        directionPanel.add(radButton);
        group.add(radButton);
        
        return directionPanel;
    }

    /**
     * The check boxes start unselected, matching the false defaults of isCaseSensitive and
     * isWrapSearch. Each toggle clears previousSearch, so a search run with changed options never
     * counts as a repeat.
     */
    private JPanel createOptionsPanel() {
        JPanel optionsPanel = new JPanel(new GridLayout(0, 1));
        optionsPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Localization.getLabel(strings[14])));
        
        JCheckBox checkBox;
        
        checkBox = new JCheckBox(Localization.getLabel(strings[16]));
        checkBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                isCaseSensitive = e.getStateChange() == ItemEvent.SELECTED;
                clearPreviousSearch();
            }
        });
        optionsPanel.add(checkBox);
        
        checkBox = new JCheckBox(Localization.getLabel(strings[15]));
        checkBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                isWrapSearch = e.getStateChange() == ItemEvent.SELECTED;
                clearPreviousSearch();
            }
        });
        optionsPanel.add(checkBox);
        
        return optionsPanel;
    }
    
    /**
     * Buttons are arranged in two columns: Find and Replace in column 0, Replace-Find and Replace
     * All in column 1, and Close below them in column 1. All of them share buttonListener and are
     * told apart by action command.
     */
    private JPanel createButtonPanel() {
        GridBagLayout layout = new GridBagLayout();
        JPanel panel = new JPanel(layout);
        
        GridBagConstraints constraints = createDefaultConstraints();
        constraints.insets = new Insets(0, 10, 5, 0);
        findButton = new JButton(Localization.getLabel(strings[5]));
        findButton.setDefaultCapable(true);
        findButton.setMnemonic(65488);
        findButton.setActionCommand(ButtonAction.FIND.toString());
        findButton.addActionListener(buttonListener);
        layout.setConstraints(findButton, constraints);
        panel.add(findButton);
        
        constraints.gridx = 0;
        constraints.gridy = 1;
        replaceButton = new JButton(Localization.getLabel(strings[3]));
        // Alt+R activates Replace.
        replaceButton.setMnemonic((int)'R');
        replaceButton.setActionCommand(ButtonAction.REPLACE.toString());
        replaceButton.addActionListener(buttonListener);
        layout.setConstraints(replaceButton, constraints);
        panel.add(replaceButton);
        
        constraints.gridx = 1;
        constraints.gridy = 0;
        replaceFindButton = new JButton(Localization.getLabel(strings[2]));
        replaceFindButton.setActionCommand(ButtonAction.REPLACE_FIND.toString());
        replaceFindButton.addActionListener(buttonListener);
        layout.setConstraints(replaceFindButton, constraints);
        panel.add(replaceFindButton);
        
        constraints.gridx = 1;
        constraints.gridy = 1;
        replaceAllButton = new JButton(Localization.getLabel(strings[4]));
        replaceAllButton.setActionCommand(ButtonAction.REPLACE_ALL.toString());
        replaceAllButton.addActionListener(buttonListener);
        layout.setConstraints(replaceAllButton, constraints);
        panel.add(replaceAllButton);
        
        constraints.gridx = 1;
        constraints.gridy = 2;
        JButton button = new JButton(Localization.getLabel(strings[1]));
        button.setActionCommand(ButtonAction.CLOSE.toString());
        button.addActionListener(buttonListener);
        layout.setConstraints(button, constraints);
        panel.add(button);
        
        return panel;
    }
    
    /**
     * Baseline for every cell: one cell at the origin, anchored west, not stretched. Callers
     * override only the fields that differ.
     */
    private GridBagConstraints createDefaultConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        
        constraints.gridx      = 0;  // cell 0 on x-axis
        constraints.gridy      = 0;  // cell 0 on y-axis
        constraints.gridwidth  = 1;  // 1 column wide
        constraints.gridheight = 1;  // 1 row high
        constraints.fill       = GridBagConstraints.NONE;
        constraints.ipadx      = 0;
        constraints.ipady      = 0;
        constraints.anchor     = GridBagConstraints.WEST;
        constraints.weightx    = 0.0;  // no growth on x-axis
        constraints.weighty    = 0.0;  // no growth on y-axis
        
        return constraints;
    }
    
    /**
     * Returns the current selection as reported by the find/replace controller.
     */
    private String getCurrentSelection() {            
        return frCtrl.getCurrentSelection();
    }
    
    /**
     * Returns the find string.  If no find string is set in the field returns an empty String
     * as opposed to null.
     * @return Find string or an empty string.
     */
    private String getFindString() {
        // A combo with nothing selected yields null, which is mapped to an empty string so callers
        // can call length() and equals() directly.
        String rv = (String)findCombo.getSelectedItem();
        return rv == null ? "" : rv;
    }
    
    /**
     * Returns the replace string.  If no replace string is set in the field returns an empty String
     * as opposed to null.
     * @return Replace string or an empty string.
     */
    private String getReplaceString() {
        String rv = (String)replaceCombo.getSelectedItem();
        if (rv == null) {
        	rv = "";        
        }
        
        return rv;
    }
    
    /**
     * Every press first clears the message. Close bypasses validation; every other command needs a
     * non-empty find string. The histories are updated before the action runs, so searches that
     * fail are still recorded. The result is read right after setActionCommand returns, which
     * relies on the controller filling it in during that call.
     */
    private ActionListener buttonListener = new ActionListener() {		
		public void actionPerformed(ActionEvent e) {
		    clearMessage();
		    
		    String cmd = e.getActionCommand();
			if (cmd.equals(ButtonAction.CLOSE.toString())) {
				closeDialog();
			} else if (validateSearchString()) {
	            updateFindReplaceHistories();
	            
	            if (cmd.equals(ButtonAction.FIND.toString())) {
	                FindReplaceAction frAction = createFindReplaceAction(FindReplaceActionCommand.FIND);
	                frCtrl.setActionCommand(frAction);
	            
	                // Replace is enabled only when the selection matches the find text, ignoring
	                // case. For example, finding "foo" that leaves "FOO" selected enables both
	                // replace buttons.
	                if (frAction.getResult() == EditorResult.OK) {
	                    setReplaceButtonsEnabled(isFindStringSelected());
	                } else {
	                    showEditorMessage(frAction.getResult(), false);
	                }
	                
	                // The find text is recorded whatever the result. If the same text is searched
	                // again and reaches the end of the file, showEditorMessage picks the
	                // repeat-search key instead of the not-found key.
	                updatePreviousSearch();
	            } else if (cmd.equals(ButtonAction.REPLACE.toString())) {
	                FindReplaceAction frAction = createFindReplaceAction(FindReplaceActionCommand.REPLACE);
	                frCtrl.setActionCommand(frAction);
	                
	                // Passing true selects the replace variant of the failure message. A plain
	                // Replace does not update previousSearch.
	                showEditorMessage(frAction.getResult(), true);
	            } else if (cmd.equals(ButtonAction.REPLACE_FIND.toString())) {
	            	FindReplaceAction frAction = createFindReplaceAction(FindReplaceActionCommand.REPLACE_FIND);
	            	frCtrl.setActionCommand(frAction);
	            	
	            	showEditorMessage(frAction.getResult(), true);
	            	updatePreviousSearch();
	            } else if (cmd.equals(ButtonAction.REPLACE_ALL.toString())) {
	            	FindReplaceAction frAction = createFindReplaceAction(FindReplaceActionCommand.REPLACE_ALL);
	            	frCtrl.setActionCommand(frAction);
	            	
	            	// Replace All's outcome is judged only by its count. A zero count beeps, and
	            	// any other count is passed as the format argument.
	            	if (frAction.getResultCount() == 0) {
	            	    showMessage("", true);
	            	} else {
	            	    showMessage("", false, frAction.getResultCount());
	            	}
	            } 
			}
		}
    };
    
    /**
     * Any change to the find text resets the repeat-search state. Replace All is enabled only for
     * non-empty text, while Replace and Replace-Find keep their current state.
     */
    private ActionListener findTextListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            clearMessage();
            clearPreviousSearch();
            replaceAllButton.setEnabled(getFindString().length() > 0);
        }
    };
    
    /**
     * Shows a message on the dialog to the user.
     * @param key Key to the message resource to display.
     * @param format If <code>true</code> a beep is sounded after the message is shown.
     * @param arguments Any arguments to format into the <code>key</code> message. 
     */
    private void showMessage(String key, boolean format, Object... arguments) {
        String message = resources.getString(key);
        // MessageFormat fills numbered placeholders from the arguments, so a count of 3 turns {0}
        // into "3". Single quotes are escape characters here, so a resource that needs a literal
        // apostrophe must double it.
        message = MessageFormat.format(message, arguments);
        
        messageLabel.setText(message);
        if (format) {
            DialogUtilities.beep();
        }
    }
    
    /**
     * Shows an editor message on the dialog to the user.
     * @param result Result to use in determining the message to display to the user.
     * @param format If <code>true</code> the replace variant of the failure message is used,
     * 			otherwise the find variant.
     * @param arguments Any arguments to format into the message. 
     */
    private void showEditorMessage(EditorResult result, boolean format, Object... arguments) {    	
        String key = "";
        
        // OK clears the label and returns before any lookup. START_OF_FILE and END_OF_FILE get
        // their own key only when the search repeats the previous one; otherwise they share
        // FAILED's not-found keys. Any other result uses one catch-all key.
        switch (result) {
            case OK:
                clearMessage();
                return;
            case FAILED:
                if (format) {
                    key = strings[10];
                } else {
                    key = strings[9];                    
                }
                break;
            case NO_SELECT:
                key = strings[0];
                break;
            case START_OF_FILE:
                // Example: a FIND for "abc" runs, then a second FIND for "abc" returns
                // START_OF_FILE, so the repeat key is used. If an option was toggled in between,
                // previousSearch is empty and the not-found key is used instead.
                if (isRepeatSearch()) {
                    key = strings[13];
                } else if (format) {
                    key = strings[10];
                } else {
                    key = strings[9];                    
                }
                break;
            case END_OF_FILE:
                if (isRepeatSearch()) {
                    key = strings[12];
                } else if (format) {
                    key = strings[10];
                } else {
                    key = strings[9];                    
                }
                break;
            default:
                key = strings[11];                
        }
        String message = resources.getString(key);
        message = MessageFormat.format(message, arguments);
        
        // An empty message leaves the label unchanged and makes no sound. Callers have already
        // cleared it at the start of the button handler.
        if (message.length() > 0) {
            messageLabel.setText(message);
            DialogUtilities.beep();
        }
    }
    
    /**
     * Clears the message being displayed.
     */
    private void clearMessage() {
        // A single space rather than an empty string keeps the label one text line tall, so the
        // layout does not shift when a message appears.
        messageLabel.setText(" ");
    }
    
    private void setReplaceButtonsEnabled(boolean enable) {
    	replaceButton.setEnabled(enable);
    	replaceFindButton.setEnabled(enable);
    }
    
    private void setReplaceAllButtonEnabled(boolean enable) {
    	replaceAllButton.setEnabled(enable);
    }
    
    private void populateFindComboBox() {
        // Entries are added in list order, so the most recent search, kept at index 0 by
        // updateFindReplaceHistories, appears first.
        for (String find : frCtrl.getFindHistory()) {
            findCombo.addItem(find);
            if (flag != 0) { break; }
        }
    }
    
    private void populateReplaceComboBox() {
        for (String replace : frCtrl.getReplaceHistory()) {
            replaceCombo.addItem(replace);
            if (flag != 0) { break; }
        }
    }
    
    /**
     * Determines if the find string matches the current selection, ignoring case.
     * @return <code>true</code> if matches, otherwise <code>false</code>.
     */
    private boolean isFindStringSelected() {
        boolean rv = false;
        String selection = frCtrl.getCurrentSelection();
        
        // A null or empty selection never counts as a match.
        if (selection != null && selection.length() > 0) {
            if (selection.equalsIgnoreCase(getFindString())) {
                rv = true;
            }
        }
        
        return rv;
    }
    
    /**
     * Each text is pushed to the front only when it differs from the current first entry, and the
     * same insert is applied to both the controller's list and the combo so their indexes stay
     * aligned. Older duplicates remain: history [b, a] followed by a search for "a" becomes [a, b,
     * a].
     */
    private void updateFindReplaceHistories() {
        String find = getFindString();
        if (find != null && find.length() > 0) {
            if (frCtrl.getFindHistory().size() == 0) {
                frCtrl.getFindHistory().add(find);
                findCombo.addItem(find);
            } else if (!frCtrl.getFindHistory().get(0).equals(find)) {
            	frCtrl.getFindHistory().add(0, find);
            	findCombo.insertItemAt(find, 0);
            }
        }
        
        String replace = getReplaceString();
        if (replace != null && replace.length() > 0) {
            if (frCtrl.getReplaceHistory().size() == 0) {
                frCtrl.getReplaceHistory().add(replace);
                replaceCombo.addItem(replace);
            } else if (!frCtrl.getReplaceHistory().get(0).equals(replace)) {
            	frCtrl.getReplaceHistory().add(0, replace);
            	replaceCombo.insertItemAt(replace, 0);
            }
        }
    }
    
    /**
     * Clears the previous search string used.
     */
    private void clearPreviousSearch() {
    	previousSearch = "";
    }

    /**
     * Updates the previous search string.
     */
    private void updatePreviousSearch() {
        previousSearch = getFindString();
    }
    
    /**
     * Determines whether the previous search is being repeated.
     * @return <code>true</code> if the previous search is being repeated, otherwise <code>false</code>.
     */
    private boolean isRepeatSearch() {
    	// The comparison follows the case option: with case sensitivity off, "Foo" after "foo"
    	// counts as a repeat; with it on, it does not.
    	boolean rv = false;
    	
    	if (isCaseSensitive) {
    		rv = getFindString().equals(previousSearch);
    	} else {
    		rv = getFindString().equalsIgnoreCase(previousSearch);
    	}
    	
    	return rv;
    }
    
    /**
     * Determines if the search string is valid.  If not, displays an error message.
     * @return <code>true</code> if the search string is valid, otherwise <code>false</code>.
     */
    private boolean validateSearchString() {
        boolean rv = true;
        
        // An empty find string blocks every command except Close and beeps through showMessage.
        if (getFindString().length() == 0) {
		    rv = false;
		    showMessage(strings[0], true);
        }
        
        return rv;
    }

    /**
     * Each press builds a new action that captures the current text and option flags at that
     * moment.
     */
    private FindReplaceAction createFindReplaceAction(FindReplaceActionCommand command) {    	
        return new FindReplaceAction(command,
        		getFindString(), getReplaceString(),
        		isSearchForward, isCaseSensitive, isWrapSearch);
    }
    
    /**
     * Closes this <code>FindReplaceDialog</code>.
     */
    private void closeDialog() {
    	// The controller is told about the close before the window hides. setVisible(false) hides
    	// the dialog without disposing it.
    	FindReplaceAction frAction = createFindReplaceAction(FindReplaceActionCommand.CLOSE);
    	frCtrl.setActionCommand(frAction);    	
    	
        setVisible(false);
    }
    
}
