/*
 * Declares one operation, which hands out the next message number within the given message domain
 * as a long.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.messaging.MessageDomain;

/**
 * Message numbers, counted for each message domain.
 */
public interface MessageDomainSequenceDAO {

    long nextMessageNumber(MessageDomain messageDomain);
}
