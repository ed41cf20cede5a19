/*
 * Reads members of a JSON object that may be null, treating a missing member and a JSON null alike
 * and returning a default for both.
 */
package com.mitebex.apex.dao.nosql.esclient;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Null-safe reading of JSON object members.
 */
public final class JsonUtility {

    /**
     * Only static methods, so no instance is ever created.
     */
    private JsonUtility() {
    }

    private static JsonElement get(JsonObject object, String name) {
        if (object == null || name == null) {
            return null;
        }
        JsonElement e = object.get(name);
        // JSON null is turned into Java null here, so each getter needs only one check.
        return (e == null || e.isJsonNull()) ? null : e;
    }

    /** @return the member as a long, 0 when absent */
    public static long getLong(JsonObject object, String name) {
        JsonElement e = get(object, name);
        // A present member that is not a number makes Gson throw rather than return 0.
        return e == null ? 0L : e.getAsLong();
    }

    /** @return the member as an int, 0 when absent */
    public static int getInt(JsonObject object, String name) {
        JsonElement e = get(object, name);
        return e == null ? 0 : e.getAsInt();
    }

    /** @return the member as a string, null when absent */
    public static String getString(JsonObject object, String name) {
        JsonElement e = get(object, name);
        return e == null ? null : e.getAsString();
    }

    /** @return the member as an array, an empty one when absent */
    public static JsonArray getArray(JsonObject object, String name) {
        JsonElement e = get(object, name);
        // A member that is not an array also gives a new empty array, and changes to that array
        // never reach the object.
        return (e == null || !e.isJsonArray()) ? new JsonArray() : e.getAsJsonArray();
    }
}
