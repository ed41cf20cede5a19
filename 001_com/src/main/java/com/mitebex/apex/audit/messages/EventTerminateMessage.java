/*
 * Converts in both directions between a termination time with user name and the single token text
 * an audit event stores; the values are fixed once built.
 */
package com.mitebex.apex.audit.messages;

/**
 * The token message of the audit written when a user terminates an event: when it was terminated and
 * by whom. The token is the time in milliseconds, then '|' and the user name.
 */
public class EventTerminateMessage {

    private static final String SEPARATOR = "|";

    private final Long terminationMs;
    private final String userName;

    public EventTerminateMessage(long terminationMs, String userName) {
        this.terminationMs = Long.valueOf(terminationMs);
        // A null user name is kept as empty text, so the token never contains the word null.
        this.userName = userName == null ? "" : userName;
    }

    /**
     * Parses a token message; a token whose time is not a number gives no termination time.
     *
     * @param tokenMessage the token, as {@link #getTokenMessage()} builds it
     */
    public EventTerminateMessage(String tokenMessage) {
        String text = tokenMessage == null ? "" : tokenMessage;
        int separator = text.indexOf(SEPARATOR);
        String time = separator < 0 ? text : text.substring(0, separator);
        // Only the first separator splits, so a user name that itself contains the separator
        // survives; 1500|admin gives 1500 and admin, and text without a separator is all time.
        userName = separator < 0 ? "" : text.substring(separator + 1);
        Long parsed = null;
        try {
            parsed = Long.valueOf(time.trim());
        } catch (NumberFormatException e) {
            // Text such as abc, or a missing time part, leaves the time null instead of failing.
            parsed = null;
        }
        terminationMs = parsed;
    }

    /** @return when the event was terminated, in milliseconds since the epoch, or null */
    public Long getTerminationMs() {
        return terminationMs;
    }

    public String getUserName() {
        return userName;
    }

    /** @return the token that stands for this message in an audit event */
    public String getTokenMessage() {
        // A null time gives a token that starts with the separator, which parses back to a null
        // time.
        return (terminationMs == null ? "" : terminationMs.toString()) + SEPARATOR + userName;
    }
}
