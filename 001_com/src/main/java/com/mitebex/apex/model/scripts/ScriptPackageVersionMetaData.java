/*
 * Read-only version identity: id, version name, status, notes and revision number.
 */
package com.mitebex.apex.model.scripts;

/**
 * What is stored about a script package version besides its scripts.
 */
public interface ScriptPackageVersionMetaData {

    long getId();

    String getVersion();

    ScriptPackageVersionStatus getStatus();

    String getNotes();

    long getRevision();
}
