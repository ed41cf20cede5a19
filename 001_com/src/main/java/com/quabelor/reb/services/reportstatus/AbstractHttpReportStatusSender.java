/*
 * Sends one status report as an HTTP form post. doPost builds the common fields, lets the subclass
 * add its own through addParameters, posts to the report's callback URL and turns the outcome into
 * a boolean. Any failure, whether a non-2xx answer or an exception, is written to the audit
 * service when one was set through setAuditService, and is then reported as false.
 */
package com.quabelor.reb.services.reportstatus;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.services.view.AuditService;
import com.quabelor.webservices.HttpReportStatusDTO;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Posts one status report to its callback URL as form fields; a failed post is audited.
 */
public abstract class AbstractHttpReportStatusSender {

    private final HttpReportStatusDTO report;
    private final HttpClient httpClient;
    /**
     * Optional and set after construction; when it is null, a failure shows only as the false
     * result.
     */
    private AuditService auditService;

    protected AbstractHttpReportStatusSender(HttpReportStatusDTO report, HttpClient httpClient) {
        this.report = report;
        this.httpClient = httpClient;
    }

    public void setAuditService(AuditService auditService) {
        this.auditService = auditService;
    }

    /** Adds the fields particular to the kind of report. */
    protected abstract void addParameters(List<NameValuePair> parameters);

    /**
     * Posts the report.
     * @return true when the callback URL answered with a 2xx status
     */
    public boolean doPost() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("eventId", String.valueOf(report.getEventId())));
        // The date is sent as milliseconds since the epoch and is left out when absent.
        if (report.getDate() != null) {
            parameters.add(new NameValuePair("date", String.valueOf(report.getDate().getTime())));
        }
        // Runs after the common fields, so the subclass fields follow eventId and date.
        addParameters(parameters);
        // Declared outside try so that finally can release it; it stays null if the constructor
        // throws.
        PostMethod post = null;
        try {
            post = new PostMethod(report.getCallbackUrl());
            post.setRequestBody(parameters.toArray(new NameValuePair[parameters.size()]));
            int status = httpClient.executeMethod(post);
            // Only 200 to 299 count as sent; a 302 or a 404 is audited, for example as the
            // callback URL followed by ": HTTP 404", and gives false.
            if (status >= 200 && status < 300) {
                return true;
            }
            audit("HTTP " + status);
        } catch (IOException e) {
            audit(String.valueOf(e));
        } catch (RuntimeException e) {
            // Unchecked exceptions are caught as well, so a failing report ends as false instead
            // of propagating.
            audit(String.valueOf(e));
        } finally {
            // Releases the connection after every outcome, including success.
            if (post != null) {
                post.releaseConnection();
            }
        }
        return false;
    }

    private void audit(String failure) {
        if (auditService != null) {
            auditService.saveOrUpdateAuditEvent(AlarmPointAuditEvent.createEvent(AlarmPointAuditEventType.REPORT_STATUS,
                    report.getCallbackUrl() + ": " + failure, report.getOrgId()));
        }
    }

    /**
     * Skips null values, so an absent field is left out rather than sent as the text "null".
     */
    protected static void add(List<NameValuePair> parameters, String name, Object value) {
        if (value != null) {
            parameters.add(new NameValuePair(name, String.valueOf(value)));
        }
    }
}
