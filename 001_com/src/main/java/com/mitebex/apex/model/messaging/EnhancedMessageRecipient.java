/*
 * Declares an enhanced message's recipient entry: its id, its message, the underlying Recipient,
 * an optional fill count and the id of the recipient whose fill it counts towards.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Recipient;

/**
 * A recipient of an enhanced message, with the fill (number of responses
 * wanted) that it counts towards.
 */
public interface EnhancedMessageRecipient {

    long getId();

    EnhancedMessage getEnhancedMessage();

    Recipient getRecipient();

    /**
     * @return the number of responses wanted from this recipient, or null when not set
     */
    Integer getFillCount();

    /**
     * @return the id of the recipient whose fill this one counts towards, or -1 when none
     */
    long whichFillDoIAffect();
}
