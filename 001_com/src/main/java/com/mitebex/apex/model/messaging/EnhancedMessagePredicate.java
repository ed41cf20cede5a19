/*
 * Extends the model Predicate with a writable name, the enhanced message that owns it, and the set
 * of values that message actually carries.
 */
package com.mitebex.apex.model.messaging;

import java.util.Set;
/**
 * A predicate of a launched message with its values.
 */
public interface EnhancedMessagePredicate extends com.mitebex.apex.model.Predicate {

    void setName(String name);

    Set< EnhancedMessagePredicateValue > getActualValues();

    EnhancedMessage getEnhancedMessage();

    String getName();
}
