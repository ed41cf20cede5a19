/*
 * Snapshots a NativeCredential's value with a time stamp and a link back to that credential. The
 * public constructor takes the snapshot, and the setters let the fields be filled one by one.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * A former credential of a person, kept to stop its reuse.
 */
public class HistoricalCredentialImpl implements HistoricalCredential, java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private NativeCredential owner;
    private String credential;
    private Date timeStamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public NativeCredential getOwner() {
        return owner;
    }

    public void setOwner(NativeCredential owner) {
        this.owner = owner;
    }

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Visible only within the package; leaves every field unset and the id at 0.
     */
    HistoricalCredentialImpl() {
    }

    /** Records the credential's current value, as of now. */
    public HistoricalCredentialImpl(NativeCredential current) {
        this.owner = current;
        // Copies the value at this moment, so later changes to the credential do not alter the
        // snapshot. A null credential object throws NullPointerException here.
        this.credential = current.getCredential();
        this.timeStamp = new Date();
    }
}
