/*
 * Writes one row of notification timing figures per call, using the JdbcTemplate supplied by
 * JdbcDaoSupport. A DataSource must therefore be set before saveStatistics runs. The statement
 * text is produced once by decode in the static initializer.
 */
package com.mitebex.apex.dao.jdbc;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Database updater for Timing data
 *  
 */
public class NotificationTimingDAO extends JdbcDaoSupport {

    private static final String SQL_SAVE_STATISTICS;

    // the statement text is stored encoded
    static {
        SQL_SAVE_STATISTICS = decode("");
    }

    public void saveStatistics(Long notificationId, Long userId,
            Long messageId, long created, long sendingThreadQueued,
            long persistQueued, long sendingThreadFinished, long requestLoop,
            long offsetMilliSeconds, long msMessageSave,
            long msNotificationSave, long msFindValidCallPath,
            long msSelectionThreadLoop, long totalTimeNsStart,
            long totalTimeNsEnd) {

        // Values are bound by position in an order that differs from the parameter list: the
        // timing figures come first, followed by userId, messageId and notificationId. Reordering
        // this array without changing the statement shifts values into the wrong columns. The
        // primitive longs are autoboxed.
        getJdbcTemplate().update(
                SQL_SAVE_STATISTICS,
                new Object[] { created, persistQueued,
                        sendingThreadFinished, msNotificationSave,
                        msFindValidCallPath, msSelectionThreadLoop,
                        sendingThreadQueued, msMessageSave,
                        offsetMilliSeconds, requestLoop,
                        totalTimeNsStart, totalTimeNsEnd, userId, messageId,
                        notificationId });
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String encoded) {
        // Uses the same per-index XOR scheme with keys 102, 114, 93, 6 and 101, cycling every five
        // chars; for example, index 5 uses 102 again.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
