/*
 * Gathers every menu and tool-bar command of the script IDE as a Swing Action. Each action wraps a
 * lambda that hands the work to the workspace, desktop, connection, database, find/replace or help
 * controller, or to the main window. Each action adds itself to a shared list as it is built, so
 * its resources can later be loaded in a single pass. updateActions recomputes all enabled states
 * after each action runs, after any workspace tree or desktop or connection list event, and when
 * the desktop view is attached. The expected order is: construct, call
 * setActionResourcesAndUpdateActions once the bundles are available, then call setView; until
 * setView, the editor and tiling actions stay disabled.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListEvent;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListListener;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.DuplicatePolicy;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSOrganization;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSRoot;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.connection.ConnectionController;
import com.mitebex.apex.toolkit.scriptide.gui.database.DatabaseController;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopController;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopIFrame;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopView;
import com.mitebex.apex.toolkit.scriptide.gui.editor.Editor;
import com.mitebex.apex.toolkit.scriptide.gui.findreplace.FindReplaceController;
import com.mitebex.apex.toolkit.scriptide.gui.help.HelpController;
import com.mitebex.apex.toolkit.scriptide.gui.workspace.WorkspaceController;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.apache.log4j.Logger;

/**
 * Holds the actions of the menus and the tool bar, carries them out through the controllers, and enables
 * each one only when it applies.
 */
public class ActionController {

    /**
     * Used only to record a missing action resource bundle, at debug level, so one absent bundle
     * does not stop the others from loading.
     */
    private static final Logger LOGGER = Logger.getLogger(ActionController.class);

    /** Prefix of the resource bundle of each action. */
    private static final String RESOURCE_PREFIX = "com.mitebex.apex.toolkit.scriptide.resources.actions.";

    /** Alters menu building when not zero (starts at 0). */
    public static int z = 0;

    /**
     * The three models are read both by the action lambdas at click time and by updateActions, and
     * the constructor registers a listener on each.
     */
    private final WorkspaceModel ws;
    private final DesktopModel dt;
    private final ConnectionModel cn;
    private final WorkspaceController wsCtrl;
    private final DesktopController dtCtrl;
    private final ConnectionController cnCtrl;
    private final DatabaseController dbCtrl;
    private final FindReplaceController frCtrl;
    private final HelpController hpCtrl;
    private final MainFrame frame;
    /**
     * Not final because it is set after construction by setView; while it is null, updateActions
     * treats every editor and tiling action as not applicable.
     */
    private DesktopView dtView;

    /**
     * Filled by the ControllerAction constructor in creation order; the field initializer runs
     * before the constructor body builds any action, so the list always exists when actions
     * register.
     */
    private final List<ControllerAction> actions = new ArrayList<ControllerAction>();

    /**
     * Each action is created once in the constructor and exposed by the getters below;
     * updateActions never changes exit, newOrganization, export, importAction, newConnection, help
     * or about.
     */
    private final ControllerAction fileOpen, fileClose, fileCloseAll, fileSave, fileSaveAll, fileRevert, filePrint,
            exit;
    private final ControllerAction editUndo, editRedo, editCut, editCopy, editPaste, editFindReplace, editFindNext,
            editFindPrevious;
    private final ControllerAction newOrganization, newScriptPackage, newPackageVersion, newScript,
            deleteScriptPackages, deleteItem, deleteScripts, validate, export, importAction;
    private final ControllerAction newConnection, editConnection, deleteConnection;
    private final ControllerAction checkOut, checkIn;
    private final ControllerAction tile, tileHorizontally, tileVertically;
    private final ControllerAction help, about;

    /**
     * An action carried out by a controller.
     */
    private final class ControllerAction extends LocalizedAction {

        private static final long serialVersionUID = 1L;

        /**
         * The work done on each click; it reads the current selections when it runs, not when the
         * action is built.
         */
        private final Runnable task;

        /**
         * The name is used twice: as the bundle suffix, so "FileSave" loads RESOURCE_PREFIX +
         * "FileSave", and as the action command string.
         */
        ControllerAction(String name, Runnable task) {
            super(RESOURCE_PREFIX + name);
            this.task = task;
            putValue(Action.ACTION_COMMAND_KEY, name);
            // Because registration happens here, any action added later is picked up by
            // setActionResourcesAndUpdateActions without further code.
            actions.add(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A RuntimeException from a controller is reported to the user as non-fatal against
            // the main frame instead of propagating into the Swing event thread; Runnable declares
            // no checked exceptions.
            try {
                task.run();
            } catch (RuntimeException ex) {
                ErrorHandler.nonfatalInform(frame, ex);
            }
            // Runs after a failure too, so the enabled states reflect whatever the task changed
            // before it threw.
            updateActions();
        }

        /**
         * A missing bundle only skips this action's resources; the action stays in the list and
         * can still be used.
         */
        void loadResource() {
            try {
                setActionResource();
            } catch (MissingResourceException e) {
                LOGGER.debug(e.toString(), e);
            }
        }
    }

    /**
     * Updates the actions whenever a model changes.
     */
    private final class ModelListener implements TreeModelListener, SelectableListListener<Object> {

        /**
         * No callback inspects its event; any change to the tree or to either list triggers a full
         * recompute, which keeps all enabling rules in updateActions.
         */
        @Override
        public void treeNodesChanged(TreeModelEvent e) {
            updateActions();
        }

        @Override
        public void treeNodesInserted(TreeModelEvent e) {
            updateActions();
        }

        @Override
        public void treeNodesRemoved(TreeModelEvent e) {
            updateActions();
        }

        @Override
        public void treeStructureChanged(TreeModelEvent e) {
            updateActions();
        }

        /**
         * These list callbacks serve both the desktop file list and the connection list, since one
         * instance is registered on each.
         */
        @Override
        public void itemAdded(SelectableListEvent<Object> e) {
            updateActions();
        }

        @Override
        public void itemRemoved(SelectableListEvent<Object> e) {
            updateActions();
        }

        @Override
        public void itemChanged(SelectableListEvent<Object> e) {
            updateActions();
        }

        @Override
        public void itemSelected(SelectableListEvent<Object> e) {
            updateActions();
        }

        @Override
        public void selectionCleared(SelectableListEvent<Object> e) {
            updateActions();
        }
    }

    /**
     * Creates the actions.
     * @param ws workspace
     * @param dt desktop
     * @param cn connections
     * @param wsCtrl workspace controller
     * @param dtCtrl desktop controller
     * @param cnCtrl connection controller
     * @param dbCtrl database controller
     * @param frCtrl find/replace controller
     * @param hpCtrl help controller
     * @param frame main window
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public ActionController(WorkspaceModel ws, DesktopModel dt, ConnectionModel cn, WorkspaceController wsCtrl,
            DesktopController dtCtrl, ConnectionController cnCtrl, DatabaseController dbCtrl,
            FindReplaceController frCtrl, HelpController hpCtrl, MainFrame frame) {
        // Every dependency is checked up front; the lambdas capture these references and would
        // otherwise fail only later, when the user clicks.
        Validator.nonnull(ws);
        Validator.nonnull(dt);
        Validator.nonnull(cn);
        Validator.nonnull(wsCtrl);
        Validator.nonnull(dtCtrl);
        Validator.nonnull(cnCtrl);
        Validator.nonnull(dbCtrl);
        Validator.nonnull(frCtrl);
        Validator.nonnull(hpCtrl);
        Validator.nonnull(frame);
        this.ws = ws;
        this.dt = dt;
        this.cn = cn;
        this.wsCtrl = wsCtrl;
        this.dtCtrl = dtCtrl;
        this.cnCtrl = cnCtrl;
        this.dbCtrl = dbCtrl;
        this.frCtrl = frCtrl;
        this.hpCtrl = hpCtrl;
        this.frame = frame;

        // file
        fileOpen = new ControllerAction("FileOpen", () -> {
            // The type check comes before the cast, so firing with a selection that is not a
            // script does nothing instead of throwing ClassCastException.
            if (ws.getSelection() instanceof WSScript) {
                dtCtrl.open((WSScript) ws.getSelection());
            }
        });
        // Each of these passes the desktop selection as it is at click time; updateActions enables
        // close, save, revert and print only when a file is selected.
        fileClose = new ControllerAction("FileClose", () -> dtCtrl.close(dt.getSelection()));
        fileCloseAll = new ControllerAction("FileCloseAll", () -> dtCtrl.closeAll());
        fileSave = new ControllerAction("FileSave", () -> dtCtrl.save(dt.getSelection()));
        fileSaveAll = new ControllerAction("FileSaveAll", () -> dtCtrl.saveAll());
        fileRevert = new ControllerAction("FileRevert", () -> dtCtrl.revert(dt.getSelection()));
        filePrint = new ControllerAction("FilePrint", () -> dtCtrl.print(dt.getSelection()));
        exit = new ControllerAction("Exit", () -> frame.exit());

        // edit
        editUndo = new ControllerAction("EditUndo", () -> getEditor().undo());
        editRedo = new ControllerAction("EditRedo", () -> getEditor().redo());
        editCut = new ControllerAction("EditCut", () -> getEditor().cut());
        editCopy = new ControllerAction("EditCopy", () -> getEditor().copy());
        editPaste = new ControllerAction("EditPaste", () -> getEditor().paste());
        editFindReplace = new ControllerAction("EditFindReplace", () -> frCtrl.showDialog());
        editFindNext = new ControllerAction("EditFindNext", () -> frCtrl.findNext());
        editFindPrevious = new ControllerAction("EditFindPrevious", () -> frCtrl.findPrevious());

        // workspace
        newOrganization = new ControllerAction("NewOrganization", () -> newOrganization());
        // Three actions share wsCtrl.newItem and differ only in their label and in the selection
        // type that enables them.
        newScriptPackage = new ControllerAction("NewScriptPackage", () -> wsCtrl.newItem());
        newPackageVersion = new ControllerAction("NewPackageVersion", () -> wsCtrl.newItem());
        newScript = new ControllerAction("NewScript", () -> wsCtrl.newItem());
        // Likewise, the three delete actions share wsCtrl.delete and differ only in the selection
        // that enables each one.
        deleteScriptPackages = new ControllerAction("DeleteScriptPackages", () -> wsCtrl.delete());
        deleteItem = new ControllerAction("DeleteItem", () -> wsCtrl.delete());
        deleteScripts = new ControllerAction("DeleteScripts", () -> wsCtrl.delete());
        validate = new ControllerAction("Validate", () -> wsCtrl.validate());
        export = new ControllerAction("Export", () -> wsCtrl.exportWorkspace());
        // Import receives the database controller, unlike export, which uses only workspace state.
        importAction = new ControllerAction("Import", () -> wsCtrl.importWorkspace(dbCtrl));

        // connections
        newConnection = new ControllerAction("NewConnection", () -> cnCtrl.newConnection());
        editConnection = new ControllerAction("EditConnection", () -> cnCtrl.edit());
        deleteConnection = new ControllerAction("DeleteConnection", () -> cnCtrl.delete());

        // database
        checkOut = new ControllerAction("CheckOut", () -> dbCtrl.showCheckOutDialog());
        // Passes the workspace selection; updateActions enables this only for a selection that is
        // neither a script type nor a script.
        checkIn = new ControllerAction("CheckIn", () -> dbCtrl.checkIn(ws.getSelection()));

        // window
        tile = new ControllerAction("Tile", () -> dtView.tile());
        tileHorizontally = new ControllerAction("TileHorizontally", () -> dtView.tileHorizontally());
        tileVertically = new ControllerAction("TileVertically", () -> dtView.tileVertically());

        // help
        help = new ControllerAction("Help", () -> hpCtrl.webHelp());
        about = new ControllerAction("About", () -> hpCtrl.about());

        // keep the actions up to date
        ModelListener listener = new ModelListener();
        ws.getTreeModel().addTreeModelListener(listener);
        dt.addSelectableListListener((SelectableListListener) listener);
        cn.addSelectableListListener((SelectableListListener) listener);
    }

    /**
     * Loads the resources (accelerator, mnemonic, texts, icon) of every action and updates their states.
     */
    public void setActionResourcesAndUpdateActions() {
        // Kept apart from the constructor so resources load in one explicit pass, after the
        // actions exist.
        for (ControllerAction action : actions) {
            action.loadResource();
        }
        // Enabled states are recomputed after loading, so each action shows the right state for
        // the current selections.
        updateActions();
    }

    /**
     * @param dtView the desktop view, for the editor and window actions
     */
    public void setView(DesktopView dtView) {
        Validator.nonnull(dtView);
        // From here on the editor and tiling actions can be enabled whenever a file is open or
        // selected.
        this.dtView = dtView;
        updateActions();
    }

    /**
     * Enables each action only when it applies to the current selections.
     */
    public void updateActions() {
        // The derived flags build on each other: outdated checks file first, so
        // getSelection().isOutdated() runs only when a file is selected. For example, a file
        // selected before setView gives file=true and editor=false, so Close works but Cut does
        // not.
        WSItem sel = ws.getSelection();
        boolean file = dt.hasSelection();
        boolean outdated = file && dt.getSelection().isOutdated();
        boolean files = dt.getNumFiles() > 0;
        boolean editor = file && dtView != null;
        boolean connection = cn.hasSelection();

        fileOpen.setEnabled(sel instanceof WSScript);
        fileClose.setEnabled(file);
        fileCloseAll.setEnabled(files);
        // Save and Revert require the selected file to be outdated; Save All looks across all open
        // files and can be enabled even when none is selected.
        fileSave.setEnabled(outdated);
        fileSaveAll.setEnabled(dt.containsOutdated());
        fileRevert.setEnabled(outdated);
        filePrint.setEnabled(editor);

        editUndo.setEnabled(editor);
        editRedo.setEnabled(editor);
        editCut.setEnabled(editor);
        editCopy.setEnabled(editor);
        editPaste.setEnabled(editor);
        editFindReplace.setEnabled(editor);
        editFindNext.setEnabled(editor);
        editFindPrevious.setEnabled(editor);

        // For example, selecting a WSOrganization enables only New Script Package, a
        // WSScriptPackage enables New Package Version, and a WSScriptType enables New Script.
        newScriptPackage.setEnabled(sel instanceof WSOrganization);
        newPackageVersion.setEnabled(sel instanceof WSScriptPackage);
        newScript.setEnabled(sel instanceof WSScriptType);
        // Bulk deletes require children: the root with no organizations, or a script type with no
        // scripts, leaves them disabled; deleteItem covers every other non-null selection except
        // the root and script types.
        deleteScriptPackages.setEnabled(sel instanceof WSRoot && sel.getChildCount() > 0);
        deleteItem.setEnabled(sel != null && !(sel instanceof WSRoot) && !(sel instanceof WSScriptType));
        deleteScripts.setEnabled(sel instanceof WSScriptType && sel.getChildCount() > 0);
        // Validate is enabled for any workspace selection, including the root.
        validate.setEnabled(sel != null);

        editConnection.setEnabled(connection);
        deleteConnection.setEnabled(connection);
        // Check Out needs only a selected connection; Check In also needs a workspace selection
        // other than a script type or script, such as the root or an organization.
        checkOut.setEnabled(connection);
        checkIn.setEnabled(connection && sel != null && !(sel instanceof WSScriptType) && !(sel instanceof WSScript));

        // Tiling needs at least one open file, selected or not, as well as the view.
        tile.setEnabled(files && dtView != null);
        tileHorizontally.setEnabled(files && dtView != null);
        tileVertically.setEnabled(files && dtView != null);
    }

    /**
     * @return the editor of the selected desktop file
     */
    private Editor getEditor() {
        // Resolves the editor in three steps: the selected desktop file, its internal frame in the
        // view, then that frame's editor. This relies on the edit actions being enabled only when
        // a file is selected and dtView is set.
        DesktopFile f = dt.getSelection();
        DesktopIFrame ifr = dtView.getInternalFrame(f);
        return ifr.getEditor();
    }

    /**
     * Asks for a name and adds a new organization at the end of the workspace.
     * @return the organization, or null if cancelled
     */
    private WSOrganization newOrganization() {
        // showInputDialog returns null on Cancel; that case and a blank or whitespace-only name
        // both return before anything is created.
        String name = JOptionPane.showInputDialog(frame, Localization.getMessage("actioncontroller_NewOrganization"));
        if (name == null || name.trim().length() == 0) {
            return null;
        }
        // Passing the current child count as the index appends the organization at the end, so
        // with three organizations it goes in at index 3; name clashes are handed to the model
        // through DuplicatePolicy.rename.
        WSOrganization organization = ws.createOrganization(ws.getRoot().getChildCount(), Integer.valueOf(0),
                name.trim(), DuplicatePolicy.rename);
        // The new organization becomes the selection; actionPerformed then recomputes the enabled
        // states, so New Script Package becomes available at once.
        wsCtrl.select(organization);
        return organization;
    }

    // CHECKSTYLE:OFF getters
    /** @return the action */ public Action getFileOpenAction() { return fileOpen; }
    /** @return the action */ public Action getFileCloseAction() { return fileClose; }
    /** @return the action */ public Action getFileCloseAllAction() { return fileCloseAll; }
    /** @return the action */ public Action getFileSaveAction() { return fileSave; }
    /** @return the action */ public Action getFileSaveAllAction() { return fileSaveAll; }
    /** @return the action */ public Action getFileRevertAction() { return fileRevert; }
    /** @return the action */ public Action getFilePrintAction() { return filePrint; }
    /** @return the action */ public Action getExitAction() { return exit; }
    /** @return the action */ public Action getEditUndoAction() { return editUndo; }
    /** @return the action */ public Action getEditRedoAction() { return editRedo; }
    /** @return the action */ public Action getEditCutAction() { return editCut; }
    /** @return the action */ public Action getEditCopyAction() { return editCopy; }
    /** @return the action */ public Action getEditPasteAction() { return editPaste; }
    /** @return the action */ public Action getEditFindReplaceAction() { return editFindReplace; }
    /** @return the action */ public Action getEditFindNextAction() { return editFindNext; }
    /** @return the action */ public Action getEditFindPreviousAction() { return editFindPrevious; }
    /** @return the action */ public Action getNewOrganizationAction() { return newOrganization; }
    /** @return the action */ public Action getNewScriptPackageAction() { return newScriptPackage; }
    /** @return the action */ public Action getNewPackageVersionAction() { return newPackageVersion; }
    /** @return the action */ public Action getNewScriptAction() { return newScript; }
    /** @return the action */ public Action getDeleteScriptPackagesAction() { return deleteScriptPackages; }
    /** @return the action */ public Action getDeleteItemAction() { return deleteItem; }
    /** @return the action */ public Action getDeleteScriptsAction() { return deleteScripts; }
    /** @return the action */ public Action getValidateAction() { return validate; }
    /** @return the action */ public Action getExportAction() { return export; }
    /** @return the action */ public Action getImportAction() { return importAction; }
    /** @return the action */ public Action getNewConnectionAction() { return newConnection; }
    /** @return the action */ public Action getEditConnectionAction() { return editConnection; }
    /** @return the action */ public Action getDeleteConnectionAction() { return deleteConnection; }
    /** @return the action */ public Action getCheckOutAction() { return checkOut; }
    /** @return the action */ public Action getCheckInAction() { return checkIn; }
    /** @return the action */ public Action getTileAction() { return tile; }
    /** @return the action */ public Action getTileHorizontallyAction() { return tileHorizontally; }
    /** @return the action */ public Action getTileVerticallyAction() { return tileVertically; }
    /** @return the action */ public Action getHelpAction() { return help; }
    /** @return the action */ public Action getAboutAction() { return about; }
    // CHECKSTYLE:ON
}
