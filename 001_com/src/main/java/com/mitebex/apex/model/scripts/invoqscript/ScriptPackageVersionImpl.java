/*
 * Holds one version of a script package: id, revision, version label, status, notes, package name,
 * a back-reference to the parent package, and a set of scripts. Setters clamp negative numbers to
 * zero, turn blank text into the unset constants, and reject a null status or script set with
 * ModelDataException. addScript also points each newly added script back at this version, and
 * lookups match scripts by case-insensitive name, by type, or as the main PROCESS script.
 */
package com.mitebex.apex.model.scripts.invoqscript;

import com.mitebex.apex.model.exceptions.ModelDataException;
import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackage;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.foundation.FoundationObject;
import com.mitebex.foundation.type.Cacheable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ScriptPackageVersion
 * A single version of a script package, together with its scripts.
 */
public class ScriptPackageVersionImpl extends FoundationObject implements ScriptPackageVersion, Cacheable {

    private static final long serialVersionUID = 7189168686053274703L;

    private long id;
    private long revision;
    private String version;
    private String scriptPackageName;

    private ScriptPackageVersionStatus status;
    private String notes;
    /**
     * Parent ScriptPackage.
     */
    private transient ScriptPackage scriptPackage;

    /**
     * The set of Script objects.
     */
    private Set<Script> scripts;

    /**
     * Starts as a DEVELOPMENT version with zero id and revision, unset version and notes, no
     * parent package and an empty script set, while scriptPackageName is left null.
     */
    public ScriptPackageVersionImpl() {
        super();
        id = 0;
        revision = 0;
        version = UNSET_VERSION;
        status = ScriptPackageVersionStatus.DEVELOPMENT;
        notes = UNSET_NOTES;
        scriptPackage = null;
        scripts = new HashSet<Script>();
    }

    /**
     * Copies the scalar fields and takes the package name separately, while the parent package is
     * not copied and stays null. Scripts go into a new set by plain add rather than addScript, so
     * the same Script objects are shared and keep their existing back-reference.
     */
    public ScriptPackageVersionImpl(ScriptPackageVersion scriptPackageVersion, String scriptPackageName) {
        super();
        this.id = scriptPackageVersion.getId();
        this.revision = scriptPackageVersion.getRevision();
        this.version = scriptPackageVersion.getVersion();
        this.status = scriptPackageVersion.getStatus();
        this.notes = scriptPackageVersion.getNotes();
        this.scriptPackageName = scriptPackageName;

        this.scripts = new HashSet<Script>();
        for (Script script : scriptPackageVersion.getScripts()) {
            scripts.add(script);
        }
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getRevision() {
        return revision;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public ScriptPackageVersionStatus getStatus() {
        return status;
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public void setId(long id) {
        // Negative ids are clamped to zero, so setId(-5) stores 0, the same value the no-arg
        // constructor uses.
        this.id = id > 0 ? id : 0;
    }

    @Override
    public void setRevision(long revision) {
        this.revision = revision > 0 ? revision : 0;
    }

    @Override
    public void setVersion(String version) {
        // Trimming first means whitespace-only input such as "  " becomes empty and falls to
        // UNSET_VERSION, so the stored version is never null or blank.
        if (version != null) {
            version = version.trim();
        }

        if (version == null || version.length() == 0) {
            this.version = UNSET_VERSION;
        } else {
            this.version = version;
        }
    }

    @Override
    public void setStatus(ScriptPackageVersionStatus status) {
        if (status == null) {
            throw new ModelDataException("");
        }
        this.status = status;
    }

    @Override
    public void setNotes(String notes) {
        // Same normalisation as setVersion: null or blank notes become UNSET_NOTES.
        if (notes != null) {
            notes = notes.trim();
        }

        if (notes == null || notes.length() == 0) {
            this.notes = UNSET_NOTES;
        } else {
            this.notes = notes;
        }
    }

    @Override
    public ScriptPackage getScriptPackage() {
        return scriptPackage;
    }

    @Override
    public void setScriptPackage(ScriptPackage scriptPackage) {
        this.scriptPackage = scriptPackage;
    }

    @Override
    public Set<Script> getScripts() {
        return scripts;
    }

    @Override
    public void setScripts(Set<Script> scripts) {
        // The given set is stored as is, not copied, so the caller's later changes show through
        // getScripts, and its scripts are not pointed back at this version.
        if (scripts == null) {
            throw new ModelDataException("");
        }
        this.scripts = scripts;
    }

    @Override
    public boolean addScript(Script script) {
        boolean addSuccessful = false;
        // The back-reference is set only when the set accepts the script, so a duplicate under
        // Script's equals and hashCode returns false and leaves that script untouched.
        if (getScripts().add(script)) {
            script.setScriptPackageVersion(this);
            addSuccessful = true;
        }
        return addSuccessful;
    }

    @Override
    public Script getScript(String scriptName, ScriptType scriptType) {
        // The name must be non-null because it is trimmed and then compared ignoring case, so "
        // Main " finds a script named "MAIN" of the same type, and the first match in set
        // iteration order wins.
        scriptName = scriptName.trim();
        for (Script script : getScripts()) {
            if (script.getType() == scriptType && script.getName().equalsIgnoreCase(scriptName)) {
                return script;
            }
        }
        return null;
    }

    @Override
    public Script getScript(String scriptName) {
        scriptName = scriptName.trim();
        for (Script script : getScripts()) {
            if (script.getName().equalsIgnoreCase(scriptName)) {
                return script;
            }
        }
        return null;
    }
    
    @Override
    public List<Script> getScriptsByType(ScriptType scriptType) {
        List<Script> scriptsForType = new ArrayList<Script>();
        for (Script script : getScripts()) {
            if (script.getType() == scriptType) {
                scriptsForType.add(script);
            }
        }
        return scriptsForType;
    }
    
    @Override
    public Script getMainScript() {
        // Returns the first PROCESS script in the set's iteration order, or null when there is
        // none.
        List<Script> scripts = getScriptsByType(ScriptType.PROCESS);
        if (scripts == null || scripts.size() == 0) {
            return null;
        }
        return scripts.get(0);
    }

    @Override
    public String getScriptPackageName() {
        return this.scriptPackageName;
    }

    @Override
    public void setScriptPackageName(String scriptPackageName) {
        this.scriptPackageName = scriptPackageName;
    }
}
