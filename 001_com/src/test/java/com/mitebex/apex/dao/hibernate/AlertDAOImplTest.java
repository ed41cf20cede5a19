package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.AlertDAO;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.alert.Alert;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

public class AlertDAOImplTest extends BackendContextTestBase {

    private static Alert alert(long personId, Date postponedUntil) {
        Alert alert = new Alert();
        alert.setPersonId(personId);
        alert.setGeneratorBeanName("licenseExpiryAlertGenerator");
        alert.setCreationDate(new Date());
        alert.setPostponedUntil(postponedUntil);
        return alert;
    }

    @Test
    public void activeAlertsLeaveOutPostponedOnesAndADeletedAlertStaysCounted() throws Exception {
        PersonImpl person = new PersonImpl();
        person.setId(9001L);
        Alert shown = alert(9001L, null);
        Alert postponed = alert(9001L, new Date(System.currentTimeMillis() + 86400000L));
        AlertDAO dao = bean("alertDAO", AlertDAO.class);
        dao.save(Arrays.asList(shown, postponed));

        List<Alert> active = dao.retrieveActiveAlerts(person);
        assertEquals(1, active.size());
        assertEquals(shown.getId(), active.get(0).getId());

        dao.deleteAlert(Long.valueOf(shown.getId()), person);
        final long id = shown.getId();
        assertTrue(inFreshSession(new HibernateCallback<Alert>() {
            public Alert doInHibernate(Session session) throws HibernateException {
                return (Alert) session.get(Alert.class, id);
            }
        }).isDeleted());
        assertEquals(2L, dao.countAlerts(person, "licenseExpiryAlertGenerator", null, null));
        assertEquals(1L, dao.countNonDeletedAlerts(person, "licenseExpiryAlertGenerator", null, null));
    }
}
