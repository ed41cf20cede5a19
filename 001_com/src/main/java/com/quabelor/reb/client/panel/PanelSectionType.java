/*
 * Maps each kind of panel section to a short code for storage, and back again. The codes run from
 * 0 to 4 in declaration order.
 */
package com.quabelor.reb.client.panel;

/**
 * The kinds of sections on a message panel, with the value stored in the database.
 */
public enum PanelSectionType {
    CUSTOM_SECTION((short) 0),
    RECIPIENTS((short) 1),
    HANDLING_OPTIONS((short) 2),
    CONFERENCE_BRIDGE((short) 3),
    DEVICE_FILTER((short) 4);

    private final short dbTypeId;

    private PanelSectionType(short dbTypeId) {
        this.dbTypeId = dbTypeId;
    }

    public short getDBTypeId() {
        return dbTypeId;
    }

    /**
     * @param dbValue the stored value
     * @return the section type stored as dbValue
     */
    public static PanelSectionType createFromDbValue(short dbValue) {
        // Linear scan over the five constants, so each code must stay unique for the lookup to be
        // unambiguous.
        for (PanelSectionType type : values()) {
            if (type.dbTypeId == dbValue) {
                return type;
            }
        }
        // Any other code, for example 5 or -1, throws instead of returning null.
        throw new IllegalArgumentException("Unknown panel section type: " + dbValue);
    }
}
