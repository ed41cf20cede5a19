/*
 * Case-insensitive map of CommodityFields carried with an event, keyed by the lower-cased field
 * name while each field keeps the name it was given. The adders wrap single strings, booleans and
 * longs into one-element lists. The getters look up the lower-cased name and convert the joined
 * value to int or boolean. Iteration follows the order in which names were first added.
 */
package com.mitebex.apex.component.communication;

import com.mitebex.apex.model.event.EventImpl;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data fields an event carries, keyed by lower-case field name.
 */
public class EventCommodity implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private EventImpl event;
    /**
     * Keys are lower case when added through addData; getData exposes the live map, so an entry
     * put there directly does not follow that rule.
     */
    private Map<String, CommodityField> data = new LinkedHashMap<String, CommodityField>();

    public EventImpl getEvent() {
        return event;
    }

    public void setEvent(EventImpl event) {
        this.event = event;
    }

    public Map<String, CommodityField> getData() {
        return data;
    }

    public Iterator<CommodityField> getFieldIterator() {
        return data.values().iterator();
    }

    /** Adds (or replaces) a field. */
    public void addData(CommodityField field) {
        // A null field or a field without a name is ignored. A later field whose name differs only
        // in case replaces the earlier one: "Phone" then "PHONE" leave one entry under "phone", in
        // the original position.
        if (field != null && field.getName() != null) {
            data.put(field.getName().toLowerCase(), field);
        }
    }

    public void addData(String name, List<String> values) {
        // The list is copied, so later changes to the caller's list do not reach the field; null
        // gives a field with no values.
        addData(new CommodityField(name, new ArrayList<String>(values == null ? Collections.<String>emptyList() : values)));
    }

    public void addData(String name, String value) {
        List<String> values = new ArrayList<String>();
        values.add(value);
        addData(new CommodityField(name, values));
    }

    public void addData(String name, boolean value) {
        addData(name, String.valueOf(value));
    }

    public void addData(String name, long value) {
        addData(name, String.valueOf(value));
    }

    public boolean fieldExists(String name) {
        // The lookup lower-cases the name in the same way, so "Phone" finds a field added as
        // "phone".
        return name != null && data.containsKey(name.toLowerCase());
    }

    private CommodityField getField(String name) {
        return name == null ? null : data.get(name.toLowerCase());
    }

    /** @return the field's value (several values joined), or null when absent */
    public String getStringValue(String name) {
        CommodityField f = getField(name);
        return f == null ? null : f.getStringRepresentationOfValue();
    }

    public List<String> getStringListValue(String name) {
        CommodityField f = getField(name);
        return f == null ? null : f.getValues();
    }

    public int getIntValue(String name) {
        String v = getStringValue(name);
        // A missing field, a field with no values or a single null value gives 0. Several values
        // are joined as, for example, "1,2", which Integer.parseInt rejects with
        // NumberFormatException.
        return v == null ? 0 : Integer.parseInt(v.trim());
    }

    public boolean getBooleanValue(String name) {
        // Only "true" in any letter case gives true; a missing field yields null, which
        // Boolean.parseBoolean reads as false.
        return Boolean.parseBoolean(getStringValue(name));
    }

    /** Drops the null values of every field. */
    public void filterStringData() {
        for (CommodityField f : data.values()) {
            // removeAll drops every null entry, not just the first, so a field added with a single
            // null value ends with an empty list.
            f.getValues().removeAll(Collections.singleton(null));
        }
    }
}
