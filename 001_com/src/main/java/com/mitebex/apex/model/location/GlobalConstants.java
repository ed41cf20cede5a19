/*
 * A name and value pair of strings, both readable and writable, with a read-only id.
 */
package com.mitebex.apex.model.location;

/**
 * A named constant that applies to the whole system (e.g. a conference
 * bridge number or a mail template name).
 */
public interface GlobalConstants {

    long getId();

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);
}
