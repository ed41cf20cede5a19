/*
 * Binds EnumNameUserType to AlarmPointAuditEventType so a mapping can name this class. Reading
 * also accepts a stored ordinal or any letter case.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.apex.audit.AlarmPointAuditEventType;

/**
 * Hibernate type for the application audit event type ({@link AlarmPointAuditEventType}), stored under the constant's name.
 */
public class AlarmPointAuditEventTypeUserType extends EnumNameUserType<AlarmPointAuditEventType> {

    public AlarmPointAuditEventTypeUserType() {
        super(AlarmPointAuditEventType.class);
    }
}
