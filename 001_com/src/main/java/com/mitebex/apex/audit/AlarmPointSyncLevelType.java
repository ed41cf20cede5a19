/*
 * Lists the levels, from the whole synchronizer down to one field, that an audit event reports.
 */
package com.mitebex.apex.audit;

/**
 * Level of a data synchronizer run that an audit event reports on.
 */
public enum AlarmPointSyncLevelType {
    SYNCHRONIZER, ORGANIZATION, TABLE, ROW, FIELD
}
