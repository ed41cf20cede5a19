/*
 * Declares three reads of response statistics: aggregated performance stats for context and
 * reportee id lists between two dates, a Double trend for one recipient, and the stat rows for a
 * long key.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.RecipientResponseStat;
import com.mitebex.apex.model.reports.PerformanceAggregateStat;
import com.mitebex.foundation.utility.TimeUnit;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Data access for recipient response statistics.
 */
public interface RecipientResponseStatDAO {

    Collection<PerformanceAggregateStat> retrievePerformanceStats(List<Long> contextIds, List<Long> reporteeIds, Date startTime, Date endDate);

    List<Double> retrieveTrend(List<Long> contextIds, Long recipientId, Date fromTimestamp, Date toTimestamp, TimeUnit timeUnit);

    List<RecipientResponseStat> getStatisticsForRecipient(long response);
}
