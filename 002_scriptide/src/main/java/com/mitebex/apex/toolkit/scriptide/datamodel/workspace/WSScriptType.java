package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptType;

/**
 * Script type group of a package version in the workspace.
 */
public interface WSScriptType extends WSItem {

    /**
     * @return the script type
     */
    ScriptType getType();
}
