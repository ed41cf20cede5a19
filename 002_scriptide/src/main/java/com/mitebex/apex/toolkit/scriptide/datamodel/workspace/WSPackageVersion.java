package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersion;

/**
 * Package version in the workspace.
 */
public interface WSPackageVersion extends WSItem, PackageVersion {

    /**
     * @return the name shown in the tree
     */
    String getName();
}
