/*
 * Mutable named list of string values with an id, plus helpers that measure the values and render
 * them as one string. clone gives a copy with its own list, but the id is not carried over and
 * stays 0 in the copy.
 */
package com.mitebex.apex.component.communication;

import java.util.ArrayList;
import java.util.List;

/**
 * A named field of a commodity with its values.
 */
public class CommodityField implements java.io.Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    /**
     * Never null, because setValues replaces null with an empty list; getValues returns this same
     * list, so changes made through it alter the field.
     */
    private List<String> values = new ArrayList<String>();

    public CommodityField() {
    }

    public CommodityField(String name, List<String> values) {
        this.name = name;
        setValues(values);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        // A non-null list is kept, not copied, so later changes by the caller show through here.
        this.values = values == null ? new ArrayList<String>() : values;
    }

    /** @return the length of the longest value */
    public int getMaxValueLength() {
        // Null entries are skipped, and an empty or all-null list gives 0; for example, ["ab",
        // null, "abcd"] gives 4.
        int max = 0;
        for (String v : values) {
            if (v != null && v.length() > max) {
                max = v.length();
            }
        }
        return max;
    }

    /** @return the single value, or the values joined by commas */
    public String getStringRepresentationOfValue() {
        // No values give null rather than an empty string, and a single value is returned as it
        // is, which may itself be null.
        if (values.isEmpty()) {
            return null;
        }
        if (values.size() == 1) {
            return values.get(0);
        }
        // Several values are joined with commas, so ["a", "b", "c"] gives "a,b,c"; StringBuilder
        // appends a null entry as "null".
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(v);
        }
        return sb.toString();
    }

    /** @return a copy of this field with its own value list */
    @Override
    public CommodityField clone() {
        // The values are copied into a new list, so the copies do not share a list; the id is not
        // passed, so the clone's id is 0.
        return new CommodityField(name, new ArrayList<String>(values));
    }
}
