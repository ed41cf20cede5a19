/*
 * Package version node for the workspace tree. When it is built from values, it adds script type
 * children chosen by package type: BUSINESS gets process, handler, presentation and interaction
 * nodes, while CALLIN and CALLOUT each get contact then interaction. When it is built from an
 * element, only the superclass constructor runs. Its title is the name plus a fixed suffix.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersionNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptTypeNode;

import org.w3c.dom.Element;

public class WSPackageVersionNode extends PackageVersionNode implements WSPackageVersion {
	
	private static final String suffix;
	
	static {
		suffix = "";
	}
	
	public WSPackageVersionNode(Long id, String name, ScriptPackageVersionStatus status, String version, ScriptPackageType packageType) {
		super(id, name, status, version, packageType);
		// A switch on a null enum throws NullPointerException, and a type not listed adds no
		// children.
		switch (packageType) {
		case BUSINESS:
			this.createBusinessScriptTypes();
			break;
		case CALLIN:
			this.createCallInScriptTypes();
			break;
		case CALLOUT:
			this.createPhoneCalloutScriptTypes();
			break;
		}
	}

	/**
	 * No create method runs here, so the children come only from whatever the superclass builds
	 * from the element.
	 */
	public WSPackageVersionNode(Element originalNode) {
		super(originalNode);
	}
	
	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	public String getTitleString() {
		String packageVersionModel = super.getName();
		String callScheduleKey = suffix;
		return packageVersionModel + callScheduleKey;
	}

	/**
	 * The add order fixes the child order under the version: process, handler, presentation,
	 * interaction.
	 */
	private void createBusinessScriptTypes() {
		ScriptTypeNode processType = new WSScriptTypeNode(ScriptType.PROCESS);
		add(processType);
		ScriptTypeNode exceptionType = new WSScriptTypeNode(ScriptType.HANDLER);
		add(exceptionType);
		ScriptTypeNode presentationType = new WSScriptTypeNode(ScriptType.PRESENTATION);
		add(presentationType);
		ScriptTypeNode interactionType = new WSScriptTypeNode(ScriptType.INTERACTION);
		add(interactionType);
	}
	
	/**
	 * Produces the same contact and interaction children, in the same order, as the call-in
	 * method.
	 */
	private void createPhoneCalloutScriptTypes() {
		ScriptTypeNode callScheduleType = new WSScriptTypeNode(ScriptType.CONTACT);
		add(callScheduleType);
		ScriptTypeNode interactionType = new WSScriptTypeNode(ScriptType.INTERACTION);
		add(interactionType);
	}
	
	private void createCallInScriptTypes() {
		ScriptTypeNode interactionType = new WSScriptTypeNode(ScriptType.CONTACT);
		add(interactionType);
		interactionType = new WSScriptTypeNode(ScriptType.INTERACTION);
		add(interactionType);
	}
	
}
