/*
 * Handles the IDE's exchanges with the selected script server. It loads the remote tree into the
 * check-out dialog, copies remote organizations, packages and versions into the local workspace,
 * sends a local branch back, and deletes remote packages or versions. Each public entry point
 * checks its argument, then passes a Runnable worker to a new ProgressDialog stored in the shared
 * progress field. Workers read that field for notes and cancel state, hide it on failure or
 * cancel, and report errors through ErrorHandler. Check-out builds a separate WorkspaceModel and
 * merges it through the WorkspaceController. Check-in asks the user to confirm a change report,
 * then rewrites local revisions from the server's answer.
 */
package com.mitebex.apex.toolkit.scriptide.gui.database;

import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.RevisionUpdate;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ScriptService;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Organization;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersionNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Root;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackageNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptTypeNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.DuplicatePolicy;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSOrganization;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersionNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSRoot;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.gui.ProgressDialog;
import com.mitebex.apex.toolkit.scriptide.gui.workspace.WorkspaceController;
import com.mitebex.apex.toolkit.scriptide.util.DialogUtilities;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.ProgressCallback;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.TreeModel;

/**
 * Controller for checking scripts in and out of the database.
 */
public class DatabaseController {

    /**
     * Supplies the selected connection; getScriptService refuses to work while this model has no
     * selection.
     */
    private ConnectionModel cn;

    /**
     * Live workspace: check-in reads its branch from here and writes the server's new versions and
     * revisions back into it.
     */
    private WorkspaceModel ws;

    /**
     * Consulted only to refuse a check-in while any script of the branch is reported outdated.
     */
    private DesktopModel dt;

    /**
     * Receives the complete checked-out tree in one merge call.
     */
    private WorkspaceController wsCtrl;

    /**
     * Owner frame for every dialog, warning and error message this controller opens.
     */
    private JFrame parent;

    /**
     * Created on the first showCheckOutDialog call and reused afterwards; its tree model is
     * replaced by each build or rebuild.
     */
    private CheckOutDialog checkOutDialog;

    /**
     * Replaced by every operation. Workers and progress callbacks read this field at each use
     * rather than keeping their own reference, so they act on whichever dialog was assigned most
     * recently.
     */
    private ProgressDialog progress;

    /**
     * Stays null until a BuilderThread's run method starts; rebuildModel relies on it being set.
     */
    private BuilderThread builderThread;

    /**
     * Message keys, stored encoded and decoded once at class load.
     */
    private static final String[] MESSAGES;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
        MESSAGES = new String[encoded.length];
        // Each entry is transformed character by character with its length kept, so MESSAGES[i] is
        // the result for encoded[i].
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask cycles with period five over character positions, so positions 0, 5 and
                // 10 share one mask, and position 7 takes the same mask as position 2.
                switch (j % 5) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            // Interning lets equal results share one String instance.
            MESSAGES[i] = new String(chars).intern();
        }
    }

    /**
     * Creates a database controller.
     * 
     * @param cn the connection model
     * @param ws the workspace model
     * @param dt the desktop model
     * @param wsCtrl the workspace controller
     * @param parent the parent component
     */
    public DatabaseController(ConnectionModel cn, WorkspaceModel ws, DesktopModel dt,
            WorkspaceController wsCtrl, JFrame parent) {
        // All five collaborators are checked before any field is assigned.
        Validator.nonnull(cn);
        Validator.nonnull(ws);
        Validator.nonnull(dt);
        Validator.nonnull(wsCtrl);
        Validator.nonnull(parent);

        this.cn = cn;
        this.ws = ws;
        this.dt = dt;
        this.wsCtrl = wsCtrl;
        this.parent = parent;
    }

    /**
     * Shows the check out dialog.
     */
    public void showCheckOutDialog() {
        // Built lazily once so the same dialog instance is reused on every later opening; only its
        // tree model changes.
        if (checkOutDialog == null) {
            checkOutDialog = new CheckOutDialog(this, parent);
        }

        // loading of script packages is deferred until the dialog becomes visible
        progress = new ProgressDialog(StandardMessages
                .newInstance(MESSAGES[12]),
                parent, new BuilderThread());
        // A new ProgressDialog is created on every call, replacing the progress field even if an
        // earlier operation still uses it.
        progress.setVisible(true);
    }

    /**
     * Checks in the selected branch.
     * 
     * @param item the root directory to check in
     */
    public void checkIn(WSItem item) {
        Validator.nonnull(item);

        // Only the four branch levels (root, organization, package, version) can be checked in;
        // any other workspace item is rejected with its class name in the message.
        if (!(item instanceof WSRoot) && !(item instanceof WSOrganization)
                && !(item instanceof WSScriptPackage) && !(item instanceof WSPackageVersion)) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class,
                    MESSAGES[2],
                    item.getClass().toString());
        }

        // Refused when the desktop model reports any script under the item as outdated.
        if (dt.containsOutdated(ws.getScripts(item))) {
            throw StandardExceptions.newInstance(IllegalStateException.class,
                    MESSAGES[1]);
        }

        // These checks run on the calling thread before any dialog opens, so a failure reaches the
        // caller as an exception rather than through ErrorHandler.
        if (!ws.isValidated(item)) {
            throw StandardExceptions.newInstance(IllegalStateException.class,
                    MESSAGES[3]);
        }

        progress = new ProgressDialog(StandardMessages
                .newInstance(MESSAGES[0]),
                parent, new CheckInThread(item));
        progress.setVisible(true);
    }

    /**
     * Checks the specified item out.
     * 
     * @param node the remote item
     */
    public void checkOut(Node node) {
        Validator.nonnull(node);

        // Only an organization, a package or a package version can be checked out; a script type
        // or script node is rejected with its class name.
        boolean isValid = node instanceof Organization || node instanceof ScriptPackage
                || node instanceof PackageVersion;

        if (!isValid) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class,
                    MESSAGES[5],
                    node.getClass().toString());
        }

        progress = new ProgressDialog(StandardMessages
                .newInstance(MESSAGES[4]),
                parent, new CheckOutThread(node));
        progress.setVisible(true);
    }

    /**
     * Deletes the specified node.
     * 
     * @param node the node to delete
     */
    public void delete(Node node) {
        Validator.nonnull(node);

        // Only package and package version nodes can be deleted.
        boolean isValid = node instanceof ScriptPackageNode || node instanceof PackageVersionNode;

        if (!isValid) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class,
                    MESSAGES[11],
                    node.getClass().toString());
        }

        progress = new ProgressDialog(StandardMessages
                .newInstance(MESSAGES[10]),
                parent, new DeleteThread(node));
        progress.setVisible(true);
    }

    /**
     * Rebuilds the model shown in the check out dialog.
     */
    public void rebuildModel() {
        // Runs on the calling thread, not in a worker. An exception, including one raised because
        // no BuilderThread has run yet, is reported as nonfatal and the current progress dialog is
        // hidden.
        try {
            builderThread.rebuild();
        } catch (Exception e) {
            ErrorHandler.nonfatalInform(parent, e);
            progress.setVisible(false);
        }
    }

    /**
     * Returns the organization map by name.
     * 
     * @return a map of organizations
     */
    public Map<String, Organization> getOrganizationMap() {
        // Fetches the organizations from the service on every call. Keys are names, so if two
        // organizations share a name, the one returned later replaces the earlier one.
        Map<String, Organization> map = new HashMap<String, Organization>();

        for (Organization org : getScriptService().getOrganizations()) {
            map.put(org.getName(), org);
        }

        return map;
    }

    private ScriptService getScriptService() {
        // Every remote call in this class goes through here, so none can run without a selected
        // connection.
        if (!cn.hasSelection()) {
            throw StandardExceptions.newInstance(IllegalStateException.class,
                    MESSAGES[6]);
        }

        // Side effect: each lookup rewrites the progress note, including the many lookups made
        // while building the change report. Before the first operation progress is still null, and
        // the note is skipped.
        if (progress != null) {
            progress.setNote(StandardMessages.newInstance(MESSAGES[7]));
        }

        return cn.getSelection().getService();
    }

    private void showScriptInUseWarning() {
        String label = Localization.getLabel(MESSAGES[9]);

        // Although the option type is YES_NO, a single button with the localized label is offered.
        // The title is taken from the current progress dialog.
        JOptionPane.showOptionDialog(parent, StandardMessages
                .newInstance(MESSAGES[8]), progress.getTitle(),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                new Object[] {label}, label);
    }

    private class DeleteThread implements Runnable {

        /**
         * The node given to delete(Node), kept as passed.
         */
        private Node item;

        public DeleteThread(Node item) {
            this.item = item;
        }

        /*
         * @see java.lang.Runnable#run()
         */
        public void run() {
            // Any exception, including IOException from the service, becomes a nonfatal message
            // and the progress dialog is hidden.
            try {
                delete();
            } catch (Exception e) {
                ErrorHandler.nonfatalInform(parent, e);
                progress.setVisible(false);
            }
        }

        private void delete() throws IOException {
            boolean deleted = false;
            try {
                // A cancel before the work starts means no remote call is made.
                if (progress.isCanceled()) {
                    // allow any dialogs to close after cancelling

                    return;
                }

                progress.setNote(StandardMessages
                        .newInstance("databasecontroller_DeleteVersion")); //$NON-NLS-1$

                // Dispatches on the runtime type of the node; a node matching neither branch
                // leaves deleted false and makes no service call.
                if (item instanceof ScriptPackage) {
                    deleted = getScriptService().deleteArchived((ScriptPackage) item);
                } else if (item instanceof PackageVersion) {
                    deleted = getScriptService().deleteScriptVersion((PackageVersion) item);
                }

                // The warning is shown only when the service call returned true.
                if (deleted) {
                    showScriptInUseWarning();
                }

                // Hides the dialog on a normal finish; the finally block handles the cancelled
                // case, including the early return above.
                progress.setVisible(false);
            }

            finally {
                if (progress.isCanceled()) {
                    progress.setVisible(false);
                }
            }
        }
    }

    private class CheckOutThread implements Runnable {

        private Node item;

        public CheckOutThread(Node item) {
            this.item = item;
        }

        /*
         * @see java.lang.Runnable#run()
         */
        public void run() {
            try {
                checkOut();
            } catch (Exception e) {
                ErrorHandler.nonfatalInform(parent, e);
                progress.setVisible(false);
            }
        }

        private void checkOut() throws IOException {
            // Obtained outside the try block, so a missing selection goes straight to run's
            // handler without reaching the finally block.
            ScriptService service = getScriptService();

            try {
                if (progress.isCanceled()) {
                    // allow any dialogs to close after cancelling

                    return;
                }

                // The returned root's children are the organizations to copy, each with its
                // packages, versions and scripts.
                Root root = service.checkoutBranch(item);
                // Everything is built in a separate model, so the live workspace is untouched
                // until the final merge.
                WorkspaceModel model = new WorkspaceModel();

                // The index is the current child count, so organizations are appended in order:
                // the first goes to index 0, the second to 1.
                for (Enumeration<Organization> en = root.children(); en.hasMoreElements()
                        && !progress
                        .isCanceled();) {
                    checkOut(en
                            .nextElement(), model.getRoot().getChildCount(), model);
                }

                // A cancel during copying discards the partial model and nothing is merged.
                if (progress.isCanceled()) {
                    return;
                }

                wsCtrl.merge(model.getRoot());
                progress.setVisible(false);
            }

            finally {
                if (progress.isCanceled()) {
                    progress.setVisible(false);
                }
            }
        }

        private void checkOut(Organization organization, int index, WorkspaceModel model)
                throws IOException {
            // A duplicate organization makes creation fail under the error policy and aborts the
            // whole check-out.
            WSOrganization wsOrganization = model.createOrganization(index, organization.getId(),
                    organization.getName(), DuplicatePolicy.error);
            // Packages are placed in enumeration order: 0, 1, 2 and so on.
            int childIndex = 0;

            for (Enumeration<ScriptPackage> en = organization.children(); en.hasMoreElements()
                    && !progress.isCanceled();) {
                checkOut(en.nextElement(), childIndex++, model, wsOrganization);
            }
        }

        private void checkOut(ScriptPackage sp, int index, WorkspaceModel model,
                WSOrganization organization) throws IOException {
            // Packages also use the error policy, so a duplicate package name aborts the
            // check-out.
            WSScriptPackage wssp = model.createScriptPackage(organization, index, sp.getName(),
                    sp.getType(), sp.getDescription(), DuplicatePolicy.error);

            for (Enumeration<PackageVersion> en = sp.children(); en.hasMoreElements()
                    && !progress.isCanceled();) {
                checkOut(en.nextElement(), model, wssp);
            }
        }

        private void checkOut(PackageVersion version, WorkspaceModel model,
                WSScriptPackage wssp) throws IOException {
            // Versions are appended after existing ones and use the rename policy, unlike the
            // other levels. The notes fill the localized pattern with the revision as a Long, e.g.
            // revision 12 becomes 12 in the text.
            String message = Localization.getMessage("databasecontroller_RevisionNotes"); //$NON-NLS-1$
            WSPackageVersion wsVersion = model.createPackageVersion(wssp,
                    wssp.getChildCount(), version.getRevision(), version.getVersion(), version
                    .getStatus(), MessageFormat.format(message,
                    Long.valueOf(version.getRevision().longValue())), DuplicatePolicy.rename);

            for (Enumeration<ScriptTypeNode> en = version.children(); en.hasMoreElements()
                    && !progress.isCanceled();) {
                ScriptTypeNode node = en.nextElement();
                // The script type container is obtained from the model by type, not created here.
                WSScriptType scriptType = model.getScriptType(wsVersion, node.getType());

                for (Enumeration<ScriptNode> en2 = node.children(); en2.hasMoreElements()
                        && !progress.isCanceled();) {
                    ScriptNode n = en2.nextElement();
                    // The note names each script as it is copied, so the dialog shows progress per
                    // script.
                    progress.setNote(StandardMessages.newInstance(
                            "databasecontroller_CheckOutScript", n.getName())); //$NON-NLS-1$

                    // Each script is appended to the end of its type, with the workspace encoding
                    // taken from Settings.
                    WSScript script = model.createScript(scriptType, scriptType
                            .getChildCount(), n.getName(), n.getNotes(), null, Settings
                            .getWorkspaceEncoding(), DuplicatePolicy.error);

                    // write the script content to its workspace file
                    BufferedWriter out = FileUtilities.getFileWriter(script.getCodePath(), script
                            .getEncoding());

                    try {
                        out.write(n.getContent());
                    }

                    finally {
                        // Closed in finally so the file handle is released even when writing
                        // fails; the exception still propagates and aborts the check-out.
                        out.close();
                    }

                    // After writing, the script's date is set from the file's lastModified time,
                    // so the workspace timestamp matches the file on disk.
                    model.update(script, script.getName(), script.getNotes(), new Date(script
                            .getCodePath().lastModified()), DuplicatePolicy.error);
                }
            }
        }
    }

    private class CheckInThread implements Runnable {

        /**
         * The workspace item already accepted by checkIn(WSItem).
         */
        private WSItem item;

        public CheckInThread(WSItem item) {
            this.item = item;
        }

        /*
         * @see java.lang.Runnable#run()
         */
        public void run() {
            try {
                checkIn();
            } catch (Exception e) {
                ErrorHandler.nonfatalInform(parent, e);
                progress.setVisible(false);
            }
        }

        private void checkIn() throws IOException {
            try {
                if (progress.isCanceled()) {
                    // allow any dialogs to close after cancelling

                    return;
                }

                // The branch root for the item; check-in sends this whole branch.
                WSRoot branch = ws.getBranch(item);

                // exactly one organization must be in the branch
                List<WSOrganization> children = Collections.list(branch.children());

                // No organization and several organizations are rejected with distinct messages
                // before anything is shown or sent.
                if (children.size() == 0) {
                    throw StandardExceptions.newInstance(IllegalStateException.class,
                            "scriptService_NoOrganizationSelected"); //$NON-NLS-1$
                } else if (children.size() > 1) {
                    throw StandardExceptions.newInstance(IllegalStateException.class,
                            "scriptService_MultipleOrganizations"); //$NON-NLS-1$
                }

                // If the report is declined, progress.cancel() marks the dialog cancelled so the
                // finally block hides it; nothing is sent to the server.
                if (!reportChangeList(children.get(0))) {
                    progress.cancel();

                    return;
                }

                // re-check version numbers and revisions from server and replace in tree
                List<RevisionUpdate> changes = getScriptService().checkInBranch(branch);

                // Each update carries the server's package version. Its parents are cast to
                // ScriptPackage and then Organization, and the local counterparts are found by
                // name rather than by id.
                for (RevisionUpdate update : changes) {
                    PackageVersion pv = update.getPackageVersion();
                    ScriptPackage sp = (ScriptPackage) pv.getParent();
                    Organization org = (Organization) sp.getParent();
                    @SuppressWarnings("hiding")
                    WSOrganization wsOrganization = ws.getOrganization(org.getName());
                    WSScriptPackage ssp = ws.getScriptPackage(wsOrganization, sp.getName());

                    for (Enumeration<WSPackageVersionNode> en = ssp.children(); en.hasMoreElements();) {
                        WSPackageVersionNode node = en.nextElement();

                        // Only local versions whose revision equals the old one change. For
                        // example, an update from revision 4 to 5 gives the node with revision 4
                        // the server's version number, revision 5, and notes built from 5.
                        if (node.getRevision().equals(update.getOldRevision())) {
                            String message = MessageFormat.format(Localization
                                    .getMessage("databasecontroller_RevisionNotes"), //$NON-NLS-1$
                                    update.getNewRevision());

                            try {
                                ws.update(node, pv.getVersion(), update.getNewRevision(), message);
                            } catch (IllegalArgumentException e) {
                                // the update was rejected; remove the local package version
                                ws.delete(node);
                            }
                        }
                    }
                }

                progress.setNote(StandardMessages
                        .newInstance("databasecontroller_CheckInComplete")); //$NON-NLS-1$
                // Marks completion instead of hiding the dialog, so the completion note set just
                // above remains visible.
                progress.complete();
            }

            finally {
                if (progress.isCanceled()) {
                    progress.setVisible(false);
                }
            }
        }

        /*
         * Displays operations to be performed; returns true only if the user chooses to proceed.
         */
        private boolean reportChangeList(WSOrganization organization) {
            StringBuilder buffer = new StringBuilder("<html>"); //$NON-NLS-1$

            String title = Localization.getLabel("databasecontroller_ChangeReportDialogTitle"); //$NON-NLS-1$
            String proceed = Localization.getLabel("databasecontroller_Proceed"); //$NON-NLS-1$
            String cancel = Localization.getLabel("databasecontroller_Cancel"); //$NON-NLS-1$
            // The remote organization is looked up by the local id; if none is found, an exception
            // is raised before any dialog appears.
            Organization remoteOrg = getScriptService().getOrganization(organization.getId());

            if (remoteOrg == null) {
                throw StandardExceptions.newInstance(IllegalStateException.class,
                        "databasecontroller_CannotRetrieveOrganization"); //$NON-NLS-1$
            }

            buffer.append(
                    "<table width='100%' border='0' cellpadding='0' " + //$NON-NLS-1$
                    "cellspacing='1'>"); //$NON-NLS-1$

            // One block per local package. A cancel stops the loop and leaves the report partial,
            // though the dialog is still shown.
            for (Enumeration<WSScriptPackage> en = organization.children(); en.hasMoreElements()
                    && !progress
                            .isCanceled();) {
                WSScriptPackage ssp = en.nextElement();

                reportPackageChanges(ssp, remoteOrg, buffer);
                buffer.append("");
            }

            buffer.append("</table></html>"); //$NON-NLS-1$

            JEditorPane pane = new JEditorPane();

            pane.setEditable(false);
            pane.setContentType("text/html"); //$NON-NLS-1$
            pane.setText(buffer.toString());

            JScrollPane scrollPane = new JScrollPane(pane);

            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            scrollPane.setPreferredSize(new Dimension(250, 250));

            JOptionPane optionPane = new JOptionPane();

            optionPane.setMessage(scrollPane);
            optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
            optionPane.setOptions(new String[] {proceed, cancel});
            // Cancel is the initial choice, so the default button does not send anything.
            optionPane.setInitialValue(cancel);

            JDialog dialog = optionPane.createDialog(parent, title + organization.getName());

            // A fixed size is set on the dialog after it is created.
            dialog.setSize(new Dimension(600, 400));
            dialog.setVisible(true);

            Object value = optionPane.getValue();

            // Any outcome other than choosing the proceed label, including closing the window,
            // counts as declining.
            return value != null && value.equals(proceed);
        }

        private void reportPackageChanges(WSScriptPackage ssp, Organization organization,
                StringBuilder buffer) {
            // Checked first so no remote lookup happens after a cancel.
            if (progress.isCanceled()) {
                return;
            }

            String title = Localization.getLabel("databasecontroller_PackageNameHeader"); //$NON-NLS-1$

            buffer.append(
                    "<tr><td colspan='2' nowrap><font size='-1'>" + //$NON-NLS-1$
                    title + ""); //$NON-NLS-1$
            buffer.append(ssp.getName());
            buffer.append("</b></font></td><td nowrap align='right'>"); //$NON-NLS-1$

            // The remote package is looked up by the remote organization's id and the local
            // package name.
            ScriptPackage remoteSsp = getScriptService().getScriptPackage(organization.getId(),
                    ssp.getName());

            // Checks run in order: a missing remote package means create, a different type means
            // skip, a different description means attribute and revision update, and otherwise
            // only revisions change.
            if (remoteSsp == null) {
                buffer.append(
                        "<font color='green' size='-1'>Create new package</font>");
            } else if (remoteSsp.getType() != ssp.getType()) {
                buffer.append(
                        "<font color='red' size='-1'>Skipped (mismatched type)</font>");
            } else if (!remoteSsp.getDescription().equals(ssp.getDescription())) {
                buffer.append(
                        "<font color='blue' size='-1'>Update attributes and revisions</font>");
            } else {
                buffer.append(
                        "<font color='blue' size='-1'>Update package revisions</font>");
            }

            buffer.append(
                    ""); //$NON-NLS-1$

            // Versions are reported even when the remote package is missing; they receive null and
            // are listed as new.
            for (Enumeration<WSPackageVersion> en = ssp.children(); en.hasMoreElements()
                    && !progress
                            .isCanceled();) {
                WSPackageVersion version = en.nextElement();

                reportVersionChanges(version, remoteSsp, buffer);
            }
        }

        private void reportVersionChanges(WSPackageVersion version, ScriptPackage ssp,
                StringBuilder buffer) {
            // With no remote package the note shows an empty package name.
            String sspName = ssp == null ? "" : ssp.getName();

            progress.setNote(StandardMessages.newInstance("databasecontroller_GetVersion", //$NON-NLS-1$
                    version.getName(), sspName));

            // The note is set before the cancel check, so it changes even for a cancelled step.
            if (progress.isCanceled()) {
                return;
            }

            buffer.append(""); //$NON-NLS-1$
            // A version with no revision yet is shown as revision 0.
            buffer.append(version.getRevision() == null ? Long.valueOf(0L) : version.getRevision());
            buffer.append(""); //$NON-NLS-1$
            buffer.append(version.getVersion());
            buffer.append(
                    "</font></b></td><td nowrap align='right'>");

            // The server is asked about the version only when the remote package exists; under a
            // missing package every version is reported as Create.
            boolean updateVersion = ssp != null
                    && getScriptService().isPackageVersion(ssp, version.getVersion());

            if (updateVersion) {
                // An existing version in PRODUCTION status is reported as archived and replaced;
                // any other status only increments the revision.
                boolean replaceVersion = version.getStatus() == ScriptPackageVersionStatus.PRODUCTION;

                if (replaceVersion) {
                    buffer.append(
                            "<font color='blue' size='-1'>Archive and replace</font>");
                } else {
                    buffer.append(
                            "<font color='blue' size='-1'>Increment revision</font>");
                }
            } else {
                buffer.append(
                        "<font color='green' size='-1'>Create</font>");
            }

            buffer.append(
                    ""); //$NON-NLS-1$

        }
    }

    private class BuilderThread implements Runnable {

        /*
         * @see java.lang.Runnable#run()
         */
        public void run() {
            // Records itself so rebuildModel can call rebuild later; each new run overwrites the
            // previous one.
            builderThread = this;

            try {
                build();
            } catch (Exception e) {
                ErrorHandler.nonfatalInform(parent, e);
                progress.setVisible(false);
            }
        }

        private void build() {
            ScriptService service = getScriptService();

            try {
                if (progress.isCanceled()) {
                    // allow any dialogs to close after cancelling

                    return;
                }

                // Refreshes before reading the tree so the dialog reflects the server's current
                // state.
                service.refresh();

                // The callback forwards cancel checks and notes to whatever dialog the progress
                // field holds at each call.
                TreeModel treeModel = service.getTreeModel(new ProgressCallback() {

                    /*
                     * @see com.mitebex.apex.toolkit.scriptide.util.ProgressCallback#isCanceled()
                     */
                    public boolean isCanceled() {
                        return progress.isCanceled();
                    }

                    /*
                     * @see com.mitebex.apex.toolkit.scriptide.util.ProgressCallback#setNote(java.lang.String)
                     */
                    public void setNote(String note) {
                        progress.setNote(note);
                    }
                });

                // A cancel during loading leaves the check-out dialog hidden.
                if (progress.isCanceled()) {
                    return;
                }

                // The progress dialog is hidden before the new model is set and the check-out
                // dialog is shown.
                progress.setVisible(false);
                checkOutDialog.setModel(treeModel);
                DialogUtilities.updateSize(checkOutDialog);
                checkOutDialog.setVisible(true);
            }

            finally {
                if (progress.isCanceled()) {
                    progress.setVisible(false);
                }
            }
        }

        /**
         * Refreshes the service and replaces the check out dialog's model.
         */
        public void rebuild() {
            // Unlike build, this neither hides the progress dialog nor shows the check-out dialog.
            // It uses checkOutDialog, which exists once showCheckOutDialog has run.
            ScriptService service = getScriptService();

            try {
                if (progress.isCanceled()) {
                    // allow any dialogs to close after cancelling

                    return;
                }

                service.refresh();

                TreeModel treeModel = service.getTreeModel(new ProgressCallback() {

                    /*
                     * @see com.mitebex.apex.toolkit.scriptide.util.ProgressCallback#isCanceled()
                     */
                    public boolean isCanceled() {
                        return progress.isCanceled();
                    }

                    /*
                     * @see com.mitebex.apex.toolkit.scriptide.util.ProgressCallback#setNote(java.lang.String)
                     */
                    public void setNote(String note) {
                        progress.setNote(note);
                    }
                });

                // Replaces the model even if a cancel happened during loading, because no cancel
                // check comes between loading and this line.
                checkOutDialog.setModel(treeModel);
                DialogUtilities.updateSize(checkOutDialog);
            }

            finally {
                if (progress.isCanceled()) {
                    progress.setVisible(false);
                }
            }
        }
    }
}
