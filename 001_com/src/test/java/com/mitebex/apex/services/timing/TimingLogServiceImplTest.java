/*
 * Constructs TimingLogServiceImpl with 10, 10 and true, and checks that this starts two threads
 * whose classes are nested in it. Each thread must end within five seconds of being interrupted.
 */
package com.mitebex.apex.services.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class TimingLogServiceImplTest {

    @Test
    public void itsWorkerThreadsEndWhenInterrupted() throws InterruptedException {
        // The snapshot is taken before construction, so only threads the constructor started are
        // picked out afterwards.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        new TimingLogServiceImpl(10, 10, true);
        List<Thread> workers = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // getEnclosingClass picks out thread subclasses declared inside TimingLogServiceImpl,
            // which excludes unrelated threads that happen to start meanwhile.
            if (!before.contains(thread) && thread.getClass().getEnclosingClass() == TimingLogServiceImpl.class) {
                workers.add(thread);
            }
        }
        assertEquals(2, workers.size());
        for (Thread worker : workers) {
            worker.interrupt();
            // The 5000 ms timeout keeps the test from hanging; a worker that ignores the interrupt
            // fails the isAlive check instead.
            worker.join(5000);
            assertFalse(worker.isAlive());
        }
    }
}
