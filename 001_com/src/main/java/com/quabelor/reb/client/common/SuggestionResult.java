/*
 * Serializable holder of type-ahead suggestions and their count. The list constructor derives the
 * count from the list size, but setItems does not update the count, so after setters the two can
 * differ.
 */
package com.quabelor.reb.client.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for a type-ahead field: the items found and how many there are.
 *
 * @param <T> the type of the items
 */
public class SuggestionResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> items = new ArrayList<T>();

    private int suggestionCount;

    public SuggestionResult() {
    }

    /**
     * @param items the suggestions; the count is their number
     */
    public SuggestionResult(List<T> items) {
        this.items = items;
        // A null list gives a count of 0 and leaves items null in place of the default empty list.
        this.suggestionCount = items == null ? 0 : items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getSuggestionCount() {
        return suggestionCount;
    }

    public void setSuggestionCount(int suggestionCount) {
        this.suggestionCount = suggestionCount;
    }
}
