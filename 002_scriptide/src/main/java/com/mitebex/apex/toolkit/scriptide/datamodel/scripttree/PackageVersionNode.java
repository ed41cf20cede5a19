/*
 * Package version node that keeps label, revision, package type, status and notes as string
 * properties, with typed getters and setters converting to and from text. The name shown in the
 * tree and the version label are separate properties: the server constructor sets both from the
 * label, while the workspace constructor takes them apart. Ids are Integer for server versions and
 * Long for workspace or XML versions, so getId returns Number.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;

import org.w3c.dom.Element;

/**
 * Package version node. Its name is the text shown in trees; its version is the version label.
 */
public class PackageVersionNode extends Node implements PackageVersion {

    private static final long serialVersionUID = 1L;

    /**
     * Version as read from the server.
     * @param id version id
     * @param version version label (also the name)
     * @param revision revision
     * @param type type of the package
     * @param status status
     * @param notes notes
     */
    public PackageVersionNode(Integer id, String version, Long revision, ScriptPackageType type,
            ScriptPackageVersionStatus status, String notes) {
        super(id);
        // Name and version label start equal for server versions.
        setName(version);
        setVersion(version);
        setRevision(revision);
        setType(type);
        setStatus(status);
        setNotes(notes);
    }

    /**
     * Version of a local workspace.
     * @param id version id
     * @param name name shown in trees
     * @param status status
     * @param version version label
     * @param type type of the package
     */
    public PackageVersionNode(Long id, String name, ScriptPackageVersionStatus status, String version,
            ScriptPackageType type) {
        // Revision and notes stay unset here, so their getters give null until a setter is called.
        super(id);
        setName(name);
        setVersion(version);
        setStatus(status);
        setType(type);
    }

    /**
     * @param element XML element
     */
    public PackageVersionNode(Element element) {
        super(element);
        // Read back from XML, the id is always a Long, even for a version first built with an
        // Integer id.
        assignId(parseLong(getIdText()));
    }

    @Override
    public Number getId() {
        return (Number) super.getId();
    }

    @Override
    public String getVersion() {
        return getProperty(tag("scripttree_Version"));
    }

    /**
     * @param version new version label
     */
    public void setVersion(String version) {
        setProperty(tag("scripttree_Version"), version);
    }

    @Override
    public Long getRevision() {
        // The revision is stored as decimal text: '17' reads back as 17L, and an unset revision
        // gives null.
        return parseLong(getProperty(tag("scripttree_Revision")));
    }

    /**
     * @param revision new revision
     */
    public void setRevision(Long revision) {
        setProperty(tag("scripttree_Revision"), revision == null ? null : revision.toString());
    }

    /**
     * @return the type of the package
     */
    public ScriptPackageType getType() {
        String type = getProperty(tag("scripttree_PackageType"));
        // Unset gives null; text that names no ScriptPackageType constant makes valueOf throw
        // IllegalArgumentException.
        return type == null ? null : ScriptPackageType.valueOf(type);
    }

    /**
     * @param type type of the package
     */
    public void setType(ScriptPackageType type) {
        // Stored by constant name so getType can read it back with valueOf.
        setProperty(tag("scripttree_PackageType"), type == null ? null : type.name());
    }

    @Override
    public ScriptPackageVersionStatus getStatus() {
        String status = getProperty(tag("scripttree_Status"));
        return status == null ? null : ScriptPackageVersionStatus.valueOf(status);
    }

    /**
     * @param status new status
     */
    public void setStatus(ScriptPackageVersionStatus status) {
        setProperty(tag("scripttree_Status"), status == null ? null : status.name());
    }

    @Override
    public String getNotes() {
        return getProperty(tag("scripttree_Notes"));
    }

    /**
     * @param notes new notes
     */
    public void setNotes(String notes) {
        setProperty(tag("scripttree_Notes"), notes);
    }

    @Override
    public boolean isUnlabelled() {
        String version = getVersion();
        // A label of only blanks counts as unlabelled, the same as null or empty.
        return version == null || version.trim().length() == 0;
    }

    @Override
    protected String getNodeTag() {
        return tag("scripttree_PackageVersion");
    }
}
