package com.mitebex.apex.model.devices;

/**
 * TODO
 */
public enum DeviceType  {
    APPLE_PUSH,
    BES,
    BROWSER,
    EMAIL,
    FAX,
    GENERIC,
    IM,
    NUMERIC_PAGER,
    TEXT_PAGER,
    TEXT_PHONE,
    VIRTUAL,
    VOICE;
}
