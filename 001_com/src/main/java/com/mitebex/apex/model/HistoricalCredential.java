/*
 * Read-only view of a past credential value and the moment it was recorded.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * A former credential of a person, kept to stop its reuse.
 */
public interface HistoricalCredential {

    String getCredential();

    Date getTimeStamp();
}
