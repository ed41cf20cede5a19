/*
 * Declares reads of script package versions by id, domain, name, organization, notification or
 * template organization, a default and a production version, name checks and lists of package and
 * script names, and save-or-update.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptType;

import java.util.List;
import java.util.Map;

/**
 * Data access for script package versions.
 */
public interface ScriptPackageVersionDAO {

    ScriptPackageVersion getScriptPackageVersion(long id);

    ScriptPackageVersion getScriptPackageByDomain(String domain);

    ScriptPackageVersion getDefaultScriptPackage();

    ScriptPackageVersion getScriptPackageByName(String name);

    /**
     * Organizations are identified by a String companyId here, while
     * getCallInScriptNamesByOrgnazition takes a primitive long.
     */
    ScriptPackageVersion getScriptPackageInOrgByName(String name, String companyId);

    boolean isScriptPackageNameInUse(String name, String companyId);

    List<ScriptPackageVersion> getScriptPackageVersionsByName(String name);

    List<String> getAllScriptPackageNames();

    List<String> getScriptNamesByType(String packageName, ScriptType type);

    ScriptPackageVersion getProductionScriptPackageVersion(long id);

    ScriptPackageVersion getScriptPackageVersionByNotification(long notificationId);

    void saveOrUpdate(ScriptPackageVersion scriptPackageVersion);

    /**
     * Returns a Map from String keys to lists of Strings; Map.get returns null for a missing key,
     * so a caller must allow for absent entries.
     */
    Map<String, List<String>> getCallInScriptNamesByOrgnazition(long organizationId);

    ScriptPackageVersion getScriptPackageVersionInTemplateOrgByName(String packageName);
}
