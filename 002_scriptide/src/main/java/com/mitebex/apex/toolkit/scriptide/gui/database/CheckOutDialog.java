/*
 * Shows the server's script tree beside a card panel with details of the selected node, and passes
 * check-out, delete and refresh requests to the database controller. Every change of tree
 * selection and every setModel call runs showInfo. showInfo enables the action buttons and picks
 * the detail card from the node's type. The tree's content changes only through setModel, and
 * failures from check out or delete are reported without closing the dialog.
 */
package com.mitebex.apex.toolkit.scriptide.gui.database;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Organization;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersionNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Root;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Script;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackageNode;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Shows the server's script tree with the details of the selected node, and checks out, deletes or refreshes.
 */
public class CheckOutDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Card names that key the detail panes in infoPanel. EMPTY names a blank panel used when
     * nothing is selected or the node's type has no pane.
     */
    private static final String EMPTY = "empty";
    private static final String ROOT = "root";
    private static final String PACKAGE = "package";
    private static final String VERSION = "version";
    private static final String SCRIPT = "script";

    private final DatabaseController ctrl;
    /**
     * Starts with a model whose root is null, so the tree shows nothing until setModel supplies
     * the server tree.
     */
    private final JTree tree = new JTree(new DefaultTreeModel(null));
    private final CardLayout cards = new CardLayout();
    private final JPanel infoPanel = new JPanel(cards);
    private final RootInfoPane rootPane = new RootInfoPane();
    private final PackageInfoPane packagePane = new PackageInfoPane();
    private final VersionInfoPane versionPane = new VersionInfoPane();
    private final ScriptInfoPane scriptPane = new ScriptInfoPane();
    /**
     * The check-out and delete buttons are fields because showInfo toggles them on each selection.
     * The refresh and close buttons stay enabled and are local to the constructor.
     */
    private final JButton checkOutButton = new JButton(Localization.getLabel("checkoutdialog_CheckOut"));
    private final JButton deleteButton = new JButton(Localization.getLabel("checkoutdialog_Delete"));

    /**
     * @param ctrl database controller
     * @param parent main window
     */
    public CheckOutDialog(DatabaseController ctrl, JFrame parent) {
        super(parent, Localization.getLabel("checkoutdialog_Title"), true);
        Validator.nonnull(ctrl);
        this.ctrl = ctrl;
        // With single selection, the last selected path component is the one node the buttons act
        // on.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                showInfo();
            }
        });
        // Added first, so the card layout shows the blank panel until showInfo picks another card.
        infoPanel.add(new JPanel(), EMPTY);
        infoPanel.add(rootPane, ROOT);
        infoPanel.add(packagePane, PACKAGE);
        infoPanel.add(versionPane, VERSION);
        infoPanel.add(scriptPane, SCRIPT);

        JButton refreshButton = new JButton(Localization.getLabel("checkoutdialog_Refresh"));
        JButton closeButton = new JButton(Localization.getLabel("checkoutdialog_Close"));
        checkOutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Runtime failures from the controller are shown as a nonfatal message, and
                    // the dialog stays open for another try.
                    CheckOutDialog.this.ctrl.checkOut(getSelectedNode());
                } catch (RuntimeException ex) {
                    ErrorHandler.nonfatalInform(CheckOutDialog.this, ex);
                }
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    CheckOutDialog.this.ctrl.delete(getSelectedNode());
                } catch (RuntimeException ex) {
                    ErrorHandler.nonfatalInform(CheckOutDialog.this, ex);
                }
            }
        });
        refreshButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only asks the controller to rebuild. The tree shown here is replaced only when
                // setModel is called.
                CheckOutDialog.this.ctrl.rebuildModel();
            }
        });
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hides rather than disposes, so the same dialog, with its tree and selection, can
                // be shown again.
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(checkOutButton);
        buttons.add(deleteButton);
        buttons.add(refreshButton);
        buttons.add(closeButton);

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), infoPanel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Runs once with no selection, so both action buttons start disabled and the blank card is
        // shown.
        showInfo();
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * @param model the server tree to show (null: empty)
     */
    public void setModel(TreeModel model) {
        // A null model is replaced by an empty one, so the tree always has a model. Replacing the
        // model also drops the old selection, which showInfo then reflects.
        tree.setModel(model == null ? new DefaultTreeModel(null) : model);
        showInfo();
    }

    private Node getSelectedNode() {
        Object selected = tree.getLastSelectedPathComponent();
        // Yields null both when nothing is selected and when the selected object is not a Node.
        return selected instanceof Node ? (Node) selected : null;
    }

    private void showInfo() {
        Object node = tree.getLastSelectedPathComponent();
        // The two buttons test different types. Example: a selected Script enables neither button
        // but still shows its card, while an Organization enables check out but shows the blank
        // card unless it also matches one of the types tested below.
        checkOutButton.setEnabled(node instanceof Organization || node instanceof ScriptPackage
                || node instanceof PackageVersion);
        deleteButton.setEnabled(node instanceof ScriptPackageNode || node instanceof PackageVersionNode);
        // For a node matching more than one of these types, the first test that succeeds picks the
        // card.
        if (node instanceof Root) {
            rootPane.setRoot((Root) node);
            cards.show(infoPanel, ROOT);
        } else if (node instanceof ScriptPackage) {
            packagePane.setPackage((ScriptPackage) node);
            cards.show(infoPanel, PACKAGE);
        } else if (node instanceof PackageVersion) {
            versionPane.setVersion((PackageVersion) node);
            cards.show(infoPanel, VERSION);
        } else if (node instanceof Script) {
            scriptPane.setScript((Script) node);
            cards.show(infoPanel, SCRIPT);
        } else {
            cards.show(infoPanel, EMPTY);
        }
    }
}
