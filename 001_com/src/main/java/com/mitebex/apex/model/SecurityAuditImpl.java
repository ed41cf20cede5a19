/*
 * Stores one audit entry and offers two ways to create it: the no-argument constructor only stamps
 * the current time, while the Authentication constructor also copies the attempted user name,
 * person id, result and message. Neither constructor fills the audit type, sudo user name or
 * organization, so the caller must set them before the record is complete. All other members are
 * plain accessors.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistent security audit record: one sign-in attempt and its outcome.
 */
public class SecurityAuditImpl implements SecurityAudit, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Zero until assigned, since it is a primitive long.
     */
    private long id;

    private SecurityAuditType securityAuditType;

    private String auditUsername;

    private String sudoUsername;

    private long auditPersonId;

    private AuthenticationResultType auditResult;

    private String auditMessage;

    private Date auditTime;

    private Organization org;

    public SecurityAuditImpl() {
        // Every record starts with its creation moment as the audit time; setAuditTime can
        // overwrite it.
        this.auditTime = new Date();
    }

    /**
     * Audit record of an authentication: the attempted user name, the authenticated person, the result and its message,
     * at the current time.
     */
    public SecurityAuditImpl(Authentication authentication) {
        // Calling this() first gives an authentication record the same time stamp as one built
        // with the no-argument constructor, before the authentication's values are copied.
        this();
        this.auditUsername = authentication.getAttemptedUsername();
        this.auditPersonId = authentication.getAuthenticatedPersonId();
        this.auditResult = authentication.getAuthenticationResult();
        this.auditMessage = authentication.getAuthenticationMessage();
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public SecurityAuditType getSecurityAuditType() {
        return securityAuditType;
    }

    @Override
    public void setSecurityAuditType(SecurityAuditType securityAuditType) {
        this.securityAuditType = securityAuditType;
    }

    @Override
    public String getAuditUsername() {
        return auditUsername;
    }

    @Override
    public void setAuditUsername(String auditUsername) {
        this.auditUsername = auditUsername;
    }

    @Override
    public String getSudoUsername() {
        return sudoUsername;
    }

    @Override
    public void setSudoUsername(String sudoUsername) {
        this.sudoUsername = sudoUsername;
    }

    @Override
    public long getAuditPersonId() {
        return auditPersonId;
    }

    @Override
    public void setAuditPersonId(long auditPersonId) {
        this.auditPersonId = auditPersonId;
    }

    @Override
    public AuthenticationResultType getAuditResult() {
        return auditResult;
    }

    @Override
    public void setAuditResult(AuthenticationResultType auditResult) {
        this.auditResult = auditResult;
    }

    @Override
    public String getAuditMessage() {
        return auditMessage;
    }

    @Override
    public void setAuditMessage(String auditMessage) {
        this.auditMessage = auditMessage;
    }

    @Override
    public Date getAuditTime() {
        return auditTime;
    }

    @Override
    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    @Override
    public Organization getOrg() {
        return org;
    }

    @Override
    public void setOrg(Organization org) {
        this.org = org;
    }
}
