package com.mitebex.apex.dao.jdbc.archivequeries;

import com.mitebex.apex.model.event.EventStatus;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries with batched delete capabilities for DB2 archive process
 */
public class DB2ArchiveRuntimeQueries {
    private static final String BATCH_SIZE_TOKEN = fromXorChars(toXorChars(""));

    private static final String EVENT_ID_FILTER_BY_WHEN_CREATED = fromXorChars(toXorChars(""));
    private static final String EVENT_ID_FILTER_BY_WHEN_CREATED_EXCLUDE_ACTIVE = fromXorChars(toXorChars(""));

    private static final String ARCHIVE_SCRIPT_OBJ_1 = fromXorChars(toXorChars(""));
    private static final String ARCHIVE_SCRIPT_OBJ_2 = fromXorChars(toXorChars(""));
    private static final String ARCHIVE_SCRIPT_OBJ_3 = fromXorChars(toXorChars(""));
    private static final String ARCHIVE_INTEPRETER = fromXorChars(toXorChars(""));
    private static final String ARCHIVE_EVENTS = fromXorChars(toXorChars(""));
    private static final String ARCHIVE_EVENTS_EXCLUDE_ACTIVE = fromXorChars(toXorChars(""));
    private static final String ARCHIVE_AUDIT_EVENTS_EXCLUDE_ACTIVE = fromXorChars(toXorChars(""));
    private static final String ARCHIVE_ORPHANED_AUDIT_EVENTS = fromXorChars(toXorChars(""));
    private static final String ARCHIVE_AUDIT_EVENTS = fromXorChars(toXorChars(""));
    private static final String UPDATE_STATUS_FOR_ACHIVED_EVENTS = fromXorChars(toXorChars("")) + EventStatus.TERMINATED_EXTERNAL.name() + fromXorChars(toXorChars("")) + BATCH_SIZE_TOKEN + fromXorChars(toXorChars(""));
    private static final String ARCHIVE_APIA_OUTBOUND = fromXorChars(toXorChars(""));

    // Delete & update queries for DB2 batch archive
    public static Map<String, List<Object>> getQueries(Timestamp maxOpDate, boolean modifyRelatedTables, int batchSize) {
        //Use a linked map to ensure that the order of the queries added is maintained
        Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();
        List<Object> params = Arrays.asList((Object)(new Timestamp(0)), maxOpDate);
        if (modifyRelatedTables) {
            queries.put(ARCHIVE_SCRIPT_OBJ_1.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
            queries.put(ARCHIVE_SCRIPT_OBJ_2.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
            queries.put(ARCHIVE_SCRIPT_OBJ_3.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
            queries.put(ARCHIVE_INTEPRETER.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
            queries.put(UPDATE_STATUS_FOR_ACHIVED_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
            queries.put(ARCHIVE_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
        } else {
            queries.put(ARCHIVE_EVENTS_EXCLUDE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
        }
        return queries;
    }

    // Delete queries for APIA Outbound
    public static Map<String, List<Object>> getArchiveAPIAQueries(Timestamp maxOpDate, int batchSize) {
        //Use a linked map to ensure that the order of the queries added is maintained
        Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();
        List<Object> params = Arrays.asList((Object)(new Timestamp(0)), maxOpDate);
        queries.put(ARCHIVE_APIA_OUTBOUND.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
        return queries;
    }

    // Delete queries for audit events
    public static Map<String, List<Object>> getArchiveAuditEventQueries(Timestamp maxOpDate, boolean modifyRelatedTables, int batchSize) {
        //Use a linked map to ensure that the order of the queries added is maintained
        Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();
        List<Object> params = Arrays.asList((Object)(new Timestamp(0)), maxOpDate);
        if (modifyRelatedTables) {
            queries.put(ARCHIVE_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
        } else {
            queries.put(ARCHIVE_AUDIT_EVENTS_EXCLUDE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
        }
        return queries;
    }

    // Delete queries for orphanded audit records
    public static Map<String, List<Object>> getArchiveOrphanedAuditEventQueries(Timestamp maxOpDate, int batchSize) {
        //Use a linked map to ensure that the order of the queries added is maintained
        Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();
        List<Object> params = Arrays.asList((Object)(new Timestamp(0)), maxOpDate);
        queries.put(ARCHIVE_ORPHANED_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
        return queries;
    }

    /**
     * Decoding of the obfuscated SQL string constants: single-character values get an extra XOR
     * before the per-position XOR applied by fromXorChars.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        int length;

        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);

        chars[0] ^= 0x2d;
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        int index = 0;

        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 45;
            }

            chars[index] = (char) (chars[index] ^ key);
            ++index;
        } while (index < chars.length);

        return (new String(chars)).intern();
    }
}
