/*
 * Bundles the three status-update parts (event, engine/form and summary data) into one holder that
 * callers fill through setters and read back through getters or render as text. Nothing is set at
 * construction, so any part may be null until its setter runs.
 */
package com.quabelor.reb.services.deploy.statusupdate;

/**
 * Main POJO containing all source data.
 * @see ApplicationStatusUpdateEventData, ApplicationStatusUpdateEngineFormData, ApplicationStatusUpdateSummaryData
 * 
 */
public class ApplicationStatusUpdateData {
    //Data POJOs
    ApplicationStatusUpdateEventData eventData;
    ApplicationStatusUpdateEngineFormData engineFormData;
    ApplicationStatusUpdateSummaryData summaryData;
    
    private static final String header = "";

    /**
     * Concatenates the parts after the header in a fixed order: event, then engine/form, then
     * summary. A null part is skipped rather than printed, so a holder with nothing set yields
     * just the header.
     */
    public String toString(){
        StringBuilder sb = new StringBuilder(header);
        if(eventData != null){
            sb.append(eventData.toString());
        }
        if(engineFormData != null){
            sb.append(engineFormData.toString());
        }
        if(summaryData != null){
            sb.append(summaryData.toString());
        }
        return sb.toString();
    }

    public void setEventData(ApplicationStatusUpdateEventData eventData) {
        this.eventData = eventData;
    }

    public void setEngineFormData(ApplicationStatusUpdateEngineFormData engineFormData) {
        this.engineFormData = engineFormData;
    }

    public void setSummaryData(ApplicationStatusUpdateSummaryData summaryData) {
        this.summaryData = summaryData;
    }
    
    public ApplicationStatusUpdateEventData getEventData() {
        return eventData;
    }

    public ApplicationStatusUpdateEngineFormData getEngineFormData() {
        return engineFormData;
    }

    public ApplicationStatusUpdateSummaryData getSummaryData() {
        return summaryData;
    }

}
