package com.mitebex.apex.model.messaging;

import java.util.Set;
/**
 * A predicate of a launched message with its values.
 */
public interface EnhancedMessagePredicate{

    void setName(String name);

    Set< EnhancedMessagePredicateValue > getActualValues();

    EnhancedMessage getEnhancedMessage();

    String getName();
}
