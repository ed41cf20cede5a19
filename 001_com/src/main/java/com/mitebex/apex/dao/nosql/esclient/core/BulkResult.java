/*
 * Holds the outcome of a bulk request: the time reported in the response and one IndexResult per
 * item. The JSON constructor fills both fields, while the boolean constructor leaves items null.
 * getFailedIds and isOk derive failure from the items alone.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitebex.apex.dao.nosql.esclient.ESResult;
import com.mitebex.apex.dao.nosql.esclient.JsonUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BulkResult extends ESResult {
    private List<IndexResult> items;
    private long took;
    private static final String RESULT_KEY = decode("");
    private static final String TOOK = decode("");
    private static final String ITEMS = decode("");

    // Reverses the XOR encoding of the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public BulkResult() {
        
    }
    
    /**
     * Each element of the items array must be a JSON object wrapping the per-item result under
     * RESULT_KEY. Only that inner object is handed to IndexResult, and a non-object element throws
     * ClassCastException.
     */
    public BulkResult(JsonObject jsonObject) {
        took = JsonUtility.getLong(jsonObject, TOOK);
        items = new ArrayList<IndexResult>();
        JsonArray indexes = JsonUtility.getArray(jsonObject, ITEMS);
        for (int i = 0; i < indexes.size(); i++) {
            JsonObject index = (JsonObject) indexes.get(i);
            items.add(new IndexResult((JsonObject) index.get(RESULT_KEY)));
        }        
    }
    
    /**
     * Items stay null here, so isOk returns true and getFailedIds returns an empty list whatever
     * the success flag is.
     */
    public BulkResult(boolean success) {
        setSuccess(success);
    }


    /**
     * For items [ok, failed "a", ok, failed "b"] the result is ["a", "b"], in item order. With
     * null items, a shared immutable empty list is returned instead.
     */
    public List<String> getFailedIds() {
        if (items != null) {
            List<String> ids = new ArrayList<String>();
            for (IndexResult item : items) {
                if (!item.isOk()) {
                    ids.add(item.getId());
                }
            }
            
            return ids;
        }
        
        return Collections.emptyList();
    }
    
    /**
     * Returns false at the first failed item; an empty or null item list counts as success.
     */
    public boolean isOk() {
        if (items != null) {
            for (IndexResult item : items) {
                if (!item.isOk()) {
                    return false;
                }
            }
        }
        
        return true;
    }

    public long getTook() {
        return took;
    }
}
