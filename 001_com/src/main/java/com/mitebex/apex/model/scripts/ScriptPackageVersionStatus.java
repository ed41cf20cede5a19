/*
 * Three version states, declared in the order development, production, archive.
 */
package com.mitebex.apex.model.scripts;

/**
 * Life-cycle states of a script package version.
 */
public enum ScriptPackageVersionStatus {
    DEVELOPMENT,
    PRODUCTION,
    ARCHIVE;
}
