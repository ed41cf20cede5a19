/*
 * Script type node for the workspace tree, built from a ScriptType or a DOM element, whose title
 * is its name plus a fixed suffix.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptTypeNode;

import org.w3c.dom.Element;

class WSScriptTypeNode extends ScriptTypeNode implements WSScriptType {
	
	private static final long serialVersionUID = -3349675648512645178L;
	private static final String suffix;
	
	static {
		suffix = "";
	}

	public WSScriptTypeNode(ScriptType type) {
		super(type);
	}

	public WSScriptTypeNode(Element originalNode) {
		super(originalNode);
	}

	@Override
	public String getTitleString() {
		return getName() + suffix;
	}
}
