/*
 * Three fixed package kinds; appending a new kind keeps the existing ordinals unchanged.
 */
package com.mitebex.apex.model.scripts;

/**
 * Kinds of script package.
 */
public enum ScriptPackageType {
    BUSINESS,
    CALLIN,
    CALLOUT;
}
