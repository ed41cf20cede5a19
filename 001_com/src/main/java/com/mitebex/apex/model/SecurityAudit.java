/*
 * Defines a readable and writable audit entry: the kind of sign-in, the attempted and sudo user
 * names, the person id, result, message, time and organization.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;

import java.util.Date;

/**
 * Security audit record: one sign-in attempt, the user name tried, the person signed in and the outcome.
 */
public interface SecurityAudit {

    long getId();

    SecurityAuditType getSecurityAuditType();

    void setSecurityAuditType(SecurityAuditType securityAuditType);

    String getAuditUsername();

    void setAuditUsername(String auditUsername);

    String getSudoUsername();

    void setSudoUsername(String sudoUsername);

    /**
     * A primitive long, so the person id is never null and reads 0 when not set.
     */
    long getAuditPersonId();

    void setAuditPersonId(long auditPersonId);

    AuthenticationResultType getAuditResult();

    void setAuditResult(AuthenticationResultType auditResult);

    String getAuditMessage();

    void setAuditMessage(String auditMessage);

    Date getAuditTime();

    void setAuditTime(Date auditTime);

    Organization getOrg();

    void setOrg(Organization org);
}
