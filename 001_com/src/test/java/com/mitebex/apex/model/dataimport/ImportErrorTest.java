/*
 * Checks that an import error cuts its error text to at most 200 characters and its field name to
 * at most 100, and that errors are ordered by job id and then by row. It also checks that import
 * jobs without a start time sort before started ones, and that started jobs sort by start time
 * rather than by id.
 */
package com.mitebex.apex.model.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import org.junit.Test;

public class ImportErrorTest {

    @Test
    public void shortensLongTextAndOrdersByJobThenRow() {
        ImportJob job = new ImportJob();
        job.setId(1L);
        // Row 7 in job 1, with empty texts until the setters below fill them.
        ImportError error = new ImportError(job, 7L, "", "", null);
        error.setError(new String(new char[300]).replace('\0', 'e'));
        error.setFieldName(new String(new char[150]).replace('\0', 'f'));
        assertTrue(error.getError().length() <= 200);
        assertTrue(error.getFieldName().length() <= 100);
        error.setError("short");
        // Text within the limit is kept unchanged.
        assertEquals("short", error.getError());

        // Same job, so row 2 comes before row 7.
        assertTrue(new ImportError(job, 2L, "a", "b", null).compareTo(error) < 0);
        ImportJob later = new ImportJob();
        later.setId(2L);
        // A higher job id sorts after, even though its row number is lower.
        assertTrue(new ImportError(later, 1L, "a", "b", null).compareTo(error) > 0);
    }

    @Test
    public void ordersJobsWithoutAStartBeforeStartedOnes() {
        ImportJob notStarted = job(2L, null);
        ImportJob first = job(3L, new Date(1000L));
        ImportJob second = job(1L, new Date(2000L));
        assertTrue(notStarted.compareTo(first) < 0);
        // Started jobs are ordered by start time: id 3 at 1000 ms comes before id 1 at 2000 ms, so
        // the id is not the key.
        assertTrue(first.compareTo(second) < 0);
        assertTrue(notStarted.compareTo(second) < 0);
    }

    private static ImportJob job(long id, Date started) {
        ImportJob job = new ImportJob();
        job.setId(id);
        job.setStarted(started);
        return job;
    }
}
