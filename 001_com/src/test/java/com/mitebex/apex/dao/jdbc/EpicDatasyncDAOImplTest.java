package com.mitebex.apex.dao.jdbc;

import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.EpicDatasyncDAO;

import java.util.Collections;

import org.junit.Test;

public class EpicDatasyncDAOImplTest extends BackendContextTestBase {

    @Test
    public void findsNoErrorsWhenNoSynchronizationIsAskedFor() {
        EpicDatasyncDAO dao = bean("epicDatasyncDAO", EpicDatasyncDAO.class);
        assertTrue(dao.hasErrors(Collections.<String>emptyList()).isEmpty());
    }
}
