/*
 * Immutable record of one check-in's effect on a package version: the version plus its revision
 * before and after the check-in. All three fields are final and set only by the constructor, so an
 * instance never changes after creation. The revisions are boxed Longs, so this class itself does
 * not rule out null values.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersion;

/**
 * A revision change of a package version reported by a check-in.
 */
public class RevisionUpdate {

    private final PackageVersion packageVersion;
    private final Long oldRevision;
    private final Long newRevision;

    /**
     * @param packageVersion the checked-in version
     * @param oldRevision revision before the check-in
     * @param newRevision revision after the check-in
     */
    public RevisionUpdate(PackageVersion packageVersion, Long oldRevision, Long newRevision) {
        this.packageVersion = packageVersion;
        this.oldRevision = oldRevision;
        this.newRevision = newRevision;
    }

    /** @return the checked-in version */
    public PackageVersion getPackageVersion() {
        return packageVersion;
    }

    /** @return revision before the check-in */
    public Long getOldRevision() {
        return oldRevision;
    }

    /** @return revision after the check-in */
    public Long getNewRevision() {
        return newRevision;
    }
}
