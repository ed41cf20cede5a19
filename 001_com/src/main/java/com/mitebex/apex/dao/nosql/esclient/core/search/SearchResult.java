/*
 * Reads the hits object of a search answer; a missing or non-object hits member counts as no hits.
 */
package com.mitebex.apex.dao.nosql.esclient.core.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitebex.apex.dao.nosql.esclient.ESResult;

/**
 * Answer to a search: the hits and their total.
 */
public class SearchResult extends ESResult {

    private JsonObject hits() {
        JsonObject json = getJsonObject();
        JsonElement hits = json == null ? null : json.get("hits");
        return hits != null && hits.isJsonObject() ? hits.getAsJsonObject() : null;
    }

    /** Total number of matching documents, 0 when the answer has none. */
    public long getTotal() {
        JsonObject hits = hits();
        JsonElement total = hits == null ? null : hits.get("total");
        if (total == null || total.isJsonNull()) {
            return 0;
        }
        // The total is either a plain number or an object whose "value" member holds it, e.g.
        // {"value":42} gives 42.
        if (total.isJsonObject()) {
            return total.getAsJsonObject().get("value").getAsLong();
        }
        return total.getAsLong();
    }

    /** The hit objects of this page. */
    public JsonArray getHits() {
        JsonObject hits = hits();
        JsonElement list = hits == null ? null : hits.get("hits");
        // A new empty array when hits are absent, so callers can loop without a null check.
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }
}
