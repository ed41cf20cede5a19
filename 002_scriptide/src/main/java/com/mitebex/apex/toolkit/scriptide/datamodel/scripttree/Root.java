package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import javax.swing.tree.TreeNode;

/**
 * Root of a script tree; its children are {@link Organization}s.
 */
public interface Root extends TreeNode {

    /** @return the label of the tree */
    String getName();
}
