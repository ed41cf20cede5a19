/*
 * Declares read access to the bootstrap settings of this node: its node ids, whether database
 * failover is configured, and the whole Configuration object.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.config.Configuration;

/**
 * Bootstrap settings of this node.
 */
public interface NodeBootstrapConfiguration {

    /** @param itemIndex 0 for the primary node id, 1 for the secondary one */
    long getNodeId(int itemIndex);

    boolean isDatabaseFailoverConfigured();

    Configuration getNodeBootstrapConfiguration();
}
