/*
 * Stateless converter that turns an inbound APMessage into a single event and wraps that event,
 * together with the message text, in an APXMLData.
 */
package com.mitebex.apex.component.hub;

import com.mitebex.apex.component.hub.ape2.foundation.APMessage;
import com.mitebex.apex.component.hub.ape2.foundation.APXMLException;
import com.mitebex.apex.model.event.EventImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns an inbound APXML message into the event it adds: the incident id of the message becomes the incident id of
 * the event, its destination the name of the event domain, and every data tag a field of the event's commodity.
 */
public class MessageTransformer {

    public MessageTransformer() {
    }

    /**
     * @param apMessage the message
     * @return the event of the message with the message text
     * @throws APXMLException if the message is {@code null}
     */
    public APXMLData transform(APMessage apMessage) throws APXMLException {
        // A null message fails with the checked APXMLException, so callers handle it along with
        // the other APXML errors rather than meeting a NullPointerException.
        if (apMessage == null) {
            throw new APXMLException("no APXML message to transform");
        }
        EventImpl event = new EventImpl();
        event.setIncidentId(apMessage.getIncidentId());
        event.setDomainName(apMessage.getDestination());
        // Tags are added in the iteration order of the message's Hashtable, which is unspecified.
        for (Map.Entry<String, List<String>> tag : apMessage.getDataTags().entrySet()) {
            // Each value list is copied, so later changes to the message's tag lists do not reach
            // the event commodity.
            event.getEventCommodity().addData(tag.getKey(), new ArrayList<String>(tag.getValue()));
        }
        APXMLData data = new APXMLData(apMessage.getAPXMLMessage());
        data.addEvent(event);
        return data;
    }
}
