/*
 * Five script kinds that a package version groups its scripts by.
 */
package com.mitebex.apex.model.scripts;

/**
 * Kinds of script in a script package.
 */
public enum ScriptType {
    PROCESS,
    CONTACT,
    HANDLER,
    INTERACTION,
    PRESENTATION;
}
