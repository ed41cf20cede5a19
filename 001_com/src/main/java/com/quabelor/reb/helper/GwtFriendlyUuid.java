/*
 * Wraps the string form of a UUID and compares instances by that string, so two wrappers of the
 * same text are equal and hash alike whatever object made them; a null string is allowed by equals
 * and hashCode.
 */
package com.quabelor.reb.helper;

import java.io.Serializable;
import java.util.UUID;

/**
 * A UUID held as its plain text form, so that it can travel between client and server.
 */
public class GwtFriendlyUuid implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;

    /** For serialization frameworks. */
    protected GwtFriendlyUuid() {
    }

    public GwtFriendlyUuid(String uuid) {
        this.uuid = uuid;
    }

    /** Creates a new random UUID. */
    public static GwtFriendlyUuid randomUuid() {
        // UUID.toString gives the 36-character hyphenated form with lowercase hex digits.
        return new GwtFriendlyUuid(UUID.randomUUID().toString());
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GwtFriendlyUuid)) {
            return false;
        }
        String other = ((GwtFriendlyUuid) obj).uuid;
        // Comparison is exact and case-sensitive, so the same UUID written in upper case is not
        // equal.
        return uuid == null ? other == null : uuid.equals(other);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid;
    }
}
