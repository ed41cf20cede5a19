/*
 * Case-insensitive collection of named string-list fields for notification content, built on
 * CommodityField. Every store and lookup goes through key, which lower-cases the name, so
 * "Subject" and "SUBJECT" name one field, while the field keeps the name it was added with.
 * Merging another commodity and clone both copy each field's value list, so the result can change
 * without touching the source. The other adders keep the CommodityField they receive.
 */
package com.mitebex.apex.component.communication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The content of a notification: named fields, each holding a list of texts. Field names are
 * compared without regard to case.
 */
public class NotificationCommodity implements java.io.Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * The map keeps insertion order, and replacing a field keeps that field's original position.
     */
    private Map<String, CommodityField> data = new LinkedHashMap<String, CommodityField>();

    public NotificationCommodity() {
    }

    /**
     * Null stays null; the callers below check for a null name before they reach the map.
     */
    private static String key(String name) {
        return name == null ? null : name.toLowerCase();
    }

    /** Adds the field, replacing a field of the same name. */
    public void addData(CommodityField field) {
        // A null or unnamed field is ignored rather than rejected.
        if (field != null && field.getName() != null) {
            data.put(key(field.getName()), field);
        }
    }

    /** Adds all fields of the other commodity, replacing fields of the same names. */
    public void addData(NotificationCommodity other) {
        // A null other is ignored. Each field is rebuilt as a new CommodityField with a copied
        // list, so ids are not carried over and the two commodities share no list.
        if (other != null) {
            for (CommodityField field : other.data.values()) {
                addData(new CommodityField(field.getName(), new ArrayList<String>(field.getValues())));
            }
        }
    }

    public void addData(String name, List<String> values) {
        // The list is copied; null becomes a field with no values, which getStringValue then reads
        // as null.
        addData(new CommodityField(name, new ArrayList<String>(values == null ? Collections.<String>emptyList() : values)));
    }

    public void addData(String name, String value) {
        List<String> values = new ArrayList<String>();
        values.add(value);
        // Always a one-element list, even when the value is null.
        addData(new CommodityField(name, values));
    }

    public void addData(String name, boolean value) {
        addData(name, String.valueOf(value));
    }

    public boolean fieldExists(String name) {
        return name != null && data.containsKey(key(name));
    }

    private CommodityField getField(String name) {
        return name == null ? null : data.get(key(name));
    }

    /** @return the field's values joined, or null when there is no such field */
    public String getStringValue(String name) {
        CommodityField field = getField(name);
        return field == null ? null : field.getStringRepresentationOfValue();
    }

    /** @return the field's values, or null when there is no such field */
    public List<String> getStringListValue(String name) {
        CommodityField field = getField(name);
        return field == null ? null : field.getValues();
    }

    /**
     * @return the field's value as a number
     * @throws NumberFormatException when the field is missing or not a number
     */
    public long getLongValue(String name) {
        String value = getStringValue(name);
        // A missing field, a field with no values and a single null value all throw here rather
        // than returning a default, so callers check fieldExists first or catch the exception.
        if (value == null) {
            throw new NumberFormatException("No value for " + name);
        }
        // The value is trimmed first, so " 42 " gives 42; several values joined as "1,2" throw
        // NumberFormatException.
        return Long.parseLong(value.trim());
    }

    /** @return a copy whose fields can be changed without changing this commodity */
    @Override
    public NotificationCommodity clone() {
        // Merging this commodity into an empty one copies every field's list, which gives the
        // independence the method promises; field ids are 0 in the copy.
        NotificationCommodity copy = new NotificationCommodity();
        copy.addData(this);
        return copy;
    }
}
