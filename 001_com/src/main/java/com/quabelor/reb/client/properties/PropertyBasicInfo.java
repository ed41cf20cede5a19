/*
 * Exposes a property's base type and its name, which callers may change.
 */
package com.quabelor.reb.client.properties;

/**
 * The basic information of a property: its base type and name.
 */
public interface PropertyBasicInfo {

    PropertyBaseType getBaseType();

    String getName();

    void setName(String name);
}
