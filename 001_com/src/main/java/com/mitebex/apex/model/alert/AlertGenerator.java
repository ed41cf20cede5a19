package com.mitebex.apex.model.alert;

import com.mitebex.apex.model.Person;

import java.util.List;

/**
 * Creates the alerts of one kind for a person. Generators are beans, looked up by the bean name of their rules.
 */
public interface AlertGenerator {

    /**
     * @param person the person to create alerts for
     * @param rule the rule that selected this generator
     * @return the new alerts, not yet saved; empty if there are none
     */
    List<Alert> createAlerts(Person person, AlertGeneratorRule rule);
}
