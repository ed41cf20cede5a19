/*
 * Checks that deleteExpiredContactSessions deletes every session the DAO reports as expired. An
 * anonymous subclass of ContactSessionDAOImpl supplies two expired sessions and records the id
 * passed to each deleteSession call.
 */
package com.mitebex.apex.services;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.dao.hibernate.ContactSessionDAOImpl;
import com.mitebex.apex.model.notifications.ContactSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ContactSessionServiceImplTest {

    /**
     * Sessions get an id and a call uid but no phone number.
     */
    private static ContactSession connected(long id) {
        ContactSession session = new ContactSession();
        session.setId(id);
        session.setCallUid("call-" + id);
        return session;
    }

    @Test
    public void deletesEveryExpiredSessionEvenWithoutAPhoneNumber() {
        final List<Long> deleted = new ArrayList<Long>();
        ContactSessionServiceImpl service = new ContactSessionServiceImpl();
        service.setSessionDAO(new ContactSessionDAOImpl() {
            @Override
            public List<ContactSession> retrieveExpiredContactSessions(Date currentDate) {
                return Arrays.asList(connected(41L), connected(42L));
            }

            @Override
            public void deleteSession(long id) {
                deleted.add(id);
            }
        });

        service.deleteExpiredContactSessions(new Date(), true);

        // Both ids are expected, in the order the DAO returned them.
        assertEquals(Arrays.asList(41L, 42L), deleted);
    }
}
