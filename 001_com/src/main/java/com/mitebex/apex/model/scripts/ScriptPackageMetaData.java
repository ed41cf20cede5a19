/*
 * Read-only package identity: id, name, type and description.
 */
package com.mitebex.apex.model.scripts;

/**
 * What is stored about a script package besides its versions.
 */
public interface ScriptPackageMetaData {

    long getId();

    String getName();

    ScriptPackageType getType();

    String getDescription();
}
