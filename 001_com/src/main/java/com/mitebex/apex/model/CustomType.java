/*
 * Value types of custom fields, with a lookup from text to constant.
 */
package com.mitebex.apex.model;

/**
 * Value types of custom fields.
 */
public enum CustomType {
    STRING,
    LIST,
    INTEGER,
    FLOAT,
    PASSWORD;

    /** @return the type's description (its name) */
    public String getDescription() {
        return name();
    }

    /** @return the type whose name or description matches, or null */
    public static CustomType convertToEnumType(String type) {
        if (type == null) {
            return null;
        }
        for (CustomType t : values()) {
            // The description equals the name, so both tests match the same text; for example
            // "float" gives FLOAT, and unknown text or null gives null.
            if (t.name().equalsIgnoreCase(type) || t.getDescription().equalsIgnoreCase(type)) {
                return t;
            }
        }
        return null;
    }
}
