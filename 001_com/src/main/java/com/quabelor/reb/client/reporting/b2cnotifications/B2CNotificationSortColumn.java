/*
 * Adds to a sort column the notification attribute whose values the report sorts on.
 */
package com.quabelor.reb.client.reporting.b2cnotifications;

import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationSortColumn;

/**
 * A sort column of the B2C notification reports: the summary table column it sorts by.
 */
public interface B2CNotificationSortColumn extends NotificationSortColumn {

    B2CNotificationAttribute getAttribute();
}
