/*
 * Records one run of the EPIC synchronization for an organization: when it started and a status
 * held as free text. It is a plain serializable holder, and nothing here sets or checks the
 * values.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import java.util.Date;

/**
 * A run of the EPIC data synchronization.
 */
public class EpicJob implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    /**
     * Stored and returned as the same Date object, without a copy.
     */
    private Date jobStarted;
    private Organization organization;
    /**
     * Any string is accepted; no set of allowed values is enforced here.
     */
    private String status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getJobStarted() {
        return jobStarted;
    }

    public void setJobStarted(Date jobStarted) {
        this.jobStarted = jobStarted;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
