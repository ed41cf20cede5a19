package com.mitebex.apex.component.scheduling;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.StatusCallbackAuditEvent;
import com.mitebex.apex.services.view.AuditService;
import com.quabelor.reb.services.report.ReportStatusService;
import com.quabelor.webservices.HttpDeliveryStatusDTO;
import com.quabelor.webservices.HttpReportStatusDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.spi.TriggerFiredBundle;

public class ReportStatusJobTest {

    private final List<AlarmPointAuditEvent> audits = new ArrayList<AlarmPointAuditEvent>();

    private Map<Long, Long> savedCounts;

    private long requestedAfter = -1L;

    /** A delivery report whose callback URL cannot be posted to, so no request leaves the test. */
    private static HttpDeliveryStatusDTO report(long insertOrder) {
        HttpDeliveryStatusDTO dto = new HttpDeliveryStatusDTO(insertOrder, 7L, 70L + insertOrder, "none:callback",
                new Date(), "jsmith", "Work Email", "Delivered");
        dto.setIsThrottle(Boolean.TRUE);
        dto.setMaxNumOfCallbacks(2L);
        dto.setNumOfCallbacksSent(1L);
        dto.setInsertOrder(insertOrder);
        return dto;
    }

    @Test
    public void sendsUntilTheEventsCallbackLimitAndRemembersTheLastOrder() throws Exception {
        ReportStatusJob job = new ReportStatusJob();
        job.setAuditService(new AuditService() {
            public void saveOrUpdateAuditEvent(AlarmPointAuditEvent event) {
                audits.add(event);
            }

            public void savePhoneAuditEvent(String callUid, String countryCode, String phoneNumber, Long personId,
                    Long deviceId, String deviceName, Long nodeId, AlarmPointAuditEventType type, String message,
                    Long orgId) {
            }
        });
        job.setReportStatusService(new ReportStatusService() {
            public Long retrieveLastDeliveredInsertOrder() {
                return 10L;
            }

            public Long retrieveMaxInsertOrder() {
                return 12L;
            }

            public List<HttpReportStatusDTO> retrieveReportStatus(long lastInsertOrder, int max) {
                requestedAfter = lastInsertOrder;
                return Arrays.<HttpReportStatusDTO>asList(report(11L), report(12L));
            }

            public void updateNumOfCallbacksSent(Map<Long, Long> counts) {
                savedCounts = new HashMap<Long, Long>(counts);
            }
        });

        JobDetail detail = new JobDetail("reportStatus", "group", ReportStatusJob.class);
        CronTrigger trigger = new CronTrigger("trigger", "group", "0 * * * * ?");
        Date now = new Date();
        job.execute(new JobExecutionContext(null,
                new TriggerFiredBundle(detail, trigger, null, false, now, now, null, null), job));

        assertEquals(10L, requestedAfter);
        assertEquals(Collections.singletonMap(7L, 2L), savedCounts);
        int limitAudits = 0;
        for (AlarmPointAuditEvent audit : audits) {
            if (audit instanceof StatusCallbackAuditEvent) {
                limitAudits++;
            }
        }
        assertEquals(1, limitAudits);
        assertEquals(Long.valueOf(12L), detail.getJobDataMap().get(""));
    }
}
