package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Root;

/**
 * Root of the workspace tree.
 */
public interface WSRoot extends WSItem, Root {
}
