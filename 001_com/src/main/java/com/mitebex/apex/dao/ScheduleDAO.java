/*
 * Declares storage of coverage timeframes: lookup by id, by name globally or within an
 * organization, merge, attach, persist and save-or-update, removal, and listing all schedules or
 * from a start position.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.time.CoverageTimeframe;

import java.util.List;

/**
 * Data access for coverage timeframes (schedules).
 */
public interface ScheduleDAO {

    CoverageTimeframe getSchedule(long coverageId);

    CoverageTimeframe getScheduleByName(String name);

    CoverageTimeframe getScheduleInOrgByName(String name, long orgId);

    CoverageTimeframe mergeSchedule(CoverageTimeframe coverageTimeframe);

    void saveOrUpdate(CoverageTimeframe schedule);

    CoverageTimeframe attachCoverage(CoverageTimeframe coverageTimeframe);

    void persistCoverage(CoverageTimeframe schedule);

    void removeSchedule(CoverageTimeframe coverage);

    List<CoverageTimeframe> getAllSchedules();

    long countAllSchedules();

    /**
     * Takes only a start int and no page length; getBatchSize is the only size value the interface
     * offers.
     */
    List<CoverageTimeframe> getSchedules(int start);

    int getBatchSize();
}
