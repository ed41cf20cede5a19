/*
 * Declares storage of the components on server nodes. It covers listing and removing all
 * components of a node, single lookup, save and remove, status updates, and system-wide counts and
 * device-engine health readings.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.location.Node;

import java.util.List;

/**
 * Data access for the components of server nodes.
 */
public interface NodeComponentDAO {

    List<NodeComponentModel> getAllComponentsForNode(Node node);

    /**
     * The id is a boxed Long, so a null id can be passed.
     */
    NodeComponentModel getNodeComponentById(Long nodeComponentModel);

    void saveOrUpdate(NodeComponentModel nodeComponentModel);

    void remove(NodeComponentModel nodeComponentModel);

    int getSystemDeviceEngineCount();

    /**
     * The three device-engine readings take the same component type and model id pair and return
     * the status, the monitor threshold and the failure message.
     */
    String getDeviceEngineHealthMonitorStatus(ComponentType type, long nodeComponentModelId);

    int getDeviceEngineMonitorThreshold(ComponentType type, long nodeComponentModelId);

    String getDeviceEngineFailureMessage(ComponentType type, long nodeComponentModelId);

    /**
     * Takes an array of component types, so one call counts across several types;
     * getSystemRunningComponentCount takes the same kind of array.
     */
    int getSystemActiveComponentCount(ComponentType[] componentTypes);

    int getSystemRunningComponentCount(ComponentType[] possibleComponentTypes);

    void updateStatus(NodeComponentModel ncm, ActivityStatus activityStatus);

    void removeAllComponentsForNode(Node node);
}
