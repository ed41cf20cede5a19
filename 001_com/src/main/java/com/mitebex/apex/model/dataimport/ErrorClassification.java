/*
 * Enum type rating import errors, kept in the data import package.
 */
package com.mitebex.apex.model.dataimport;

/**
 * How serious an import error is.
 */
public enum ErrorClassification {
    ;
}
