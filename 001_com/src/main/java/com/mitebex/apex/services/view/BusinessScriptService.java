package com.mitebex.apex.services.view;

import com.mitebex.apex.model.scripts.ScriptPackage;

/**
 * Business script packages of the organizations.
 */
public interface BusinessScriptService {

    /**
     * Saves a script package with its versions.
     *
     * @param scriptPackage the package to save
     */
    void saveOrUpdate(ScriptPackage scriptPackage);

    /**
     * @param organizationName the name of the organization
     * @param scriptPackageName the package name to check
     * @return {@code true} if the organization already has a script package with that name
     */
    boolean isScriptPackageNameInUse(String organizationName, String scriptPackageName);
}
