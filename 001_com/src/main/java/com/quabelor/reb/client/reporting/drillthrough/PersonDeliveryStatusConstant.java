/*
 * Maps the audit event types that mark a notification's progress to the person delivery status
 * each stands for. Three fixed, read-only collections group the event types as delivered, failed
 * or responded. A static block builds one read-only lookup map from them when the class loads. The
 * class only holds constants and cannot be instantiated.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import com.mitebex.apex.audit.AlarmPointAuditEventType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Which audit events mark a person's notification as delivered, failed or responded.
 */
public final class PersonDeliveryStatusConstant {

    /** Audit events written when a notification reached a device. */
    public static final Collection<AlarmPointAuditEventType> DELIVERED_AUDIT_EVENT_TYPES =
            list(AlarmPointAuditEventType.LIVE_NOTIFICATION_CREATED);

    /** Audit events written when a notification could not reach a device. */
    public static final Collection<AlarmPointAuditEventType> FAILED_AUDIT_EVENT_TYPES =
            list(AlarmPointAuditEventType.DEVICE_CREATE_CONTACT_SESSION_FAILED,
                    AlarmPointAuditEventType.LIVE_NOTIFICATION_TIMED_OUT,
                    AlarmPointAuditEventType.CALL_DROPPED,
                    AlarmPointAuditEventType.DEVICE_NOTIFICATION_CONTENT_GENERATION_ERROR);

    /** Audit events written when a recipient responded. */
    public static final Collection<AlarmPointAuditEventType> RESPONDED_AUDIT_EVENT_TYPES =
            list(AlarmPointAuditEventType.LIVE_NOTIFICATION_REPLY_RECEIVED,
                    AlarmPointAuditEventType.NOTIFICATION_RESPONSE_INJECTED);

    /** The delivery status each of the audit events above stands for. */
    public static final Map<AlarmPointAuditEventType, PersonDeliveryStatus> PERSON_DELIVERY_STATUS_MAP;

    static {
        // An EnumMap keeps its keys in the enum's declaration order and rejects null keys.
        Map<AlarmPointAuditEventType, PersonDeliveryStatus> map =
                new EnumMap<AlarmPointAuditEventType, PersonDeliveryStatus>(AlarmPointAuditEventType.class);
        // The loops run delivered, then failed, then responded. An event type placed in more than
        // one group would therefore keep the later status; the groups as written share no type.
        for (AlarmPointAuditEventType type : DELIVERED_AUDIT_EVENT_TYPES) {
            map.put(type, PersonDeliveryStatus.DELIVERED);
        }
        for (AlarmPointAuditEventType type : FAILED_AUDIT_EVENT_TYPES) {
            map.put(type, PersonDeliveryStatus.FAILED);
        }
        for (AlarmPointAuditEventType type : RESPONDED_AUDIT_EVENT_TYPES) {
            map.put(type, PersonDeliveryStatus.RESPONDED);
        }
        // Wrapped read-only so callers cannot change the shared mapping; an event type outside the
        // three groups gives null on lookup.
        PERSON_DELIVERY_STATUS_MAP = Collections.unmodifiableMap(map);
    }

    private PersonDeliveryStatusConstant() {
    }

    /**
     * Returns a fixed-size, read-only list view backed by the varargs array.
     */
    private static Collection<AlarmPointAuditEventType> list(AlarmPointAuditEventType... types) {
        List<AlarmPointAuditEventType> list = Arrays.asList(types);
        return Collections.unmodifiableList(list);
    }
}
