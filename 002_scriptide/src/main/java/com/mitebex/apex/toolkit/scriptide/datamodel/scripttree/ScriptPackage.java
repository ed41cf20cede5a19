package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptPackageType;

import javax.swing.tree.TreeNode;

/**
 * A script package; its children are {@link PackageVersion}s.
 */
public interface ScriptPackage extends TreeNode {

    /** @return the package id */
    Integer getId();

    /** @return the package name */
    String getName();

    /** @return the package type */
    ScriptPackageType getType();

    /** @return the description */
    String getDescription();
}
