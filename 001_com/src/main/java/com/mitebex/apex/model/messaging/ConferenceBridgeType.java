package com.mitebex.apex.model.messaging;

/**
 * The kind of conference bridge that an enhanced message opens.
 */
public enum ConferenceBridgeType {
    /** A bridge hosted by the system itself */
    QUABELOR_BRIDGE
}
