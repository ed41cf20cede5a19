/*
 * Checks the synchronizer audit events at each level. The row, organization and field event
 * constructors store their arguments, and each event reports its own sync level (ROW, ORGANIZATION
 * or FIELD) without the caller passing it. The shared timestamp and audit id 11 show that the
 * common fields reach the getters unchanged.
 */
package com.mitebex.apex.audit;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import org.junit.Test;

public class SynchronizerFieldAuditEventTest {

    /**
     * One fixed timestamp serves every event, so getProcessDate can be compared by equality.
     */
    private static final Timestamp DATE = new Timestamp(5000L);

    @Test
    public void eachLevelSetsItsFieldsAndLevel() {
        SynchronizerRowAuditEvent row = new SynchronizerRowAuditEvent("sync", DATE,
                AlarmPointSyncAuditEventType.COMPLETE, "Acme", "PERSON", "row-7", 11L);
        assertEquals("sync", row.getSynchronizationName());
        assertEquals(DATE, row.getProcessDate());
        assertEquals("Acme", row.getOrganization());
        assertEquals("PERSON", row.getTableName());
        assertEquals("row-7", row.getRowKey());
        assertEquals(AlarmPointSyncLevelType.ROW, row.getSyncLevel());
        assertEquals(Long.valueOf(11L), row.getAuditId());

        // The organization event takes a status argument, which the row event lacks.
        SynchronizerOrganizationAuditEvent org = new SynchronizerOrganizationAuditEvent("sync", DATE,
                AlarmPointSyncAuditEventType.COMPLETE, AlarmPointSyncStatusType.SUCCESS, "Acme", 11L);
        assertEquals(AlarmPointSyncStatusType.SUCCESS, org.getStatus());
        assertEquals(AlarmPointSyncLevelType.ORGANIZATION, org.getSyncLevel());
    }

    @Test
    public void fieldEventKeepsConfigFileOrganizationAndRow() {
        // The arguments run: name, date, type, config file, organization, row key, field name,
        // field value and audit id.
        SynchronizerFieldAuditEvent field = new SynchronizerFieldAuditEvent("sync", DATE,
                AlarmPointSyncAuditEventType.COMPLETE, "sync-config.xml", "Acme", "row-7", "email",
                "a@example.com", 11L);
        assertEquals(AlarmPointSyncLevelType.FIELD, field.getSyncLevel());
        assertEquals("sync-config.xml", field.getConfigFile());
        assertEquals("Acme", field.getOrganization());
        assertEquals("row-7", field.getRowKey());
        assertEquals("email", field.getFieldName());
        assertEquals("a@example.com", field.getFieldValue());
    }
}
