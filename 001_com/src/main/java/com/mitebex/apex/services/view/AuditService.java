/*
 * One method takes a prebuilt event. The other takes a phone event's fields separately, with ids
 * passed as boxed Long values.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;

/**
 * Stores audit events.
 */
public interface AuditService {

    void saveOrUpdateAuditEvent(AlarmPointAuditEvent event);

    /** Records a phone call event. */
    void savePhoneAuditEvent(String callUid, String countryCode, String phoneNumber, Long personId, Long deviceId,
            String deviceName, Long nodeId, AlarmPointAuditEventType type, String message, Long orgId);
}
