/*
 * Decides from one document's JSON answer whether it was stored and records its id, setting
 * success from that alone; AbstractESClient then also requires a 2xx status.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitebex.apex.dao.nosql.esclient.ESResult;

/**
 * Answer for one indexed document: whether it was stored and its id.
 */
public class IndexResult extends ESResult {

    private final boolean ok;
    private final String id;

    /**
     * Reads the document answer: "ok" when given, otherwise no "error" entry and, when given,
     * a 2xx "status"; the id under "_id".
     */
    public IndexResult(JsonObject jsonObject) {
        setJsonObject(jsonObject);
        if (jsonObject == null) {
            ok = false;
            id = null;
        } else {
            id = string(jsonObject.get("_id"));
            JsonElement okElement = jsonObject.get("ok");
            JsonElement status = jsonObject.get("status");
            // A primitive "ok" decides alone, so {"ok":false,"_id":"7"} fails even without an
            // "error" member.
            if (okElement != null && okElement.isJsonPrimitive()) {
                ok = okElement.getAsBoolean();
            } else {
                // Example: {"_id":"7","status":201} is ok, {"error":"x"} fails, and {"status":409}
                // fails because 409 / 100 is 4.
                ok = !jsonObject.has("error")
                        && (status == null || !status.isJsonPrimitive() || status.getAsInt() / 100 == 2);
            }
        }
        setSuccess(ok);
    }

    public boolean isOk() {
        return ok;
    }

    public String getId() {
        return id;
    }

    private static String string(JsonElement element) {
        // A numeric id such as 7 comes back as "7".
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
