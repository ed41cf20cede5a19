/*
 * Fixed set of delivery protocol constants, each identified only by its enum name.
 */
package com.mitebex.apex.component;

/**
 * Protocols service providers deliver messages by.
 */
public enum MessageProtocol {
    APPLEPUSH,
    BES,
    DTMF,
    GEN,
    PSTN,
    PUCP,
    SIP,
    SNPP,
    TAP,
    TAPL,
    WCTP;
}
