package com.mitebex.apex.model.resource;

/**
 * Type of a resource category; categories are looked up by the constant's name.
 */
public enum ResourceCategoryType {
}
