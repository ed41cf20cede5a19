package com.mitebex.apex.services.messaging;

import com.mitebex.apex.model.messaging.MessageDomain;

/**
 * Message domains of the enhanced messages.
 */
public interface MessageDomainService {

    /**
     * @param messageDomain the message domain
     * @return the next number in the message sequence of the domain
     */
    long nextMessageNumber(MessageDomain messageDomain);

    /**
     * Attaches a detached message domain to the current persistence session.
     *
     * @param messageDomain the detached domain
     * @return the attached domain
     */
    MessageDomain attachMessageDomain(MessageDomain messageDomain);
}
