/*
 * HashMap from ConfigurationParameterKey to ConfigurationParameter; putting a key again replaces
 * the earlier parameter, so each key has one entry.
 */
package com.mitebex.apex.model.config;

import java.util.HashMap;

/**
 * A set of configuration parameters keyed by their (unqualified) key, as read
 * from a bootstrap property file.
 */
public class Configuration extends HashMap<ConfigurationParameterKey, ConfigurationParameter> {

    private static final long serialVersionUID = 1L;

    public Configuration() {
    }
}
