/*
 * Declares APXML handling: parseMessage turns text into an APMessage, process accepts either raw
 * text or a parsed message together with an Organization and a method100dn value, and
 * createErrorResponse builds a reply with error codes and a processing log.
 */
package com.mitebex.apex.services.apia;

import com.mitebex.apex.component.hub.ape2.foundation.APMessage;
import com.mitebex.apex.model.location.Organization;

/**
 * Processes inbound APXML messages: adds and deletes events and incidents, and builds the responses.
 */
public interface InboundAPXMLService {

    APMessage parseMessage(String apxml);

    APMessage process(String apxml, Organization organization, String method100dn);

    APMessage process(APMessage apMessage, Organization organization, String method100dn);

    APMessage createErrorResponse(String malformedAPXML, String mainError, String subError, String processingLog);
}
