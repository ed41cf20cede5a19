/*
 * Wraps a single selected list entry as text, with a numeric id that stays 0 until set.
 */
package com.quabelor.reb.client.scenario;

import java.io.Serializable;

/**
 * One selected list value of a scenario property value.
 */
public class RebScenarioValueItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String listValue;

    /**
     * Leaves the list value null; only subclasses and this package can call it.
     */
    protected RebScenarioValueItem() {
    }

    public RebScenarioValueItem(String listValue) {
        this.listValue = listValue;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getListValue() {
        return listValue;
    }

    public void setListValue(String listValue) {
        this.listValue = listValue;
    }
}
