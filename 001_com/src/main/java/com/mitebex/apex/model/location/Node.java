/*
 * Contract for a server node: its id, name, type, cluster, components and heartbeat delay. It also
 * has setters for host name, IP, URL, status, activity and deployment state, timestamp and the
 * soft-delete flag. Several of these, such as host name and the deleted flag, can only be written
 * through this interface.
 */
package com.mitebex.apex.model.location;

import java.util.Set;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.Status;
import java.sql.Timestamp;
import java.util.Collection;

/**
 * A server node of the system.
 */
public interface Node {

    long getId();

    void setId(long id);

    String getName();

    void setName(String name);

    NodeType getType();

    Cluster getCluster();

    Collection<NodeComponentModel> getComponents();

    long getHeartbeatDelay();

    void setHostName(String hostName);

    void setURL(String url);

    void setStatus(Status status);

    void setCurrentTimestamp(Timestamp timestamp);

    void setIsDeleted(boolean deleted);

    void setComponents(Set<NodeComponentModel> components);

    void setActivityStatus(ActivityStatus activityStatus);

    void setDeploymentStatus(DeploymentStatus deploymentStatus);

    void setHostIP(String hostIP);
}
