/*
 * Cluster contract exposing only its id; nodes reach their cluster through Node.getCluster.
 */
package com.mitebex.apex.model.location;

/**
 * A cluster of nodes that serves sites, as their primary or secondary cluster.
 */
public interface Cluster {

    long getId();
}
