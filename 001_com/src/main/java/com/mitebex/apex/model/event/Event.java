/*
 * Contract for a live event: the shared event properties plus company, incident id, priority,
 * conference, voice message and record version. It also declares operations that mark users'
 * notifications delivered or delinked. Features added later are gated by the event's version
 * through the nested EventVersion enum.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import java.util.Iterator;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.component.communication.CommodityField;
import java.util.List;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.model.messaging.Conference;
import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.foundation.type.Priority;
import java.util.Date;

/**
 * An event: an incident whose notifications the system delivers.
 */
public interface Event {

    VoiceMessage getVoiceMessage();

    void setVoiceMessage(VoiceMessage voiceMessage);

    String getLastActionUser();

    void setLastActionUser(String lastActionUser);

    boolean finalValidateTokens(AuditService service);

    boolean checkMaxPredicateValueLength();

    void setPriority(Priority priority);

    Priority getPriority();

    boolean isApplicationMessage();

    String getConferenceBridge();

    boolean isConferenceBridge();

    boolean hasAttachments();

    boolean isDevMessage();

    boolean isRebRecordingMessage();

    Long getMessagePanelId();

    void setMessagePanelId(Long messagePanelId);

    Date getTerminationDate();

    void setTerminationDate(Date terminationDate);

    /**
     * The event record's version number, compared against EventVersion.getSupportedVersion values
     * to decide which newer features apply to this event.
     */
    long getVersion();

    void setVersion(long version);

    boolean forbidRuntimeAuditData();

    boolean alertReportBasedOnAuditReportData();

    Long getPresentationId();

    void setPresentationId(Long presentationId);

    /**
     * Acts on the listed users only, using the node context and notification service that the
     * caller supplies. delinkAll needs just the context.
     */
    void delink(List<String> userIds, NodeComponentContext context, NotificationService notfnService);

    void delinkAll(NodeComponentContext context);

    void delivered(List<String> userIds, NodeComponentContext context,
      NotificationService notfnService);

    void deliveredAll(NodeComponentContext context);

    long getCompanyId();

    String getCompanyName();

    Conference getConference();

    EventCommodity getEventCommodity();

    String getIncidentId();

    boolean hasEventCommodity();

    void setConference(Conference conference);

    void setIncidentId(String incidentId);

    long getId();

    EventStatus getStatus();

    boolean isTerminated();

    Date getCreationDate();

    void setCreationDate(Date creationDate);

    EventDomain getDomain();

    void setDomain(EventDomain domain);

    String getDomainName();

    void setDomainName(String domainName);

    String getSender();

    void setSender(String sender);

    void setCompanyId(long companyId);

    void setCompanyName(String companyName);

    void setEnhancedMessageId(long enhancedMessageId);

    /** @return the event's data fields */
    Iterator<CommodityField> getVariables();

    /**
     * Versions of the event record; an event of a version supports the features of that version and the older ones.
     */
    enum EventVersion {
        /**
         * Each constant holds the first record version that has its feature, and the numbers rise
         * in order. Because isVersionSupport uses a threshold, a new feature needs the next
         * number, here 3.
         */
        MIGRATED_SYSTEM_VERSION_41(0L),
        FORBID_RUNTIME_AUDIT_DATA_VERSION(1L),
        ALERT_REPORT_FROM_AUDIT_REPORT_VERSION(2L);
    
        private final long supportedVersion;
    
        EventVersion(long supportedVersion) {
            this.supportedVersion = supportedVersion;
        }
    
        /** @return the first event version with this feature */
        public long getSupportedVersion() {
            return supportedVersion;
        }
    
        /** @return true when an event of the given version has this feature */
        public boolean isVersionSupport(long version) {
            // A plain threshold test. For example, an event of version 1 supports
            // MIGRATED_SYSTEM_VERSION_41 (0) and FORBID_RUNTIME_AUDIT_DATA_VERSION (1), but not
            // ALERT_REPORT_FROM_AUDIT_REPORT_VERSION (2).
            return version >= supportedVersion;
        }
    }

    void setStatus(EventStatus status);

    ScriptPackageVersion getScriptPackageVersion();

    void setScriptPackageVersion(ScriptPackageVersion scriptPackageVersion);
}
