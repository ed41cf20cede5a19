package com.mitebex.apex.component.scheduling;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JobMXHolderTest {

    @Test
    public void reportsRunningJobsAsOneAndIdleAsZero() {
        JobMXHolder holder = JobMXHolder.instance;
        holder.setPurgingExpired(true);
        holder.setRunningEpic(false);
        assertEquals(1, holder.getPurgingExpired());
        assertEquals(0, holder.getRunningEpic());
        holder.setPurgingExpired(false);
        assertEquals(0, holder.getPurgingExpired());
    }
}
