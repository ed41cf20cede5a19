/*
 * HashMap relying on QualifiedConfigurationParameterKey's equals and hashCode, so keys that differ
 * in any qualifier, host included, are separate entries.
 */
package com.mitebex.apex.model.config;

import java.util.HashMap;

/**
 * Configuration parameters keyed by their qualified key (parameter key, node
 * and component type).
 */
public class QualifiedConfigurationParameterMap
        extends HashMap<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> {

    private static final long serialVersionUID = 1L;

    public QualifiedConfigurationParameterMap() {
    }
}
