/*
 * Data-access object that records per-user usage counts through a JDBC callable statement, deletes
 * expired rows with a bulk HQL statement, and sums usage counts for a user over a month/year
 * range. Every HQL text and parameter name is set up once in the static initializer and shared
 * read-only by all instances. The report methods bind the same six values by name and turn an
 * absent result into 0. The deleted-user variants turn off the session filter named NAMES[7]
 * before querying and restore it in a finally block, so a filter that was on before the call is on
 * again afterwards, even if the query throws.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LowUseUserDAO;
import com.mitebex.apex.model.devices.DeviceType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.jdbc.Work;

/**
 * LowUseUserDAO implementation.
 */
public class LowUseUserDAOImpl extends DBMetaDataDAOImpl implements LowUseUserDAO {

    /**
     * Each HSQ_ constant is the HQL text for exactly one method below; HSQ_DELETE_EXPIRED_DATA is
     * run with executeUpdate, the others with uniqueResult.
     */
    private static final String HSQ_DELETE_EXPIRED_DATA;
    private static final String HSQ_EXTRACT_NOTIFICATIONS_USAGE;
    private static final String HSQ_EXTRACT_RESPONSES_USAGE;
    private static final String HSQ_EXTRACT_DEVICE_USAGE;
    private static final String HSQ_EXTRACT_DELETED_NOTIFICATIONS_USAGE;
    private static final String HSQ_EXTRACT_DELETED_RESPONSES_USAGE;
    private static final String HSQ_EXTRACT_DELETED_DEVICE_USAGE;

    /**
     * Query parameter names and the delete filter name (index 7).
     */
    private static final String[] NAMES;

    // Query texts and names are stored encoded and decoded when the class loads.
    static {
        HSQ_EXTRACT_DELETED_NOTIFICATIONS_USAGE = decode("");
        HSQ_EXTRACT_RESPONSES_USAGE = decode("");
        HSQ_EXTRACT_DEVICE_USAGE = decode("");
        HSQ_EXTRACT_DELETED_RESPONSES_USAGE = decode("");
        HSQ_EXTRACT_NOTIFICATIONS_USAGE = decode("");
        HSQ_DELETE_EXPIRED_DATA = decode("");
        HSQ_EXTRACT_DELETED_DEVICE_USAGE = decode("");
        // Methods refer to these slots only by index, so moving an assignment changes which query
        // parameter a value is bound to.
        String[] names = new String[10];
        names[0] = decode("");
        names[1] = decode("");
        names[2] = decode("");
        names[3] = decode("");
        names[4] = decode("");
        names[5] = decode("");
        names[6] = decode("");
        names[7] = decode("");
        names[8] = decode("");
        names[9] = decode("");
        NAMES = names;
    }

    /**
     * XORs each character with a repeating five-value mask.
     */
    private static String decode(String encoded) {
        // toCharArray gives a private copy, so XORing it in place leaves the argument untouched.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask repeats every five characters; for example index 7 gives 7 % 5 = 2 and uses
            // mask 5. Applying the same masks twice restores the input.
            switch (index % 5) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // intern returns the pooled instance for equal text.
        return new String(chars).intern();
    }

    @Override
    public boolean updateData(final long orgId, final long personId, final DeviceType deviceType, final long updateNotificationCount, final long updateReplyCount) {
        // A one-element array lets the anonymous Work write its outcome back, since it may only
        // capture effectively final locals.
        final boolean[] updated = new boolean[1];
        updated[0] = false;
        // doWork runs the Work on the session's own connection before returning, so updated[0] is
        // set when it is read below.
        getSession().doWork(new Work() {
            @Override
            public void execute(Connection connection) throws SQLException {
                CallableStatement statement = connection.prepareCall("");
                try {
                    statement.setObject(1, orgId);
                    statement.setObject(2, personId);
                    // The device type is sent as its toString text; a null deviceType throws
                    // NullPointerException here.
                    statement.setObject(3, deviceType.toString());
                    statement.setObject(4, updateNotificationCount);
                    statement.setObject(5, updateReplyCount);
                    int value = statement.executeUpdate();
                    // True only when the call reports at least one affected row; a count of 0
                    // yields false.
                    updated[0] = value > 0;
                } finally {
                    // Closing in finally releases the statement even when binding or execution
                    // throws.
                    statement.close();
                }
            }
        });
        return updated[0];
    }

    @Override
    public int processExpired(int numMonths, int maxCount) {
        Query queryObject = getSession().createQuery(HSQ_DELETE_EXPIRED_DATA);
        // numMonths goes to NAMES[9] and maxCount to NAMES[8].
        queryObject.setParameter(NAMES[9], numMonths);
        queryObject.setParameter(NAMES[8], maxCount);
        // Returns the number of rows the bulk statement affected.
        return queryObject.executeUpdate();
    }

    @Override
    public long getNotificationReport(long orgId, int minMonth, int minYear, int maxMonth, int maxYear, long userId) {
        Query queryObject = getSession().createQuery(HSQ_EXTRACT_NOTIFICATIONS_USAGE);
        // Named bindings: orgId to NAMES[4], minMonth to NAMES[3], minYear to NAMES[6], maxMonth
        // to NAMES[2], maxYear to NAMES[5], userId to NAMES[0]; the other report methods use the
        // same mapping.
        queryObject.setParameter(NAMES[4], orgId);
        queryObject.setParameter(NAMES[3], minMonth);
        queryObject.setParameter(NAMES[6], minYear);
        queryObject.setParameter(NAMES[2], maxMonth);
        queryObject.setParameter(NAMES[5], maxYear);
        queryObject.setParameter(NAMES[0], userId);
        // uniqueResult yields null when no row matches, and the cast assumes the query returns a
        // Long.
        Long result = (Long) queryObject.uniqueResult();
        // A missing result is reported as a count of 0 rather than null.
        if (result == null) {
            return 0;
        } else {
            return result.longValue();
        }
    }

    @Override
    public long getResponseReport(long orgId, int minMonth, int minYear, int maxMonth, int maxYear, long userId) {
        // Same bindings and null handling as getNotificationReport; only the query text differs.
        Query queryObject = getSession().createQuery(HSQ_EXTRACT_RESPONSES_USAGE);
        queryObject.setParameter(NAMES[4], orgId);
        queryObject.setParameter(NAMES[3], minMonth);
        queryObject.setParameter(NAMES[6], minYear);
        queryObject.setParameter(NAMES[2], maxMonth);
        queryObject.setParameter(NAMES[5], maxYear);
        queryObject.setParameter(NAMES[0], userId);
        Long result = (Long) queryObject.uniqueResult();
        if (result == null) {
            return 0;
        } else {
            return result.longValue();
        }
    }

    @Override
    public long getDeviceReport(long orgId, int minMonth, int minYear, int maxMonth, int maxYear, long userId) {
        // Same bindings and null handling as getNotificationReport, using the device usage query.
        Query queryObject = getSession().createQuery(HSQ_EXTRACT_DEVICE_USAGE);
        queryObject.setParameter(NAMES[4], orgId);
        queryObject.setParameter(NAMES[3], minMonth);
        queryObject.setParameter(NAMES[6], minYear);
        queryObject.setParameter(NAMES[2], maxMonth);
        queryObject.setParameter(NAMES[5], maxYear);
        queryObject.setParameter(NAMES[0], userId);
        Long result = (Long) queryObject.uniqueResult();
        if (result == null) {
            return 0;
        } else {
            return result.longValue();
        }
    }

    @Override
    public long getDeletedUserNotificationReport(long orgId, int minMonth, int minYear, int maxMonth, int maxYear, long userId) {
        // Remembers whether the filter was on, so the finally block restores exactly the earlier
        // state.
        boolean disabledFilter = disableDeleteFilter();
        try {
            Query queryObject = getSession().createQuery(HSQ_EXTRACT_DELETED_NOTIFICATIONS_USAGE);
            // The deleted-user queries take one more parameter, NAMES[1], always bound to -1L
            // here.
            queryObject.setParameter(NAMES[1], -1L);
            queryObject.setParameter(NAMES[4], orgId);
            queryObject.setParameter(NAMES[3], minMonth);
            queryObject.setParameter(NAMES[6], minYear);
            queryObject.setParameter(NAMES[2], maxMonth);
            queryObject.setParameter(NAMES[5], maxYear);
            queryObject.setParameter(NAMES[0], userId);
            Long result = (Long) queryObject.uniqueResult();
            if (result == null) {
                return 0;
            } else {
                return result.longValue();
            }
        } finally {
            // Runs on every exit path, including a return from inside the try and an exception
            // from the query.
            enableDeleteFilter(disabledFilter);
        }
    }

    @Override
    public long getDeletedUserResponseReport(long orgId, int minMonth, int minYear, int maxMonth, int maxYear, long userId) {
        // Same filter handling and bindings as getDeletedUserNotificationReport, with the
        // deleted-responses query.
        boolean disabledFilter = disableDeleteFilter();
        try {
            Query queryObject = getSession().createQuery(HSQ_EXTRACT_DELETED_RESPONSES_USAGE);
            queryObject.setParameter(NAMES[1], -1L);
            queryObject.setParameter(NAMES[4], orgId);
            queryObject.setParameter(NAMES[3], minMonth);
            queryObject.setParameter(NAMES[6], minYear);
            queryObject.setParameter(NAMES[2], maxMonth);
            queryObject.setParameter(NAMES[5], maxYear);
            queryObject.setParameter(NAMES[0], userId);
            Long result = (Long) queryObject.uniqueResult();
            if (result == null) {
                return 0;
            } else {
                return result.longValue();
            }
        } finally {
            enableDeleteFilter(disabledFilter);
        }
    }

    @Override
    public long getDeletedUserDeviceReport(long orgId, int minMonth, int minYear, int maxMonth, int maxYear, long userId) {
        // Same filter handling and bindings as getDeletedUserNotificationReport, with the
        // deleted-device query.
        boolean disabledFilter = disableDeleteFilter();
        try {
            Query queryObject = getSession().createQuery(HSQ_EXTRACT_DELETED_DEVICE_USAGE);
            queryObject.setParameter(NAMES[1], -1L);
            queryObject.setParameter(NAMES[4], orgId);
            queryObject.setParameter(NAMES[3], minMonth);
            queryObject.setParameter(NAMES[6], minYear);
            queryObject.setParameter(NAMES[2], maxMonth);
            queryObject.setParameter(NAMES[5], maxYear);
            queryObject.setParameter(NAMES[0], userId);
            Long result = (Long) queryObject.uniqueResult();
            if (result == null) {
                return 0;
            } else {
                return result.longValue();
            }
        } finally {
            enableDeleteFilter(disabledFilter);
        }
    }

    private boolean disableDeleteFilter() {
        // The cast gives access to getEnabledFilter and disableFilter on this session type.
        Session si = (Session) getSession();
        // getEnabledFilter returns null when the filter is not on; only then is nothing disabled.
        boolean disabledFilter = si.getEnabledFilter(NAMES[7]) != null;
        if (disabledFilter) {
            si.disableFilter(NAMES[7]);
        }
        // The returned flag must be handed to enableDeleteFilter so a filter that was off stays
        // off.
        return disabledFilter;
    }

    private void enableDeleteFilter(boolean disabledFilter) {
        // Re-enables only when disableDeleteFilter turned the filter off, leaving an originally
        // disabled filter alone.
        if (disabledFilter) {
            getSession().enableFilter(NAMES[7]);
        }
    }
}
