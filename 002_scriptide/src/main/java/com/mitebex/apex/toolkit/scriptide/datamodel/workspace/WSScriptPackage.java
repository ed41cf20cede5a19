package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackage;

/**
 * Script package in the workspace.
 */
public interface WSScriptPackage extends WSItem, ScriptPackage {
}
