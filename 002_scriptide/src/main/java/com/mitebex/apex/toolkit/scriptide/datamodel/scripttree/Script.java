package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptType;

import javax.swing.tree.TreeNode;

/**
 * A script.
 */
public interface Script extends TreeNode {

    /** @return the script name */
    String getName();

    /** @return the script type */
    ScriptType getType();

    /** @return the notes */
    String getNotes();

    /** @return the source code */
    String getContent();
}
