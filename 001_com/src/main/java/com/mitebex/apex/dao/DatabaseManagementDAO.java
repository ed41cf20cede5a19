/*
 * Declares maintenance over runtime data: archiving by a cutoff timestamp, clearing everything,
 * and purging archived, revision and performance data. Of these, only the performance purge
 * returns a count.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import java.sql.Timestamp;

/**
 * Archiving and purging of runtime data.
 */
public interface DatabaseManagementDAO {

    void archiveRuntimeData(Timestamp archiveDate, boolean archiveActiveEvents);

    void clearAllRuntime();

    AlarmPointSupportedDBMS getCurrentDBMS();

    void purgeArchivedData(Timestamp archiveDate);

    void purgeExpiredRevisionData(Timestamp archiveDate);

    int purgeExpiredPerformanceData(Timestamp olderThan);
}
