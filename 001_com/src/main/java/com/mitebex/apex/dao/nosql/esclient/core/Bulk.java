/*
 * Builds one bulk request from Index actions. getData writes, for each action in the order it was
 * added, an action line naming its index, type and id, then its source line, each ended by a
 * newline. A String source is sent as it is, and any other object is serialized by Gson. The
 * request is a POST to _bulk plus any added parameters; only the index, type, id and data of the
 * Index actions are read.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mitebex.apex.dao.nosql.esclient.AbstractAction;
import com.mitebex.apex.dao.nosql.esclient.Action;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Several index actions sent in one request, in the bulk format: one action line and one
 * source line for each document.
 */
public class Bulk extends AbstractAction implements Action {

    private static final Gson GSON = new Gson();

    private final ClientOperation operation = ClientOperation.Bulk;
    /**
     * Kept in the order added; the same action may appear more than once.
     */
    private final List<Index> actions = new ArrayList<Index>();

    public Bulk() {
        setRestMethodName("POST");
    }

    public Bulk addAction(Index action) {
        actions.add(action);
        return this;
    }

    public List<Index> getActions() {
        // A read-only view, so actions are added only through addAction.
        return Collections.unmodifiableList(actions);
    }

    @Override
    public Object getData() {
        StringBuilder body = new StringBuilder();
        for (Index action : actions) {
            JsonObject target = new JsonObject();
            // Unset parts are left out, e.g. index logs with id 7 gives
            // {"index":{"_index":"logs","_id":"7"}}.
            if (action.getIndexName() != null) {
                target.addProperty("_index", action.getIndexName());
            }
            if (action.getTypeName() != null) {
                target.addProperty("_type", action.getTypeName());
            }
            if (action.getId() != null) {
                target.addProperty("_id", action.getId());
            }
            JsonObject line = new JsonObject();
            line.add("index", target);
            // The last source line also ends with a newline, which the bulk format needs.
            body.append(line.toString()).append('\n');
            Object source = action.getData();
            // A String source must be JSON on a single line, since a newline inside it would split
            // the document across lines.
            body.append(source instanceof String ? (String) source : GSON.toJson(source)).append('\n');
        }
        return body.toString();
    }

    @Override
    public String getURI() {
        return "_bulk" + buildQueryString();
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
