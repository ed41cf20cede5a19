/*
 * Mutable version of a script package that holds its scripts as a set. Scripts can be looked up by
 * name, by name and type, or by type, and there is a main script and a package name field of its
 * own. Empty strings stand for an unset version name and unset notes.
 */
package com.mitebex.apex.model.scripts;

import java.util.List;
import java.util.Set;

/**
 * A version of a script package and its scripts.
 */
public interface ScriptPackageVersion extends ScriptPackageVersionMetaData {

    long getId();

    long getRevision();

    String getVersion();

    ScriptPackageVersionStatus getStatus();

    String getNotes();

    void setId(long id);

    void setRevision(long revision);

    void setVersion(String version);

    void setStatus(ScriptPackageVersionStatus status);

    void setNotes(String notes);

    ScriptPackage getScriptPackage();

    void setScriptPackage(ScriptPackage scriptPackage);

    Set<Script> getScripts();

    void setScripts(Set<Script> scripts);

    boolean addScript(Script script);

    Script getScript(String scriptName, ScriptType scriptType);

    /**
     * Lookup by name only, alongside the form that also takes a type.
     */
    Script getScript(String scriptName);

    List<Script> getScriptsByType(ScriptType scriptType);

    Script getMainScript();

    String getScriptPackageName();

    void setScriptPackageName(String scriptPackageName);

    /** The version name of a version that has none. */
    String UNSET_VERSION = "";

    /** The notes of a version that has none. */
    String UNSET_NOTES = "";
}
