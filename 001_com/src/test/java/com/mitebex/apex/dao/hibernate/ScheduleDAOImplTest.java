/*
 * Saves a coverage time frame, renames the same object and merges it, then removes the copy
 * fetched by id. The row read back must have the new name and the deleted flag set, which shows
 * both the merge and a soft removal.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.ScheduleDAO;
import com.mitebex.apex.model.time.CoverageTimeframeImpl;
import org.junit.Test;

public class ScheduleDAOImplTest extends BackendContextTestBase {

    @Test
    public void timeFrameIsSavedMergedAndSoftRemoved() throws Exception {
        ScheduleDAO dao = bean("scheduleDAO", ScheduleDAO.class);
        CoverageTimeframeImpl timeFrame = new CoverageTimeframeImpl();
        timeFrame.setName("Nights");
        dao.saveOrUpdate(timeFrame);
        long id = timeFrame.getId();

        timeFrame.setName("Nights and weekends");
        dao.mergeSchedule(timeFrame);
        // Removal is given the instance that getSchedule returns, not the merged object.
        dao.removeSchedule(dao.getSchedule(id));

        CoverageTimeframeImpl stored = readBack(CoverageTimeframeImpl.class, id);
        assertEquals("Nights and weekends", stored.getName());
        assertTrue(stored.getIsDeleted());
    }
}
