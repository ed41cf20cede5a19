/*
 * Saves audit events by passing them to an AuditDAO injected through setAuditDAO. setAuditDAO must
 * run before any save, otherwise auditDAO is null and the call throws NullPointerException.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.dao.AuditDAO;
import com.mitebex.apex.services.view.AuditService;

/**
 * Saves audit events through the audit DAO.
 */
public class AuditServiceImpl implements AuditService {

    private AuditDAO auditDAO;

    @Override
    public void saveOrUpdateAuditEvent(AlarmPointAuditEvent event) {
        // The event is passed on unchanged; whether it is inserted or updated is left to the DAO.
        auditDAO.saveOrUpdateAuditEvent(event);
    }

    @Override
    public void savePhoneAuditEvent(String callUid, String countryCode, String phoneNumber, Long personId,
            Long deviceId, String deviceName, Long nodeId, AlarmPointAuditEventType type, String message,
            Long orgId) {
        throw new UnsupportedOperationException();
    }

    public void setAuditDAO(AuditDAO auditDAO) {
        this.auditDAO = auditDAO;
    }
}
