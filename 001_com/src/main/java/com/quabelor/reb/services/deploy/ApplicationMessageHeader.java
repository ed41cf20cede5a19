/*
 * Gathers the sender, panel, recipients, options and callback targets of one application message
 * into a serializable bean that is passed to sendApplicationMessage together with the property
 * values; it only stores what it is given, with no checks. Recipients keeps target names as a list
 * and can join them into one comma-separated string. The lists and the Recipients object start
 * empty rather than null, while every other reference starts null and the ids start at 0.
 */
package com.quabelor.reb.services.deploy;

import com.quabelor.reb.client.deploy.ConferenceBridge;
import com.quabelor.reb.client.deploy.DeviceFilter;
import com.quabelor.reb.client.deploy.DocumentUpload;
import com.quabelor.reb.client.deploy.OptionHandling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything about an application message except its property values: who sends it from which panel,
 * to whom, with which handling options, devices, attachments and status callbacks.
 */
public class ApplicationMessageHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The recipients of a message, by target name. */
    public static class Recipients implements Serializable {

        private static final long serialVersionUID = 1L;

        /** Separator of the target names. */
        public static final String SEPARATOR = ",";

        /**
         * Starts as an empty list, so a default Recipients joins to an empty string.
         */
        private List<String> targetNames = new ArrayList<String>();

        public Recipients() {
        }

        /**
         * Keeps the caller's list itself, not a copy, so later changes to that list show here; a
         * null list makes getTargetNamesAsString throw a NullPointerException.
         */
        public Recipients(List<String> targetNames) {
            this.targetNames = targetNames;
        }

        public List<String> getTargetNames() {
            // Returns the held list, so additions made through it appear in the joined string.
            return targetNames;
        }

        public void setTargetNames(List<String> targetNames) {
            this.targetNames = targetNames;
        }

        /** @return the target names separated by {@link #SEPARATOR}; empty when there are none */
        public String getTargetNamesAsString() {
            // Joins the non-blank names after trimming them and skips null and blank entries, so
            // [" a ", null, "  ", "b"] becomes "a,b".
            StringBuilder names = new StringBuilder();
            for (String name : targetNames) {
                if (name != null && name.trim().length() > 0) {
                    // The separator goes in only once something is already written, so no leading
                    // or trailing comma appears even when entries are skipped.
                    if (names.length() > 0) {
                        names.append(SEPARATOR);
                    }
                    names.append(name.trim());
                }
            }
            return names.toString();
        }
    }
    private String companyName;
    /**
     * Boxed, so it may be null, unlike the panel and presentation ids below, which default to 0.
     */
    private Long companyId;
    private String senderTargetName;
    private String domainName;
    private String applicationName;
    private String messagePanelName;
    private long messagePanelId;
    private long presentationId;
    /**
     * Starts as an empty Recipients, so getRecipients is non-null until setRecipients replaces it,
     * possibly with null.
     */
    private Recipients recipients = new Recipients();
    private OptionHandling optionHandling;
    private DeviceFilter deviceFilter;
    /**
     * A free-form string held as given; this class does not split or check it.
     */
    private String eventTeams;
    private boolean webServiceInitiated;
    /**
     * The conference bridge and the document upload are optional references that stay null until
     * set.
     */
    private ConferenceBridge conferenceBridge;
    private DocumentUpload documentUpload;
    /**
     * Starts empty; the getter returns this list itself, so callers may add site names to it
     * directly.
     */
    private List<String> siteNames = new ArrayList<String>();
    /**
     * The three callback fields are plain strings stored as given and never checked here.
     */
    private String eventStatusCallback;
    private String deliveryStatusCallback;
    private String responseStatusCallback;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getSenderTargetName() {
        return senderTargetName;
    }

    public void setSenderTargetName(String senderTargetName) {
        this.senderTargetName = senderTargetName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getMessagePanelName() {
        return messagePanelName;
    }

    public void setMessagePanelName(String messagePanelName) {
        this.messagePanelName = messagePanelName;
    }

    public long getMessagePanelId() {
        return messagePanelId;
    }

    public void setMessagePanelId(long messagePanelId) {
        this.messagePanelId = messagePanelId;
    }

    public long getPresentationId() {
        return presentationId;
    }

    public void setPresentationId(long presentationId) {
        this.presentationId = presentationId;
    }

    public Recipients getRecipients() {
        // Returns the held object, not a copy, so changes to its target names change this header.
        return recipients;
    }

    public void setRecipients(Recipients recipients) {
        this.recipients = recipients;
    }

    public OptionHandling getOptionHandling() {
        return optionHandling;
    }

    public void setOptionHandling(OptionHandling optionHandling) {
        this.optionHandling = optionHandling;
    }

    public DeviceFilter getDeviceFilter() {
        return deviceFilter;
    }

    public void setDeviceFilter(DeviceFilter deviceFilter) {
        this.deviceFilter = deviceFilter;
    }

    public String getEventTeams() {
        return eventTeams;
    }

    public void setEventTeams(String eventTeams) {
        this.eventTeams = eventTeams;
    }

    public boolean isWebServiceInitiated() {
        return webServiceInitiated;
    }

    public void setWebServiceInitiated(boolean webServiceInitiated) {
        this.webServiceInitiated = webServiceInitiated;
    }

    public ConferenceBridge getConferenceBridge() {
        return conferenceBridge;
    }

    public void setConferenceBridge(ConferenceBridge conferenceBridge) {
        this.conferenceBridge = conferenceBridge;
    }

    public DocumentUpload getDocumentUpload() {
        return documentUpload;
    }

    public void setDocumentUpload(DocumentUpload documentUpload) {
        this.documentUpload = documentUpload;
    }

    public List<String> getSiteNames() {
        return siteNames;
    }

    public void setSiteNames(List<String> siteNames) {
        // Replaces the list reference; passing null makes getSiteNames return null.
        this.siteNames = siteNames;
    }

    public String getEventStatusCallback() {
        return eventStatusCallback;
    }

    public void setEventStatusCallback(String eventStatusCallback) {
        this.eventStatusCallback = eventStatusCallback;
    }

    public String getDeliveryStatusCallback() {
        return deliveryStatusCallback;
    }

    public void setDeliveryStatusCallback(String deliveryStatusCallback) {
        this.deliveryStatusCallback = deliveryStatusCallback;
    }

    public String getResponseStatusCallback() {
        return responseStatusCallback;
    }

    public void setResponseStatusCallback(String responseStatusCallback) {
        this.responseStatusCallback = responseStatusCallback;
    }
}
