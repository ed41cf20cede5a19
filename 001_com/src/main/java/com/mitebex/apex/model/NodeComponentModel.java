/*
 * Declares the identity, type, hosting node and activity status of a component that runs on a
 * node.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.location.Node;

/**
 * A component (device engine, node manager, ...) that runs on a node.
 */
public interface NodeComponentModel {

    long getId();

    String getName();

    void setName(String name);

    ComponentType getType();

    void setType(ComponentType type);

    Node getNode();

    void setNode(Node node);

    /**
     * NodeComponentModelImpl starts this at STOPPED.
     */
    ActivityStatus getActivityStatus();

    void setActivityStatus(ActivityStatus activityStatus);
}
