package com.mitebex.apex.model.alert;

/**
 * A condition under which an alert generator rule applies to a person.
 */
public enum GeneratorRuleCondition {
    /** The rule depends on the licence; its alerts become invalid when the licence changes */
    ON_LICENSE,
    /** The rule applies only to people in the rule's role */
    ON_ROLE
}
