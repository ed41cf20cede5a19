/*
 * Read-only catalog category with a numeric id and a type string.
 */
package com.mitebex.apex.model.resource;

/**
 * A category of resources (the top level of the resource catalog).
 */
public interface ResourceCategory {

    long getId();

    String getType();
}
