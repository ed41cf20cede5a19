/*
 * Two-valued flag telling whether a node is deployed; Node.setDeploymentStatus takes it.
 */
package com.mitebex.apex.model.location;

/**
 * Whether a node is installed in the deployment.
 */
public enum DeploymentStatus {
    DEPLOYED,
    NOT_DEPLOYED;
}
