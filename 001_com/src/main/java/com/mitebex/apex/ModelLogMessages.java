/*
 * Lists the keys of the log messages that the script package store can write; each constant is one
 * message key.
 */
package com.mitebex.apex;

/**
 * Log message keys of the script package store.
 */
public enum ModelLogMessages {
    INVALID_SPACK_NAME,
    INVALID_ORG_ID,
    DUPLICATE_SPACK_NAME,
    INVALID_SPACK,
    INVALID_UPDATE_SPACK,
    INVALID_UPDATE_SPACK_1,
    INVALID_UPDATE_SPACK_2,
    INVALID_SAVE_SVER,
    INVALID_SAVE_SVER_1,
    INVALID_SAVE_S,
    INVALID_SAVE_S_1,
    INVALID_SPACK_V1,
    TOO_MANY_SPACK;
}
