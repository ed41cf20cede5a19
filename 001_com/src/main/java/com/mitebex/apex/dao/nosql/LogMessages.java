/*
 * Names the search client's log messages; logError logs a constant's name.
 */
package com.mitebex.apex.dao.nosql;

/**
 * Log message keys of the search server client.
 */
public enum LogMessages {
    CONNECTION_FAILED;
}
