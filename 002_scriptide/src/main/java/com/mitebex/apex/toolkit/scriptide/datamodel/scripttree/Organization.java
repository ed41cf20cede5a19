package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import javax.swing.tree.TreeNode;

/**
 * An organization; its children are {@link ScriptPackage}s.
 */
public interface Organization extends TreeNode {

    /** @return the organization id */
    Integer getId();

    /** @return the organization name */
    String getName();
}
