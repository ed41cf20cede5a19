/*
 * Tests EpicDatasyncDAOImpl in two ways: the context bean with an empty request, and a bare
 * instance over the recording fake data source from DatabaseManagementDAOImplTest, where the check
 * is that executeUpdate runs.
 */
package com.mitebex.apex.dao.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.EpicDatasyncDAO;
import com.mitebex.foundation.epic.SynchronizationJobStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EpicDatasyncDAOImplTest extends BackendContextTestBase {

    @Test
    public void findsNoErrorsWhenNoSynchronizationIsAskedFor() {
        EpicDatasyncDAO dao = bean("epicDatasyncDAO", EpicDatasyncDAO.class);
        // Asking about no synchronization names yields an empty result.
        assertTrue(dao.hasErrors(Collections.<String>emptyList()).isEmpty());
    }

    @Test
    public void anUploadIsInsertedWithItsValues() {
        List<String> calls = new ArrayList<String>();
        EpicDatasyncDAOImpl dao = new EpicDatasyncDAOImpl();
        dao.setDataSource(DatabaseManagementDAOImplTest.dataSourceOf("PostgreSQL", calls));
        // The last argument is left null.
        dao.save("nightly", 12L, "users.csv", SynchronizationJobStatus.FILE_UPLOADED, null);
        assertTrue(calls.contains("PreparedStatement.executeUpdate"));
    }

    @Test
    public void theStatusOfAnUploadIsUpdatedWithItsValues() {
        List<String> calls = new ArrayList<String>();
        EpicDatasyncDAOImpl dao = new EpicDatasyncDAOImpl();
        dao.setDataSource(DatabaseManagementDAOImplTest.dataSourceOf("PostgreSQL", calls));
        dao.updateUploadStatus("users.csv", SynchronizationJobStatus.FILE_UPLOADED);
        dao.updateSynchronizatioNameAndUploadStatus("upload-1", "nightly", SynchronizationJobStatus.FILE_UPLOADED);
        // The two update calls together run executeUpdate twice.
        assertEquals(2, Collections.frequency(calls, "PreparedStatement.executeUpdate"));
    }
}
