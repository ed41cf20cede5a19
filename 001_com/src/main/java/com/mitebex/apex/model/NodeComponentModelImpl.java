/*
 * Plain holder of a node component's name, type, node and activity status, filled through setters.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.location.Node;

import java.io.Serializable;

/**
 * Persistent node component.
 */
public class NodeComponentModelImpl implements NodeComponentModel, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Zero until setId is called.
     */
    private long id;
    private String name;
    private ComponentType type;
    private Node node;
    /**
     * A new component reports STOPPED until a status is set. The setter accepts null, after which
     * null is returned.
     */
    private ActivityStatus activityStatus = ActivityStatus.STOPPED;

    public NodeComponentModelImpl() {
    }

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

    public ComponentType getType() {
        return type;
    }

    public void setType(ComponentType type) {
        this.type = type;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public ActivityStatus getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(ActivityStatus activityStatus) {
        this.activityStatus = activityStatus;
    }
}
