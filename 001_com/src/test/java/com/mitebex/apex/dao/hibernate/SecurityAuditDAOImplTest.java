/*
 * Fills every field of a security audit record, stores it through the DAO and reads it back by its
 * generated id. Each field is asserted, so a column missing from the mapping shows up as a
 * mismatch. The two enum fields, and the audit time compared in milliseconds, check that values
 * other than plain strings come back unchanged.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.SecurityAuditDAO;
import com.mitebex.apex.model.AuthenticationResultType;
import com.mitebex.apex.model.SecurityAuditImpl;
import com.mitebex.apex.model.SecurityAuditType;
import java.util.Date;
import org.junit.Test;

public class SecurityAuditDAOImplTest extends BackendContextTestBase {

    @Test
    public void auditIsStored() throws Exception {
        SecurityAuditImpl audit = new SecurityAuditImpl();
        audit.setSecurityAuditType(SecurityAuditType.SUDO_AUTHENTICATION);
        audit.setAuditUsername("jdoe");
        audit.setSudoUsername("admin");
        audit.setAuditPersonId(12L);
        audit.setAuditResult(AuthenticationResultType.USER_LOCKED_OUT);
        audit.setAuditMessage("locked after three attempts");
        audit.setAuditTime(new Date(1700000000000L));
        // The DAO is fetched inline because only its save method is used; the id that save assigns
        // is the key readBack uses.
        bean("securityAuditDAO", SecurityAuditDAO.class).saveOrUpdateSecurityAudit(audit);

        SecurityAuditImpl stored = readBack(SecurityAuditImpl.class, audit.getId());
        assertEquals(SecurityAuditType.SUDO_AUTHENTICATION, stored.getSecurityAuditType());
        assertEquals("jdoe", stored.getAuditUsername());
        assertEquals("admin", stored.getSudoUsername());
        assertEquals(12L, stored.getAuditPersonId());
        assertEquals(AuthenticationResultType.USER_LOCKED_OUT, stored.getAuditResult());
        assertEquals("locked after three attempts", stored.getAuditMessage());
        assertEquals(1700000000000L, stored.getAuditTime().getTime());
    }
}
