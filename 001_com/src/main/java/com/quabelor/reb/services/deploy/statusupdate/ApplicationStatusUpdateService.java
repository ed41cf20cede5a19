package com.quabelor.reb.services.deploy.statusupdate;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;

/**
 * Gathers the data of the status updates sent about an application message.
 */
public interface ApplicationStatusUpdateService {

    /** @return the engine and form names of the presentation */
    ApplicationStatusUpdateEngineFormData getEngineFormDataByPresentationId(long presentationId);

    /** @return the event data, as seen by the recipient of the status update */
    ApplicationStatusUpdateEventData getEventData(Event event, Recipient recipient);

    /** @return the delivery summary of the event */
    ApplicationStatusUpdateSummaryData getSummaryData(long eventId);
}
