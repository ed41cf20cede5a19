/*
 * Each operation is keyed by a Person; delete and postpone also take an alert id, and postpone
 * takes a whole number of days as an int.
 */
package com.mitebex.apex.services.alert;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.alert.Alert;
import java.util.List;

/**
 * Generates, lists, deletes and postpones the alerts shown to a person.
 */
public interface AlertService {

    void generateAlerts(Person person);

    List<Alert> retrieveActiveAlerts(Person person);

    void deleteAlert(Long alertId, Person person);

    void postponeAlert(Long alertId, Person person, int postponeDays);
}
