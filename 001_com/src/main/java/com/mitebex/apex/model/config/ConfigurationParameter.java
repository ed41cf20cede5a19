/*
 * Pairs a key with its string values in final fields, and reads the first value as a String, an
 * int or a long.
 */
package com.mitebex.apex.model.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A configuration parameter: its key and its values.
 */
public class ConfigurationParameter implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private final ConfigurationParameterKey key;
    private final List<String> values;

    public ConfigurationParameter(ConfigurationParameterKey key, List<String> values) {
        this.key = key;
        // A null list becomes an empty one; any other list is kept as given, so later changes the
        // caller makes show through getValues.
        this.values = values == null ? new ArrayList<String>() : values;
    }

    /** A parameter with one value. */
    public ConfigurationParameter(ConfigurationParameterKey key, String value) {
        this(key, new ArrayList<String>(java.util.Collections.singletonList(value)));
    }

    public ConfigurationParameterKey getKey() {
        return key;
    }

    public List<String> getValues() {
        return values;
    }

    /** @return the first value, or null */
    public String getString() {
        return values.isEmpty() ? null : values.get(0);
    }

    public int getIntValue() {
        // Trims before parsing, so " 42 " gives 42; no values gives a NullPointerException, and
        // non-numeric text a NumberFormatException.
        return Integer.parseInt(getString().trim());
    }

    public long getLongValue() {
        return Long.parseLong(getString().trim());
    }
}
