/*
 * Turns a response report into the notificationId, recipient, device and response request
 * parameters that the base sender's addParameters hook collects. The report and HTTP client also
 * go to the base constructor.
 */
package com.quabelor.reb.services.reportstatus;

import com.quabelor.webservices.HttpResponseStatusDTO;
import java.util.List;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;

/**
 * Posts a response report.
 */
public class HttpReportResponseStatusSender extends AbstractHttpReportStatusSender {

    private final HttpResponseStatusDTO report;

    public HttpReportResponseStatusSender(HttpResponseStatusDTO report, HttpClient httpClient) {
        super(report, httpClient);
        this.report = report;
    }

    @Override
    protected void addParameters(List<NameValuePair> parameters) {
        add(parameters, "notificationId", report.getNotificationId());
        // The parameter name differs from the getter: the recipient is the report's target name.
        add(parameters, "recipient", report.getTargetName());
        add(parameters, "device", report.getDeviceName());
        add(parameters, "response", report.getResponse());
    }
}
