/*
 * Flattens a ResponseChoice into one '|'-separated token, computed once in the constructor and
 * never changed; this class only builds tokens and never parses them.
 */
package com.mitebex.apex.audit.messages;

import com.quabelor.reb.client.panel.ResponseChoice;

/**
 * The token message of the audit recording a response choice offered by an event: its digit, action,
 * contribution and text, separated by '|', the text last.
 */
public class ResponseDefinedMessage {

    private static final String SEPARATOR = "|";

    private final String tokenMessage;

    public ResponseDefinedMessage(ResponseChoice response) {
        // The digit is appended as it is, while action, contribution and text go through format,
        // so a null there becomes an empty field rather than the text "null".
        tokenMessage = response.getDigit() + SEPARATOR + format(response.getAction()) + SEPARATOR
                + format(response.getContribution()) + SEPARATOR + format(response.getTextResponse());
    }

    /**
     * Null gives the empty string, and any other value uses its toString.
     */
    private static String format(Object value) {
        return value == null ? "" : value.toString();
    }

    /** @return the token that stands for this message in an audit event */
    public String getTokenMessage() {
        return tokenMessage;
    }
}
