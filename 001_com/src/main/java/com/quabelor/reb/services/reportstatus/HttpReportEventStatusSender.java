/*
 * Turns an event status report into the "status" and "user" request parameters that the base
 * sender's addParameters hook collects. The same report and HTTP client also go to the base
 * constructor.
 */
package com.quabelor.reb.services.reportstatus;

import com.quabelor.webservices.HttpEventStatusDTO;
import java.util.List;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;

/**
 * Posts an event status report.
 */
public class HttpReportEventStatusSender extends AbstractHttpReportStatusSender {

    /**
     * Kept with its own type so that addParameters can call the event-report getters.
     */
    private final HttpEventStatusDTO report;

    public HttpReportEventStatusSender(HttpEventStatusDTO report, HttpClient httpClient) {
        super(report, httpClient);
        this.report = report;
    }

    @Override
    protected void addParameters(List<NameValuePair> parameters) {
        add(parameters, "status", report.getEventStatus());
        add(parameters, "user", report.getUserUuid());
    }
}
