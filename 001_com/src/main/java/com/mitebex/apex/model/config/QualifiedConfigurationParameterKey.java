/*
 * Serializable key that combines a ConfigurationParameterKey with an optional node id, component
 * type and host; it is the key type of QualifiedConfigurationParameterMap. equals and hashCode
 * cover all four fields, so two keys match only when every qualifier matches, nulls included.
 */
package com.mitebex.apex.model.config;

import com.mitebex.apex.component.ComponentType;

/**
 * The key of a configuration parameter as set for a node, a component type or a host.
 */
public class QualifiedConfigurationParameterKey implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private ConfigurationParameterKey parameterKey;
    private Long nodeId;
    private ComponentType componentType;
    private String host;

    public ConfigurationParameterKey getParameterKey() {
        return parameterKey;
    }

    public void setParameterKey(ConfigurationParameterKey parameterKey) {
        this.parameterKey = parameterKey;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public ComponentType getComponentType() {
        return componentType;
    }

    public void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QualifiedConfigurationParameterKey)) {
            return false;
        }
        QualifiedConfigurationParameterKey o = (QualifiedConfigurationParameterKey) obj;
        // parameterKey and componentType are compared with ==, nodeId and host with equals, and
        // null matches only null: NODE_ID for node 5 with no host differs from NODE_ID for node 5
        // on host "a".
        return parameterKey == o.parameterKey && componentType == o.componentType
                && (nodeId == null ? o.nodeId == null : nodeId.equals(o.nodeId))
                && (host == null ? o.host == null : host.equals(o.host));
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, with 31 as multiplier and 0 for null, so equal
        // keys always hash alike.
        int h = parameterKey == null ? 0 : parameterKey.hashCode();
        h = 31 * h + (nodeId == null ? 0 : nodeId.hashCode());
        h = 31 * h + (componentType == null ? 0 : componentType.hashCode());
        return 31 * h + (host == null ? 0 : host.hashCode());
    }

    @Override
    public String toString() {
        // NODE_ID for node 5 with no component type or host prints as "NODE_ID[node 5, null,
        // null]".
        return parameterKey + "[node " + nodeId + ", " + componentType + ", " + host + "]";
    }
}
