/*
 * Exposes one value of a launched message's predicate as a plain string.
 */
package com.mitebex.apex.model.messaging;

/**
 * One value of a predicate of a launched message.
 */
public interface EnhancedMessagePredicateValue {

    String getValue();
}
