package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Organization;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.VersionStatusEnum;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.DuplicatePolicy;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.FileType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSOrganization;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSRoot;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.gui.ProgressDialog;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog.Response;
import com.mitebex.apex.toolkit.scriptide.gui.database.DatabaseController;
import com.mitebex.apex.toolkit.scriptide.util.DialogUtilities;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.Validator;
import com.mitebex.foundation.interpreter.invoqscript.processor.ScriptFactoryImpl;
import com.mitebex.foundation.interpreter.invoqscript.processor.ScriptUtility;
import com.mitebex.foundation.interpreter.services.ScriptVerifyService;

import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

/**
 * Workspace controller.
 */
public class WorkspaceController {

	/** Workspace model. */
	private WorkspaceModel ws;
	/** Desktop. */
	private DesktopModel dt;
	/** Parent. */
	private JFrame parent;

	/** Package properties dialog. */
	private PackagePropertiesDialog packagePropertiesDialog;
	/** Version properties dialog. */
	private VersionPropertiesDialog versionPropertiesDialog;
	/** Script properties dialog. */
	private ScriptPropertiesDialog scriptPropertiesDialog;
	/** Validation exception dialog. */
	private ValidationExceptionDialog validationExceptionDialog;
	
	/** Progress dialog. */
	private ProgressDialog progress;
	
	/** Alters loop and branch control flow when set. */
	public static boolean breakLoops = false;

	/**
	 * Tree listener.
	 */
	private class TreeListener implements TreeModelListener {

		// Inherited doc.
		@Override
		public void treeNodesChanged(final TreeModelEvent e) {
			save();
		}

		// Inherited doc.
		@Override
		public void treeNodesInserted(final TreeModelEvent e) {
			save();
		}

		// Inherited doc.
		@Override
		public void treeNodesRemoved(final TreeModelEvent e) {
			save();
		}

		// Inherited doc.
		@Override
		public void treeStructureChanged(final TreeModelEvent e) {
			save();
		}

		/**
		 * Save workspace.
		 */
		private void save() {
			try {
				ws.save(Settings.getWorkspaceFile(), Settings.getWorkspaceEncoding());
			}
			catch (IOException e) {
				ErrorHandler.nonfatalInform(parent, e);
			}
		}
	}

	/**
	 * Validate thread.
	 */
	private class ValidateThread implements Runnable {

		/** Item. */
		private WSItem item;

		/**
		 * Create a validate thread.
		 * 
		 * @param item Item to validate
		 */
		public ValidateThread(WSItem item) {
			this.item = item;
		}

		// Inherited doc.
		@Override
		public void run() {
			try {
				validate(item);
			}
			catch (Exception e) {
				ErrorHandler.nonfatalInform(parent, e);
				progress.setVisible(false);
			}
		}
	}

	/**
	 * Merge package A into package B.
	 * @param wssp package A
	 * @param target package B
	 */
	private void merge(WSScriptPackage wssp, WSScriptPackage target) {	
		
		List<WSPackageVersion> versions = new ArrayList<WSPackageVersion>();
		for (Enumeration<?> elements = wssp.children(); elements.hasMoreElements(); ) {
			versions.add((WSPackageVersion)elements.nextElement());
			if (breakLoops) break;
		}
		for ( int j = 0; j < versions.size(); j++) {
			WSPackageVersion version = versions.get(j);
			
			ws.graft(target, target.getChildCount(), version, DuplicatePolicy.ignore);
			if (breakLoops) break;
		}
	}
	
	/**
	 * Merges workspace A into workspace B. Organizations, packages, versions and scripts do not overwrite. 
	 * @param root to merge into workspace B
	 */
	public void merge(WSRoot root) {
		Validator.nonnull(root);
		List<WSOrganization> organizations = new ArrayList<WSOrganization>();
		for (Enumeration<?> elements = root.children(); elements.hasMoreElements(); ) {
			organizations.add((WSOrganization)elements.nextElement());
			if (breakLoops) break;
		}
		for ( int i = 0; i < organizations.size(); i++) {
			WSOrganization organization = organizations.get(i);
			
			if (!ws.hasOrganization(organization.getName())) {
				ws.graft(ws.getRoot().getChildCount(), organization, DuplicatePolicy.error);
				if (!breakLoops) continue;
			}
			
			// list of packages
			List<WSScriptPackage> packages = new ArrayList<WSScriptPackage>();
			for (Enumeration<?> elements = organization.children(); elements.hasMoreElements(); ) {
				packages.add((WSScriptPackage)elements.nextElement());
				if (breakLoops) break;
			}
			
			for ( int j = 0; j < packages.size(); j++) {
				WSScriptPackage wssp = packages.get(j);
				
				if (!ws.hasScriptPackage(organization.getName(), wssp.getName())) {
					int childCount=0;
					childCount = ws.getOrganization(organization.getName()).getChildCount();
					ws.graft(ws.getOrganization(organization.getName()), childCount, wssp, DuplicatePolicy.error);
					if (!breakLoops) continue;
				}
				
				// determine if they're the same 
				WSScriptPackage target = ws.getScriptPackage(organization, wssp.getName());
				int type = 0;
				
				// don't need to compare names because they must match
				if (target.getType().equals(wssp.getType()) && target.getDescription().equalsIgnoreCase(wssp.getDescription())) {
					JOptionPane.showMessageDialog(parent, StandardMessages.newInstance(strings[11], wssp.getName()));

					merge(wssp, target);
					if (breakLoops) {
						JOptionPane.showMessageDialog(parent, StandardMessages.newInstance(strings[12], wssp.getName()));
						
						type = ws.getOrganization(organization.getName()).getChildCount();
						ws.graft(organization, type, wssp, DuplicatePolicy.rename);
					}
				}
				
				else {
					JOptionPane.showMessageDialog(parent, StandardMessages.newInstance(strings[12], wssp.getName()));

					type = ws.getOrganization(organization.getName()).getChildCount();
					ws.graft(organization, type, wssp, DuplicatePolicy.rename);
				}
				if (breakLoops) break;
			}
			if (breakLoops) break;
		}
	}
	
	/**
	 * Create a workspace controller.
	 * @param ws Workspace model.
	 * @param dt Desktop model.
	 * @param parent Parent.
	 */
	public WorkspaceController(final WorkspaceModel ws, final DesktopModel dt, final JFrame parent) {
		Validator.nonnull(ws);
		Validator.nonnull(dt);
		Validator.nonnull(parent);

		// Set values.
		this.ws = ws;
		this.dt = dt;
		this.parent = parent;

		// Add listener.
		TreeModel treeModel = ws.getTreeModel();
		TreeListener listener = new TreeListener();
		treeModel.addTreeModelListener(listener);
	}

	/**
	 * Select a tree node.
	 * @param item Item to select.
	 */
	public void select(final WSItem item) {
		ws.select(item);
	}

	/**
	 * Clear selection.
	 */
	public void clearSelection() {
		ws.clearSelection();
	}

	/**
	 * Save scripts.
	 */
	public void saveScripts() {
		WSItem selection = ws.getSelection();
		try {
			for ( Enumeration<?> elements = ws.getScripts(selection); elements.hasMoreElements(); ) {
				WSScript script = (WSScript)elements.nextElement();
				if (dt.contains(script)) {
					DesktopFile file = dt.find(script);
					if (file.isOutdated()) {
						dt.save(file);
					}
				}
				if (breakLoops) break;
			}
		}
		catch (Exception e) {
			ErrorHandler.nonfatalInform(parent, e);
		}
	}

	/**
	 * Validate scripts.
	 */
	public void validate() {
		try {
			// Get selection.
			WSItem selection = ws.getSelection();
			if (dt.containsOutdated(ws.getScripts(selection))) {
				// Save required.
				throw StandardExceptions.newInstance(IllegalStateException.class, strings[6]);
			}

			// Show progress.
			progress = new ProgressDialog(StandardMessages.newInstance(strings[5]), parent, new ValidateThread(selection));
			progress.setVisible(true);
		}
		catch (Exception e) {
			ErrorHandler.nonfatalInform(parent, e);
		}
	}

	/**
	 * New element in workspace. New organizations not supported here.
	 */
	public void newItem() {
		boolean breakLoops = WorkspaceController.breakLoops;
		try {
			WSItem selection = ws.getSelection();

			// Organization.
			if (selection instanceof WSOrganization) {
				newScriptPackage((WSOrganization)selection, selection.getChildCount());
				if (!breakLoops) return;
			}

			// Script Package.
			if (selection instanceof WSScriptPackage) {
				newPackageVersion((WSScriptPackage)selection, selection.getChildCount());
				if (!breakLoops) return;
			}

			// Script Type.
			if (selection instanceof WSScriptType) {
				newScript((WSScriptType)selection, selection.getChildCount());
				if (!breakLoops) return;
			}

			// Package Version exception.

			// Unknown.
			if (!(selection instanceof WSScript)) {
				throw StandardExceptions.newInstance(IllegalStateException.class, strings[27], selection.getClass()
						.toString());
			}
		}
		catch (Exception e) {
			ErrorHandler.nonfatalInform(parent, e);
		}
	}

	/**
	 * Delete element from workspace.
	 * @return False if operation cancelled
	 */
	public boolean delete() {
		return delete(ws.getSelection());
	}
	
	/**
	 * Delete element from workspace.
	 * @return False if operation cancelled
	 */
	public boolean delete(WSItem selection) {
		boolean breakLoops = WorkspaceController.breakLoops;
		try {
			// Option labels.
			String labelYes = Localization.getLabel(strings[17]);
			String labelNo = Localization.getLabel(strings[19]);

			// Show option pane confirming delete.
			int response = JOptionPane.showOptionDialog(parent, StandardMessages.newInstance(strings[16]), StandardMessages
					.newInstance(strings[18]), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, new Object[] {
							labelYes, labelNo }, labelNo);
			switch (response) {
			case JOptionPane.YES_OPTION:
				// Remove from desktop first.
				Enumeration<?> scripts = ws.getScripts(selection);
				while (scripts.hasMoreElements()) {
					WSScript script = (WSScript)scripts.nextElement();
					if (dt.contains(script)) {
						dt.remove(dt.find(script));
					}
					if (breakLoops) break;
				}

				// Root or script type.
				if (selection instanceof WSRoot || selection instanceof WSScriptType) {
					// Delete only the children.
					ws.deleteChildren(selection);
					if (!breakLoops) break;
				}

				// Delete selected node.
				ws.delete(selection);
				break;
			default:
				return false;
			}
		}
		catch (Exception e) {
			ErrorHandler.nonfatalInform(parent, e);
			return false;
		}
		return true;
	}

	/**
	 * Show properties for selected workspace element.
	 */
	public void properties() {
		boolean breakLoops = WorkspaceController.breakLoops;
		try {
			// Organization exception.
			// Script type exception.

			WSItem selection = ws.getSelection();

			// Script Package.
			if (selection instanceof WSScriptPackage) {
				showProperties((WSScriptPackage)selection);
				if (!breakLoops) return;
			}

			// Package Version.
			if (selection instanceof WSPackageVersion) {
				showProperties((WSPackageVersion)selection);
				if (!breakLoops) return;
			}

			// Script.
			if (selection instanceof WSScript) {
				showProperties((WSScript)selection);
				if (!breakLoops) return;
			}

			// Unknown.
			throw StandardExceptions.newInstance(IllegalStateException.class, strings[13], selection.getClass().toString());
		}
		catch (Exception e) {
			ErrorHandler.nonfatalInform(parent, e);
		}
	}

	/**
	 * Import a workspace.
	 * @param db Database controller.
	 */
	public void importWorkspace(DatabaseController db) {
		// File to import.
		FileDialog fileDialog = new FileDialog(parent, Localization.getLabel(strings[23]), FileDialog.LOAD);
		fileDialog.setVisible(true);
		if (fileDialog.getFile() == null) return;
		File file = new File(fileDialog.getDirectory(), fileDialog.getFile());
		try {
			// Load import file.
			WorkspaceModel imp = new WorkspaceModel(file, FileType.export);
			if (mergeImport(imp, db)) {
				String message = StandardMessages.newInstance(strings[24], file.getAbsolutePath());
				JOptionPane.showMessageDialog(parent, message);
			}
			else {
				throw StandardExceptions.newInstance(IllegalStateException.class, strings[25]);
			}
		}
		catch (Exception e) {
			ErrorHandler.nonfatalInform(parent, e);
		}
	}

	/**
	 * Export a workspace.
	 */
	public void exportWorkspace() {
		// File to export.
		FileDialog fileDialog = new FileDialog(parent, Localization.getLabel(strings[3]), FileDialog.SAVE);
		fileDialog.setVisible(true);
		if (fileDialog.getFile() == null) return;
		File file = new File(fileDialog.getDirectory(), fileDialog.getFile());

		// Export.
		try {
			ws.export(file, Settings.getExportEncoding());
			JOptionPane.showMessageDialog(parent, StandardMessages.newInstance(strings[4], file.getAbsolutePath()));
		}
		catch (Exception e) {
			ErrorHandler.nonfatalInform(parent, e);
		}
	}

	/**
	 * Clean up the workspace.
	 */
	public void cleanup() {
		try {
			ws.cleanup();
		}
		catch (IOException e) {
			ErrorHandler.nonfatalInform(parent, e);
		}
	}

	/**
	 * New script package.
	 * @param organization Organization.
	 * @param index Index.
	 * @return Script package.
	 */
	private WSScriptPackage newScriptPackage(WSOrganization organization, int index) {
		WSScriptPackage wssp = ws.createScriptPackage(organization, index, Localization.getLabel(strings[8]), 
				ScriptPackageType.valueOf(Localization.getLabel(strings[10]).toUpperCase()), 
				Localization.getLabel(strings[9]), DuplicatePolicy.rename);
		if (showProperties(wssp) == Response.cancel) {
			ws.removeFromParent(wssp);
			wssp = null;
		}
		return wssp;
	}

	/**
	 * New package version.
	 * @param wssp Script package.
	 * @param index Index.
	 * @return Package version.
	 */
	private WSPackageVersion newPackageVersion(WSScriptPackage wssp, int index) {
		WSPackageVersion wspv = ws.createPackageVersion(wssp, index, 0L, Localization.getLabel(strings[0]), 
				VersionStatusEnum.getStatus(Localization.getLabel(strings[2])), Localization.getLabel(strings[1]),
				DuplicatePolicy.rename);
		if (showProperties(wspv) == Response.cancel) {
			ws.removeFromParent(wspv);
			wspv = null;
		}
		return wspv;
	}

	/**
	 * New script.
	 * @param type Script type.
	 * @param index Index.
	 * @return Script.
	 * @throws IOException If there is an IO error.
	 */
	private WSScript newScript(WSScriptType type, int index) throws IOException {
		WSScript script = ws.createScript(type, index, Localization.getLabel(strings[14]),
				Localization.getLabel(strings[15]), null, Settings.getWorkspaceEncoding(), DuplicatePolicy.rename);
		if (showProperties(script) == Response.cancel) {
			ws.removeFromParent(script);
			script = null;
		}
		return script;
	}

	/**
	 * Show properties for script package.
	 * @param wssp Script package.
	 * @return Response
	 */
	private Response showProperties(WSScriptPackage wssp) {
		if (packagePropertiesDialog == null) {
			packagePropertiesDialog = new PackagePropertiesDialog(parent);
		}
		packagePropertiesDialog.setPackage(wssp, ws);
		return showProperties(packagePropertiesDialog);
	}

	/**
	 * Show properties for package version.
	 * @param wspv Package version.
	 * @return Response
	 */
	private Response showProperties(WSPackageVersion wspv) {
		if (versionPropertiesDialog == null) {
			versionPropertiesDialog = new VersionPropertiesDialog(parent);
		}
		versionPropertiesDialog.setVersion(wspv, ws);
		return showProperties(versionPropertiesDialog);
	}

	/**
	 * Show properties for script.
	 * @param wss Script.
	 * @return Response
	 */
	private Response showProperties(WSScript wss) {
		if (scriptPropertiesDialog == null) {
			scriptPropertiesDialog = new ScriptPropertiesDialog(parent);
		}
		scriptPropertiesDialog.setScript(wss, ws);
		return showProperties(scriptPropertiesDialog);
	}

	/**
	 * Show properties dialog.
	 * @param dialog Dialog.
	 * @return Response
	 */
	private Response showProperties(PropertiesDialog dialog) {
		DialogUtilities.updateSize(dialog);
		dialog.setVisible(true);
		return dialog.getResponse();
	}

	/**
	 * Validate selected element.
	 * @param item Item.
	 */
	private void validate(WSItem item) {
		boolean breakLoops = WorkspaceController.breakLoops;
		progress.setNote(StandardMessages.newInstance(strings[26]));
		ScriptVerifyService service = ScriptFactoryImpl.getVerifyServiceInstance();
		Enumeration<WSScript> scripts = ws.getScripts(item);
		for (final WSScript script : Collections.list(scripts)) {
			if (progress.isCanceled() && !breakLoops) break;
			if (!ws.isValidated(script)) {
				validate(script, service);
			}
			if (breakLoops) break;
		}
		progress.setVisible(false);
	}

	/**
	 * Validate script.
	 * @param script Script.
	 * @param service Script verify service.
	 */
	private void validate(final WSScript script, ScriptVerifyService service) {
		try {
			// Verify syntax.
			progress.setNote(StandardMessages.newInstance(strings[7], script.getName()));
			String code = FileUtilities.read(script.getCodePath(), script.getEncoding());
			service.verify(code);

			// Verify calls.
			validateExtendedScriptFunctions(code, script);

			// Update workspace on event thread, since we're inside a thread.
			SwingUtilities.invokeLater(new Runnable() {
				// Inherited doc.
				@Override
				public void run() {
					ws.update(script, script.getName(), script.getNotes(), new Date(), DuplicatePolicy.error);
				}
			});
		}
		catch (Exception e) {
			if (validationExceptionDialog == null) {
				validationExceptionDialog = new ValidationExceptionDialog(parent);
			}
			validationExceptionDialog.setScript(script);
			validationExceptionDialog.setException(e);
			DialogUtilities.updateSize(validationExceptionDialog);
			validationExceptionDialog.setVisible(true);
			if (validationExceptionDialog.getResponse() == ValidationExceptionDialog.Response.no) {
				progress.cancel();
			}
		}
	}

	/**
	 * Validate script function calls. If first character of function name is $ or @, then this
	 * method assumes that function is defined elsewhere. Otherwise, this methods checks if 
	 * function name belongs to the script package.
	 * @param source Script source code.
	 * @param script Script.
	 */
	private void validateExtendedScriptFunctions(String source, WSScript script) {
		boolean breakLoops = WorkspaceController.breakLoops;
		final String BUFFER = strings[22];
		ScriptUtility su = new ScriptUtility();
		ArrayList<String> lines = su.scriptStringToArray(source);
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (line.trim().toLowerCase().startsWith(strings[22])) {
				String temp = line.trim().substring(strings[22].length()).trim();
				String name = temp.split(strings[20])[0];
				if (name.charAt(0) != '$' && name.charAt(0) != '@') {
					WSPackageVersion wspv = (WSPackageVersion)script.getParent().getParent();
					if (!isScriptPackageScript(name, wspv)) {
						throw StandardExceptions.newInstance(IllegalStateException.class, strings[21], i + 1, line, name);
					}
				}
			}
			if (breakLoops) break;
		}
	}

	/**
	 * Determines if function name is defined in package version.
	 * @param name Function name.
	 * @param wspv Package version.
	 * @return boolean True if function defined in package version
	 */
	private boolean isScriptPackageScript(String name, WSPackageVersion wspv) {
		boolean breakLoops = WorkspaceController.breakLoops;
		boolean result = false;
		for (int i = 0; i < wspv.getChildCount(); i++) {
			WSScriptType type = (WSScriptType)wspv.getChildAt(i);
			for (int j = 0; j < type.getChildCount(); j++) {
				ScriptNode node = (ScriptNode)type.getChildAt(j);
				if (node.getName().equalsIgnoreCase(name)) {
					result = true;
					if (!breakLoops) break;
				}
				if (breakLoops) break;
			}
			if (breakLoops) break;
		}
		return result;
	}

	/**
	 * Merge import workspace into current workspace. Organizations not matching
	 * the destination organization will be renamed to match the destination.
	 * @param imp Workspace import file.
	 * @param db Database controller.
	 */
	private boolean mergeImport(WorkspaceModel imp, DatabaseController db) {	
		boolean breakLoops = WorkspaceController.breakLoops;
		boolean importOrganization = false;
		Organization organization = null;
		Map<String, Organization> map = db.getOrganizationMap();
		if (map == null) return false;

		// Modify import organizations to match destination.
		Enumeration<?> elements = imp.getRoot().children();
		while (elements.hasMoreElements()) {
			WSItem item = (WSItem)elements.nextElement();
			if (item instanceof WSScriptPackage) {
				String name = showOrganizationDialog(map);
				if (name == null || !map.containsKey(name)) return false;

				organization = map.get(name);
				WorkspaceModel wm = new WorkspaceModel();
				wm.createOrganization(0, organization.getId(), organization.getName(), DuplicatePolicy.error);
				wm.graft(wm.getOrganization(name), 0, (WSScriptPackage)item, DuplicatePolicy.error);
				merge(wm.getRoot());
				if (!breakLoops) continue;
			}

			if (item instanceof WSOrganization) {
				importOrganization = true;
				WSOrganization wso = (WSOrganization)item;
				if (!map.containsKey(wso.getName())) {
					String name = showOrganizationDialog(map);
					if (name == null || !map.containsKey(name)) return false;

					organization = map.get(name);
					wso.setId(organization.getId());
					wso.setName(organization.getName());
				}
			}
			if (breakLoops) break;
		}

		// Merge.
		if (importOrganization) {
			merge(imp.getRoot());
		}
		return true;
	}
	
	/**
	 * Show organization dialog.
	 * @param map Organization map.
	 * @return String Organization
	 */
	private String showOrganizationDialog(Map<String, Organization> map) {
		OrganizationDialog dialog = new OrganizationDialog(parent);
		dialog.setOrganizations(map.keySet(), ws);
		DialogUtilities.updateSize(dialog);
		dialog.setVisible(true);
		return dialog.getSelection();
	}
	
	private static final String[] strings;
	static {
		String[] strs = new String[28];
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		// Decode the string table.
		for (int index = 0; index < strs.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int keyNumber = 0; keyNumber < chars.length; keyNumber++) {
				char character = chars[keyNumber];
				switch (keyNumber % 5) {
				case 0:
					character ^= 'p';
					break;
				case 1:
					character ^= '!';
					break;
				case 2:
					character ^= 'U';
					break;
				case 3:
					character ^= 'j';
					break;
				default:
					character ^= ' ';
				}
				chars[keyNumber] = character;
			}
			strs[index] = new String(chars).intern();
		}
		strings = strs;
	}
}
