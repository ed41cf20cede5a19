/*
 * Mutable package of scripts within an organization, holding a set of versions. It re-declares the
 * metadata getters and adds setters, with an empty string as the description of a package that has
 * none.
 */
package com.mitebex.apex.model.scripts;

import com.mitebex.apex.model.location.Organization;
import java.util.Set;

/**
 * A package of scripts.
 */
public interface ScriptPackage extends ScriptPackageMetaData {

    long getId();

    String getName();

    ScriptPackageType getType();

    String getDescription();

    void setId(long id);

    void setName(String name);

    void setType(ScriptPackageType type);

    void setDescription(String description);

    Set<ScriptPackageVersion> getVersions();

    void setVersions(Set<ScriptPackageVersion> versions);

    Organization getOrganization();

    void setOrganization(Organization organization);

    /** The description of a package that has none. */
    String UNSET_DESCRIPTION = "";
}
