/*
 * Keeps a desktop pane of internal editor windows in step with the desktop model. A listener on
 * the model opens a window when a file is added and closes it when the file is removed. It
 * refreshes the window's title when the file changes and brings the window forward when the file
 * is selected. User actions on a window (activating or closing it) go back through the controller
 * instead of changing the view directly, and a workspace tree listener refreshes every title when
 * nodes change.
 */
package com.mitebex.apex.toolkit.scriptide.gui.desktop;

import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListEvent;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListListener;
import com.mitebex.apex.toolkit.scriptide.datamodel.config.ConfigModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.gui.editor.Editor;
import com.mitebex.apex.toolkit.scriptide.gui.editor.ScriptEditor;
import com.mitebex.apex.toolkit.scriptide.gui.editor.SyntaxStyledDocument;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * The desktop: one internal editor window per open file, following the desktop model.
 */
public class DesktopView extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Offset between cascaded windows. */
    private static final int CASCADE = 24;

    private final DesktopModel dt;
    private final ConfigModel cfg;
    private final DesktopController dtCtrl;
    private final JFrame parent;
    private final JDesktopPane desktop = new JDesktopPane();
    /**
     * Keyed by identity, so a window is found only with the very file object the model reported;
     * an equal but different object finds nothing.
     */
    private final Map<DesktopFile, DesktopIFrame> frames = new IdentityHashMap<DesktopFile, DesktopIFrame>();
    /**
     * Count of windows ever opened; it is never decremented, so it feeds both each window's
     * Position and the cycling cascade offset.
     */
    private int opened;

    /**
     * Editor window of a script file.
     */
    private static final class ScriptIFrame extends DesktopIFrame {

        private static final long serialVersionUID = 1L;

        ScriptIFrame(DesktopFile f, ConfigModel c) throws IOException {
            super(f, c);
        }

        @Override
        protected Editor createEditor(SyntaxStyledDocument doc, ConfigModel conf) {
            return new ScriptEditor(doc, conf);
        }
    }

    /**
     * @param dt desktop model
     * @param cfg editor configuration
     * @param ws workspace (window titles follow its names)
     * @param dtCtrl desktop controller
     * @param parent main window
     */
    public DesktopView(DesktopModel dt, ConfigModel cfg, WorkspaceModel ws, DesktopController dtCtrl, JFrame parent) {
        super(new BorderLayout());
        Validator.nonnull(dt);
        Validator.nonnull(cfg);
        Validator.nonnull(ws);
        Validator.nonnull(dtCtrl);
        Validator.nonnull(parent);
        this.dt = dt;
        this.cfg = cfg;
        this.dtCtrl = dtCtrl;
        this.parent = parent;
        add(desktop, BorderLayout.CENTER);
        setPreferredSize(new Dimension(600, 400));
        // Both listeners are registered here and never removed, so they live as long as the models
        // do.
        dt.addSelectableListListener(new FileListener());
        ws.getTreeModel().addTreeModelListener(new TitleListener());
    }

    /**
     * @param f an open file
     * @return its window, or null
     */
    public DesktopIFrame getInternalFrame(DesktopFile f) {
        return frames.get(f);
    }

    /**
     * Cascades the windows.
     */
    public void tile() {
        List<DesktopIFrame> list = new ArrayList<DesktopIFrame>(frames.values());
        // Each window shrinks by one cascade step per window but never below half the desktop: for
        // 600 px and 5 windows, 600-120=480; for 20 windows, 600-480=120, so 300 is used.
        int width = Math.max(desktop.getWidth() - CASCADE * list.size(), desktop.getWidth() / 2);
        int height = Math.max(desktop.getHeight() - CASCADE * list.size(), desktop.getHeight() / 2);
        // The windows are laid out in the map's iteration order, which an IdentityHashMap does not
        // define.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setBounds(i * CASCADE, i * CASCADE, width, height);
        }
    }

    /**
     * Puts the windows side by side.
     */
    public void tileHorizontally() {
        List<DesktopIFrame> list = new ArrayList<DesktopIFrame>(frames.values());
        // The empty check also keeps the division below from dividing by zero.
        if (list.isEmpty()) {
            return;
        }
        // Integer division leaves the remainder unused: 600 px over 7 windows gives 85 px each and
        // 5 px spare at the right.
        int width = desktop.getWidth() / list.size();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setBounds(i * width, 0, width, desktop.getHeight());
        }
    }

    /**
     * Puts the windows one above the other.
     */
    public void tileVertically() {
        List<DesktopIFrame> list = new ArrayList<DesktopIFrame>(frames.values());
        if (list.isEmpty()) {
            return;
        }
        int height = desktop.getHeight() / list.size();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setBounds(0, i * height, desktop.getWidth(), height);
        }
    }

    private void open(final DesktopFile f) {
        try {
            // If construction throws, the catch below runs before opened is incremented, so a
            // failed open leaves neither the counter nor the map changed.
            DesktopIFrame frame = new ScriptIFrame(f, cfg);
            frame.setPosition(new Position(opened));
            // The offset cycles through ten steps: the window opened as number 10 goes back to
            // 0,0.
            int offset = (opened % 10) * CASCADE;
            opened++;
            // Two thirds of the desktop, but at least 300 by 200 px, which also covers a desktop
            // that has not been laid out yet and still measures 0.
            frame.setBounds(offset, offset, Math.max(300, desktop.getWidth() * 2 / 3),
                    Math.max(200, desktop.getHeight() * 2 / 3));
            frame.addInternalFrameListener(new InternalFrameAdapter() {
                @Override
                public void internalFrameActivated(InternalFrameEvent e) {
                    // Activation also follows a model selection made through itemSelected, so the
                    // check stops the controller from being asked to select the file that is
                    // already selected.
                    if (!dt.hasSelection() || dt.getSelection() != f) {
                        dtCtrl.select(f);
                    }
                }

                @Override
                public void internalFrameClosing(InternalFrameEvent e) {
                    // The window is not removed here; close(f) disposes it once the model reports
                    // the file removed.
                    dtCtrl.close(f);
                }
            });
            frames.put(f, frame);
            desktop.add(frame);
            frame.setVisible(true);
        } catch (IOException e) {
            ErrorHandler.nonfatalInform(parent, e);
        }
    }

    private void close(DesktopFile f) {
        // Null for a file that never got a window, for example after open failed, so nothing is
        // done.
        DesktopIFrame frame = frames.remove(f);
        if (frame != null) {
            frame.dispose();
            desktop.remove(frame);
            // Without the repaint, the removed window's image can stay on the pane.
            desktop.repaint();
        }
    }

    /**
     * Follows the open files.
     */
    private final class FileListener implements SelectableListListener<DesktopFile> {

        @Override
        public void itemAdded(SelectableListEvent<DesktopFile> e) {
            open(e.getItem());
        }

        @Override
        public void itemRemoved(SelectableListEvent<DesktopFile> e) {
            close(e.getItem());
        }

        @Override
        public void itemChanged(SelectableListEvent<DesktopFile> e) {
            DesktopIFrame frame = frames.get(e.getItem());
            if (frame != null) {
                frame.updateTitle();
            }
        }

        @Override
        public void itemSelected(SelectableListEvent<DesktopFile> e) {
            DesktopIFrame frame = frames.get(e.getItem());
            // The isSelected check keeps a selection made by activating the window from being
            // applied to it again.
            if (frame != null && !frame.isSelected()) {
                try {
                    // A window shown as an icon is restored first so that selecting it has a
                    // visible effect.
                    frame.setIcon(false);
                    frame.setSelected(true);
                } catch (PropertyVetoException ex) {
                    // the window refuses the focus
                }
                // Runs even when selection was vetoed, so the window still comes forward.
                frame.toFront();
            }
        }

        @Override
        public void selectionCleared(SelectableListEvent<DesktopFile> e) {
            // nothing to do
        }
    }

    /**
     * Renamed workspace items change the titles of the windows.
     */
    private final class TitleListener implements TreeModelListener {

        @Override
        public void treeNodesChanged(TreeModelEvent e) {
            // Every title is refreshed, whichever node changed, since the event is not matched to
            // windows.
            for (DesktopIFrame frame : frames.values()) {
                frame.updateTitle();
            }
        }

        @Override
        public void treeNodesInserted(TreeModelEvent e) {
            // titles unchanged
        }

        @Override
        public void treeNodesRemoved(TreeModelEvent e) {
            // titles unchanged
        }

        @Override
        public void treeStructureChanged(TreeModelEvent e) {
            // A structure change may rename anything, so it is handled like a change of nodes.
            treeNodesChanged(e);
        }
    }
}
