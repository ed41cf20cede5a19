/*
 * An enum with no constants, so null is its only possible value.
 */
package com.quabelor.epic;

/**
 * Kind of data in an uploaded synchronization file. No kind is named in this code base; the
 * kinds are the constants of this enum.
 */
public enum EpicUploadDataType {
    ;
}
