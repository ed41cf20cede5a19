package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.ScheduleDAO;
import com.mitebex.apex.model.time.CoverageTimeframeImpl;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ScheduleDAOImplTest extends BackendContextTestBase {

    @Test
    public void timeFrameIsSavedMergedAndSoftRemoved() throws Exception {
        ScheduleDAO dao = bean("scheduleDAO", ScheduleDAO.class);
        CoverageTimeframeImpl timeFrame = new CoverageTimeframeImpl();
        timeFrame.setName("Nights");
        dao.saveOrUpdate(timeFrame);
        final long id = timeFrame.getId();

        timeFrame.setName("Nights and weekends");
        dao.mergeSchedule(timeFrame);
        dao.removeSchedule(dao.getSchedule(id));

        CoverageTimeframeImpl stored = inFreshSession(new HibernateCallback<CoverageTimeframeImpl>() {
            public CoverageTimeframeImpl doInHibernate(Session session) throws HibernateException {
                return (CoverageTimeframeImpl) session.get(CoverageTimeframeImpl.class, id);
            }
        });
        assertEquals("Nights and weekends", stored.getName());
        assertTrue(stored.getIsDeleted());
    }
}
