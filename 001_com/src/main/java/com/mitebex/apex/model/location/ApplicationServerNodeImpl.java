/*
 * Node whose type is fixed: getType always returns APPLICATION_SERVER, whatever else the base node
 * holds.
 */
package com.mitebex.apex.model.location;

/**
 * A node that runs the application server components.
 */
public class ApplicationServerNodeImpl extends NodeImpl {

    private static final long serialVersionUID = 1L;

    public ApplicationServerNodeImpl() {
    }

    @Override
    public NodeType getType() {
        return NodeType.APPLICATION_SERVER;
    }
}
