/*
 * Pairs a reply token with the id of the live notification it was sent with, so a reply carrying
 * the token can be traced back to that notification.
 */
package com.mitebex.apex.model;

import java.io.Serializable;

/**
 * Persistent link between a reply token sent with a live notification and
 * that notification, so that a reply quoting the token finds it again.
 */
public class TokenizedLiveNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The record's own id, left at 0 by both constructors and assigned afterwards through setId.
     */
    private long id;
    private long liveNotificationId;
    private String token;

    public TokenizedLiveNotification() {
    }

    /**
     * Builds a pairing whose own id stays 0 until setId is called; neither argument is checked, so
     * a null token is stored as given.
     */
    public TokenizedLiveNotification(long liveNotificationId, String token) {
        this.liveNotificationId = liveNotificationId;
        this.token = token;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLiveNotificationId() {
        return liveNotificationId;
    }

    public void setLiveNotificationId(long liveNotificationId) {
        this.liveNotificationId = liveNotificationId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
