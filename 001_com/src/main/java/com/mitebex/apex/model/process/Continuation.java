/*
 * Records which node holds the script work of one incident, keyed by a string incident id and a
 * numeric node id. All fields keep their defaults until their setters run.
 */
package com.mitebex.apex.model.process;

import java.io.Serializable;

/**
 * Persistent record that a node is running the script of an incident, so
 * that another node can take the work over when that node fails.
 */
public class Continuation implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String incidentId;
    /**
     * 0 until set, as is id.
     */
    private long nodeId;

    public Continuation() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }
}
