package com.quabelor.reb.services.report;

import com.quabelor.webservices.HttpReportStatusDTO;
import java.util.List;
import java.util.Map;

/**
 * Reads the status reports that are due to be sent to the callback URLs, and records what was sent.
 */
public interface ReportStatusService {

    /** @return the insert order of the last report sent, or null */
    Long retrieveLastDeliveredInsertOrder();

    /** @return the highest insert order of the reports */
    Long retrieveMaxInsertOrder();

    /** @return up to max reports after the given insert order */
    List<HttpReportStatusDTO> retrieveReportStatus(long lastInsertOrder, int max);

    /** Stores, per event id, how many callbacks have been sent. */
    void updateNumOfCallbacksSent(Map<Long, Long> eventIdCallbackSentMap);
}
