/*
 * Reads a node by long id and saves a new or changed one.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.location.Node;

/**
 * The server nodes of the system.
 */
public interface NodeService {

    Node getNodeById(long id);

    void saveOrUpdate(Node node);
}
