/*
 * Declares per-user usage counters keyed by organization, person and device type, their expiry
 * after a number of months, and report totals over a month-and-year window. Each report has a
 * matching variant for deleted users.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.devices.DeviceType;

/**
 * Keeps and reports the usage counters of users (notifications, responses, devices).
 */
public interface LowUseUserDAO {

    boolean updateData(long orgId, long personId, DeviceType deviceType, long updateNotificationCount,
            long updateReplyCount);

    /**
     * numMonths gives an age in months and maxCount bounds how much one call handles.
     */
    int processExpired(int numMonths, int maxCount);

    /**
     * The window runs from minMonth of minYear to maxMonth of maxYear, given as four separate
     * ints. The other reports below take the same six arguments.
     */
    long getNotificationReport(long orgId, int minMonth, int minYear, int maxMonth, int maxYear, long userId);

    long getResponseReport(long orgId, int minMonth, int minYear, int maxMonth, int maxYear, long userId);

    long getDeviceReport(long orgId, int minMonth, int minYear, int maxMonth, int maxYear, long userId);

    long getDeletedUserNotificationReport(long orgId, int minMonth, int minYear, int maxMonth, int maxYear,
            long userId);

    long getDeletedUserResponseReport(long orgId, int minMonth, int minYear, int maxMonth, int maxYear, long userId);

    long getDeletedUserDeviceReport(long orgId, int minMonth, int minYear, int maxMonth, int maxYear, long userId);
}
