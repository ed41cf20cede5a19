/*
 * Declares storage of server nodes: lookup, save and removal, heartbeat updates through keepAlive
 * and initialKeepAlive, and status changes. It also covers failed-node detection, name checks,
 * URLs of the other active nodes, counts by type and cluster, and the clock drift between node and
 * database.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.NodeType;

import java.util.List;
import java.util.Map;

/**
 * Data access for server nodes: registration, heartbeat and status.
 */
public interface NodeDAO {

    List<Node> getAllNodes();

    Node getNodeById(long id);

    void removeNode(Node node);

    void saveOrUpdate(Node node);

    void keepAlive(Node node);

    void initialKeepAlive(Node node);

    void updateStatus(Node node, ActivityStatus status);

    /**
     * Overloaded: this form takes the heartbeat interval explicitly, and the next takes none.
     */
    List<Node> getFailedNodes(long heartbeatInterval);

    List<Node> getFailedNodes();

    /**
     * nodeId is boxed, so null is a legal argument.
     */
    boolean checkIfNodeNameExists(String nodeName, Long nodeId);

    /**
     * Returns a map from Long to URL string for the active nodes other than currentNodeId.
     */
    Map<Long, String> getAllOtherActiveNodeUrls(long currentNodeId);

    int getSystemActiveNodeCount(NodeType nodeType);

    int getSystemRunningNodeCount(NodeType nodeType, long clusterId);

    void getCluster(Node node);

    long getNodeToDatabaseClockDrift();
}
