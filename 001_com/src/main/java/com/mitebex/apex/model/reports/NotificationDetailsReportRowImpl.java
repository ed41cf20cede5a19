/*
 * Serializable notification row of a scenario status summary, filled through setters. Recipient,
 * group and dynamic team names are held alongside the person name, but only the person name and
 * the recipient feed the sort key. getScenarioStatusSummarySortName derives that key without
 * changing any state.
 */
package com.mitebex.apex.model.reports;

/**
 * One notification row of a scenario status summary.
 */
public class NotificationDetailsReportRowImpl implements NotificationDetailsReportRow, java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * Id of another row this one sits under; it stays null until setParentId is called.
     */
    private String parentId;
    private String personName;
    private String recipient;
    private String groupName;
    private String dynamicTeamName;
    private String status;
    private String response;
    private String completedTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDynamicTeamName() {
        return dynamicTeamName;
    }

    public void setDynamicTeamName(String dynamicTeamName) {
        this.dynamicTeamName = dynamicTeamName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    @Override
    public String getScenarioStatusSummarySortName() {
        // The person name wins over the recipient. For example, person "Ann" with recipient "desk
        // 4" sorts as "Ann", while a row with only recipient "desk 4" sorts as "desk 4".
        String name = personName != null ? personName : recipient;
        // Never returns null, so comparators can call compareTo on the result; a row with neither
        // name sorts as the empty string, ahead of any non-empty name.
        return name == null ? "" : name;
    }
}
