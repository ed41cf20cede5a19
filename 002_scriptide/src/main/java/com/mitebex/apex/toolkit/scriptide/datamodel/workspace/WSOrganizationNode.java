/*
 * Organization node for the workspace tree whose title is its name followed by a fixed suffix. It
 * is built either from an id and name or from a DOM element.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.OrganizationNode;

import org.w3c.dom.Element;

public class WSOrganizationNode extends OrganizationNode implements WSOrganization {
	
	private static final long serialVersionUID = 8504845640781297859L;
	private static final String suffix;
	
	static {
		suffix = "";
	}

	public WSOrganizationNode(int id, String name) {
		super(id, name);
	}
	
	public WSOrganizationNode(Element originalNode) {
		super(originalNode);
	}

	@Override
	public String getTitleString() {
		String queryModel = getName();
		String functionKey = suffix;
		return queryModel + functionKey;
	}
	
}
