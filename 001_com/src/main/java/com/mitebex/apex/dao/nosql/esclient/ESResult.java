/*
 * Holds the outcome that AbstractESClient fills in: the success flag, the parsed answer and, on
 * failure, the status line as text; subclasses read their data from the JSON object.
 */
package com.mitebex.apex.dao.nosql.esclient;

import com.google.gson.JsonObject;

/**
 * Answer of the search server to one action.
 */
public class ESResult {

    /**
     * False until set, so a result that was never filled in counts as failed.
     */
    private boolean success;
    private JsonObject jsonObject;
    private String errorMessage;

    public ESResult() {
    }

    public boolean isSucceeded() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public JsonObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
