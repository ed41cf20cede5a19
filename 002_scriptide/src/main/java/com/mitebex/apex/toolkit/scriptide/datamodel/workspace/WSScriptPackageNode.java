/*
 * Script package node for the workspace tree whose title is its name plus a fixed suffix. It is
 * built from a name, type and description, or from a DOM element.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackageNode;

import org.w3c.dom.Element;

class WSScriptPackageNode extends ScriptPackageNode implements WSScriptPackage {
	
	private static final long serialVersionUID = 5265444869883279894L;
	private static final String suffix;
	
	static {
		suffix = "";
	}

	public WSScriptPackageNode(String name, ScriptPackageType packageType, String description) {
		// Every package created from values is given the id 0.
		super(Integer.valueOf(0), name, packageType, description);
	}
	
	public WSScriptPackageNode(Element originalNode) {
		super(originalNode);
	}

	@Override
	public String getTitleString() {
		return getName() + suffix;
	}
}
