/*
 * Quartz job that, on each firing, reads stored report-status rows past an insert-order watermark
 * kept in the job's data map and posts each one as an HTTP callback through one pooled client. The
 * firing trigger's cron expression picks a row budget for the run, taken from the injected size
 * map or a built-in default, and budgets above the page size are fetched in several pages.
 * Per-event callback counts are seeded from the rows, enforced for throttled events, written back
 * after each page, and audited once an event reaches its limit. The watermark moves past every
 * row, including rows whose send failed. Both services must be injected before the first firing.
 */
package com.mitebex.apex.component.scheduling;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.StatusCallbackAuditEvent;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.AuditService;
import com.quabelor.reb.services.report.ReportStatusService;
import com.quabelor.reb.services.reportstatus.AbstractHttpReportStatusSender;
import com.quabelor.reb.services.reportstatus.HttpReportDeliveryStatusSender;
import com.quabelor.reb.services.reportstatus.HttpReportEventStatusSender;
import com.quabelor.reb.services.reportstatus.HttpReportResponseStatusSender;
import com.quabelor.webservices.HttpDeliveryStatusDTO;
import com.quabelor.webservices.HttpEventStatusDTO;
import com.quabelor.webservices.HttpReportStatusDTO;
import com.quabelor.webservices.HttpResponseStatusDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * As a StatefulJob, Quartz stores the JobDataMap again after each run and does not run this job
 * concurrently, which is what lets the watermark carry over from one firing to the next.
 */
public class ReportStatusJob extends AlarmPointObject implements StatefulJob {

    /**
     * Job-data key under which the highest insert order already handled is kept as a Long.
     */
    private static final String LAST_PROCESSED_INSERT_ORDER_KEY;
    
    //Cron expressions
    private static final String QUARTZ_15SEC_SCHEDULE;
    /**
     * The 15-second and one-minute expressions are compared for exact equality, while these
     * hourly, daily and weekly ones are used as regular expressions that must match the whole cron
     * expression.
     */
    private static final String QUARTZ_1MIN_SCHEDULE;
    private static final String QUARTZ_1HOUR_SCHEDULE;
    private static final String QUARTZ_1DAY_SCHEDULE;
    private static final String QUARTZ_1WEEK_SCHEDULE;

    /**
     * Keys looked up in maxReportSizes, one per schedule plus a default for unmatched or absent
     * cron expressions.
     */
    private static final String QUARTZ_15SEC_FREQUENCY;
    private static final String QUARTZ_1MIN_FREQUENCY;
    private static final String QUARTZ_1HOUR_FREQUENCY;
    private static final String QUARTZ_1DAY_FREQUENCY;
    private static final String QUARTZ_1WEEK_FREQUENCY;
    private static final String QUARTZ_DEFAULT_FREQUENCY;
    
    /**
     * Fallback row budgets per firing, used when maxReportSizes has no entry for the matched
     * frequency key.
     */
    private static final int DEFAULT_MAX_REPORT_SIZE_15SEC = 30; 
    private static final int DEFAULT_MAX_REPORT_SIZE_1MIN = 120;  
    private static final int DEFAULT_MAX_REPORT_SIZE_1HOUR = 7200;  
    private static final int DEFAULT_MAX_REPORT_SIZE_1DAY = 10000;
    private static final int DEFAULT_MAX_REPORT_SIZE_1WEEK = 10000;
    private static final int DEFAULT_MAX_REPORT_SIZE_DEFAULT = 500;

    private static final int REPORT_PAGE_SIZE = 500;   // when given a larger report size
    
    private static final int SOCKET_TIMEOUT = 5000;     // ms
    private static final int CONNECTION_TIMEOUT = 5000; // ms
    public static final int MAX_CONNECTIONS_PER_HOST = 10;
    public static final int MAX_TOTAL_CONNECTIONS = 200;
    
    /**
     * Used without null checks in execute.
     */
    private ReportStatusService reportStatusService;
    private AuditService auditService;
    /**
     * Built once in the constructor and shared by every sender this job creates.
     */
    private final HttpClient httpClient;
    /**
     * May stay null, in which case every lookup falls back to the defaults.
     */
    private Map<String, Integer> maxReportSizes;

    private static final String[] STRINGS;

    static {
        QUARTZ_1DAY_SCHEDULE = decode("");
        QUARTZ_DEFAULT_FREQUENCY = decode("");
        QUARTZ_15SEC_SCHEDULE = decode("");
        QUARTZ_1MIN_SCHEDULE = decode("");
        QUARTZ_1WEEK_FREQUENCY = decode("");
        QUARTZ_1WEEK_SCHEDULE = decode("");
        QUARTZ_1HOUR_FREQUENCY = decode("");
        QUARTZ_15SEC_FREQUENCY = decode("");
        LAST_PROCESSED_INSERT_ORDER_KEY = decode("");
        QUARTZ_1HOUR_SCHEDULE = decode("");
        QUARTZ_1MIN_FREQUENCY = decode("");
        QUARTZ_1DAY_FREQUENCY = decode("");
        // Slot 0 is the audit message format, filled with the callback limit; slot 1 is the prefix
        // of the error for an unsupported report type.
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        STRINGS = strings;
    }

    //Decodes an obfuscated string literal (XOR with a 5 character key)
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        // Interning makes equal constants share one pooled String instance.
        return new String(chars).intern();
    }
    
    /**
     * The pool allows up to 200 connections overall and 10 per host, with 5-second connect and
     * read timeouts, so one slow endpoint cannot hold every connection.
     */
    public ReportStatusJob() {
        MultiThreadedHttpConnectionManager connMgr = new MultiThreadedHttpConnectionManager();
        HttpConnectionManagerParams params = connMgr.getParams();
        params.setMaxTotalConnections(MAX_TOTAL_CONNECTIONS);
        params.setDefaultMaxConnectionsPerHost(MAX_CONNECTIONS_PER_HOST);
        params.setConnectionTimeout(CONNECTION_TIMEOUT);
        params.setSoTimeout(SOCKET_TIMEOUT);
        httpClient = new HttpClient(connMgr);
    }

    public void execute(JobExecutionContext ctx) throws JobExecutionException {
        JobDataMap data = ctx.getJobDetail().getJobDataMap();
        
        // Null on the first firing, when the map has no watermark yet.
        Long lastProcessed = (Long) data.get(LAST_PROCESSED_INSERT_ORDER_KEY);
        
        if (lastProcessed == null) {
            //Return the last insert order processed for delivery status 
            lastProcessed = reportStatusService.retrieveLastDeliveredInsertOrder();
            // With no delivered order recorded, the watermark starts at the current maximum insert
            // order, and with no rows at all it starts at zero.
            if (lastProcessed == null) {
                lastProcessed = reportStatusService.retrieveMaxInsertOrder();
            }
            if (lastProcessed == null) {
                lastProcessed = 0L;
            }
            // Stored at once so the watermark is in the map even if this run ends early.
            data.put(LAST_PROCESSED_INSERT_ORDER_KEY, lastProcessed);
        }
                
        //get the max number of rows to process per trigger
        int reportSize = getMaxReportSize(ctx); 
        // sizeToRetrieve keeps the full budget while reportSize may be cut down to the page size.
        int sizeToRetrieve = reportSize;

        // Snapshot taken before paging, used only to move the watermark forward when a page comes
        // back empty.
        Long maxInsertOrder = reportStatusService.retrieveMaxInsertOrder();
        long lastInsertOrder = maxInsertOrder == null ? 0L : maxInsertOrder;

        // Example: a budget of 7200 gives ceil(7200 / 500) = 15 pages of 500; a budget of 500 or
        // less stays a single page of that size.
        int numBatch = 1;
        // if the reportSize is not larger than the page size
        // then we will only get reportSize of orders
        if (reportSize > REPORT_PAGE_SIZE) {
            // see how many trips we have to make
            numBatch = (int) Math.ceil(reportSize / (double) REPORT_PAGE_SIZE);
            // if more than one batches, we will get a page size of rows
            // otherwise we are still using reportSize
            if (numBatch > 1) {
                reportSize = REPORT_PAGE_SIZE;
            }
        }
        
        for (int batchNum = 0; batchNum < numBatch; batchNum++) {
            // ensure that we do not get more records than just remaining in the queue
            long timeStart = System.currentTimeMillis();
            // Tracing 7200: each later page subtracts 500 from the remainder; before the last page
            // the remainder is 200, below 500, so that page asks for 200, making 14 × 500 + 200 =
            // 7200.
            if (batchNum > 0) {
                sizeToRetrieve = sizeToRetrieve - reportSize;
                if (sizeToRetrieve < reportSize) {
                    reportSize = sizeToRetrieve;
                }
            }
            // The watermark passed here has already been advanced by the previous page's finally
            // blocks.
            List<HttpReportStatusDTO> reports = reportStatusService.retrieveReportStatus(lastProcessed, reportSize);
            long timeEnd = System.currentTimeMillis();
            logDebug(LogMessages.REPORTSTATUS_RETRIEVE_DATA_TIMING_LOG,new Object[]{ reports.size(), (timeEnd - timeStart)});

            //Do not send for delivery, response or view if there's no data. 
            if (reports.size() == 0) {
                // An empty page ends the run either way; if the snapshot is ahead, the watermark
                // jumps to it, e.g. 40 with a snapshot of 55 becomes 55.
                if (lastInsertOrder > lastProcessed) {
                    lastProcessed = lastInsertOrder;
                    data.put(LAST_PROCESSED_INSERT_ORDER_KEY, lastProcessed);
                    break;
                } else {
                    break;
                }
            }
            
            //Contains the <Event ID, CallbackCount> tuple 
            Map<Long, Long> sentCount = new HashMap<Long, Long>();
            
            // Each report has its own try so one failed send is logged and the rest of the page is
            // still handled.
            for (HttpReportStatusDTO report : reports) {
                try {
                    //Send the callback if it's not currently been throttled. Apply only if throttle flag is true
                    final Long eventId = report.getEventId();
                    // A missing limit counts as 0, so a throttled event with no limit never gets a
                    // callback.
                    final Long maxNumOfCallbacks = report.getMaxNumOfCallbacks() == null ? 0L : report.getMaxNumOfCallbacks();
                    
                    // The count is seeded from the first row seen for an event; later rows of the
                    // same event use the running local count instead of their own stored value.
                    if (!sentCount.containsKey(eventId)) {
                        Long callbacksSent = report.getNumOfCallbacksSent() == null ? 0L : report.getNumOfCallbacksSent();
                        sentCount.put(eventId, callbacksSent);
                    }
                        
                    // The flag means the report may be sent; rows without throttling always are.
                    // Example: limit 3 and 1 sent gives 1 < 3, send, count 2; next row 2 < 3,
                    // send, count 3; next row 3 < 3 fails, skipped.
                    boolean throttle = true;
                    if (report.getIsThrottle()) {
                        // if the max is greater than the sent
                        throttle = sentCount.get(eventId) < maxNumOfCallbacks;
                    } 
                    
                    if (throttle) {
                        sendCallback(report);
                        // Raised only after sendCallback returns normally, so a failed send does
                        // not use up the event's limit.
                        long sent = sentCount.get(eventId);
                        sentCount.put(eventId, ++sent);
                        
                        //only audit the one that has throttle enabled
                        if (report.getIsThrottle() && maxNumOfCallbacks.equals(sentCount.get(eventId))) {
                            StatusCallbackAuditEvent audit = new StatusCallbackAuditEvent(eventId, report.getSourceNotificationId(), 
                                    null , Organization.DEFAULT_ORG_ID);
                            audit.setAuditMessage(String.format(
                                    STRINGS[0], 
                                    maxNumOfCallbacks));
                            auditService.saveOrUpdateAuditEvent(audit);                            
                        }
                    }
                    
                } catch (Exception e) {
                    // Logged with the exception's message; the finally block still advances the
                    // watermark.
                    logThrowable(e, LogMessages.REPORTSTATUS_EXCEPTION, new Object[]{e.getMessage()});
                } finally {
                    //  regardless of outcome, we still wish to track our processed orders
                    final Long insertOrder = report.getInsertOrder();
                    // The watermark only moves forward and is written into the map after each row.
                    if (insertOrder > lastProcessed) {
                        lastProcessed = insertOrder;
                        data.put(LAST_PROCESSED_INSERT_ORDER_KEY, lastProcessed);
                    }
                }
            }

            // update the number of callbacks sent in the database
            long timeBeforeSavingNumOfSentCallback = System.currentTimeMillis();
            // One update per page, covering every event seen in it, including events whose count
            // did not change.
            reportStatusService.updateNumOfCallbacksSent(sentCount);
            long timeAfterSavingNumOfSentCallback = System.currentTimeMillis();
            logDebug(LogMessages.REPORTSTATUS_SAVE_SENT_COUNT_TIMING_LOG, 
                    new Object[]{sentCount.size(), (timeAfterSavingNumOfSentCallback - timeBeforeSavingNumOfSentCallback)}); 
        }
    }
    
    //Get the max report size that should be returned per trigger batch
    private Integer getMaxReportSize(JobExecutionContext ctx) {
        // The trigger must be a CronTrigger or this cast throws.
        CronTrigger cron = (CronTrigger) ctx.getTrigger();
        String cronExp = cron.getCronExpression();
        
        // A trigger with no expression gets the default budget.
        if (cronExp == null) {
            return getMaxReportSizeFromConfig(QUARTZ_DEFAULT_FREQUENCY, DEFAULT_MAX_REPORT_SIZE_DEFAULT);
        }
        
        // Checks run in this order and the first match wins.
        if (QUARTZ_15SEC_SCHEDULE.equals(cronExp)) {
            return getMaxReportSizeFromConfig(QUARTZ_15SEC_FREQUENCY,DEFAULT_MAX_REPORT_SIZE_15SEC);  
        } else if (QUARTZ_1MIN_SCHEDULE.equals(cronExp)) {
            return getMaxReportSizeFromConfig(QUARTZ_1MIN_FREQUENCY,DEFAULT_MAX_REPORT_SIZE_1MIN);  
        } else if (cronExp.matches(QUARTZ_1HOUR_SCHEDULE)) {
            return getMaxReportSizeFromConfig(QUARTZ_1HOUR_FREQUENCY,DEFAULT_MAX_REPORT_SIZE_1HOUR);  
        } else if (cronExp.matches(QUARTZ_1DAY_SCHEDULE)) {
            return getMaxReportSizeFromConfig(QUARTZ_1DAY_FREQUENCY,DEFAULT_MAX_REPORT_SIZE_1DAY);  
        } else if (cronExp.matches(QUARTZ_1WEEK_SCHEDULE)) {
            return getMaxReportSizeFromConfig(QUARTZ_1WEEK_FREQUENCY,DEFAULT_MAX_REPORT_SIZE_1WEEK);  
        } else {
        	return getMaxReportSizeFromConfig(QUARTZ_DEFAULT_FREQUENCY,DEFAULT_MAX_REPORT_SIZE_DEFAULT);
        }
    }
    
    /**
     * A configured entry replaces the default; with no map or no entry for the key, e.g. a
     * one-minute schedule, the default of 120 is returned.
     */
    public Integer getMaxReportSizeFromConfig(String frequency, int defaultValue) {
        if ((maxReportSizes != null) && (maxReportSizes.containsKey(frequency))) {
            return maxReportSizes.get(frequency);        
        }
        return defaultValue;
    }
    
    /**
     * The given map is kept as is and read on every firing.
     */
    public void setMaxReportSizes(Map<String, Integer> maxReportSizes) {
        this.maxReportSizes = maxReportSizes;
    }

    /**
     * Picks a sender by the report's runtime type; each call builds a new sender over the shared
     * client, and an unknown type throws, which execute's per-report catch logs.
     */
    private void sendCallback(HttpReportStatusDTO event) {
        final AbstractHttpReportStatusSender sender;
        
        if (event instanceof HttpEventStatusDTO) {
            sender= new HttpReportEventStatusSender((HttpEventStatusDTO) event, httpClient);
        } else if (event instanceof HttpDeliveryStatusDTO) {
            sender = new HttpReportDeliveryStatusSender((HttpDeliveryStatusDTO) event, httpClient);
        } else if (event instanceof HttpResponseStatusDTO) {
            sender = new HttpReportResponseStatusSender((HttpResponseStatusDTO) event, httpClient);
        } else {
            throw new RuntimeException(
                    STRINGS[1] + event);
        }        

        // Set before doPost so the sender can record audit events during the post.
        sender.setAuditService(auditService);
                
        sender.doPost();
    }

    /**
     * Required before the first firing, since execute calls it from its first steps.
     */
    public void setReportStatusService(ReportStatusService reportStatusService) {
        this.reportStatusService = reportStatusService;
    }

    /**
     * Used both for the limit-reached audit entries and by each sender.
     */
    public void setAuditService(AuditService auditService) {
        this.auditService = auditService;
    }
}
