package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;

import javax.swing.tree.TreeNode;

/**
 * A version of a script package; its children are {@link ScriptTypeNode}s.
 */
public interface PackageVersion extends TreeNode {

    /** @return the version id */
    Number getId();

    /** @return the revision */
    Long getRevision();

    /** @return the version label */
    String getVersion();

    /** @return the status */
    ScriptPackageVersionStatus getStatus();

    /** @return the notes */
    String getNotes();

    /** @return true if the version has no label */
    boolean isUnlabelled();
}
