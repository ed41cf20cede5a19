package com.mitebex.apex.toolkit.scriptide.util;

import java.text.MessageFormat;

/**
 * Builds user messages from localized message patterns.
 */
public final class StandardMessages {

    private StandardMessages() {
    }

    /**
     * Formats a localized message.
     * @param key message key
     * @param args message arguments
     * @return the formatted message
     */
    public static String newInstance(String key, Object... args) {
        String pattern = Localization.getMessage(key);
        if (pattern == null) {
            return null;
        }
        return MessageFormat.format(pattern, args);
    }
}
