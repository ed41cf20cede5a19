/*
 * Reads the ids of the nodes from a nodes info answer.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitebex.apex.dao.nosql.esclient.ESResult;
import java.util.Collections;
import java.util.Set;

/**
 * Answer to a nodes info request.
 */
public class NodesInfoResult extends ESResult {

    /** Ids of the nodes in the answer's "nodes" object. */
    public Set<String> getNodeIds() {
        JsonObject json = getJsonObject();
        JsonElement nodes = json == null ? null : json.get("nodes");
        if (nodes == null || !nodes.isJsonObject()) {
            // Empty rather than null when the answer was not parsed or has no "nodes" object.
            return Collections.emptySet();
        }
        return nodes.getAsJsonObject().keySet();
    }
}
