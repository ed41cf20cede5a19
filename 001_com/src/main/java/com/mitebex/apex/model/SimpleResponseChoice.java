/*
 * Links a notification, its event and a phone number to one numbered choice and its text; all
 * members are plain accessors with no checks.
 */
package com.mitebex.apex.model;

import java.io.Serializable;

/**
 * Persistent numbered response choice offered to a phone number for one notification (simple SMS response).
 */
public class SimpleResponseChoice implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long notificationId;

    private long eventId;

    /**
     * A boxed Integer, so the choice number can be null, while the ids are primitive longs that
     * read 0 until set.
     */
    private Integer simpleResponseChoice;

    /**
     * Text of the choice, kept beside its number.
     */
    private String responseChoice;

    /**
     * Stored as given; no formatting or validation happens here.
     */
    private String phoneNumber;

    public SimpleResponseChoice() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public Integer getSimpleResponseChoice() {
        return simpleResponseChoice;
    }

    public void setSimpleResponseChoice(Integer simpleResponseChoice) {
        this.simpleResponseChoice = simpleResponseChoice;
    }

    public String getResponseChoice() {
        return responseChoice;
    }

    public void setResponseChoice(String responseChoice) {
        this.responseChoice = responseChoice;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
