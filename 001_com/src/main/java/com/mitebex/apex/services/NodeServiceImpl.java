/*
 * Looks up nodes by id by delegating to a NodeDAO, which setNodeDAO must inject before getNodeById
 * is called.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.dao.NodeDAO;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.services.view.NodeService;

/**
 * Looks the back end's nodes up through the node DAO.
 */
public class NodeServiceImpl implements NodeService {

    private NodeDAO nodeDAO;

    @Override
    public Node getNodeById(long id) {
        // What an unknown id returns is up to the DAO; nothing is checked here.
        return nodeDAO.getNodeById(id);
    }

    @Override
    public void saveOrUpdate(Node node) {
        throw new UnsupportedOperationException();
    }

    public void setNodeDAO(NodeDAO nodeDAO) {
        this.nodeDAO = nodeDAO;
    }
}
