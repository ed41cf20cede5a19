/*
 * Sends a GET to _nodes plus any added parameters, with no body, index or id; ESClient returns the
 * answer as a NodesInfoResult.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.mitebex.apex.dao.nosql.esclient.AbstractAction;
import com.mitebex.apex.dao.nosql.esclient.Action;

/**
 * Asks the search server for information on its nodes.
 */
public class NodesInfo extends AbstractAction implements Action {

    private final ClientOperation operation = ClientOperation.NodesInfo;

    public NodesInfo() {
        setRestMethodName("GET");
    }

    @Override
    public String getURI() {
        // A relative path; getRequestURL puts the slash between it and the server URL.
        return "_nodes" + buildQueryString();
    }

    @Override
    public String getName() {
        return operation.getName();
    }

    @Override
    public ClientOperation getOperation() {
        return operation;
    }
}
