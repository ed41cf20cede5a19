/*
 * Contract for one audit record of a web service call: the audit and client times, the client
 * user, service user and address, the method called, its return status and the organization id.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * An audit record of a web service call.
 */
public interface WebServiceAudit {

    Date getAuditTime();

    void setAuditTime(Date auditTime);

    String getClientOSUser();

    void setClientOSUser(String clientOSUser);

    Date getClientTime();

    void setClientTime(Date clientTime);

    String getMethodName();

    void setMethodName(String methodName);

    String getReturnStatus();

    void setReturnStatus(String returnStatus);

    String getWebServiceUserName();

    void setWebServiceUserName(String webServiceUserName);

    String getClientIP();

    void setClientIP(String clientIP);

    /**
     * Boxed, so a record may carry no organization.
     */
    Long getOrgId();

    void setOrgId(Long orgId);
}
