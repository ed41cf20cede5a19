/*
 * Keeps the shared state of a server node as plain fields behind Node's accessors: identity,
 * cluster, host name, IP and URL, status values, heartbeat delay, timestamp, deletion flag and
 * components. Nothing is checked or derived here; each setter stores its argument as given and
 * each getter returns the stored reference. getType is the one behavior subclasses change:
 * NotificationServerNodeImpl answers NOTIFICATION_SERVER and the base answers null. The class is
 * abstract and its constructor protected, so every node is an instance of some subclass.
 */
package com.mitebex.apex.model.location;

import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.Status;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Common state of the server nodes of a deployment: identity, host, status and components. The node kinds say their
 * type; a node known only by its id (as in a timing log) has none.
 */
public abstract class NodeImpl implements Node, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private Cluster cluster;
    /**
     * Starts as an empty set, so a new node reports no components rather than null.
     */
    private Set<NodeComponentModel> components = new HashSet<NodeComponentModel>();
    private long heartbeatDelay;
    private String hostName;
    private String hostIP;
    private String url;
    private Status status;
    private Timestamp currentTimestamp;
    /**
     * A plain flag; nothing in this class acts on it.
     */
    private boolean isDeleted;
    private ActivityStatus activityStatus;
    private DeploymentStatus deploymentStatus;

    /**
     * Leaves every field at its default (0, null or false) except components, which starts as an
     * empty set.
     */
    protected NodeImpl() {
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the kind of this node; {@code null} for a node known only by its id
     */
    @Override
    public NodeType getType() {
        // Subclasses override this; any subclass that does not keeps this null.
        return null;
    }

    @Override
    public Cluster getCluster() {
        return cluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    @Override
    public Collection<NodeComponentModel> getComponents() {
        // Returns the held set itself, not a copy, so adding to the returned collection changes
        // this node.
        return components;
    }

    @Override
    public void setComponents(Set<NodeComponentModel> components) {
        // Keeps the caller's set as given; after a null argument, getComponents returns null.
        this.components = components;
    }

    /**
     * @return the time in milliseconds between two heartbeats of this node
     */
    @Override
    public long getHeartbeatDelay() {
        return heartbeatDelay;
    }

    public void setHeartbeatDelay(long heartbeatDelay) {
        this.heartbeatDelay = heartbeatDelay;
    }

    public String getHostName() {
        return hostName;
    }

    @Override
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostIP() {
        return hostIP;
    }

    @Override
    public void setHostIP(String hostIP) {
        this.hostIP = hostIP;
    }

    public String getURL() {
        return url;
    }

    @Override
    public void setURL(String url) {
        this.url = url;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public void setStatus(Status status) {
        this.status = status;
    }

    public Timestamp getCurrentTimestamp() {
        return currentTimestamp;
    }

    @Override
    public void setCurrentTimestamp(Timestamp timestamp) {
        this.currentTimestamp = timestamp;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    @Override
    public void setIsDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public ActivityStatus getActivityStatus() {
        return activityStatus;
    }

    @Override
    public void setActivityStatus(ActivityStatus activityStatus) {
        this.activityStatus = activityStatus;
    }

    public DeploymentStatus getDeploymentStatus() {
        return deploymentStatus;
    }

    @Override
    public void setDeploymentStatus(DeploymentStatus deploymentStatus) {
        this.deploymentStatus = deploymentStatus;
    }
}
