/*
 * Saves a global constant made of a name and a value through the context's DAO, reads it back,
 * gets it by id and deletes it.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.GlobalConstantsDAO;
import com.mitebex.apex.model.location.GlobalConstants;
import com.mitebex.apex.model.location.GlobalConstantsImpl;

import org.junit.Test;

/**
 * A global constant saved, read back by id, and deleted, through the context.
 */
public class GlobalConstantsDAOImplTest extends BackendContextTestBase {

    @Test
    public void savedConstantIsReadBackByIdAndDeleted() throws Exception {
        GlobalConstantsDAO dao = bean("globalConstantsDAO", GlobalConstantsDAO.class);
        // The constructor takes the name first and then the value, as the checks below show.
        final GlobalConstantsImpl constant = new GlobalConstantsImpl("retries", "3");

        dao.saveOrUpdate(constant);

        GlobalConstantsImpl read = readBack(GlobalConstantsImpl.class, Long.valueOf(constant.getId()));
        assertEquals("retries", read.getName());
        assertEquals("3", read.getValue());
        GlobalConstants byId = dao.getGlobalConstantById(constant.getId());
        assertEquals("3", byId.getValue());

        // The constant removed is the one the DAO's getter returned, and that getter is expected
        // to give null afterwards.
        dao.delete(byId);

        assertNull(dao.getGlobalConstantById(constant.getId()));
    }
}
