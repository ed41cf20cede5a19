/*
 * Looks up conferences by bridge number, event id, conference id or initiator id, and lists their
 * participants as phone call audit events. It also creates, saves and ends bridges.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.audit.PhoneCallAuditEvent;
import com.mitebex.apex.model.messaging.Conference;

import java.util.Date;
import java.util.List;

/**
 * Conference bridges of events and their participants.
 */
public interface ConferenceService {

    Conference findByBridgeNumber(String bridgeNumber);

    Conference findByEventId(long eventId);

    Conference findByConferenceId(long conferenceId);

    List<Conference> findByInitiator(long initiatorId);

    String getInitiatingScenarioName(long conferenceId);

    List<PhoneCallAuditEvent> getParticipantsByConferenceId(long conferenceId);

    List<PhoneCallAuditEvent> getParticipantsByEventId(long eventId);

    Date getParticipantEndTime(long participantId);

    /**
     * Ends a bridge by the called party number, not by a conference id.
     */
    void endBridge(String calledPartyNumber);

    Conference createHostedConferenceBridge(long eventId);

    /**
     * Returns a boxed Long, unlike the primitive ids taken elsewhere here.
     */
    Long getCompanyIdByConferenceId(long conferenceId);

    void save(Conference conference);
}
