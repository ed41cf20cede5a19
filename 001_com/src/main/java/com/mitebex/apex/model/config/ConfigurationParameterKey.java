/*
 * Enum of configuration keys, each carrying a long default that defaultLongValue returns. Only
 * DB_CONNECTION_FAILOVER_ATTEMPTS_MAX (3) and DB_CONNECTION_FAILOVER_PERIOD (300000) pass a value;
 * every other constant uses the no-argument constructor.
 */
package com.mitebex.apex.model.config;

/**
 * The keys of the node's bootstrap and component configuration.
 */
public enum ConfigurationParameterKey {
    ACTIVITY_STATUS,
    CONFIG_INDEX,
    DB_CONNECTION_FAILOVER_ATTEMPTS,
    DB_CONNECTION_FAILOVER_ATTEMPTS_MAX(3L),
    DB_CONNECTION_FAILOVER_PERIOD(300000L),
    DB_PATCH_VERSION,
    DEFAULT_SCHEMA,
    DE_MAXIMUM_OUTBOUND_JOBS,
    ENABLE_SMS_VALIDATION,
    GSM_SERIAL_DEVICE_XML_DESCRIPTION,
    HEALTH_CHECK,
    HM_ERR_MESSAGE,
    HM_EXECUTABLE,
    HM_MAIL_HOST,
    HM_MAIL_PORT,
    HM_MAIL_RECIPIENT,
    HM_MAIL_SENDER,
    HM_NOTIFICATION_TARGET,
    JDBC_DRIVER_CLASS_NAME,
    JDBC_PASSWORD,
    JDBC_URL,
    JDBC_USERNAME,
    LM_LOG_DIRECTORY,
    LM_LOG_TO_FILE,
    NODE_ID,
    PHONE_CLASS_XML_DESCRIPTION,
    PHONE_DEFAULT_CALLIN_CONTACT_SCRIPT,
    PHONE_DEFAULT_CALLIN_SCRIPT_PACKAGE,
    PHONE_DEFAULT_INITIAL_COUNTRY,
    PHONE_DEFAULT_INITIAL_LANGUAGE,
    PHONE_DEFAULT_PHONE_LINE_CLASS,
    PHONE_LINE_XML_DESCRIPTION,
    PHONE_USE_VIRTUAL_PHONE,
    SCRIPT_LOG_DIRECTORY,
    SIP_HEARTBEAT_THRESHOLD,
    SMS_VALIDATION_PATTERN,
    SMS_VALIDATION_TEMPLATE;

    private final long defaultLongValue;

    ConfigurationParameterKey() {
        // Delegates with 0L, so keys such as JDBC_URL report 0 from defaultLongValue; a key whose
        // default is really 0 and one with no default at all look the same to callers.
        this(0L);
    }

    ConfigurationParameterKey(long defaultLongValue) {
        this.defaultLongValue = defaultLongValue;
    }

    /** @return the value used when the configuration does not set one (period in milliseconds, counts) */
    public long defaultLongValue() {
        return defaultLongValue;
    }
}
