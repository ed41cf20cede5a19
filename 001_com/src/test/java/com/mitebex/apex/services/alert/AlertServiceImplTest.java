/*
 * Saves three alerts through the DAO, two for person 9001 and one for 9002. It then uses the alert
 * service to list, postpone and delete them, and reads the stored rows back to check the effects.
 * The final DAO counts show that a deleted alert is still stored but flagged, while the postponed
 * one still counts as not deleted.
 */
package com.mitebex.apex.services.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.AlertDAO;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.alert.Alert;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.Test;

/**
 * A person's active alerts listed through the alert service, one postponed and one deleted.
 */
public class AlertServiceImplTest extends BackendContextTestBase {

    /**
     * Every alert gets the same generator bean name, which is the name the DAO counts filter on at
     * the end.
     */
    private static Alert alert(long personId) {
        Alert alert = new Alert();
        alert.setPersonId(personId);
        alert.setGeneratorBeanName("licenseExpiryAlertGenerator");
        alert.setCreationDate(new Date());
        return alert;
    }

    @Test
    public void listsActiveAlertsAndPostponesAndDeletesThem() throws Exception {
        PersonImpl person = new PersonImpl();
        person.setId(9001L);
        Alert postponed = alert(9001L);
        Alert deleted = alert(9001L);
        Alert other = alert(9002L);
        // Saving assigns the ids that the service calls below refer to.
        bean("alertDAO", AlertDAO.class).save(Arrays.asList(postponed, deleted, other));
        AlertService service = bean("alertService", AlertService.class);

        // Only the two alerts of person 9001 are listed; the alert for 9002 is left out.
        assertEquals(2, service.retrieveActiveAlerts(person).size());

        // Postponing by 2 moves postponedUntil past the current time, which takes the alert off
        // the active list.
        service.postponeAlert(Long.valueOf(postponed.getId()), person, 2);
        service.deleteAlert(Long.valueOf(deleted.getId()), person);

        List<Alert> active = service.retrieveActiveAlerts(person);
        assertTrue(active.isEmpty());
        assertTrue(readBack(Alert.class, postponed.getId()).getPostponedUntil().after(new Date()));
        assertTrue(readBack(Alert.class, deleted.getId()).isDeleted());
        AlertDAO dao = bean("alertDAO", AlertDAO.class);
        // With the two trailing filters null, the count of 2 includes the deleted alert, and the
        // non-deleted count of 1 is the postponed one alone.
        assertEquals(2L, dao.countAlerts(person, "licenseExpiryAlertGenerator", null, null));
        assertEquals(1L, dao.countNonDeletedAlerts(person, "licenseExpiryAlertGenerator", null, null));
    }
}
