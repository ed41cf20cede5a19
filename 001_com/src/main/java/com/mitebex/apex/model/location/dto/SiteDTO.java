/*
 * Serializable carrier of the values the site form edits: the site's id, name, organization id and
 * status, plus the site id of the current user.
 */
package com.mitebex.apex.model.location.dto;

import com.mitebex.apex.model.Status;

/**
 * The fields of a site that the site form edits.
 */
public class SiteDTO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    private long orgId;
    /**
     * Separate from id: one is the edited site and the other is the current user's site, and
     * nothing here links the two.
     */
    private long currentUserSiteId;
    private Status status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getCurrentUserSiteId() {
        return currentUserSiteId;
    }

    public void setCurrentUserSiteId(long currentUserSiteId) {
        this.currentUserSiteId = currentUserSiteId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
