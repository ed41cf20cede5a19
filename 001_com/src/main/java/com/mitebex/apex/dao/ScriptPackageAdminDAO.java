/*
 * Declares storage of script packages, their versions and scripts. It covers metadata lookup by
 * organization and name or across all packages, save and update calls, version reads by id,
 * metadata for a package's versions, and promotion to production and check-out of a version by id.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackage;
import com.mitebex.apex.model.scripts.ScriptPackageMetaData;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptPackageVersionMetaData;
import java.util.List;

/**
 * Stores script packages, their versions and scripts.
 */
public interface ScriptPackageAdminDAO {

    ScriptPackageMetaData getScriptPackageMetaData(long orgID, String name);

    void saveScriptPackage(ScriptPackage scriptPackage);

    /**
     * The previous name is passed separately from the ScriptPackage, so the object's own name need
     * not match it.
     */
    void updateScriptPackage(long orgID, String oldName, ScriptPackage scriptPackage);

    void saveScriptPackageVersion(ScriptPackageVersion version);

    void saveScript(Script script);

    ScriptPackageVersion getScriptPackageVersion(long id);

    List<ScriptPackageVersionMetaData> getMetaDataForScriptPackageVersion(long scriptPackageId);

    List<ScriptPackageMetaData> getScriptPackagesMetaData();

    ScriptPackage getScriptPackageByVersion(ScriptPackageVersion version);

    void promoteVersionToProduction(long scriptPackageId);

    ScriptPackageVersion checkOutScriptPackageVersion(long scriptPackageVersionId);
}
