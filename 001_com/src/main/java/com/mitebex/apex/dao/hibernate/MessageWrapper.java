/*
 * Public code builds a wrapper with the two-argument constructor and afterwards changes only the
 * posted flag, bus id and expected time. Id, message and creation time change only through
 * protected setters, which are used when the wrapper is loaded.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.foundation.component.communication.MessageBusMessage;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistent envelope of a message-bus message: the message itself, whether
 * it has been posted, the bus that owns it and when it is expected.
 */
public class MessageWrapper implements Serializable {

    /**
     * A fixed version id keeps serialized forms readable while the field set stays the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Zero until assigned, since a primitive long cannot be null.
     */
    private long id;

    private MessageBusMessage message;

    private boolean posted;

    private Long busId;

    private Date expectActiveTime;

    private Date creationTime;

    /** For Hibernate. */
    protected MessageWrapper() {
    }

    /**
     * @param message the message to store
     * @param posted true when the message has already been posted on the bus
     */
    public MessageWrapper(MessageBusMessage message, boolean posted) {
        this.message = message;
        this.posted = posted;
        // The creation time is stamped when the wrapper is built, not when it is stored; busId and
        // expectActiveTime stay null until set.
        this.creationTime = new Date();
    }

    public long getId() {
        return id;
    }

    protected void setId(long id) {
        this.id = id;
    }

    public MessageBusMessage getMessage() {
        return message;
    }

    protected void setMessage(MessageBusMessage message) {
        this.message = message;
    }

    public boolean isPosted() {
        return posted;
    }

    public void setPosted(boolean posted) {
        this.posted = posted;
    }

    public Long getBusId() {
        return busId;
    }

    public void setBusId(Long busId) {
        this.busId = busId;
    }

    public Date getExpectActiveTime() {
        return expectActiveTime;
    }

    public void setExpectActiveTime(Date expectActiveTime) {
        this.expectActiveTime = expectActiveTime;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    protected void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }
}
