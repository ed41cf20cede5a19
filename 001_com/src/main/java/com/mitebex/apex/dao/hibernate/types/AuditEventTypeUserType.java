/*
 * Lets a mapping store AuditEventType through EnumNameUserType. It is written as name() and read
 * back by name or ordinal.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.foundation.audit.AuditEventType;

/**
 * Hibernate type for the audit event type ({@link AuditEventType}), stored under the constant's name.
 */
public class AuditEventTypeUserType extends EnumNameUserType<AuditEventType> {

    public AuditEventTypeUserType() {
        super(AuditEventType.class);
    }
}
