/*
 * A mutable bean of one phone contact session: who is called (person, organization, target names,
 * phone number), through which node and provider, what script runs and from which package version,
 * plus status, session type and three timestamps. isSessionConnected depends only on the call id,
 * while isExpired compares the expiry time with the current clock, so its answer can turn true
 * without any setter being called.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.devices.PhoneNumber;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistent phone contact session of a person: the call a voice device
 * engine has (or is about to have) with the person, and what it runs.
 */
public class ContactSession implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * State of a contact session.
     */
    public enum Status {
        /**
         * The only state defined here; a session's status is null until set.
         */
        PROCESS
    }

    private long id;
    /**
     * Person, organization, node and provider are referred to by id only, so nothing here loads or
     * checks them; zero means unset.
     */
    private long personId;
    private long orgId;
    private long nodeId;
    private long providerId;
    private String targetName;
    private String deviceTargetName;
    private PhoneNumber phoneNumber;
    private String contactScript;
    /**
     * A boxed Long, so a session can have no package version at all (null), unlike the primitive
     * ids above.
     */
    private Long scriptPackageVersionId;
    private Status status;
    private SessionType sessionType;
    private String callUid;
    /**
     * The three times are Date instances stored without copying, so a caller that changes one
     * changes the session.
     */
    private Date createTime;
    private Date lastActiveTime;
    /**
     * Null means the session never expires; see isExpired.
     */
    private Date expiryTime;

    public ContactSession() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getProviderId() {
        return providerId;
    }

    public void setProviderId(long providerId) {
        this.providerId = providerId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getDeviceTargetName() {
        return deviceTargetName;
    }

    public void setDeviceTargetName(String deviceTargetName) {
        this.deviceTargetName = deviceTargetName;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContactScript() {
        return contactScript;
    }

    public void setContactScript(String contactScript) {
        this.contactScript = contactScript;
    }

    public Long getScriptPackageVersionId() {
        return scriptPackageVersionId;
    }

    public void setScriptPackageVersionId(Long scriptPackageVersionId) {
        this.scriptPackageVersionId = scriptPackageVersionId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * @return the id of the call once the session is connected, else null
     */
    public String getCallUid() {
        return callUid;
    }

    public void setCallUid(String callUid) {
        this.callUid = callUid;
    }

    /**
     * @return true once a call is connected for the session
     */
    public boolean isSessionConnected() {
        // Both a null and an empty call id count as not connected, so clearing the id either way
        // marks the session unconnected.
        return callUid != null && callUid.length() > 0;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(Date lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public Date getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(Date expiryTime) {
        this.expiryTime = expiryTime;
    }

    /**
     * @return true when the session has an expiry time and it has passed
     */
    public boolean isExpired() {
        // The boundary counts as expired: with expiry at 1,000 ms and the clock at 1,000 ms the
        // result is true. The clock is read on every call, so repeated calls can give different
        // answers.
        return expiryTime != null && expiryTime.getTime() <= System.currentTimeMillis();
    }
}
