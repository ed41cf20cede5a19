/*
 * Serializable bean for one queued message: the name of the agent it is for, its APXML text, a
 * processing flag, and two timestamps in milliseconds. The two-argument constructor sets only the
 * agent name and APXML, leaving id 0, processing false and both times 0 until set.
 */
package com.mitebex.apex.model.apia;

import java.io.Serializable;

/**
 * Persistent APXML message queued for an integration agent; it stays in the
 * queue until an agent takes it out.
 */
public class OutboundMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String agentName;
    private String apxml;
    private boolean processing;
    /**
     * Both times are plain milliseconds since the epoch, so their difference is how long a message
     * waited: a saveTime of 1000 and an accesstime of 4500 mean 3.5 seconds.
     */
    private long saveTime;
    /**
     * 0 by default, so a message that has never been given an access time reads as 0.
     */
    private long accesstime;

    public OutboundMessage() {
    }

    public OutboundMessage(String agentName, String apxml) {
        this.agentName = agentName;
        this.apxml = apxml;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAPXML() {
        return apxml;
    }

    public void setAPXML(String apxml) {
        this.apxml = apxml;
    }

    /**
     * @return true while an agent is taking the message out of the queue
     */
    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    /**
     * @return when the message was queued, in ms since the epoch
     */
    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    /**
     * @return when an agent last took the message, in ms since the epoch
     */
    public long getAccesstime() {
        return accesstime;
    }

    public void setAccesstime(long accesstime) {
        this.accesstime = accesstime;
    }
}
