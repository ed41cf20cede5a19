/*
 * Holds two millisecond values, a creation time and a timeout, and converts them to and from one
 * text token joined by '|'. One constructor takes the numbers and the other parses a token.
 * getTokenMessage writes the form that the parsing constructor reads, so a value survives the
 * round trip. Both fields are final, so an instance never changes after construction.
 */
package com.mitebex.apex.audit.messages;

/**
 * The token message of the creation audit of an application-message event: when the event was
 * created and how long it may run. The token is the two numbers in milliseconds separated by '|'.
 */
public class RebEventCreateMessage {

    private static final String SEPARATOR = "|";

    private final long creationTimeMs;
    private final long timeoutMs;

    /**
     * @param creationTimeMs when the event was created, in milliseconds since the epoch
     * @param timeoutMs how long the event may run, in milliseconds
     */
    public RebEventCreateMessage(long creationTimeMs, long timeoutMs) {
        this.creationTimeMs = creationTimeMs;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Parses a token message.
     *
     * @param tokenMessage the token, as {@link #getTokenMessage()} builds it
     * @throws IllegalArgumentException if the token is not two numbers separated by '|'
     */
    public RebEventCreateMessage(String tokenMessage) {
        if (tokenMessage == null) {
            throw new IllegalArgumentException("no token message");
        }
        // The separator is escaped because split takes a regular expression, in which a bare '|'
        // means alternation; for example, "1500|300000" gives the fields "1500" and "300000".
        String[] fields = tokenMessage.split("\\" + SEPARATOR);
        // Split without a limit drops trailing empty fields, so "1500|" yields one field and is
        // rejected here, as is a token with a second '|'.
        if (fields.length != 2) {
            throw new IllegalArgumentException("not an event creation token message: " + tokenMessage);
        }
        try {
            // Each field is trimmed first, so "1500 | 300000" parses; a non-numeric field is
            // rethrown below as IllegalArgumentException with the cause kept.
            creationTimeMs = Long.parseLong(fields[0].trim());
            timeoutMs = Long.parseLong(fields[1].trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not an event creation token message: " + tokenMessage, e);
        }
    }

    public long getCreationTimeMs() {
        return creationTimeMs;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    /** @return the token that stands for this message in an audit event */
    public String getTokenMessage() {
        // Numbers are concatenated in decimal, for example "1500|300000"; a negative value prints
        // with its minus sign, which Long.parseLong accepts on the way back.
        return creationTimeMs + SEPARATOR + timeoutMs;
    }
}
