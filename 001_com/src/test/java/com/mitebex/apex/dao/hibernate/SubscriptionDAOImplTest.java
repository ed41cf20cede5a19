/*
 * Covers two soft removals in the subscription DAO. Each test builds the related rows first and
 * checks the result afterwards in a separate session. Removing a subscription must flag it as
 * deleted, drop its link to its time frame and delete that time frame row. Removing an event
 * domain must flag it and every subscription domain that points at it. Both removal methods take
 * ids as strings, so the numeric ids are converted with String.valueOf.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.ScheduleDAO;
import com.mitebex.apex.dao.SubscriptionDAO;
import com.mitebex.apex.model.EventDomainImpl;
import com.mitebex.apex.model.SubscriptionDomainImpl;
import com.mitebex.apex.model.SubscriptionImpl;
import com.mitebex.apex.model.time.CoverageTimeframeImpl;
import java.util.Arrays;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SubscriptionDAOImplTest extends BackendContextTestBase {

    @Test
    public void removedSubscriptionIsMarkedDeletedAndLosesItsTimeFrame() throws Exception {
        final CoverageTimeframeImpl timeFrame = new CoverageTimeframeImpl();
        timeFrame.setName("weekdays");
        // The time frame is saved first, through the schedule DAO, so that it has an id and a row
        // before the subscription that refers to it is saved.
        bean("scheduleDAO", ScheduleDAO.class).saveOrUpdate(timeFrame);
        final SubscriptionImpl subscription = new SubscriptionImpl();
        subscription.setName("outages");
        subscription.setTimeFrame(timeFrame);
        SubscriptionDAO dao = bean("subscriptionDAO", SubscriptionDAO.class);
        dao.saveOrUpdateSubscription(subscription);

        dao.removeSubscriptions(Arrays.asList(String.valueOf(subscription.getId())));

        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) throws HibernateException {
                SubscriptionImpl stored = (SubscriptionImpl) session.get(SubscriptionImpl.class, subscription.getId());
                assertTrue(stored.getIsDeleted());
                assertNull(stored.getTimeFrame());
                // Unlike the subscription, the time frame must be gone entirely, so session.get
                // returns null for it.
                assertNull(session.get(CoverageTimeframeImpl.class, timeFrame.getId()));
                return null;
            }
        });
    }

    @Test
    public void removedEventDomainMarksEverySubscriptionDomainDeleted() throws Exception {
        final EventDomainImpl eventDomain = new EventDomainImpl();
        eventDomain.setName("Facilities");
        final SubscriptionDomainImpl first = new SubscriptionDomainImpl();
        first.setName("Heating");
        first.setEventDomain(eventDomain);
        final SubscriptionDomainImpl second = new SubscriptionDomainImpl();
        second.setName("Lifts");
        second.setEventDomain(eventDomain);
        // The event domain is saved before the two subscription domains that refer to it, and the
        // flush writes all three rows before the callback ends so the DAO can find them.
        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) throws HibernateException {
                session.save(eventDomain);
                session.save(first);
                session.save(second);
                session.flush();
                return null;
            }
        });

        // The first argument is passed as null; only the list of event domain ids drives this
        // removal.
        bean("subscriptionDAO", SubscriptionDAO.class).removeEventDomains(null,
                Arrays.asList(String.valueOf(eventDomain.getId())));

        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) throws HibernateException {
                assertTrue(((EventDomainImpl) session.get(EventDomainImpl.class, eventDomain.getId())).getIsDeleted());
                assertTrue(((SubscriptionDomainImpl) session.get(SubscriptionDomainImpl.class, first.getId())).isDeleted());
                assertTrue(((SubscriptionDomainImpl) session.get(SubscriptionDomainImpl.class, second.getId())).isDeleted());
                return null;
            }
        });
    }
}
