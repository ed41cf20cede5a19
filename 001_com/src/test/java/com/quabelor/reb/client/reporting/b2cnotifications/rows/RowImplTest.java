/*
 * Covers a notification report row that is filled one database attribute at a time. Each raw value
 * is converted to the type its getter returns, and timestamps are read according to the row's
 * status.
 */
package com.quabelor.reb.client.reporting.b2cnotifications.rows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.model.devices.DeviceType;
import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationsReportDTO.ReportType;

import java.util.Date;

import org.junit.Test;

public class RowImplTest {

    @Test
    public void fillsFieldsFromDatabaseAttributes() {
        RowImpl row = new RowImpl();
        Date audit = new Date(1000L);
        // The org id arrives as Integer and the event id as Long, and both read back as Long. The
        // device type arrives as the short code 2 and is mapped to an enum constant. The status
        // string maps to the report type of the same name.
        row.setFieldValue(B2CNotificationAttribute.ORG_ID, Integer.valueOf(12));
        row.setFieldValue(B2CNotificationAttribute.EVENT_ID, Long.valueOf(34L));
        row.setFieldValue(B2CNotificationAttribute.DEVICE_TYPE, Short.valueOf((short) 2));
        row.setFieldValue(B2CNotificationAttribute.RESPONSE, "Accept");
        row.setFieldValue(B2CNotificationAttribute.AUDIT_TIMESTAMP, audit);
        row.setFieldValue(B2CNotificationAttribute.STATUS, "RESPONDED");
        assertEquals(Long.valueOf(12L), row.getOrgId());
        assertEquals(Long.valueOf(34L), row.getEventId());
        assertEquals(DeviceType.EMAIL, row.getDeviceType());
        assertEquals("Accept", row.getResponse());
        assertEquals(ReportType.RESPONDED, row.getStatus());
        // With status RESPONDED, the audit timestamp is read back as the response time and no
        // failed time is reported.
        assertEquals(audit, row.getResponseTime());
        assertNull(row.getFailedTime());
        // Setting null clears a value that was set earlier, rather than being ignored.
        row.setFieldValue(B2CNotificationAttribute.RESPONSE, null);
        assertNull(row.getResponse());
    }

    @Test(expected = IllegalStateException.class)
    public void elapsedTimeExistsOnlyForPendingRows() {
        RowImpl row = new RowImpl();
        row.setFieldValue(B2CNotificationAttribute.STATUS, "failed");
        row.getElapsedTime();
    }
}
