/*
 * Represents a response audit as five values and converts it to and from a '|'-separated token.
 * The parsing constructor splits with a limit of five, so the response text, kept last, may itself
 * contain '|'. getTokenMessage writes the values back in the same order: person, recipient, source
 * notification, source recipient, response. A null id is written as an empty field and read back
 * as null, except the source recipient id: it is a primitive, so it reads an empty field as 0.
 */
package com.mitebex.apex.audit.messages;

/**
 * The token message of a response audit: who responded, through which recipient, to the notification of which source
 * recipient, and the response text. The token is the five values separated by '|', the response last, so that it may
 * itself contain '|'; a missing id is an empty value.
 */
public class ResponseMessage {

    private static final char SEPARATOR = '|';
    private static final int FIELD_COUNT = 5;

    private Long personId;
    private Long recipientId;
    private Long sourceRecipientNotification;
    private long sourceRecipientId;
    private String response;

    /**
     * Parses a token message.
     *
     * @param tokenMessage the token, as {@link #getTokenMessage()} builds it
     * @throws IllegalArgumentException if the token does not have the five values
     */
    public ResponseMessage(String tokenMessage) {
        if (tokenMessage == null) {
            throw new IllegalArgumentException("no token message");
        }
        // The limit stops splitting after the fourth '|', so "7||3|9|yes|no" gives "7", "", "3",
        // "9" and "yes|no". With a positive limit, trailing empty fields are kept, so "7|||9|"
        // gives an empty response.
        String[] fields = tokenMessage.split("\\" + SEPARATOR, FIELD_COUNT);
        // Fewer than four separators give fewer than five fields and are rejected; the limit makes
        // more than five impossible.
        if (fields.length != FIELD_COUNT) {
            throw new IllegalArgumentException("not a response token message: " + tokenMessage);
        }
        // A non-empty, non-numeric id escapes as NumberFormatException, itself an
        // IllegalArgumentException; ids are not trimmed, so " 7" fails.
        personId = parseId(fields[0]);
        recipientId = parseId(fields[1]);
        sourceRecipientNotification = parseId(fields[2]);
        Long source = parseId(fields[3]);
        // An empty source field is stored as 0, and getTokenMessage then writes "0" rather than an
        // empty field.
        sourceRecipientId = (source == null ? 0L : source.longValue());
        response = fields[4];
    }

    /**
     * @param personId the person who responded, or {@code null}
     * @param recipientId the recipient that the response came through, or {@code null}
     * @param response the response text
     * @param sourceRecipientNotification the id of the notification of the source recipient
     * @param sourceRecipientId the id of the source recipient
     */
    public ResponseMessage(Long personId, Long recipientId, String response, long sourceRecipientNotification,
            long sourceRecipientId) {
        // The parameter order differs from the token order: the response comes third here but last
        // in the token.
        this.personId = personId;
        this.recipientId = recipientId;
        // A null response is stored as empty text, so the token never ends in "null".
        this.response = (response == null ? "" : response);
        // Built this way, the source notification is never null, whereas the parsing constructor
        // leaves it null for an empty field.
        this.sourceRecipientNotification = Long.valueOf(sourceRecipientNotification);
        this.sourceRecipientId = sourceRecipientId;
    }

    private static Long parseId(String value) {
        // Only the empty string counts as missing; anything else goes to Long.valueOf untrimmed.
        return value.length() == 0 ? null : Long.valueOf(value);
    }

    private static String format(Long id) {
        return id == null ? "" : id.toString();
    }

    /**
     * @return the token that stands for this message in an audit event
     */
    public String getTokenMessage() {
        // For example, person 7, no recipient, notification 3, source 9 and response "ok" give
        // "7||3|9|ok".
        return format(personId) + SEPARATOR + format(recipientId) + SEPARATOR + format(sourceRecipientNotification)
                + SEPARATOR + sourceRecipientId + SEPARATOR + response;
    }

    public Long getPersonId() {
        return personId;
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public Long getSourceRecipientNotification() {
        return sourceRecipientNotification;
    }

    public long getSourceRecipientId() {
        return sourceRecipientId;
    }

    public String getResponse() {
        return response;
    }
}
