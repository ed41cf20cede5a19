/*
 * Shows the workspace tree model in a scrolling JTree and turns user gestures into controller
 * calls. A selection change selects or clears the workspace item and then refreshes the enabled
 * actions, and a double click on a script node opens it on the desktop. The workspace and desktop
 * models serve only as the tree model and as input to the cell renderer.
 */
package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.ActionController;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopController;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The workspace tree (left side of the main window). Selecting a node selects the workspace item;
 * a double click opens a script.
 */
public class WorkspaceTreeView extends JScrollPane {

    private static final long serialVersionUID = 1L;

    /**
     * Built once in the constructor and exposed through getTree.
     */
    private final JTree tree;

    /**
     * @param ws workspace
     * @param dt desktop
     * @param wsCtrl workspace controller
     * @param dtCtrl desktop controller
     * @param actCtrl actions, updated on selection
     */
    public WorkspaceTreeView(WorkspaceModel ws, DesktopModel dt, final WorkspaceController wsCtrl,
            final DesktopController dtCtrl, final ActionController actCtrl) {
        Validator.nonnull(ws);
        Validator.nonnull(dt);
        Validator.nonnull(wsCtrl);
        Validator.nonnull(dtCtrl);
        Validator.nonnull(actCtrl);
        tree = new JTree(ws.getTreeModel());
        tree.setCellRenderer(new CellRenderer(ws, dt));
        // Single selection guarantees that getSelectionPath names the only selected node.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // A null path means nothing is selected any more, so the controller's selection is
                // cleared too.
                TreePath path = tree.getSelectionPath();
                if (path == null) {
                    wsCtrl.clearSelection();
                } else {
                    // Every selected node is cast to WSItem, so the tree model must hold only
                    // WSItem nodes.
                    wsCtrl.select((WSItem) path.getLastPathComponent());
                }
                // Runs after the controller's selection has changed, so actions are enabled
                // against the new selection.
                actCtrl.updateActions();
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Single clicks are left to the selection listener.
                if (e.getClickCount() == 2) {
                    // Uses the click position rather than the selection. A click outside any row
                    // gives null and does nothing, and nodes that are not scripts are ignored.
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (path != null && path.getLastPathComponent() instanceof WSScript) {
                        dtCtrl.open((WSScript) path.getLastPathComponent());
                    }
                }
            }
        });
        setViewportView(tree);
    }

    /**
     * @return the tree
     */
    public JTree getTree() {
        return tree;
    }
}
