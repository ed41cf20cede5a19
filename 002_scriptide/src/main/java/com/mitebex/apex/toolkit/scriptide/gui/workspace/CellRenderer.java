package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSOrganization;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSRoot;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A JTree cell renderer for subclasses of WSItem.
 */
class CellRenderer extends DefaultTreeCellRenderer {
	
	private WorkspaceModel ws;
	private DesktopModel dt;
	private static final String separator = "";
	
	/**
	 * Initialized instance.
	 */
	public CellRenderer(WorkspaceModel workspace, DesktopModel desktop) {
		super();
		this.ws = workspace;
		this.dt = desktop;
	}
	
	/**
	 * Returns a component which renders the specified item appropriately.
	 * @param tree the JTree whose items are being rendered.
	 * @param item the tree item being rendered.
	 * @param inSelection true if the node is selected.
	 * @param expanded true if the node is in an expanded state.
	 * @param leaf true if the node should be rendered as a leaf.
	 * @param row the row index of the node being renered.
	 * @param hasFocus true if the node being rendered has tree focus.
	 * @return the component which renders the item.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object item, boolean inSelection, boolean expanded, 
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, item, inSelection, expanded, leaf, row, hasFocus);
		
		 setColor((WSItem) item);
	     setFont((WSItem) item);
	     
		if (item instanceof WSRoot) {
			configure(tree, (WSRoot) item, inSelection, expanded, leaf, row, hasFocus);
		}
		if (item instanceof WSOrganization) {
			configure(tree, (WSOrganization) item, inSelection, expanded, leaf, row, hasFocus);
		}
		if (item instanceof WSScriptPackage) {
			configure(tree, (WSScriptPackage) item, inSelection, expanded, leaf, row, hasFocus);
		}
		if (item instanceof WSPackageVersion) {
			configure(tree, (WSPackageVersion) item, inSelection, expanded, leaf, row, hasFocus);
		}
		if (item instanceof WSScriptType) {
			configure(tree, (WSScriptType) item, inSelection, expanded, leaf, row, hasFocus);
		}
		if (item instanceof WSScript) {
			configure(tree, (WSScript) item, inSelection, expanded, leaf, row, hasFocus);
		}
	    return this;
	}
	  
	/**
	 * Method to configure tree item of type WSRoot.
	 */
	private void configure(JTree tree, WSRoot item, boolean inSelection, boolean expanded, 
			boolean leaf, int row, boolean hasFocus) {
		  setText(item.getName());
	}
	
	/**
	 * Method to configure tree item of type WSOrganization.
	 */
	private void configure(JTree tree, WSOrganization item, boolean inSelection, boolean expanded, 
			boolean leaf, int row, boolean hasFocus) {
		  setText(item.getName());
	}
	
	/**
	 * Method to configure tree item of type WSScriptPackage.
	 */
	private void configure(JTree tree, WSScriptPackage item, boolean inSelection, boolean expanded, 
			boolean leaf, int row, boolean hasFocus) {
	  setText(item.getName() + separator + item.getType().toString() + ")");
	}
	
	/**
	 * Method to configure tree item of type WSPackageVersion.
	 */
	private void configure(JTree tree, WSPackageVersion item, boolean inSelection, boolean expanded, 
			boolean leaf, int row, boolean hasFocus) {
	  setText(item.getName());
	}
	
	/**
	 * Method to configure tree item of type WSScriptType.
	 */
	private void configure(JTree tree, WSScriptType item, boolean inSelection, boolean expanded, 
			boolean leaf, int row, boolean hasFocus) {
	  setText(item.getType().toString());
	}
	
	/**
	 * Method to configure tree item of type WSScript.
	 */
	private void configure(JTree tree, WSScript item, boolean inSelection, boolean expanded, 
			boolean leaf, int row, boolean hasFocus) {
	   if ( dt.contains(item) && dt.find( item).isOutdated() )
		   {setText(item.getName() + "*"); return;}
	  setText(item.getName());
	}
	/**
	 * Method to configure tree item color by checking the WSItem item for validation status.
	 */
	private void setColor(WSItem item)
	{
		if (ws.isValidated(item)) {
			   setForeground(Settings.getValidatedColor());
		   }
		   else {
			   setForeground(Settings.getUnvalidatedColor());
		   }
	}
	/**
	 * Method to configure tree item text style based on whether the item contains any dependent outdated scripts, if so use an is outdated font.
	 */
	
	private void setFont(WSItem item)
	{
		if (dt.containsOutdated( ws.getScripts(item))){    setFont ( Settings.getWorkspaceTreeOutdatedFont());}
		else { setFont(Settings.getWorkspaceTreeFont());}
	}
}
