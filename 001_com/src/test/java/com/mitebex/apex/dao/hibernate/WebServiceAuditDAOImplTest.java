/*
 * Saves one web-service audit record through the context's DAO bean and reads it back to check
 * that every constructor argument survives the round trip. The audit time and the client time are
 * different fixed instants five seconds apart, so storing one in the other's column fails the time
 * assertions.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.WebServiceAuditDAO;
import com.mitebex.apex.model.WebServiceAuditImpl;
import java.util.Date;
import org.junit.Test;

public class WebServiceAuditDAOImplTest extends BackendContextTestBase {

    @Test
    public void auditIsStored() throws Exception {
        Date clientTime = new Date(1700000000000L);
        // The arguments are positional, in the order the assertions read them back: audit time,
        // service user, method, return status, client time, client IP, OS user and organization
        // id.
        final WebServiceAuditImpl audit = new WebServiceAuditImpl(new Date(1700000005000L), "wsuser", "getEvents",
                "OK", clientTime, "127.0.0.1", "jdoe", Long.valueOf(3));
        bean("webServiceAuditDAO", WebServiceAuditDAO.class).saveOrUpdateWebServiceAudit(audit);

        // Looks the record up by the id it carries after the save.
        WebServiceAuditImpl stored = readBack(WebServiceAuditImpl.class, audit.getId());
        assertEquals("wsuser", stored.getWebServiceUserName());
        assertEquals("getEvents", stored.getMethodName());
        assertEquals("OK", stored.getReturnStatus());
        // Only the millisecond instants are compared, so it does not matter which Date subclass is
        // read back.
        assertEquals(clientTime.getTime(), stored.getClientTime().getTime());
        assertEquals(1700000005000L, stored.getAuditTime().getTime());
        assertEquals("127.0.0.1", stored.getClientIP());
        assertEquals("jdoe", stored.getClientOSUser());
        assertEquals(Long.valueOf(3), stored.getOrgId());
    }
}
