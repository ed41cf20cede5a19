/*
 * Records one call made to a web service: the caller's user name, the method, the status returned,
 * the client's own clock, address and OS user, the organisation id and an audit time. It is a
 * mutable bean behind WebServiceAudit with two ways to build it. The eight-argument constructor
 * takes the audit time from the caller; the seven-argument one stamps the moment of construction
 * itself. Apart from the constructors, every member is a plain getter or setter, so no field is
 * validated or derived after construction.
 */
package com.mitebex.apex.model;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class WebServiceAuditImpl extends AlarmPointModelObject implements
        WebServiceAudit {

    private static final long serialVersionUID = 256918059999959800L;
    /**
     * Zone id passed to TimeZone.getTimeZone when the seven-argument constructor stamps auditTime.
     */
    private static final String TIME_ZONE_ID = "";

    private Long orgId;
    private Date auditTime;
    private String webServiceUserName;
    private String methodName;
    private String returnStatus;
    private Date clientTime;
    private String clientIP;
    private String clientOSUser;

    /**
     * Leaves every field null; callers fill them in through the setters.
     */
    public WebServiceAuditImpl() {
    }

    /**
     * Stores every argument as given, auditTime included, with no null checks.
     */
    public WebServiceAuditImpl(Date auditTime, String webServiceUserName,
            String methodName, String returnStatus, Date clientTime,
            String clientIP, String clientOSUser, Long orgId) {
        this.auditTime = auditTime;
        this.webServiceUserName = webServiceUserName;
        this.methodName = methodName;
        this.returnStatus = returnStatus;
        this.clientTime = clientTime;
        this.clientIP = clientIP;
        this.clientOSUser = clientOSUser;
        this.orgId = orgId;
    }

    public WebServiceAuditImpl(String webServiceUserName, String methodName,
            String returnStatus, Date clientTime, String clientIP,
            String clientOSUser, Long orgId) {
        // A Date is an instant counted from the epoch, so the zone chosen here does not change the
        // stored value. cal.getTime() yields the moment the Calendar was created.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(TIME_ZONE_ID));
        Date lDate = cal.getTime();
        this.auditTime = lDate;
        this.webServiceUserName = webServiceUserName;
        this.methodName = methodName;
        this.returnStatus = returnStatus;
        this.clientTime = clientTime;
        this.clientIP = clientIP;
        this.clientOSUser = clientOSUser;
        this.orgId = orgId;
    }

    @Override
    public Date getAuditTime() {
        // Returns the stored Date object itself, so a caller that mutates it also changes this
        // audit's time.
        return auditTime;
    }

    @Override
    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    @Override
    public String getClientOSUser() {
        return clientOSUser;
    }

    @Override
    public void setClientOSUser(String clientOSUser) {
        this.clientOSUser = clientOSUser;
    }

    @Override
    public Date getClientTime() {
        return clientTime;
    }

    @Override
    public void setClientTime(Date clientTime) {
        this.clientTime = clientTime;
    }

    @Override
    public String getMethodName() {
        return methodName;
    }

    @Override
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public String getReturnStatus() {
        return returnStatus;
    }

    @Override
    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    @Override
    public String getWebServiceUserName() {
        return webServiceUserName;
    }

    @Override
    public void setWebServiceUserName(String webServiceUserName) {
        this.webServiceUserName = webServiceUserName;
    }

    @Override
    public String getClientIP() {
        return clientIP;
    }

    @Override
    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    @Override
    public Long getOrgId() {
        return orgId;
    }

    @Override
    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }
}
