package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import javax.swing.tree.TreeNode;

/**
 * An item of the local workspace tree.
 */
public interface WSItem extends TreeNode {

    /**
     * @return the text of this item within the title of an editor window
     */
    String getTitleString();
}
