/*
 * Sends a JSON query text, unchanged, as the POST body to the _search endpoint of an index and
 * type.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.mitebex.apex.dao.nosql.esclient.AbstractAction;
import com.mitebex.apex.dao.nosql.esclient.Action;

/**
 * A search with a JSON query over one index (and type).
 */
public class Search extends AbstractAction implements Action {

    private final ClientOperation operation = ClientOperation.Search;

    public Search(String index, String type, String query) {
        indexName = index;
        typeName = type;
        setData(query);
        setRestMethodName("POST");
    }

    @Override
    public String getURI() {
        String path = buildURI(indexName, typeName, null);
        // Example: index logs with type event gives "logs/event/_search", and with neither set the
        // result is just "_search"; the id is never part of the path.
        return (path.length() == 0 ? "" : path + "/") + "_search" + buildQueryString();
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
