/*
 * Adds the delivery fields of a delivery status report to the common post.
 */
package com.quabelor.reb.services.reportstatus;

import com.quabelor.webservices.HttpDeliveryStatusDTO;
import java.util.List;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;

/**
 * Posts a delivery status report.
 */
public class HttpReportDeliveryStatusSender extends AbstractHttpReportStatusSender {

    /**
     * Kept with its own type because the superclass field is private and typed as the general
     * report.
     */
    private final HttpDeliveryStatusDTO report;

    public HttpReportDeliveryStatusSender(HttpDeliveryStatusDTO report, HttpClient httpClient) {
        super(report, httpClient);
        this.report = report;
    }

    /**
     * doPost calls this only after construction, so report is set; null values are left out, and
     * targetName is sent under the name recipient.
     */
    @Override
    protected void addParameters(List<NameValuePair> parameters) {
        add(parameters, "notificationId", report.getNotificationId());
        add(parameters, "recipient", report.getTargetName());
        add(parameters, "device", report.getDeviceName());
        add(parameters, "status", report.getDeliveryStatus());
    }
}
